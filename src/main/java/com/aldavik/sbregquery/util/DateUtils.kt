/*
 * Formats the current time and reformats server timestamps, both using the server pattern and the
 * default locale.
 */
package com.aldavik.sbregquery.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun getCurrentDateTime(): String {
        return SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).format(Date())
    }

    /**
     * 服务器时间(yyyy-MM-dd HH:mm:ss)按pattern显示, 格式不对时原样返回
     */
    fun parseServerTime(time: String, pattern: String): String {
        // This parse overload returns null instead of throwing, so an unparseable string comes
        // back unchanged. Text after a valid timestamp is ignored.
        val date = SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time, java.text.ParsePosition(0)) ?: return time
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
