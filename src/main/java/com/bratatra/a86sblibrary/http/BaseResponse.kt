package com.bratatra.a86sblibrary.http

/**
 * 服务器返回的外层: code和msg由CustomResponseBodyConverter检查, data交给回调
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)
