// Stand-in for the multi-image-selector library, which no registry here serves: a plain list of the device's image paths.
// Extras: max_select_count, show_camera (first row takes a picture), select_count_mode (0 single, 1 multi); returns "select_result".
package me.nereo.multi_image_selector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import java.io.File

class MultiImageSelectorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val max = intent.getIntExtra("max_select_count", 9)
        val multi = intent.getIntExtra("select_count_mode", 1) == 1
        val camera = intent.getBooleanExtra("show_camera", true)
        val rows = ArrayList<String>()
        if (camera) rows.add("拍照")
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { while (it.moveToNext()) rows.add(it.getString(0)) }
        val list = ListView(this)
        list.choiceMode = if (multi) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_NONE
        list.adapter = ArrayAdapter(this, if (multi) android.R.layout.simple_list_item_multiple_choice
            else android.R.layout.simple_list_item_1, rows)
        list.setOnItemClickListener { _, _, position, _ ->
            if (camera && position == 0) {
                list.setItemChecked(0, false)
                // No output file is passed to the camera here, so only its thumbnail comes back.
                // The library instead has the camera write a full-size picture to a temporary
                // file.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
            } else if (!multi) {
                done(arrayListOf(rows[position]))
            } else if (list.checkedItemCount > max) {
                list.setItemChecked(position, false)
            }
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        val ok = Button(this)
        ok.text = "完成"
        ok.setOnClickListener { done(ArrayList(rows.filterIndexed { i, _ -> list.isItemChecked(i) })) }
        if (multi) layout.addView(ok)
        setContentView(layout)
    }

    /** The camera's thumbnail ("data") is saved into the cache dir and returned as the chosen path. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return
        val file = File(cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        done(arrayListOf(file.path))
    }

    private fun done(paths: ArrayList<String>) {
        setResult(RESULT_OK, Intent().putStringArrayListExtra("select_result", paths))
        finish()
    }
}
