/*
 * Serializable applicant record; initimage fills the three single-image fields from img.
 */
package com.aldavik.sbregquery.entity

import java.io.Serializable

/**
 * 申请人. apply_type "1"企业, "2"个人
 */
class applicantBean : Serializable {
    var id: String? = null
    var apply_type: String = "1"
    var apply_name: String = ""
    var detail_address: String = ""
    var apply_address: String = ""
    var openid: String = ""
    var ids: String = ""
    var postal_code: String = ""
    var contacts: String = ""
    var phone: String = ""
    var email: String = ""
    var telephone: String = ""
    var img: ArrayList<UploadImageResponse>? = null
    var idimg: UploadImageResponse? = null
    var personimg: UploadImageResponse? = null
    var companyimg: UploadImageResponse? = null

    /**
     * 从img按rank取出身份证(1), 个人(3)和公司(4)图片
     */
    fun initimage() {
        // This loop only sets fields. A rank that is missing keeps the earlier value, a repeated
        // rank keeps the last one, and other ranks such as "99" are ignored.
        img?.forEach {
            when (it.rank) {
                "1" -> idimg = it
                "3" -> personimg = it
                "4" -> companyimg = it
            }
        }
    }
}
