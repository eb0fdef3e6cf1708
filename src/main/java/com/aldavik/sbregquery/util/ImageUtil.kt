/*
 * Shared Glide options that show the default image while loading and when loading fails.
 */
package com.aldavik.sbregquery.util

import com.aldavik.sbregquery.R
import com.bumptech.glide.request.RequestOptions

object ImageUtil {

    /**
     * 加载中和加载失败时显示默认图
     */
    fun options(): RequestOptions {
        return RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image)
    }
}
