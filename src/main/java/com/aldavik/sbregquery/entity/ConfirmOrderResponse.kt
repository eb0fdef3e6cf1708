/*
 * A created order; it is Serializable so it can travel in an Intent extra.
 */
package com.aldavik.sbregquery.entity

import java.io.Serializable

class ConfirmOrderResponse(var id: String, var order_num: String, var price: String, var goods_id: String) : Serializable
