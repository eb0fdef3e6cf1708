package com.aldavik.sbregquery.entity

import java.io.Serializable

/**
 * 上传的图片. rank是图片的位置: 1身份证, 3个人, 4公司, 99委托书
 */
class UploadImageResponse(var id: String?, var apply_id: String?, var url: String, var rank: String?,
                          var type: Int, var created_at: String?) : Serializable
