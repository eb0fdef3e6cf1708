/*
 * Robolectric tests of the web-page screens, with analytics captured by ShadowMobclickAgent: the
 * consult page loads the URL ResUtils gives for its key and logs a consult event, another screen's
 * consult button opens it with that screen's key, and the contract and single pages load their url
 * extra and close.
 */
package com.aldavik.sbregquery

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.aldavik.sbregquery.activity.ContactInfoActivity
import com.aldavik.sbregquery.activity.HtmlActivity
import com.aldavik.sbregquery.activity.HtmlContractActivity
import com.aldavik.sbregquery.activity.HtmlSigleActivity
import com.aldavik.sbregquery.util.ResUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class])
class WebPagesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each page holds its WebView as the first child of web_linear; the cast fails if that layout
     * changes.
     */
    private fun webView(activity: android.app.Activity) =
        activity.findViewById<LinearLayout>(R.id.web_linear).getChildAt(0) as WebView

    @Test
    fun consultPageLoadsTheUrlForItsKeyAndSendsTheEvent() {
        // Stored synchronously before the page starts so the event can pick it up as its phone
        // attribute; mode 0 is MODE_PRIVATE.
        context.getSharedPreferences("user_info", 0).edit().putString("mobile", "13800138000").commit()
        // No viewtitle extra: the assertion below shows the page falls back to the tab key.
        val tab = Robolectric.buildActivity(HtmlActivity::class.java).setup().get()
        assertEquals(ResUtils.getshangwuurl(context, "tab"), shadowOf(webView(tab)).lastLoadedUrl)
        // This page does not offer its own consult button.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.v_custome).visibility)

        val intent = Intent(context, HtmlActivity::class.java).putExtra("viewtitle", "top_ddxq")
        val order = Robolectric.buildActivity(HtmlActivity::class.java, intent).setup().get()
        val url = shadowOf(webView(order)).lastLoadedUrl
        assertEquals(ResUtils.getshangwuurl(context, "top_ddxq"), url)
        assertTrue(url.contains("top_ddxq"))
        // lastEvent holds whatever was logged last, so this checks the second page's event, not
        // the first's.
        assertEquals("consult", ShadowMobclickAgent.lastEvent)
        val attributes = ShadowMobclickAgent.lastAttributes
        assertEquals("top_ddxq", attributes["loc"])
        assertEquals("official", attributes["from"])
        assertEquals("13800138000", attributes["phone"])
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, since the clock value differs each run.
        assertTrue(attributes["time"]!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun consultButtonOpensTheConsultPageWithTheScreensKey() {
        val screen = Robolectric.buildActivity(ContactInfoActivity::class.java).setup().get()
        val button = screen.findViewById<View>(R.id.v_custome)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // nextStartedActivity removes the intent it returns from the shadow's queue.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(HtmlActivity::class.java.name, next.component!!.className)
        assertEquals("top_sqrxq", next.getStringExtra("viewtitle"))
    }

    @Test
    fun contractPageLoadsItsUrlAndBackCloses() {
        val intent = Intent(context, HtmlContractActivity::class.java).putExtra("url", "https://example.test/contract")
        val page = Robolectric.buildActivity(HtmlContractActivity::class.java, intent).setup().get()
        assertEquals("https://example.test/contract", shadowOf(webView(page)).lastLoadedUrl)
        // The title is fixed by the page, not taken from the intent.
        assertEquals("商标服务合同", page.findViewById<TextView>(R.id.v_title).text)
        page.findViewById<View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun singlePageClosesWhenThePageCallsBackToApp() {
        val intent = Intent(context, HtmlSigleActivity::class.java).putExtra("url", "https://example.test/page")
        val page = Robolectric.buildActivity(HtmlSigleActivity::class.java, intent).setup().get()
        val web = shadowOf(webView(page))
        assertEquals("https://example.test/page", web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface("AndroidWebView")
        // Called through reflection because the bridge's class is not visible to the test; the
        // page is expected to finish in response.
        bridge.javaClass.getMethod("backToApp").invoke(bridge)
        assertTrue(page.isFinishing)
    }
}
