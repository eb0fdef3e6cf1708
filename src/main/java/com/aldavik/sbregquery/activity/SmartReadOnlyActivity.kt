/*
 * Lists the selected trademark classes read-only. For each class in the "selectlist" extra, it
 * adds a bold line with the class name and a line with every item two levels below it.
 */
package com.aldavik.sbregquery.activity

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.base.BaseFullCustomerActivity
import com.aldavik.sbregquery.entity.TypeTwo

/**
 * 只读显示已选的类别和每类的商品项目
 */
class SmartReadOnlyActivity : BaseFullCustomerActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_smart_read_only
    }

    override fun initView() {
        val layout = findViewById<LinearLayout>(R.id.typelist)
        // A missing extra adds nothing. Example: a class whose subclasses hold [a, b] and [c]
        // shows "a、b、c"; an item with a null name shows as empty text.
        intent.getParcelableArrayListExtra<TypeTwo>("selectlist")?.forEach { type ->
            layout.addView(TextView(this).apply {
                text = type.name
                setTypeface(null, Typeface.BOLD)
            })
            layout.addView(TextView(this).apply {
                text = type.getallchildchild().joinToString("、") { it.name ?: "" }
            })
        }
    }

    override fun setTitle(): String {
        return "已选类别"
    }
}
