package com.calvenex.subcat

import android.app.Application
import com.calvenex.subcat.data.local.PreferenceManager

class SubCatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The settings switch "auto clear cache": the caches are emptied at each start of the app.
        if (PreferenceManager.getInstance().autoClearCache) listOfNotNull(cacheDir, externalCacheDir).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    companion object {
        lateinit var instance: SubCatApplication
            private set
    }
}
