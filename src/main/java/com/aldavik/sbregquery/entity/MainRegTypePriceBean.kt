/*
 * Price list for registration types, each with its total, official fee and service price as
 * strings.
 */
package com.aldavik.sbregquery.entity

/**
 * 各注册方式的价格
 */
class MainRegTypePriceBean(var list: ArrayList<Price>? = null) {
    class Price(var type: String? = null, var name: String? = null, var price: String? = null,
                var official_fee: String? = null, var service_price: String? = null)
}
