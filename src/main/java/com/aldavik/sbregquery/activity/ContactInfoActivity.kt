/*
 * Lets the user create or edit an applicant record of company type "1" or person type "2", held in
 * contactBean. Radio buttons set apply_type and swap which input group is shown. Tapping an image
 * slot stores its code in rank and opens a photo sheet. The picked or captured image is compressed
 * off the main thread and uploaded through contactViewModel, and its result is routed back by rank
 * into the matching ImageView and bean field. Save runs invalidate, which copies the form into
 * contactBean, validates it, then adds or updates. The view model's success LiveData closes the
 * screen with RESULT_OK.
 */
package com.aldavik.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.base.BaseFullCustomerActivity
import com.aldavik.sbregquery.entity.applicantBean
import com.aldavik.sbregquery.util.A2bigA
import com.aldavik.sbregquery.view.ActionSheet
import com.aldavik.sbregquery.view.ClearEditText
import com.aldavik.sbregquery.viewmodel.ContactViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import top.zibin.luban.Luban

class ContactInfoActivity:BaseFullCustomerActivity() {
    /**
     * Assigned in initViewModel, and lateinit, so any upload or save before that assignment
     * throws.
     */
    private lateinit var  contactViewModel:ContactViewModel
    /**
     * Built on the first selectImage call and reused after that.
     */
    var sheetphoto:ActionSheet?=null
    /**
     * The working record. It is replaced by the intent's "obj" extra when extras exist, filled
     * from the form in invalidate, and given image results by the upload observer.
     */
    var contactBean:applicantBean=applicantBean()
    /**
     * Image slot chosen by the last tap: "1" is idImage, "3" is psersonImage and "4" is
     * companyImage. onActivityResult copies it before uploading.
     */
    var rank="1"
    private var imageUri: Uri? = null
    /**
     * Request code for the camera. The gallery picker uses 1, and onActivityResult tells the two
     * apart by this value.
     */
    val PHOTO_REQUEST = 9
    override fun initView() {
        findViewById<RadioButton>(R.id.rb_qiye).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Only "1" and "2" select a branch in editInitview and invalidate. With any other
                // apply_type, both type-specific blocks are skipped.
                contactBean.apply_type="1"
                findViewById<Group>(R.id.selectcompany).visibility = View.VISIBLE
                findViewById<Group>(R.id.selectperson).visibility = View.GONE
            }
        })
        findViewById<RadioButton>(R.id.rb_geren).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                contactBean.apply_type="2"
                findViewById<Group>(R.id.selectcompany).visibility = View.GONE
                findViewById<Group>(R.id.selectperson).visibility = View.VISIBLE
            }
        })
        // Only the display of edids is transformed. The stored value is upper-cased separately in
        // invalidate.
        findViewById<ClearEditText>(R.id.edids).setTransformationMethod(A2bigA());
        findViewById<ImageView>(R.id.idImage).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // rank must be set before selectImage so the result of this pick is uploaded under
                // this slot.
                rank="1"
                selectImage()
            }
        })
        findViewById<ImageView>(R.id.psersonImage).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                rank="3"
                selectImage()
            }
        })
        findViewById<ImageView>(R.id.companyImage).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                rank="4"
                selectImage()
            }
        })
        findViewById<TextView>(R.id.save).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                invalidate()
            }
        })
        // Any extras bundle must carry an applicantBean under "obj", because the cast to a
        // non-null type throws otherwise.
        if (getIntent().extras!=null)
        {
            contactBean=getIntent().getSerializableExtra("obj") as applicantBean
            // Only a bean with a non-empty id fills the form. A bean without an id is kept, but
            // the inputs stay blank, and saving it takes the add path.
            if (!contactBean.id.isNullOrEmpty())
            editInitview()
        }
    }

    fun editInitview() {
        // initimage runs before companyimg, personimg or idimg are read below.
        contactBean.initimage()
        when(contactBean.apply_type)
        {
            "1"->
            {
                // performClick runs the radio listener, so apply_type and the visible group match
                // the loaded record.
                findViewById<RadioButton>(R.id.rb_qiye).performClick()
                findViewById<ClearEditText>(R.id.edcompanyName).setText(contactBean.apply_name)
                findViewById<ClearEditText>(R.id.etcompanyAddress).setText(contactBean.detail_address)
                // Each image loads only when its field is non-null, showing the default avatar
                // while loading and on error.
                if (contactBean.companyimg!=null)
                {
                    Glide.with(this).load(contactBean.companyimg!!.url)
                        .apply(RequestOptions().placeholder(R.mipmap.icon_default_avator).error(R.mipmap.icon_default_avator))
                        .into(findViewById<ImageView>(R.id.companyImage))
                }
            }
            "2"->
            {
                findViewById<RadioButton>(R.id.rb_geren).performClick()
                findViewById<ClearEditText>(R.id.edpersonName).setText(contactBean.apply_name)
                findViewById<ClearEditText>(R.id.etopenid).setText(contactBean.openid)
                findViewById<ClearEditText>(R.id.etapplyaddress).setText(contactBean.apply_address)
                if (contactBean.personimg!=null)
                {
                    Glide.with(this).load(contactBean.personimg!!.url)
                        .apply(RequestOptions().placeholder(R.mipmap.icon_default_avator).error(R.mipmap.icon_default_avator))
                        .into(findViewById<ImageView>(R.id.psersonImage))
                }
                if (contactBean.idimg!=null)
                {
                    Glide.with(this).load(contactBean.idimg!!.url)
                        .apply(RequestOptions().placeholder(R.mipmap.icon_default_avator).error(R.mipmap.icon_default_avator))
                        .into(findViewById<ImageView>(R.id.idImage))
                }
            }
        }
        // These fields are shared by both applicant types and are filled whatever apply_type is.
        findViewById<ClearEditText>(R.id.edids).setText(contactBean.ids)
        findViewById<ClearEditText>(R.id.postalcode).setText(contactBean.postal_code)
        findViewById<ClearEditText>(R.id.contacts).setText(contactBean.contacts)
        findViewById<ClearEditText>(R.id.phone).setText(contactBean.phone)
        findViewById<ClearEditText>(R.id.email).setText(contactBean.email)
        findViewById<ClearEditText>(R.id.telephone).setText(contactBean.telephone)
    }

     /**
      * Every field is copied into contactBean first, then checked in order. The first failing check
      * shows a toast and returns, so only input that passes every check reaches add or update.
      */
     fun invalidate() {


         // The ids value is upper-cased with the default locale, so "ab12" is stored as "AB12".
         // The later length check sees this stored form.
         contactBean.ids=findViewById<ClearEditText>(R.id.edids).text.toString().uppercase(Locale.getDefault())
         contactBean.postal_code=findViewById<ClearEditText>(R.id.postalcode).text.toString()
         contactBean.contacts=findViewById<ClearEditText>(R.id.contacts).text.toString()
         contactBean.phone=findViewById<ClearEditText>(R.id.phone).text.toString()
         contactBean.email=findViewById<ClearEditText>(R.id.email).text.toString()
         contactBean.telephone=findViewById<ClearEditText>(R.id.telephone).text.toString()

         when(contactBean.apply_type)
         {
             "1"->
                {
                    // Company type requires a non-empty name and detail address. An empty one
                    // stops the save at its toast.
                    contactBean.apply_name=findViewById<ClearEditText>(R.id.edcompanyName).text.toString()
                    contactBean.detail_address=findViewById<ClearEditText>(R.id.etcompanyAddress).text.toString()
                   if (TextUtils.isEmpty(contactBean.apply_name)) {
                        ToastHolder.showToast("请输入公司名称!")
                        return
                    }
                    if (TextUtils.isEmpty(contactBean.detail_address)) {
                        ToastHolder.showToast("请输入公司详细地址")
                        return
                    }
                }
             "2"->
                 {
                     // Person type requires a name and an address, and openid must also pass
                     // Util.checkIdentityCode.
                     contactBean.apply_name=findViewById<ClearEditText>(R.id.edpersonName).text.toString()
                     contactBean.openid=findViewById<ClearEditText>(R.id.etopenid).text.toString()
                     contactBean.apply_address=findViewById<ClearEditText>(R.id.etapplyaddress).text.toString()
                     if (TextUtils.isEmpty(contactBean.apply_name)) {
                         ToastHolder.showToast("请输入公司名称!")
                         return
                     }
                     if (TextUtils.isEmpty(contactBean.apply_address)) {
                         ToastHolder.showToast("请输入营业执照地址")
                         return
                     }
                     if (!Util.checkIdentityCode(contactBean.openid)) {
                         ToastHolder.showToast("输入的证件号码有误")
                         return
                     }
                 }
         }
             // The ids value must have at least 18 characters. For example, 17 characters is
             // rejected, while 18 or 20 passes this check.
             if (TextUtils.isEmpty(contactBean.ids)||contactBean.ids.length<18) {
                 ToastHolder.showToast("请输入正确的统一社会信用代码")
                 return
             }
              // The postal code is optional and is checked with Util.isZidCode only when it is
              // non-empty.
              if (!TextUtils.isEmpty(contactBean.postal_code)){
                     if (!Util.isZidCode(contactBean.postal_code)) {
                         ToastHolder.showToast("请输入正确的邮政编码")
                         return
                     }
             }

                 // The infix and evaluates all three operands, and the toast shows only when
                 // phone, email and telephone are all null or empty.
                 if (contactBean.phone.isNullOrEmpty() and contactBean.email.isNullOrEmpty() and contactBean.telephone.isNullOrEmpty()) {
                     ToastHolder.showToast("联系方式三选一，必填一项")
                     return
                 }

                 // Each contact value that was entered must pass its own Util check. Empty ones
                 // are skipped, so a valid email alone is enough.
                 if (!TextUtils.isEmpty(contactBean.phone)) {
                     if (!Util.isMobileNO(contactBean.phone)) {
                         ToastHolder.showToast("请输入正确的联系电话")
                         return
                     }
                 }

                 if (!TextUtils.isEmpty(contactBean.email)) {
                     if (!Util.isEmail(contactBean.email)) {
                         ToastHolder.showToast("请输入正确的电子邮件")
                         return
                     }
                 }

                 if (!TextUtils.isEmpty(contactBean.telephone)) {
                     if (!Util.isPhone(contactBean.telephone)) {
                         ToastHolder.showToast("请输入正确的座机电话")
                         return
                     }
                 }
               // An empty or null id means a new record. Success for either call arrives through
               // addcontactsucccessLiveData.
               if (contactBean.id.isNullOrEmpty())
                contactViewModel.addContact(contactBean)
               else
               {
                   contactViewModel.updateContact(contactBean)
               }
    }


    fun selectImage() {
        // The first call builds the sheet with create(). Later calls reuse the same instance and
        // only show it.
        if (sheetphoto==null){
             sheetphoto = ActionSheet.DialogBuilder(this).setCancelTextColor(Color.parseColor("#1e90ff"))
                .setSheetTextColor(Color.parseColor("#1e90ff"))
                .addSheet("拍照", object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        takePhoto()
                        sheetphoto!!.dismiss()
                    }
                }).addSheet("从手机相册选择", object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Request code 1 routes this pick to the gallery branch of
                        // onActivityResult, which reads the chosen paths from "select_result".
                        val intent = Intent(this@ContactInfoActivity,MultiImageSelectorActivity::class.java)
                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", false)
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 1)
                        // 选择模式
                        intent.putExtra("select_count_mode", 0)
                        // 开始图片选择页面
                            startActivityForResult(intent, 1)
                            sheetphoto!!.dismiss()
                    }
                }).addCancelListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        sheetphoto!!.dismiss()
                    }
                }).create()
        }
        else{
            sheetphoto!!.show()
        }
    }
    private fun takePhoto() {
        // No output URI is given, so the result comes back either as a data URI or as a small
        // bitmap in the "data" extra. onActivityResult handles both.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
           startActivityForResult(intent, PHOTO_REQUEST)
    }


    /**
     * With a record id, the id goes as a fourth argument so the image attaches to that record.
     * Otherwise the three-argument call is used. The second argument is always "3", and the slot
     * code is third.
     */
    fun updateimg(f:File, rank:String)
    {
        if (!contactBean.id.isNullOrEmpty())
            contactViewModel.updateimg(f,"3",rank,contactBean.id)
         else
            contactViewModel.updateimg(f,"3",rank)
    }
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and no upload starts.
        if (resultCode == RESULT_OK) {
            // the slot tapped for this pick, kept for its upload
            val slot = rank
            if (requestCode == 1) {
                // The not-null assertion means a successful result must include "select_result".
                val selectedPaths = data?.getStringArrayListExtra("select_result")!!
                // The path list is compressed by Luban on the io scheduler, where files under the
                // 128 threshold pass through unchanged. The files are then delivered on the main
                // thread, and a failure at any stage shows a toast.
                Flowable.just(selectedPaths)
                        .observeOn(Schedulers.io())
                        .map(io.reactivex.functions.Function<List<String>, List<File>> {
                            Luban.with(this).load(it).ignoreBy(128).get()
                        }
                        )
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<List<File>>
                {
                    override fun accept(list: List<File>) {
                        // Each compressed file is uploaded on the main thread under the slot of this
                        // pick.
                        for (f in list) {
                           updateimg(f, slot)
                        }
                    }
                }, Consumer<Throwable> { ToastHolder.showToast("图片处理失败") })
            }
           else{
            if (requestCode == PHOTO_REQUEST) {
                // A data URI is preferred. Without one, the thumbnail bitmap is inserted into
                // MediaStore to get a URI to query.
                val bitmap = data?.extras?.get("data") as? Bitmap
                if (data?.data != null) {
                    imageUri = data?.data
                }else {
                    imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null))
                }
                // The URI is queried only to read the DATA column as a file path, because Luban is
                // given paths rather than URIs.
                val  cursor = getContentResolver().query(imageUri!!, null, null, null, null);

                // 游标移到第一位确保有照片
                if (cursor != null && cursor.moveToFirst()) {
                    // The path is read synchronously here, so the cursor can be closed below while
                    // compression is still running.
                    val imgUrlPath =Flowable.just(listOf<String>(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))))
                    // This is the same compress-then-upload chain as the gallery branch, using the
                    // slot captured before the picker opened.
                    imgUrlPath.observeOn(Schedulers.io()).map(object: io.reactivex.functions.Function<List<String>, List<File>>{
                        override fun apply(list: List<String>): List<File> {
                            return Luban.with(this@ContactInfoActivity).load(list).ignoreBy(128).get()
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<List<File>>
                    {
                        override fun accept(list: List<File>) {
                            for (f in list) {
                                updateimg(f, slot)
                            }
                        }
                    }, Consumer<Throwable> { ToastHolder.showToast("图片处理失败") })


                }
                // The cursor is closed whether or not a row was found. With no row, nothing is
                // uploaded.
                cursor?.close()
            }
                }
        }
    }

    override fun getActivityCustomeIitle(): String {
       // This string is handed to the base activity as its custom title key.
       return "top_sqrxq"
    }

    override fun getLayoutID(): Int {
       return R.layout.activity_contact_info_layout
    }

    override fun setTitle(): String {
       return "编辑申请人"
    }

    override fun initViewModel(): BaseViewModel? {
        // This assignment is what makes the lateinit field usable by invalidate and updateimg.
        contactViewModel = getViewModel(ContactViewModel::class.java)
        contactViewModel.uploadimageliveData.observe(this, Observer {
            // Uploaded images load with default_image as the placeholder and error image. A rank
            // other than "1", "3" or "4" updates neither a view nor the bean.
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(this).load(it.url)
                .apply(RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image))

            // The upload result is routed by the rank it was uploaded under.
            when(it.rank) {
                "1" -> {
                    requestBuilder.into(findViewById<ImageView>(R.id.idImage))
                    // Storing the upload result in the bean is what lets a later save include this
                    // image.
                    contactBean.idimg=it
                }
                "3" -> {
                    requestBuilder.into(findViewById<ImageView>(R.id.psersonImage))
                    contactBean.personimg=it
                }
                "4" ->  {
                    requestBuilder.into(findViewById<ImageView>(R.id.companyImage))
                    contactBean.companyimg=it
                }
            }

        })
        // onChanged ignores its value, so any emission sets RESULT_OK and closes the screen.
        contactViewModel.addcontactsucccessLiveData.observe(this,object: androidx.lifecycle.Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })



       // The same view model instance is returned to the base activity.
       return contactViewModel
    }

}
