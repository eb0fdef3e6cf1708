/*
 * Sends three remote queries through ApiService, and each one takes a string parameter map and
 * returns a list of TypeTwo to the caller's RequestCallback. Every method builds its service with
 * the inherited getService, passing only the service class and the base URL, so no token or device
 * ID is attached. It then hands the call and the callback to execute or executeQuietly, depending
 * on showdialog. The class holds no state of its own, and results reach the caller only through
 * the callback.
 */
package com.aldavik.sbregquery.datasource.net

import com.aldavik.sbregquery.entity.TypeTwo
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.api.ApiService

class TrademarkTypeDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {


    /**
     * params is forwarded unchanged to ApiService.getTrademarkType; showdialog true routes the
     * call through execute, and false routes it through executeQuietly.
     */
    fun getTrademarkType(
        params: Map<String, String>,
        callback: RequestCallback<ArrayList<TypeTwo>>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getTrademarkType(params), callback
            )
        } else {
            executeQuietly(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getTrademarkType(params), callback
            )
        }
    }

    /**
     * This has the same shape as getTrademarkType, and only the ApiService endpoint differs;
     * getIndustryFieldList below follows the same pattern.
     */
    fun getSmartRecomList(
        params: Map<String, String>,
        callback: RequestCallback<ArrayList<TypeTwo>>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getSmartRecomList(params), callback
            )
        } else {
            executeQuietly(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getSmartRecomList(params), callback
            )
        }
    }

    fun getIndustryFieldList(
        params: Map<String, String>,
        callback: RequestCallback<ArrayList<TypeTwo>>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getIndustryFieldList(params), callback
            )
        } else {
            executeQuietly(
                getService(ApiService::class.java, "https://api.sample-service.example/")
                    .getIndustryFieldList(params), callback
            )
        }
    }


}
