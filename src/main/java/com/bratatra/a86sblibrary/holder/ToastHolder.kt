/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.bratatra.a86sblibrary.holder

import android.widget.Toast
import com.bratatra.a86sblibrary.base.BaseAppApplication

object ToastHolder {

    fun showToast(msg: String) {
        Toast.makeText(BaseAppApplication.context, msg, Toast.LENGTH_SHORT).show()
    }
}
