/*
 * Uploads a map of RequestBody parts, keyed by name, through ApiService.uploadimg and delivers an
 * UploadImageResponse to the callback. Unlike the calls that pass only a base URL, this service is
 * built with the user's token and device ID. Both are read from UserInfoUtils with the application
 * context each time upload runs.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService
import okhttp3.RequestBody

class UpLoadDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {


    /**
     * showdialog picks execute when true and executeQuietly when false; the request built in each
     * branch is otherwise identical.
     */
    fun upload(params: HashMap<String, RequestBody>, callback: RequestCallback<UploadImageResponse>, showdialog: Boolean) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).uploadimg(params), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).uploadimg(params), callback)
        }
    }
}
