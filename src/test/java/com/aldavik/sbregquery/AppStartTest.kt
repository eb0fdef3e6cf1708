/*
 * Robolectric smoke test: the application the test runs with must be the one stored in
 * BaseAppApplication.context, with version fields 1 and "1.0", and the intro screen must show a
 * three-page pager that starts on page 0 and can be moved to page 1.
 */
package com.aldavik.sbregquery

import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.aldavik.sbregquery.activity.IntroActivity
import com.bratatra.a86sblibrary.base.BaseAppApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndIntroPagesTurn() {
        assertSame(RuntimeEnvironment.getApplication(), BaseAppApplication.context)
        assertEquals(1, BaseAppApplication.mVersionCode)
        assertEquals("1.0", BaseAppApplication.mVersionName)

        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        pager.currentItem = 1
        // Runs queued main-thread work so any page-change handling finishes before the item is
        // checked.
        ShadowLooper.idleMainLooper()
        assertEquals(1, pager.currentItem)
    }
}
