/*
 * Loads the "url" intent extra in an AgentWeb view inside the htmlxieyihetong layout. It also
 * gives page script an object named AndroidWebView whose backToApp method closes this screen. It
 * extends the library BaseActivity, so it sets no title or showCustome flag.
 */
package com.aldavik.sbregquery.activity

import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.aldavik.sbregquery.R
import com.bratatra.a86sblibrary.base.BaseActivity
import java.io.IOException

class HtmlSigleActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.htmlxieyihetong;
    }

    lateinit var mAgentWeb: AgentWeb;
    var url = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("url")!=null){
            url = intent.getStringExtra("url")
        }
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.web_linear), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()
            .ready()
            .go(url);
        // Registered after go(url) is called. Page script reaches it as
        // AndroidWebView.backToApp().
        mAgentWeb.jsInterfaceHolder.addJavaObject("AndroidWebView", JsInterface())
        Log.d("SHANGWUURL", "SHANGWUURL====Message:"+  url)
    }
    override fun onDestroy() {
        if (mAgentWeb != null) {//页面销毁
            mAgentWeb.webLifeCycle.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * Inner class, so backToApp can call this activity's finish().
     */
    inner class JsInterface {
        @Throws(IOException::class)
        @JavascriptInterface
        fun backToApp() {
            // Closing the activity leads to onDestroy, which shuts down the web view.
            finish()
        }
    }
}
