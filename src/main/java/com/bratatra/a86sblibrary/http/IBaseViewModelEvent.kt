package com.bratatra.a86sblibrary.http

/**
 * 页面事件: what a view model or a data source asks of the screen that observes it.
 */
interface IBaseViewModelEvent {

    fun showLoading(msg: String)

    fun showLoading()

    fun dismissLoading()

    fun showToast(msg: String)

    fun finish()

    fun pop()
}
