/*
 * Fetches an order's details and replaces the applicant attached to an order. Both requests use
 * the same signed service setup as the applicant requests.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.OrderParent
import com.aldavik.sbregquery.entity.applicantBean
import com.aldavik.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService

/**
 * 订单详情和订单的申请人
 */
class OrderDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * Rebuilt for each request, reading the current token and device ID. The host can be
     * redirected by the base class's HOST_PROPERTY system property.
     */
    private fun service(): ApiService {
        return getService(ApiService::class.java, "https://api.sample-service.example/",
            UserInfoUtils.getToken(BaseAppApplication.context),
            UserInfoUtils.getDeviceID(BaseAppApplication.context))
    }

    fun getOrderInfo(orderid: String, callback: RequestCallback<OrderParent>) {
        execute(service().getOrderInfo(orderid), callback)
    }

    fun updateOrderContact(orderid: String, bean: applicantBean, callback: RequestCallback<applicantBean>) {
        execute(service().updateOrderContact(orderid, bean), callback)
    }
}
