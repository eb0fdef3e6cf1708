/*
 * Order fields as returned by the server. Every field is nullable except created_at, which
 * defaults to an empty string.
 */
package com.aldavik.sbregquery.entity

class OrderInfo(
    var id: String? = null,
    var order_num: String? = null,
    var price: String? = null,
    var goods_id: String? = null,
    var created_at: String = "",
    var title: String? = null,
    var service_price: String? = null,
    var official_fee: String? = null,
    var order_flow: String? = null,
    var order_status: String? = null,
    var payment_type: String? = null
)
