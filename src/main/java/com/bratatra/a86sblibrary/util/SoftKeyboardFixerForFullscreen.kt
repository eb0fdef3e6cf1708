/*
 * Keeps the activity's root content view sized to the visible window: whenever a layout pass finds
 * the visible bottom moved, the view shrinks to it if the keyboard seems open, else returns to
 * match-parent.
 */
package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏页面里adjustResize不起作用, 键盘弹出时把内容的高度缩到可见区域, 让焦点输入框留在键盘上方
 */
class SoftKeyboardFixerForFullscreen private constructor(activity: Activity) {

    private val child: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        child.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val heightSansKeyboard = child.rootView.height
            val keyboard = heightSansKeyboard - usableHeightNow
            // Example: root 2000px and visible bottom 1200 hide 800, more than 500, so height
            // 1200; bottom 1950 hides only 50 of system bars, so MATCH_PARENT.
            child.layoutParams.height =
                if (keyboard > heightSansKeyboard / 4) usableHeightNow else FrameLayout.LayoutParams.MATCH_PARENT
            child.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        /**
         * Must run after setContentView, because the constructor reads the content view's first
         * child at once; the layout listener keeps the unstored instance alive.
         */
        fun assistActivity(activity: Activity) {
            SoftKeyboardFixerForFullscreen(activity)
        }
    }
}
