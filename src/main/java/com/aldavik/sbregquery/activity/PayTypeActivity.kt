/*
 * Shows an order's number and price and starts payment for it. It returns RESULT_OK to the caller
 * only when the payment callback reports success.
 */
package com.aldavik.sbregquery.activity

import android.app.Activity
import android.widget.TextView
import com.aldavik.billing.PayClient
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.base.BaseFullCustomerActivity
import com.aldavik.sbregquery.entity.ConfirmOrderResponse
import com.bratatra.a86sblibrary.holder.ToastHolder

/**
 * 支付订单: 显示订单号和金额, 支付成功后返回RESULT_OK
 */
class PayTypeActivity : BaseFullCustomerActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_pay_type
    }

    override fun initView() {
        // Non-null cast: the starting intent must carry a ConfirmOrderResponse under "order", or
        // this throws.
        val order = intent.getSerializableExtra("order") as ConfirmOrderResponse
        findViewById<TextView>(R.id.ordernum).text = "订单号: " + order.order_num
        findViewById<TextView>(R.id.payprice).text = "¥" + order.price
        findViewById<TextView>(R.id.pay).setOnClickListener {
            PayClient.pay(this, order) { paid ->
                if (paid) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // On failure the page stays open, so the user can tap pay again.
                    ToastHolder.showToast("支付未完成")
                }
            }
        }
    }

    override fun setTitle(): String {
        return "支付订单"
    }
}
