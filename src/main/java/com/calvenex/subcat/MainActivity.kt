package com.calvenex.subcat

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.calvenex.subcat.ui.browser.BrowserFragment
import com.calvenex.subcat.ui.home.HomeFragment
import com.calvenex.subcat.util.LocaleContextWrapper

/**
 * The main pages: Home, Browser (page 1), Tools and User.
 */
class MainActivity : AppCompatActivity() {
    lateinit var viewPager: ViewPager2

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager = requireViewById(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 4

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> HomeFragment()
                1 -> BrowserFragment()
                2 -> Fragment()
                else -> Fragment()
            }
        }
    }
}
