/*
 * Wraps the account calls of ApiService: sending an SMS code, logging in, logging out, updating
 * the profile and reading it back. Each method builds a fresh service with the inherited
 * getService, passing the base URL plus the token and device ID that UserInfoUtils returns for the
 * application context. Because these are read at call time, whatever token is current when a
 * method runs is the one sent. Each method then hands the ApiService call and the caller's
 * callback to execute when showdialog is true, or to executeQuietly when false. The class keeps no
 * state; results arrive only through the callbacks.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.UserInfo
import com.aldavik.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService
import okhttp3.RequestBody

class UserDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * phone and type go to sendLoginSMS as separate arguments; the callback is typed Any, so it
     * receives no structured result.
     */
    fun sendSMS(
        phone: String,
        type: String,
        callback: RequestCallback<Any>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).sendLoginSMS(phone, type), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).sendLoginSMS(phone, type), callback)
        }
    }

    /**
     * All five strings are passed positionally to ApiService.login in the order phone, code,
     * source, channel, version, so reordering the parameters here or in ApiService must be done
     * together. The token from getToken is passed to getService even here, whatever value it holds
     * before login.
     */
    fun login(phone: String,code:String,source: String,channel: String,version: String,
        callback: RequestCallback<UserInfo>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).login(phone,code,source,channel,version), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).login(phone,code,source,channel,version), callback)
        }
    }

    fun logout(
        callback: RequestCallback<Any>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).logout(), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).logout(), callback)
        }
    }

    /**
     * params is a map of RequestBody parts sent by updateUserInfo; the callback receives the
     * UserInfo result.
     */
    fun updateinfo(params: HashMap<String, RequestBody>,
                   callback: RequestCallback<UserInfo>,
                   showdialog: Boolean) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).updateUserInfo(params), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).updateUserInfo(params), callback)
        }
    }

    /**
     * findUserInfo takes no arguments, so the only user-specific values in this request are the
     * token and device ID given to getService.
     */
    fun findUserInfo(
        callback: RequestCallback<UserInfo>
        ,showdialog: Boolean){
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).findUserInfo(), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context)).findUserInfo(), callback)
        }
    }

}
