/*
 * Connects applicant screens to two data sources. Add and update share one callback that posts
 * true on success. The list result is posted as it is. An image file is sent as multipart parts
 * together with its type and rank.
 */
package com.aldavik.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData
import com.aldavik.sbregquery.datasource.net.ContactDataSource
import com.aldavik.sbregquery.datasource.net.UpLoadDataSource
import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * 申请人: 添加, 修改, 列表和图片上传
 */
class ContactViewModel : BaseViewModel() {
    private val contactDataSource = ContactDataSource(this)
    private val upLoadDataSource = UpLoadDataSource(this)
    val addcontactsucccessLiveData = MutableLiveData<Boolean>()
    val uploadimageliveData = MutableLiveData<UploadImageResponse>()
    val contactListLiveData = MutableLiveData<ArrayList<applicantBean>>()

    /**
     * Add and update share this callback, so observers cannot tell which call succeeded; the
     * returned bean is discarded.
     */
    private val saved = object : RequestCallback<applicantBean> {
        override fun onSuccess(result: applicantBean) {
            addcontactsucccessLiveData.value = true
        }
    }

    fun addContact(bean: applicantBean) {
        contactDataSource.addContact(bean, saved)
    }

    fun updateContact(bean: applicantBean) {
        contactDataSource.updateContact(bean, saved)
    }

    fun getContactList() {
        contactDataSource.getContactList(object : RequestCallback<ArrayList<applicantBean>> {
            override fun onSuccess(result: ArrayList<applicantBean>) {
                contactListLiveData.value = result
            }
        })
    }

    fun updateimg(file: File, type: String, rank: String) {
        // Passes no id, so no apply_id part is sent.
        updateimg(file, type, rank, null)
    }

    /**
     * 编辑时带上申请人id
     */
    fun updateimg(file: File, type: String, rank: String, id: String?) {
        val text = MediaType.parse("text/plain")
        val params = HashMap<String, RequestBody>()
        // The key carries the file name. Once wrapped as a form-data name="…", it reads
        // name="file"; filename="a.jpg" for a file named a.jpg.
        params["file\"; filename=\"" + file.name] = RequestBody.create(MediaType.parse("image/jpeg"), file)
        params["type"] = RequestBody.create(text, type)
        params["rank"] = RequestBody.create(text, rank)
        // apply_id is added only when an applicant id is given.
        if (id != null) {
            params["apply_id"] = RequestBody.create(text, id)
        }
        upLoadDataSource.upload(params, object : RequestCallback<UploadImageResponse> {
            override fun onSuccess(result: UploadImageResponse) {
                uploadimageliveData.value = result
            }
        }, true)
    }
}
