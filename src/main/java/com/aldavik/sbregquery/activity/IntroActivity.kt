/*
 * Builds the intro screen as a ViewPager in activity_intro. Its pages come from an
 * IntroPageAdapter that is given this activity's supportFragmentManager.
 */
package com.aldavik.sbregquery.activity

import androidx.viewpager.widget.ViewPager
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.adapter.IntroPageAdapter
import com.bratatra.a86sblibrary.base.BaseActivity

class IntroActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_intro
    }

    override fun initView() {
        val mViewPager = findViewById<ViewPager>(R.id.viewpager)
        val adapter =
            IntroPageAdapter(supportFragmentManager)
        mViewPager.adapter = adapter
    }

}
