/*
 * Base for full-screen pages whose title bar may hold a consult button. The button opens
 * HtmlActivity and passes the page's position string as "viewtitle".
 */
package com.aldavik.sbregquery.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.activity.HtmlActivity
import com.bratatra.a86sblibrary.base.BaseFullStatusActivity

/**
 * 标题栏带在线咨询按钮的全屏页面
 */
abstract class BaseFullCustomerActivity : BaseFullStatusActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup runs after super.onCreate so the layout is in place. Layouts without
        // v_custome skip this block.
        findViewById<View>(R.id.v_custome)?.apply {
            visibility = if (showCustome()) View.VISIBLE else View.GONE
            setOnClickListener {
                startActivity(Intent(this@BaseFullCustomerActivity, HtmlActivity::class.java)
                    .putExtra("viewtitle", getActivityCustomeIitle()))
            }
        }
    }

    /**
     * 是否显示咨询按钮
     */
    open fun showCustome(): Boolean {
        return true
    }

    /**
     * 咨询页统计和链接用的位置
     */
    open fun getActivityCustomeIitle(): String {
        return "tab"
    }
}
