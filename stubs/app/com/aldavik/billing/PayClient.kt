// Stand-in for the payment service, which no registry here serves: it answers unpaid unless a test sets paid.
package com.aldavik.billing

import android.app.Activity
import com.aldavik.sbregquery.entity.ConfirmOrderResponse

object PayClient {

    /** No payment is ever made here; only a test may set this to true. */
    private var paid = false

    fun pay(activity: Activity, order: ConfirmOrderResponse, callback: (Boolean) -> Unit) {
        callback(paid)
    }
}
