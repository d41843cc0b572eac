package com.calvenex.subcat

import android.app.Application

class SubCatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: SubCatApplication
            private set
    }
}
