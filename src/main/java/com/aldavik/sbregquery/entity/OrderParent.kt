/*
 * Order detail response that groups the order, its selected classes and images, and the applicant;
 * any of these may be null.
 */
package com.aldavik.sbregquery.entity

/**
 * 订单详情: 订单, 所选的类别和委托书(intelligent), 申请人
 */
class OrderParent(var order: OrderInfo? = null, var intelligent: Intelligent? = null, var apply_info: applicantBean? = null) {
    class Intelligent(var image: String? = null, var goods_info: ArrayList<TypeTwo>? = null, var entrust_pic: String? = null)
}
