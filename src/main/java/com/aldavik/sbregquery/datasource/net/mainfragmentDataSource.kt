/*
 * Fetches ADResult data for a given lid through ApiService.ADS and a MainRegTypePriceBean through
 * getRegTypePrice. Each service is built with only the base URL, so no token or device ID is sent.
 * getbanner chooses between execute and executeQuietly, while getMainPrice always calls execute.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.ADResult
import com.aldavik.sbregquery.entity.MainRegTypePriceBean
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService

class mainfragmentDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {
    fun getbanner(
        lid: Int, pagenum: Int,
        callback: RequestCallback<ADResult>,showdialog: Boolean
    ) {
        if (showdialog) {
            execute(getService(ApiService::class.java, "https://api.sample-service.example/")
                .ADS(lid), callback)
        } else {
            executeQuietly(getService(ApiService::class.java, "https://api.sample-service.example/")
                .ADS(lid), callback)
        }
    }

    /**
     * Instead of branching, this passes the negated showdialog as execute's third argument, so
     * true here becomes false there.
     */
    fun getMainPrice(callback: RequestCallback<MainRegTypePriceBean>,showdialog: Boolean){

        execute(getService(ApiService::class.java, "https://api.sample-service.example/")
                .getRegTypePrice(),callback,!showdialog)
    }
}
