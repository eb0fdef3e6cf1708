/*
 * Implemented by a caller to receive the typed payload once a request succeeds.
 */
package com.bratatra.a86sblibrary.http

/**
 * 请求成功的回调, 在主线程收到返回的data
 */
interface RequestCallback<T> {
    fun onSuccess(result: T)
}
