/*
 * Builds request signatures: the MD5, as 32 lowercase hex digits, of the parameters sorted by key
 * and joined, optionally after a prefix.
 */
package com.bratatra.a86sblibrary.util

import java.security.MessageDigest

/**
 * 请求签名: 参数按名字排序后拼成 name=value&, 取MD5
 */
object HttpParamsUtil {

    /**
     * 给参数加上timestamp和sign
     */
    @JvmStatic
    fun handleParams(params: MutableMap<String, String>) {
        // Set first so the timestamp is signed; sign goes in only after the digest is taken.
        params["timestamp"] = System.currentTimeMillis().toString()
        params["sign"] = handleParamsNo(params)
    }

    /**
     * 已拼好的前缀(如multipart的文字部分)加上参数一起签名
     */
    @JvmStatic
    fun handleParamsURLAndMap(prefix: String, params: Map<String, String>): String {
        return md5(prefix + join(params))
    }

    /**
     * 只签名, 不改动参数
     */
    @JvmStatic
    fun handleParamsNo(params: Map<String, String>): String {
        return md5(join(params))
    }

    /**
     * Example: {b=2, a=1} gives a=1&b=2&, trailing ampersand included; String ordering puts
     * uppercase keys first.
     */
    private fun join(params: Map<String, String>): String =
        params.toSortedMap().entries.joinToString("") { it.key + "=" + it.value + "&" }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
