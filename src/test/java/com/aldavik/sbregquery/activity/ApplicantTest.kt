/*
 * Robolectric tests of the applicant screens against the local backend started by BackendTest: the
 * form validates input, adds and edits applicants and uploads gallery or camera pictures, and the
 * list loads, opens, reloads and returns applicants. Helpers fill views by id, wait on the main
 * looper for replies and read the backend's stored applicants over plain HTTP.
 */
package com.aldavik.sbregquery.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.aldavik.sbregquery.BackendTest
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.util.Util
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ApplicantTest : BackendTest() {
    /**
     * Answers every query with a one-row cursor whose DATA column is the uri's path parameter, or
     * null when it is absent.
     */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.getQueryParameter("path"))) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Ends in the check character Util.checkIdentityCode computes for its first 17 digits.
     */
    private val ID = "11010519491231002X"
    private val CODE = "91110105MA01ABCD3X"
    /**
     * A valid company form: the three optional fields are blank, and the phone alone satisfies the
     * one-of-three contact rule.
     */
    private val company = mapOf(R.id.edcompanyName to "公司", R.id.etcompanyAddress to "地址", R.id.edids to CODE,
        R.id.postalcode to "", R.id.phone to "13800138000", R.id.email to "", R.id.telephone to "")

    private fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get()

    private fun fill(a: Activity, fields: Map<Int, String>) = fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

    private fun save(a: Activity) {
        a.findViewById<View>(R.id.save).performClick()
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    /** The form with one field changed is stopped with this toast. */
    private fun refused(a: Activity, form: Map<Int, String>, change: Pair<Int, String>, toast: String) {
        // Adding the pair overrides that one key and the whole form is refilled, so each refusal
        // starts from valid values; the toast is read at once, so validation runs before any
        // request.
        fill(a, form + change)
        a.findViewById<View>(R.id.save).performClick()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Blocking OkHttp call on the test thread, outside the app's client, so checks see the
     * backend's state directly.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()

    private fun stored(): List<applicantBean> = Gson().fromJson(JsonParser.parseString(
        String(get(backend.url() + "api/applicant/list"))).asJsonObject["data"], object : TypeToken<List<applicantBean>>() {}.type)

    /**
     * Stores an applicant straight in the backend, bypassing the form; the result is later
     * compared to an applicant id.
     */
    private fun add(fill: applicantBean.() -> Unit) = backend.addApplicant(Gson().toJsonTree(applicantBean().apply(fill)).asJsonObject)

    /** The rows of the picture sheet: camera, gallery, cancel. */
    private fun sheet() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    @Test
    fun addsACompanyAndAPersonAndStopsBadForms() {
        val a = start(ContactInfoActivity::class.java)
        refused(a, company, R.id.edcompanyName to "", "请输入公司名称!")
        refused(a, company, R.id.etcompanyAddress to "", "请输入公司详细地址")
        // Dropping the first character leaves 17 characters, which the form must refuse.
        refused(a, company, R.id.edids to CODE.substring(1), "请输入正确的统一社会信用代码")
        refused(a, company, R.id.postalcode to "10000", "请输入正确的邮政编码")
        refused(a, company, R.id.phone to "", "联系方式三选一，必填一项")
        // Second digit 2 falls outside the 3 to 9 range Util.isMobileNO accepts.
        refused(a, company, R.id.phone to "12800138000", "请输入正确的联系电话")
        refused(a, company, R.id.email to "zs@", "请输入正确的电子邮件")
        refused(a, company, R.id.telephone to "12345", "请输入正确的座机电话")
        // Flushes posted work, then confirms no refused form closed the screen or reached the
        // backend.
        ShadowLooper.idleMainLooper()
        assertTrue(!a.isFinishing && stored().isEmpty())
        // Lowercase letters are accepted; the stored ids later equal the uppercase CODE, so the
        // screen uppercases them.
        fill(a, company + (R.id.edids to "91110105ma01abcd3x"))
        save(a)

        val b = start(ContactInfoActivity::class.java)
        b.findViewById<View>(R.id.rb_geren).performClick()
        // Company values stay filled behind the person section, yet the stored person's name is
        // 张三, not the hidden company name.
        val person = company + mapOf(R.id.edpersonName to "张三", R.id.etopenid to ID, R.id.etapplyaddress to "东城区")
        refused(b, person, R.id.etapplyaddress to "", "请输入营业执照地址")
        // Same first 17 digits as ID, whose check character is X, so a final 1 fails.
        refused(b, person, R.id.etopenid to "110105194912310021", "输入的证件号码有误")
        fill(b, person + mapOf(R.id.postalcode to "100000", R.id.contacts to "李四", R.id.email to "zs@example.com",
            R.id.telephone to "010-12345678"))
        save(b)

        // The list comes back in save order, company first; apply_type is "1" for a company and
        // "2" for a person.
        val (c, p) = stored()
        assertEquals(listOf("1", "公司", "地址", CODE), listOf(c.apply_type, c.apply_name, c.detail_address, c.ids))
        assertEquals(listOf("2", "张三", ID, "东城区", "100000", "李四", "13800138000", "zs@example.com", "010-12345678"),
            listOf(p.apply_type, p.apply_name, p.openid, p.apply_address, p.postal_code, p.contacts, p.phone, p.email, p.telephone))
    }

    @Test
    fun editFillsTheFormAndUpdatesTheApplicant() {
        add {
            apply_type = "2"; apply_name = "张三"; openid = ID; apply_address = "东城区"; ids = CODE; phone = "13800138000"
            // idimg carries rank 1 and personimg rank 3; after saving, the stored img list holds
            // exactly these two ranks in that order.
            idimg = UploadImageResponse(null, null, backend.url() + "files/1.jpg", "1", 3, null)
            personimg = UploadImageResponse(null, null, backend.url() + "files/3.jpg", "3", 3, null)
        }
        val bean = stored().single()
        // Passing the backend's own bean as the obj extra opens the form in edit mode for that
        // applicant.
        val a = start(ContactInfoActivity::class.java) { putExtra("obj", bean) }
        // apply_type 2 shows the person section and hides the company one.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.selectperson, R.id.selectcompany).map { a.findViewById<View>(it).visibility })
        assertEquals(listOf("张三", ID, "东城区", CODE, "13800138000"),
            listOf(R.id.edpersonName, R.id.etopenid, R.id.etapplyaddress, R.id.edids, R.id.phone).map { a.findViewById<EditText>(it).text.toString() })
        assertEquals(listOf(backend.url() + "files/1.jpg", backend.url() + "files/3.jpg"), listOf(a.contactBean.idimg!!.url, a.contactBean.personimg!!.url))

        fill(a, mapOf(R.id.etapplyaddress to "西城区", R.id.phone to "13900139000"))
        save(a)
        val after = stored().single()
        // The same id shows the save updated this applicant rather than adding another.
        assertEquals(listOf(bean.id, "西城区", "13900139000", "张三"), listOf(after.id, after.apply_address, after.phone, after.apply_name))
        assertEquals(listOf("1", "3"), after.img!!.map { it.rank })
    }

    @Test
    fun galleryAndCameraPicturesAreCompressedUploadedShownAndKept() {
        val jpeg = File.createTempFile("pic", ".jpg").apply { deleteOnExit() }
        // Seeded random noise compresses poorly, so the JPEG exceeds 128 KiB and gives the app's
        // compression something to shrink, identically on every run.
        val image = BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB)
        val random = Random(1)
        for (x in 0 until 500) for (y in 0 until 500) image.setRGB(x, y, random.nextInt())
        ImageIO.write(image, "jpg", jpeg)
        assertTrue(jpeg.length() > 128 * 1024)

        val a = start(ContactInfoActivity::class.java)
        val slot = a.findViewById<ImageView>(R.id.companyImage)
        slot.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Choosing the second row must start the multi-image picker with request code 1.
        sheet().getChildAt(1).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf(MultiImageSelectorActivity::class.java.name, 1), listOf(picker.intent.component!!.className, picker.requestCode))
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", arrayListOf(jpeg.path)))
        // another slot tapped before the upload is done
        a.findViewById<View>(R.id.idImage).performClick()
        // The upload still lands in companyimg with rank 4 and idimg stays null, so the slot is
        // fixed when the picture is chosen, not when the reply arrives.
        waitFor { a.contactBean.companyimg != null }
        assertEquals(listOf("4", null), listOf(a.contactBean.companyimg!!.rank, a.contactBean.idimg))
        // Downloaded back, the stored file is non-empty and smaller than the original, so it was
        // compressed before upload.
        assertTrue(get(a.contactBean.companyimg!!.url).size in 1 until jpeg.length())
        // shown: Glide fits the uploaded picture into the 90dp-high slot in place of the 36px placeholder
        waitFor { (slot.drawable as? BitmapDrawable)?.bitmap?.height == Util.dp2px(a, 90f) }

        slot.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        sheet().getChildAt(0).performClick()
        val camera = shadowOf(a).nextStartedActivityForResult
        // The first row launches the platform capture intent with request code 9.
        assertEquals(listOf(MediaStore.ACTION_IMAGE_CAPTURE, 9), listOf(camera.intent.action, camera.requestCode))
        // the camera hands back its photo's content uri, whose DATA column is the file
        Robolectric.setupContentProvider(Photos::class.java, "test.photos")
        // a photo without a file path can't be compressed
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.photos/2")))
        // This uri carries no path, so the DATA column is null and the screen reports failure
        // instead of uploading.
        waitFor { ShadowToast.getTextOfLatestToast() == "图片处理失败" }
        val gallery = a.contactBean.companyimg!!.url
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.photos/1?path=" + jpeg.path)))
        waitFor { a.contactBean.companyimg!!.url != gallery }
        assertEquals("4", a.contactBean.companyimg!!.rank)

        fill(a, company)
        save(a)
        // The saved applicant's rank-4 picture is exactly the last uploaded URL.
        assertEquals(a.contactBean.companyimg!!.url, stored().single().img!!.single { it.rank == "4" }.url)
    }

    @Test
    fun listShowsOpensAddsAndSelects() {
        // apply_type is left unset here, yet the row below still reads as 企业.
        val first = add { apply_name = "甲公司" }
        add { apply_type = "2"; apply_name = "李四" }
        val list = start(ContactListActivity::class.java)
        val rows = list.findViewById<ListView>(R.id.contactlist)
        waitFor { rows.adapter?.count == 2 }
        // Rows render as name, two spaces, then 企业 or 个人 by applicant type.
        assertEquals(listOf("甲公司  企业", "李四  个人"), (0..1).map { rows.adapter.getItem(it) })

        // Tapping a row opens the form for result with that applicant as the Serializable obj
        // extra.
        rows.performItemClick(null, 1, 0)
        val edit = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(ContactInfoActivity::class.java.name, edit.component!!.className)
        assertEquals("李四", (edit.getSerializableExtra("obj") as applicantBean).apply_name)
        list.findViewById<View>(R.id.add).performClick()
        val new = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(listOf(ContactInfoActivity::class.java.name, null), listOf(new.component!!.className, new.extras))
        // Stored behind the list's back, so a third row can only appear if the list refetches when
        // the form returns RESULT_OK.
        add { apply_name = "乙公司" }
        shadowOf(list).receiveResult(new, Activity.RESULT_OK, null)
        waitFor { rows.adapter.count == 3 }

        val select = start(ContactListActivity::class.java) { putExtra(ContactListActivity.ISSELECT, true) }
        val choices = select.findViewById<ListView>(R.id.contactlist)
        waitFor { choices.adapter?.count == 3 }
        choices.performItemClick(null, 0, 0)
        assertTrue(select.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // Position 0 is the first stored applicant, whose id add returned.
        assertEquals(first, (shadowOf(select).resultIntent.getSerializableExtra("obj") as applicantBean).id)
    }
}
