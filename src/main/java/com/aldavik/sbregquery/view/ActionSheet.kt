/*
 * Bottom-anchored menu dialog built by DialogBuilder. Sheet rows are added in call order. create
 * then appends a cancel row, shows the dialog and wraps it in an ActionSheet for later show and
 * dismiss calls.
 */
package com.aldavik.sbregquery.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bratatra.a86sblibrary.util.Util

/**
 * 底部弹出的选项菜单. 颜色要在addSheet之前设置
 */
class ActionSheet(private val dialog: Dialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    class DialogBuilder(private val context: Context) {
        private val layout = LinearLayout(context)
        private var cancelTextColor = Color.BLACK
        private var sheetTextColor = Color.BLACK
        private var cancelListener: View.OnClickListener? = null

        fun setCancelTextColor(color: Int) = apply { cancelTextColor = color }

        fun setSheetTextColor(color: Int) = apply { sheetTextColor = color }

        /**
         * sheetTextColor is read at this moment, so a color set after this call affects only later
         * rows.
         */
        fun addSheet(text: String, listener: View.OnClickListener) = apply { addItem(text, sheetTextColor, listener) }

        /**
         * The cancel row runs only this listener; with none set, tapping it does nothing. Sheet
         * listeners do not dismiss the dialog themselves either.
         */
        fun addCancelListener(listener: View.OnClickListener) = apply { cancelListener = listener }

        /**
         * 建好菜单并显示
         */
        fun create(): ActionSheet {
            // Added here, so cancel is always the last row.
            addItem("取消", cancelTextColor, cancelListener)
            layout.orientation = LinearLayout.VERTICAL
            layout.setBackgroundColor(Color.WHITE)
            val dialog = Dialog(context)
            dialog.setContentView(layout)
            // A plain Dialog has a window once constructed. Bottom gravity and full width make it
            // sit like a sheet.
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
            return ActionSheet(dialog)
        }

        private fun addItem(text: String, color: Int, listener: View.OnClickListener?) {
            val view = TextView(context)
            view.text = text
            view.setTextColor(color)
            view.gravity = Gravity.CENTER
            // Every row, cancel included, is 48dp tall.
            view.height = Util.dp2px(context, 48f)
            view.setOnClickListener(listener)
            layout.addView(view)
        }
    }
}
