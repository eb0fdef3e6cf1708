/*
 * Sends applicant add, update and list requests through the base executor, which shows loading and
 * reports errors. Successful results go to the given callback.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.applicantBean
import com.aldavik.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService

/**
 * 申请人的添加, 修改和列表, 带token和设备号
 */
class ContactDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * A fresh service is built on each call, so each request carries the token and device ID
     * stored at that moment. A login between two calls takes effect on the next one.
     */
    private fun service() = getService(ApiService::class.java, "https://api.sample-service.example/",
        UserInfoUtils.getToken(BaseAppApplication.context),
        UserInfoUtils.getDeviceID(BaseAppApplication.context))

    fun addContact(bean: applicantBean, callback: RequestCallback<applicantBean>) {
        execute(service().addContact(bean), callback)
    }

    fun updateContact(bean: applicantBean, callback: RequestCallback<applicantBean>) {
        execute(service().updateContact(bean), callback)
    }

    fun getContactList(callback: RequestCallback<ArrayList<applicantBean>>) {
        execute(service().getContactList(), callback)
    }
}
