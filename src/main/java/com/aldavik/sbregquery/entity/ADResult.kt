/*
 * Ads for one slot: the slot id and its ad entries, each with a title, image and link.
 */
package com.aldavik.sbregquery.entity

/**
 * 一个广告位(lid)的广告
 */
class ADResult(var lid: Int = 0, var list: ArrayList<AD>? = null) {
    class AD(var id: String? = null, var title: String? = null, var image: String? = null, var url: String? = null)
}
