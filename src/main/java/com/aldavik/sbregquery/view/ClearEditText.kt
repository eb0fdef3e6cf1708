/*
 * EditText that shows a clear icon at its right end while it has focus and text, and empties
 * itself when that icon is tapped. Focus changes and text changes both refresh the icon.
 */
package com.aldavik.sbregquery.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 有内容且有焦点时末尾显示清除图标, 点它清空内容
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private val clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        showClear()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        showClear()
    }

    private fun showClear() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, if (hasFocus() && length() > 0) clear else null, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the right drawable, and the hit area is the right padding, which contains the
        // icon. Returning true consumes the release.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null && event.x >= width - totalPaddingRight) {
            // This triggers onTextChanged, which hides the icon again because the length is now 0.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
