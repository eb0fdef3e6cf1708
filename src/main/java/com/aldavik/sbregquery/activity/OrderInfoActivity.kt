/*
 * Shows one order's details, loaded by the id passed in the intent. The order comes from
 * ConfirmOrderViewModel, and each time its LiveData emits, the price, status, timeline, applicant
 * and picture fields are filled in. The pay and edit buttons open other screens with
 * startActivityForResult. onActivityResult then either sends the chosen applicant to the view
 * model or reloads the order. A second observer redraws the applicant section and pictures after a
 * contact update. orderinfobean and orderParent are shared state that only the order observer
 * sets, so the pay button and the contact observer rely on an order having loaded.
 */
package com.aldavik.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.adapter.OrderInfoPicAdapter
import com.aldavik.sbregquery.base.BaseFullCustomerActivity
import com.aldavik.sbregquery.clickinterface.OnAnyItemClick
import com.aldavik.sbregquery.entity.ConfirmOrderResponse
import com.aldavik.sbregquery.entity.OrderInfo
import com.aldavik.sbregquery.entity.OrderParent
import com.aldavik.sbregquery.entity.TypeTwo
import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.entity.applicantBean
import com.aldavik.sbregquery.util.DateUtils
import com.aldavik.sbregquery.view.timelinestepview.OrientationShowType
import com.aldavik.sbregquery.view.timelinestepview.TimeLineState
import com.aldavik.sbregquery.view.timelinestepview.adapter.TimeLineStepAdapter
import com.aldavik.sbregquery.view.timelinestepview.bean.BaseBean
import com.aldavik.sbregquery.view.timelinestepview.view.TimeLineStepView
import com.aldavik.sbregquery.viewmodel.ConfirmOrderViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util
import com.bumptech.glide.Glide
import com.aldavik.sbregquery.util.ImageUtil
import kotlinx.android.synthetic.main.activity_order_info.*
import java.util.ArrayList

class OrderInfoActivity : BaseFullCustomerActivity(),OnAnyItemClick<String> {

    /**
     * Reassigned on every order emission; the pay button reads its id, order_num, price and
     * goods_id.
     */
    lateinit var orderinfobean: OrderInfo

    /**
     * The full response: order, applicant info and the intelligent block with goods and entrust
     * picture; the contact-update observer reads the entrust picture from here.
     */
    lateinit var orderParent: OrderParent

    /**
     * Assigned in initViewModel, and initView calls getOrderInfo on it, so initViewModel has to
     * run first or the lateinit access throws.
     */
    lateinit var orderViewModel: ConfirmOrderViewModel
    /**
     * Request code for the contact picker, told apart from paycode in onActivityResult.
     */
    val SELECTPERSONCODE = 0x111
    var edit = false
    /**
     * Set once the pay screen returns RESULT_OK; onBackPressed passes that on to the caller.
     */
    var paysuccess = false
    /**
     * Kept so the order can be reloaded after payment and the contact update can target the same
     * order.
     */
    var orderid:String=""
    override fun getLayoutID(): Int {
        return R.layout.activity_order_info
    }
    /**
     * Request code for PayTypeActivity; it differs from 0x111, so both results can share one
     * onActivityResult.
     */
    var paycode=1
    override fun initView() {
        orderid=intent.getStringExtra("orderid")
        orderViewModel.getOrderInfo(orderid)
        // Draws the timeline with no time and step 0, so all five marks stay inactive until the
        // order arrives.
        pushview()
        // The ConfirmOrderResponse is built only once the loaded order has a non-empty id, and the
        // !! calls need order_num, price and goods_id to be non-null.
        post.setOnClickListener { if (!TextUtils.isEmpty(orderinfobean.id)){
            val order = ConfirmOrderResponse(
                orderinfobean.id!!,
                orderinfobean.order_num!!,
                orderinfobean.price!!,
                orderinfobean.goods_id!!
            )
            startActivityForResult(Intent(this, PayTypeActivity::class.java).apply { putExtra("order",order) },paycode)
        } }
        editbtn.setOnClickListener {
          // Opens the contact list in selection mode; the picked applicant comes back as the "obj"
          // extra under SELECTPERSONCODE.
          startActivityForResult(Intent(this,ContactListActivity::class.java).apply {  putExtra(ContactListActivity.ISSELECT, true)  },SELECTPERSONCODE)
        }

    }
    /**
     * Builds the five-step timeline. A step is active when type is at least its 1-based position,
     * so type 3 lights created, paid and submitted while accepted and success stay inactive. Only
     * the first step shows a date, split into MM-dd and HH:mm, and an empty time leaves both
     * blank.
     */
    fun initStepView(time: String, type: Int) {
        var day = ""
        var minute = ""
        if (!TextUtils.isEmpty(time)) {
             day = DateUtils.parseServerTime(time, "MM-dd")
             minute = DateUtils.parseServerTime(time, "HH:mm")
        }
        val list = mutableListOf<BaseBean>(
            BaseBean("创建订单", "", day, minute, if (type>=1) TimeLineState.ACTIVE else TimeLineState.INACTIVE),
            BaseBean("已付款", "", "已付款", "", if (type>=2)  TimeLineState.ACTIVE else TimeLineState.INACTIVE),
            BaseBean("提交", "", "提交", "", if (type>=3)  TimeLineState.ACTIVE else TimeLineState.INACTIVE),
            BaseBean("受理", "", "受理", "", if (type>=4)  TimeLineState.ACTIVE else TimeLineState.INACTIVE),
            BaseBean("成功", "", "成功", "",if (type>=5) TimeLineState.ACTIVE else TimeLineState.INACTIVE)
        )

        // Every row gets the same small grey text and a 70dp connector whatever its state; colour
        // differences come only from the marks and line colours set below.
        timeLineStep.initData(list,
            OrientationShowType.CENTER_HORIZONTAL, object : TimeLineStepView.OnInitDataCallBack {
                override fun onBindDataViewHolder(
                    holder: TimeLineStepAdapter.CustomViewHolder,
                    position: Int
                ) {
                    holder.tvRightTitle.textSize = 12f
                    holder.tvRightTime.textSize = 10f
                    holder.tvLeftTitle.textSize = 12f
                    holder.tvLeftTime.textSize = 12f
                    holder.tvRightTitle.setTextColor(
                        ContextCompat.getColor(
                            this@OrderInfoActivity,
                            R.color.text_hint_color
                        )
                    )
                    holder.tvRightTime.setTextColor(
                        ContextCompat.getColor(
                            this@OrderInfoActivity,
                            R.color.text_hint_color
                        )
                    )
                    holder.tvLeftTitle.setTextColor(
                        ContextCompat.getColor(
                            this@OrderInfoActivity,
                            R.color.text_hint_color
                        )
                    )
                    holder.tvLeftTime.setTextColor(
                        ContextCompat.getColor(
                            this@OrderInfoActivity,
                            R.color.text_hint_color
                        )
                    )
                    holder.llLine.layoutParams.width = Util.dp2px(this@OrderInfoActivity, 70f)
                }

                override fun createCustomView(
                    leftLayout: ViewGroup,
                    rightLayout: ViewGroup,
                    holder: TimeLineStepAdapter.CustomViewHolder
                ) {
                }
            })
            .setMarkActive(ContextCompat.getDrawable(this, R.mipmap.icon_step_check)!!)
            .setMarkInActive(ContextCompat.getDrawable(this, R.mipmap.icon_step_uncheck)!!)
            .setLineActiveColor(ContextCompat.getColor(this, R.color.text_blue_color))
            .setLineInActiveColor(ContextCompat.getColor(this, R.color.text_hint_color))
            .setMarkCurrent(ContextCompat.getDrawable(this, R.mipmap.icon_step_check)!!)
            .setMarkStart(ContextCompat.getDrawable(this, R.mipmap.icon_step_check)!!)

    }
    fun pushview() {
        initStepView("",0)
        // Order pictures are laid out three per row.
        piclistrec.layoutManager= GridLayoutManager(this,3)
    }
    override fun initViewModel(): BaseViewModel? {
        orderViewModel = getViewModel(ConfirmOrderViewModel::class.java)
        // Fires after each getOrderInfo, both on first open and after a payment returns, and
        // redraws the whole screen from the new OrderParent.
        orderViewModel.orderResponseLiveData.observe(this, Observer<OrderParent> { t ->
            orderinfobean=t.order!!
            orderParent=t
            no.text=orderinfobean.order_num
            date.text=orderinfobean.created_at
            ordertitle.text=orderinfobean.title
            Glide.with(this).load(orderParent.intelligent?.image).apply(ImageUtil.options()).into(pic)
            serviceprice.text="服务费:¥"+orderinfobean.service_price
            guanfei.text="官费:¥"+orderinfobean.official_fee
            price.text="¥"+orderinfobean.price
            bottomprice.text="¥"+orderinfobean.price

            // Flows "0" and "1" both read as awaiting payment; any other value leaves the status
            // text as it was.
            when(orderinfobean.order_flow){
                "0"->{
                    status.text = "待付款"
                }
                "1"->{
                    status.text = "待付款"
                }
                "2"->{
                    status.text = "支付完成"
                }
                "3"->{
                    status.text = "提交"
                }
                "4"->{
                    status.text = "受理"
                }
                "5"->{
                    status.text = "成功"
                }
            }
            // order_flow must be numeric, since it becomes the timeline step; for example "2"
            // lights the first two steps.
            initStepView(orderinfobean.created_at,orderinfobean.order_flow!!.toInt())
            // The bottom pay bar shows only when order_status is "1" and payment_type is "0", and
            // in that case the edit button keeps its current visibility; every other combination
            // hides the edit button.
            if (TextUtils.equals("1",orderinfobean.order_status)){
                if (TextUtils.equals("0",orderinfobean.payment_type)){
                    bottomlayout.visibility=View.VISIBLE
                }else{
                    bottomlayout.visibility=View.GONE
                    editbtn.visibility=View.GONE
                }
            }else{
                editbtn.visibility=View.GONE
                bottomlayout.visibility=View.GONE
            }
            // The applicant section is filled only when the order carries apply_info; otherwise
            // its fields keep their layout defaults.
            if (orderParent.apply_info != null) {
                initconstact(orderParent.apply_info!!)
            }
            getselectTypeCount(orderParent.intelligent!!.goods_info!!)
            // The listener is set again on each emission and passes the current goods_info list to
            // the read-only view.
            typetext.setOnClickListener{
                startActivity(Intent(this,SmartReadOnlyActivity::class.java).apply {
                    putParcelableArrayListExtra("selectlist",orderParent.intelligent?.goods_info)
                })
            }
            // The applicant's images come first and the entrust picture is appended last; a new
            // adapter replaces the old one on each emission.
            var piclists = mutableListOf<UploadImageResponse>()
            piclists.addAll(orderParent.apply_info?.img ?: listOf())
            // the entrust picture is shown after the applicant's images
            if (!TextUtils.isEmpty(orderParent.intelligent?.entrust_pic)){
                piclists.add(UploadImageResponse(null,null,orderParent.intelligent?.entrust_pic!!,"99",3,null))
            }

            piclistrec.adapter=OrderInfoPicAdapter(piclists)
        })
        // Fires after updateOrderContact. It redraws the applicant fields and rebuilds the picture
        // list from the returned applicant, reusing the entrust picture of the last loaded order.
        orderViewModel.orderContactUpdataResponseLiveData.observe(this, Observer<applicantBean> {t->
            initconstact(t)
            var piclists = mutableListOf<UploadImageResponse>()
            if (t.img!=null){
                piclists.addAll(t.img!!)
            }
            if (!TextUtils.isEmpty(orderParent.intelligent?.entrust_pic)){
                piclists.add(UploadImageResponse(null,null,orderParent.intelligent?.entrust_pic!!,"99",3,null))
            }

            piclistrec.adapter=OrderInfoPicAdapter(piclists)
        })
        return orderViewModel
    }
    /**
     * apply_type "2" shows the personal layout with apply_address and the id-card rows. "1" shows
     * the company layout with detail_address and the id-card rows hidden. Any other value leaves
     * type, address and row visibility unchanged, while the name, number, zip and contact fields
     * are always overwritten.
     */
    fun initconstact(constact:applicantBean){
        when(constact.apply_type){
            "2"->{
                ettype.text="个人"
                etaddress.text=constact.apply_address
                idcard.visibility=View.VISIBLE
                etidcard.visibility=View.VISIBLE
            }
            "1"->{
                ettype.text="企业"
                etaddress.text=constact.detail_address
                idcard.visibility=View.GONE
                etidcard.visibility=View.GONE
            }
        }
        etname.text=constact.apply_name
        etacompanyidcard.text=constact.ids
        etzipcode.text=constact.postal_code
        etidcard.text=constact.openid
        etrequestname.text=constact.contacts
        etrequestPhone.text=constact.phone
        etrequestEmail.text=constact.email
    }

    /**
     * Sums getallchildchild() sizes across the selected classes; for example two classes with 3
     * and 4 items give 已选择2类，7项.
     */
    fun getselectTypeCount(selectList: ArrayList<TypeTwo>) {
        var allchildsize = 0
        selectList.forEach {
            allchildsize += it.getallchildchild().size
        }
        typetext.text = "已选择${selectList.size}类，${allchildsize}项"
    }

    /**
     * Required by OnAnyItemClick; clicks are ignored here.
     */
    override fun onItemClick(position: Int, any: String) {

    }

    override fun getActivityCustomeIitle(): String {
        return "top_ddxq"
    }

    override fun setTitle(): String {
       return "订单详情"
    }

    /**
     * Only RESULT_OK results are handled. A picked applicant is sent to updateOrderContact, and
     * its reply reaches the contact observer. A finished payment sets paysuccess and reloads the
     * order so the status and timeline refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTPERSONCODE) {
                if (data?.extras != null) {
                    val bean: applicantBean =
                        data.getSerializableExtra("obj") as applicantBean
                    orderViewModel.updateOrderContact(orderid,bean)
                }
            }else if (requestCode==paycode){
                paysuccess=true
                orderViewModel.getOrderInfo(orderid)
            }
        }
    }

    /**
     * setResult has to come before super.onBackPressed, which finishes the activity, so the caller
     * sees RESULT_OK only when a payment succeeded during this visit.
     */
    override fun onBackPressed() {
        if (paysuccess){
           setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

}
