/*
 * Drives the order-detail screen under Robolectric against the test backend. Each test stores an
 * order through backend.addOrder, optionally with an applicant, then opens OrderInfoActivity with
 * that id as its "orderid" extra and waits until the order number is filled in. The checks read
 * the bound views: prices and status, the five timeline steps, the applicant fields, the picture
 * list, and which controls show for each order_status and payment_type. Other tests follow the
 * screen's hand-offs to ContactListActivity, PayTypeActivity and SmartReadOnlyActivity by feeding
 * results back through the shadow activity.
 */
package com.aldavik.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.*
import com.aldavik.billing.PayClient
import com.aldavik.sbregquery.BackendTest
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.adapter.OrderInfoPicAdapter
import com.aldavik.sbregquery.entity.*
import com.aldavik.sbregquery.view.timelinestepview.adapter.TimeLineStepAdapter.CustomViewHolder
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_order_info.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp")
class OrderInfoActivityTest : BackendTest() {

    // Runs after every test, even a failing one, so the paid flag that paysAndReloads switches on
    // never carries into the next test.
    @After
    fun tearDown() {
        setPaid(false)
    }

    /** The billing stand-in answers unpaid; only this test turns it to paid. */
    private fun setPaid(paid: Boolean) =
        PayClient::class.java.getDeclaredField("paid").run { isAccessible = true; setBoolean(null, paid) }
    // Gson turns any entity into a JsonObject tree, the form that backend.addOrder and
    // addApplicant take.
    private fun json(any: Any) = Gson().toJsonTree(any).asJsonObject
    // The URL ends in files/<rank>.jpg and the rank is the same string, so pics() can tell
    // pictures apart by file name; pic("3") ends in 3.jpg.
    private fun pic(rank: String) = UploadImageResponse(null, null, backend.url() + "files/$rank.jpg", rank, 0, null)
    // The items sit two levels below the class, under one unnamed middle node; type("第3类", "香皂",
    // "牙膏", "面霜", "口红") gives one class with four items.
    private fun type(name: String, vararg items: String) =
        TypeTwo(null, name, null, arrayListOf(TypeTwo(child = ArrayList(items.map { TypeTwo(name = it) }))))
    // A personal applicant (apply_type "2") with pictures of rank 1 and 3, which showsTheOrder
    // expects back as 1.jpg and 3.jpg ahead of entrust.jpg.
    private fun person() = applicantBean().apply {
        apply_type = "2"; apply_name = "张三"; apply_address = "北京"; openid = "1101"; ids = "ID1"; postal_code = "100000"
        contacts = "李四"; phone = "138"; email = "a@b.cn"; idimg = pic("1"); personimg = pic("3")
    }
    // A company applicant (apply_type "1") with only a rank-4 company picture; the screen is
    // expected to show 企业 and hide the ID card row.
    private fun company() = applicantBean().apply { apply_type = "1"; apply_name = "某公司"; detail_address = "上海"; companyimg = pic("4") }

    // Every order has number SB001 and price 600, split into 330 service and 270 official fees,
    // plus two classes of 3 and 4 items. Only flow, order_status and payment_type vary. A null
    // applicant stores none. A non-empty id stores the order under that id, which paysAndReloads
    // uses to put the paid version in place of the unpaid one.
    private fun addOrder(flow: String, status: String, payType: String, applicant: applicantBean?, id: String = "") = backend.addOrder(
        json(OrderInfo(id, "SB001", "600", "2", "2024-05-20 10:30:00", "专家辅助注册", "330", "270", flow, status, payType)),
        json(OrderParent.Intelligent("", arrayListOf(type("第25类", "衬衫", "裤子", "外套"), type("第3类", "香皂", "牙膏", "面霜", "口红")),
            backend.url() + "files/entrust.jpg")),
        applicant?.let { backend.addApplicant(json(it)) })

    // The screen loads asynchronously, so a non-empty order number is taken as the sign that the
    // answer has been bound.
    private fun open(id: String) = Robolectric.buildActivity(OrderInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity::class.java).putExtra("orderid", id))
        .setup().get().also { a -> waitFor { a.no.text.isNotEmpty() } }

    private fun texts(vararg views: TextView) = views.map { it.text.toString() }
    // File names of the adapter's pictures in list order; a URL ending in files/1.jpg gives 1.jpg.
    private fun pics(a: OrderInfoActivity) = (a.piclistrec.adapter as OrderInfoPicAdapter).list.map { it.url.substringAfterLast('/') }

    @Test
    fun showsTheOrder() {
        // With flow "3", the first three timeline steps are expected to be marked done.
        val a = open(addOrder("3", "1", "0", person()))
        assertEquals(listOf("SB001", "2024-05-20 10:30:00", "专家辅助注册", "服务费:¥330", "官费:¥270", "¥600", "¥600", "提交"),
            texts(a.no, a.date, a.ordertitle, a.serviceprice, a.guanfei, a.price, a.bottomprice, a.status))
        // Lets the timeline RecyclerView lay out its rows; before that,
        // findViewHolderForAdapterPosition returns null and the cast below would fail.
        ShadowLooper.idleMainLooper()
        val steps = (0..4).map { a.timeLineStep.findViewHolderForAdapterPosition(it) as CustomViewHolder }
        // The first step splits the order date 2024-05-20 10:30:00 into 05-20 and 10:30.
        assertEquals(listOf("05-20", "10:30"), texts(steps[0].tvRightTitle, steps[0].tvRightTime))
        val blue = a.getColor(R.color.text_blue_color)
        assertEquals(listOf(true, true, true, false, false), steps.map { (it.llLine.background as ColorDrawable).color == blue })
        assertEquals(listOf(true, true, true, false, false), steps.map { shadowOf(it.ivMark.drawable).createdFromResId == R.mipmap.icon_step_check })
        assertEquals(listOf("个人", "张三", "北京", "ID1", "1101", "100000", "李四", "138", "a@b.cn"), texts(a.ettype, a.etname,
            a.etaddress, a.etacompanyidcard, a.etidcard, a.etzipcode, a.etrequestname, a.etrequestPhone, a.etrequestEmail))
        assertEquals(View.VISIBLE, a.idcard.visibility)
        // Two classes holding 3 + 4 items give 2 classes and 7 items.
        assertEquals("已选择2类，7项", a.typetext.text.toString())
        // The applicant's pictures come first in rank order, followed by the entrust picture that
        // belongs to the order's classes.
        assertEquals(listOf("1.jpg", "3.jpg", "entrust.jpg"), pics(a))
        // An order without an applicant shows only the entrust picture.
        assertEquals(listOf("entrust.jpg"), pics(open(addOrder("1", "1", "0", null))))

        // order_status, payment_type -> bottom bar and edit button shown
        for ((status, payType, shown) in listOf(Triple("1", "0", true), Triple("1", "1", false), Triple("2", "0", false))) {
            // Only status "1" with payment type "0" keeps the bottom bar and edit button visible.
            // Payment type "1" or status "2" hides both, and flow "2" reads 支付完成 in every case.
            val b = open(addOrder("2", status, payType, company()))
            val visible = if (shown) View.VISIBLE else View.GONE
            assertEquals(listOf(visible, visible), listOf(b.bottomlayout.visibility, b.editbtn.visibility))
            assertEquals(listOf("支付完成", "企业", "上海"), texts(b.status, b.ettype, b.etaddress))
            // A company applicant hides the ID card row that a personal one showed.
            assertEquals(View.GONE, b.idcard.visibility)
        }
    }

    @Test
    fun changesTheApplicant() {
        val a = open(addOrder("1", "1", "0", person()))
        // Tapping edit must start ContactListActivity for a result, in select mode.
        a.editbtn.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ContactListActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra(ContactListActivity.ISSELECT, false))

        // the backend keeps the stored applicant's pictures
        val chosen = company().apply { id = backend.addApplicant(json(this)); companyimg = null }
        // The returned bean has no company picture, so the 4.jpg checked below can only come from
        // what the backend stored under that id.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("obj", chosen))
        // Picking an applicant makes the screen reload, so the test waits for the new name.
        waitFor { a.etname.text.toString() == "某公司" }
        assertEquals(listOf("企业", "上海"), texts(a.ettype, a.etaddress))
        assertEquals(listOf("4.jpg", "entrust.jpg"), pics(a))
    }

    @Test
    fun paysAndReloads() {
        val id = addOrder("1", "1", "0", person())
        val a = open(id)
        // The pay button passes the order to the next screen as a ConfirmOrderResponse extra named
        // "order", built from the loaded order.
        a.post.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        val order = started.intent.getSerializableExtra("order") as ConfirmOrderResponse
        assertEquals(listOf(id, "SB001", "600", "2"), listOf(order.id, order.order_num, order.price, order.goods_id))

        // Runs the payment screen on the same intent the order screen started, so its result can
        // be routed back.
        val pay = Robolectric.buildActivity(PayTypeActivity::class.java, started.intent).setup().get()
        assertEquals(listOf("订单号: SB001", "¥600"), texts(pay.findViewById(R.id.ordernum), pay.findViewById(R.id.payprice)))
        // The payment client starts out answering unpaid, so the screen toasts 支付未完成, stays open
        // and sets no OK result.
        pay.findViewById<View>(R.id.pay).performClick()
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)

        // Once paid, the payment screen finishes. The order is then stored again under the same id
        // with flow "2" and payment type "1" before the result reaches the order screen, so its
        // reload sees the paid state.
        setPaid(true)
        pay.findViewById<View>(R.id.pay).performClick()
        assertTrue(pay.isFinishing)
        addOrder("2", "1", "1", person(), id)
        // Hands the payment screen's own result code and intent back as the answer to the request
        // the order screen started.
        shadowOf(a).receiveResult(started.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        waitFor { a.status.text.toString() == "支付完成" }
        assertEquals(View.GONE, a.bottomlayout.visibility)
        // After a payment, leaving the screen must report RESULT_OK to whoever opened it.
        a.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun showsTheClasses() {
        val a = open(addOrder("1", "1", "0", person()))
        // The class summary opens SmartReadOnlyActivity. It lists each class name, then that
        // class's items joined with 、.
        a.typetext.performClick()
        val page = Robolectric.buildActivity(SmartReadOnlyActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val list = page.findViewById<LinearLayout>(R.id.typelist)
        assertEquals(listOf("第25类", "衬衫、裤子、外套", "第3类", "香皂、牙膏、面霜、口红"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
