package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Util {

    /**
     * 关闭软键盘
     */
    fun closeKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
