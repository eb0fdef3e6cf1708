/*
 * Reads the build's channel from manifest metadata and the stored mobile number, and builds the
 * consult page URL.
 */
package com.aldavik.sbregquery.util

import android.content.Context
import android.content.pm.PackageManager
import com.aldavik.sbregquery.R

object ResUtils {

    /**
     * 清单里UMENG_CHANNEL写的渠道
     */
    fun getChannalType(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Returns an empty string when the manifest has no meta-data or no UMENG_CHANNEL entry.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }

    /**
     * 登录用户的手机号, 未登录为空
     */
    fun getUmengUserMobile(context: Context): String {
        return context.getSharedPreferences(UserInfoUtils.PREFERENCE, Context.MODE_PRIVATE).getString("mobile", "") ?: ""
    }

    /**
     * 在线咨询页的地址, key是打开它的位置
     */
    fun getshangwuurl(context: Context, key: String): String {
        // key and then the channel fill the resource's format arguments, in that order.
        return context.getString(R.string.shangwu_url, key, getChannalType(context))
    }
}
