/*
 * Base for network data sources. It builds Retrofit services, optionally with a signing
 * interceptor, and runs RxJava calls, showing loading and toasts through the view model event
 * interface. Work runs on the IO scheduler and callbacks run on the main thread.
 */
package com.bratatra.a86sblibrary.http

import com.bratatra.a86sblibrary.http.converter.CustomConverterFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 数据源的基类: 建Retrofit服务, 执行请求, 把结果和错误交给页面
 */
open class BaseRemoteDataSource(private val baseViewModelEvent: IBaseViewModelEvent) {

    companion object {
        /** 系统属性, 设置后所有请求发往这个地址而不是代码里的host */
        const val HOST_PROPERTY = "sbregquery.api.host"
        const val TOKEN_ERROR_CODE = 401
    }

    fun <T> getService(clazz: Class<T>, host: String): T {
        // Plain client without the signing interceptor.
        return getService(clazz, host, OkHttpClient())
    }

    fun <T> getService(clazz: Class<T>, host: String, token: String, deviceID: String): T {
        return getService(clazz, host, OkHttpClient.Builder().addInterceptor(SignInterceptor(token, deviceID)).build())
    }

    private fun <T> getService(clazz: Class<T>, host: String, client: OkHttpClient): T {
        // The converter is given the code field name, the message field, 200 and TOKEN_ERROR_CODE.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(HOST_PROPERTY) ?: host)
            .client(client)
            .addConverterFactory(CustomConverterFactory.create(arrayOf("code"), "msg", 200, TOKEN_ERROR_CODE))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
    }

    fun <T> execute(call: Observable<BaseResponse<T>>, callback: RequestCallback<T>) {
        execute(call, callback, false)
    }

    fun <T> executeQuietly(call: Observable<BaseResponse<T>>, callback: RequestCallback<T>) {
        execute(call, callback, true)
    }

    /**
     * quietly为true时不显示加载框
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> execute(call: Observable<BaseResponse<T>>, callback: RequestCallback<T>, quietly: Boolean) {
        if (!quietly) {
            baseViewModelEvent.showLoading()
        }
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!quietly) {
                    baseViewModelEvent.dismissLoading()
                }
                // The response's data is unwrapped and cast to T unchecked; only this success path
                // calls the callback.
                callback.onSuccess(it.data as T)
            }, {
                // Errors dismiss the loading dialog even for quiet calls, then toast the message,
                // or the exception's text if it has no message.
                baseViewModelEvent.dismissLoading()
                baseViewModelEvent.showToast(it.message ?: it.toString())
            })
    }
}
