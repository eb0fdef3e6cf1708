/*
 * Reads the login token and a per-install device ID from one shared preferences file.
 */
package com.aldavik.sbregquery.util

import android.content.Context
import java.util.UUID

/**
 * 登录用户的token和本机的设备号, 存在SharedPreferences里
 */
object UserInfoUtils {
    const val PREFERENCE = "user_info"

    /**
     * 未登录时为空字符串
     */
    fun getToken(context: Context): String {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString("token", "") ?: ""
    }

    /**
     * 第一次调用时生成, 之后一直不变
     */
    fun getDeviceID(context: Context): String {
        val sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
        // apply writes in the background, but the in-memory preferences hold the new ID at once,
        // so later calls return the same value.
        return sp.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("device_id", it).apply()
        }
    }
}
