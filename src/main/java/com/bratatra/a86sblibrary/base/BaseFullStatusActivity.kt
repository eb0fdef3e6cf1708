/*
 * Activity base for layouts drawn under a transparent status bar. After BaseActivity.onCreate has
 * set the layout and run initView, it attaches the soft-keyboard helper and, on API 21+, sets
 * full-screen layout flags. It then sets up optional views by id: v_status is sized to the
 * status-bar height, back triggers onBackPressed and v_title shows setTitle().
 */
package com.bratatra.a86sblibrary.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bratatra.a86sblibrary.R
import com.bratatra.a86sblibrary.util.ScreenUtil
import com.bratatra.a86sblibrary.util.SoftKeyboardFixerForFullscreen

/**
 * 全屏透明状态栏
 */
abstract class BaseFullStatusActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first so the layout exists before the findViewById lookups below.
        super.onCreate(savedInstanceState)

        //监听键盘
        SoftKeyboardFixerForFullscreen.assistActivity(this)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
            // This runs after BaseActivity's changeStatusDark call, so on API 21+ it comes last.
            ScreenUtil.setLightStatusBar(this,false)
        }

        if(findViewById<View>(R.id.v_status) != null){
            //5.0及以上把占位视图设为状态栏高度
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val layoutParams = findViewById<View>(R.id.v_status).layoutParams
                // Sizes the placeholder to the status bar; if the dimen is missing,
                // getStatusBarHeight returns 0 and the view collapses.
                layoutParams.height = getStatusBarHeight()
                findViewById<View>(R.id.v_status).layoutParams = layoutParams
            }
        }

        if(findViewById<View>(R.id.back) != null){
            findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        }

        if(findViewById<View>(R.id.v_title) != null){
            findViewById<TextView>(R.id.v_title).text = setTitle()
        }
    }

    /**
     * A no-argument overload that is separate from Activity.setTitle(CharSequence); its value only
     * reaches a layout that has v_title.
     */
    abstract fun setTitle():String
}
