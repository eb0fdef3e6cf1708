/*
 * Opens a web page in an AgentWeb view placed inside the web_linear container of the
 * online_consulting layout. The address comes from ResUtils.getshangwuurl, keyed by a "viewtitle"
 * intent extra that defaults to "tab". Before the page loads, a Umeng "consult" event is sent
 * carrying that key, the current date-time, the channel and the user mobile from ResUtils.
 * onDestroy hands teardown to the web view's lifecycle before the base class runs its own.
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
import com.aldavik.sbregquery.util.DateUtils
import com.aldavik.sbregquery.util.ResUtils
import com.umeng.analytics.MobclickAgent

class HtmlActivity : BaseFullCustomerActivity() {

    override fun showCustome(): Boolean {
        return false
    }

    override fun setTitle(): String {
        return "在线咨询"

    }

    override fun getLayoutID(): Int {
        return R.layout.online_consulting;
    }

    lateinit var mAgentWeb: AgentWeb;
    /**
     * Used when the intent has no viewtitle extra. It is both the event's loc value and the key
     * passed to getshangwuurl.
     */
    var viewtitle = "tab";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("viewtitle")!=null){

            viewtitle = intent.getStringExtra("viewtitle")

        }
        var loc: MutableMap<String, String> = HashMap()
        loc.put("loc", viewtitle)
        loc.put("time", DateUtils.getCurrentDateTime())
        loc.put("from", ResUtils.getChannalType(this))
        loc.put("phone", ResUtils.getUmengUserMobile(this))
        // The event is recorded before the web view is built, so it is logged even if the page
        // later fails to load.
        MobclickAgent.onEvent(this, "consult", loc)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.web_linear), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()
            .ready()
            .go(ResUtils.getshangwuurl(this,viewtitle))
        Log.d("SHANGWUURL", "SHANGWUURL====Message:"+  ResUtils.getshangwuurl(this,viewtitle))
    }
    override fun onDestroy() {
        if (mAgentWeb != null) {//页面销毁
            // Releases the web view while the activity is still intact, which is why it runs
            // before super.onDestroy().
            mAgentWeb.webLifeCycle.onDestroy();
        }
        super.onDestroy();
    }
}
