/*
 * Shows the page named by the "url" intent extra in an AgentWeb view, using the same layout and
 * container as the consulting screen but under its own fixed title and with no analytics event. If
 * the extra is missing, url keeps its initial value and that value is loaded and logged. onDestroy
 * ends the web view lifecycle before the base class teardown.
 */
package com.aldavik.sbregquery.activity

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.base.BaseFullCustomerActivity

class HtmlContractActivity : BaseFullCustomerActivity() {
    override fun showCustome(): Boolean {
        return false
    }

    override fun setTitle(): String {
        return "商标服务合同"

    }

    override fun getLayoutID(): Int {
        return R.layout.online_consulting;
    }

    lateinit var mAgentWeb: AgentWeb;
    var url = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("url")!=null){
            url = intent.getStringExtra("url")
        }
        // The view fills web_linear in both directions and shows the library's default loading
        // indicator.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.web_linear), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()
            .ready()
            .go(url);
        Log.d("SHANGWUURL", "SHANGWUURL====Message:"+  url)
    }
    override fun onDestroy() {
        if (mAgentWeb != null) {//页面销毁
            mAgentWeb.webLifeCycle.onDestroy();
        }
        super.onDestroy();
    }
}
