/*
 * Loads order details and updates an order's applicant, posting each successful result to its own
 * LiveData. Failures only produce the base data source's toast and post nothing.
 */
package com.aldavik.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData
import com.aldavik.sbregquery.datasource.net.OrderDataSource
import com.aldavik.sbregquery.entity.OrderParent
import com.aldavik.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class ConfirmOrderViewModel : BaseViewModel() {

    private val dataSource = OrderDataSource(this)

    val orderResponseLiveData = MutableLiveData<OrderParent>()

    val orderContactUpdataResponseLiveData = MutableLiveData<applicantBean>()

    fun getOrderInfo(orderid: String) {
        dataSource.getOrderInfo(orderid, object : RequestCallback<OrderParent> {
            override fun onSuccess(result: OrderParent) {
                // Setting value directly works because the executor delivers results on the main
                // thread.
                orderResponseLiveData.value = result
            }
        })
    }

    fun updateOrderContact(orderid: String, bean: applicantBean) {
        dataSource.updateOrderContact(orderid, bean, object : RequestCallback<applicantBean> {
            override fun onSuccess(result: applicantBean) {
                orderContactUpdataResponseLiveData.value = result
            }
        })
    }
}
