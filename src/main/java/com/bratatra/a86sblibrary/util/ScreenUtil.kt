/*
 * Toggles the light-status-bar flag on the window's decor view, leaving the other system UI bits
 * as they were.
 */
package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.view.View

object ScreenUtil {

    /**
     * dark为true时状态栏文字为黑色(白底), false时为白色
     */
    fun setAndroidNativeStatusBar(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility =
            if (dark) decorView.systemUiVisibility or flag else decorView.systemUiVisibility and flag.inv()
    }

    /**
     * 浅色状态栏(黑色文字)
     */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        // Only forwards to setAndroidNativeStatusBar with the same flag value.
        setAndroidNativeStatusBar(activity, light)
    }
}
