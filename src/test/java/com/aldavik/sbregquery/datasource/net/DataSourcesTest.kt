/*
 * Calls the app's data sources directly against the test backend and checks two things: the
 * decoded results, and the loading and toast events each call posts to one shared BaseViewModel.
 * observe records every action as "loading", "dismiss" or "toast <message>". call starts one
 * request and waits for either its onSuccess or a new toast. events() returns and clears what was
 * recorded, so each check sees only what happened since the one before it. Tests cover trademark
 * classes and keyword recommendations, SMS login with token handling, banners and prices, and an
 * image upload fetched back by URL.
 */
package com.aldavik.sbregquery.datasource.net

import android.content.Context
import com.aldavik.sbregquery.BackendTest
import com.aldavik.sbregquery.entity.TypeTwo
import com.aldavik.sbregquery.entity.UserInfo
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel.Companion.DISMISS_LOADING
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel.Companion.SHOW_LOADING
import okhttp3.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataSourcesTest : BackendTest() {
    /**
     * One view model serves every data source in a test, so all their events land in the same
     * list.
     */
    private val vm = BaseViewModel()
    private val events = ArrayList<String>()

    @Before
    fun observe() {
        // observeForever needs no lifecycle owner and stays active for the whole test.
        vm.actionLiveData.observeForever {
            events.add(when (it.action) { SHOW_LOADING -> "loading"; DISMISS_LOADING -> "dismiss"; else -> "toast " + it.message })
        }
    }

    /** Starts a call and runs the main looper until its callback or a toast arrives; null on a toast. */
    private fun <T> call(start: (RequestCallback<T>) -> Unit): T? {
        // Toasts seen before the call are counted, so a failure shows up as a change in that count
        // and not through a toast recorded earlier.
        val toasts = events.count { it.startsWith("toast") }
        var result: T? = null
        var done = false
        start(object : RequestCallback<T> {
            override fun onSuccess(result_: T) { result = result_; done = true }
        })
        // If neither a success nor a toast arrives, the wait goes on. When a toast ends the wait,
        // result is still null.
        waitFor { done || events.count { it.startsWith("toast") } != toasts }
        return result
    }

    /**
     * The list is copied before it is cleared, so the caller keeps these events and the next check
     * sees only new ones.
     */
    private fun events() = events.toList().also { events.clear() }
    private fun names(list: List<TypeTwo>) = list.map { it.name }
    /**
     * A text/plain body, used for multipart fields such as the nickname in updateinfo.
     */
    private fun text(value: String) = RequestBody.create(MediaType.parse("text/plain"), value)
    /**
     * commit writes the token synchronously, so the value is in place before the next request is
     * built.
     */
    private fun setToken(token: String?) = RuntimeEnvironment.getApplication()
        .getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("token", token).commit()

    @Test
    fun trademarkTypesRecommendationsAndIndustries() {
        val ds = TrademarkTypeDataSource(vm)
        // The last argument asks for the loading dialog. Here only calls that pass true post
        // loading and dismiss, as the events checks show.
        val classes = call<ArrayList<TypeTwo>> { ds.getTrademarkType(mapOf("pid" to "0"), it, true) }!!
        assertEquals(listOf("第3类 日化用品", "第25类 服装鞋帽", "第30类 方便食品"), names(classes))
        assertEquals(listOf("loading", "dismiss"), events())

        // pid 25 returns that class's groups, each holding its items as child.
        val groups = call<ArrayList<TypeTwo>> { ds.getTrademarkType(mapOf("pid" to "25"), it, false) }!!
        assertEquals(listOf("2501 服装", "2507 鞋"), names(groups))
        assertEquals(listOf("衬衫", "裤子", "外套"), names(groups[0].child!!))

        // The keywords are split on whitespace. 衬衫 is expected to keep only the clothing class and
        // 茶 only the food class, each cut down to its matching items.
        val recommended = call<ArrayList<TypeTwo>> { ds.getSmartRecomList(mapOf("keyword" to "衬衫 茶"), it, false) }!!
        assertEquals(listOf("第25类 服装鞋帽", "第30类 方便食品"), names(recommended))
        assertEquals(listOf("衬衫"), names(recommended[0].getallchildchild()))
        assertEquals(listOf("茶", "茶饮料"), names(recommended[1].getallchildchild()))

        val industries = call<ArrayList<TypeTwo>> { ds.getIndustryFieldList(mapOf(), it, false) }!!
        assertEquals(listOf("服装鞋帽", "美妆日化", "食品饮料"), names(industries))
        assertEquals(listOf<String>(), events())
    }

    @Test
    fun smsLoginInfoUpdateAndLogout() {
        val ds = UserDataSource(vm)
        val phone = "13800138000"
        setToken("")
        call<Any> { ds.sendSMS(phone, "1", it, false) }!!
        val code = backend.lastSmsCode(phone)
        // The code is read from the backend as if from the phone; it must have six digits.
        assertEquals(6, code.length)

        // The wrong code is any six digits other than the real one: 111111 if the real code
        // happens to be 000000, otherwise 000000. The call ends in a toast, so it returns null.
        assertEquals(null, call<UserInfo> { ds.login(phone, if (code == "000000") "111111" else "000000", "2", "official", "1.0", it, true) })
        assertEquals(listOf("loading", "dismiss", "toast 验证码错误"), events())

        // The right code returns the user with a token, which is then saved so later calls are
        // authorised.
        val user = call { ds.login(phone, code, "2", "official", "1.0", it, false) }!!
        assertEquals(phone, user.mobile)
        setToken(user.token)
        assertEquals(user.id, call { ds.findUserInfo(it, false) }!!.id)
        assertEquals("小明", call { ds.updateinfo(hashMapOf("nickname" to text("小明")), it, false) }!!.nickname)
        assertEquals("小明", call { ds.findUserInfo(it, false) }!!.nickname)
        assertEquals(listOf<String>(), events())

        // After logout the old token is refused. findUserInfo ends in 请先登录, and because it passes
        // false, only a dismiss comes before the toast.
        call<Any> { ds.logout(it, false) }!!
        assertEquals(null, call<UserInfo> { ds.findUserInfo(it, false) })
        assertEquals(listOf("dismiss", "toast 请先登录"), events())
    }

    @Test
    fun bannerAndPrices() {
        val ds = mainfragmentDataSource(vm)
        // The first argument selects the ad location and comes back as lid.
        val ads = call { ds.getbanner(1, 1, it, false) }!!
        assertEquals(1, ads.lid)
        assertEquals(listOf("商标注册 低至300元", "商标查询 免费"), ads.list!!.map { it.title })
        assertEquals(listOf("专家辅助注册"), call { ds.getbanner(2, 1, it, false) }!!.list!!.map { it.title })
        assertEquals(listOf<String>(), events())

        // Only this call passes true, so its loading and dismiss are the only events in this test.
        val prices = call { ds.getMainPrice(it, true) }!!.list!!
        assertEquals(listOf("300", "600", "1200"), prices.map { it.price })
        assertEquals("270", prices[0].official_fee)
        assertEquals(listOf("loading", "dismiss"), events())
    }

    @Test
    fun uploadImageAndFetchItBack() {
        // 3000 bytes of varied values, so the fetched copy must match byte for byte.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val params = hashMapOf(
            "file\"; filename=\"a.jpg" to RequestBody.create(MediaType.parse("image/jpeg"), bytes),
            "type" to text("1"), "rank" to text("3"))
        val pic = call { UpLoadDataSource(vm).upload(params, it, true) }!!
        assertEquals("3", pic.rank)
        assertEquals(1, pic.type)
        assertTrue(pic.url.startsWith(backend.url()))
        assertNotEquals(null, pic.created_at)

        // Fetches the stored image with a plain client, outside the app's signing, to compare its
        // content type and bytes.
        OkHttpClient().newCall(Request.Builder().url(pic.url).build()).execute().use {
            assertEquals("image/jpeg", it.header("Content-Type"))
            assertArrayEquals(bytes, it.body()!!.bytes())
        }
    }
}
