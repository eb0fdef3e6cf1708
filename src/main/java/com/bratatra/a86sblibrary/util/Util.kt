/*
 * Small helpers for hiding the soft keyboard, converting dp to pixels and checking the shape of
 * identity numbers, postal codes and contact details.
 */
package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Util {

    /**
     * 关闭软键盘
     */
    fun closeKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5, giving 5px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 18位身份证号: 17位数字加校验位
     */
    fun checkIdentityCode(code: String): Boolean {
        if (!code.matches(Regex("\\d{17}[\\dXx]"))) {
            return false
        }
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        var sum = 0
        for (i in 0 until 17) {
            sum += (code[i] - '0') * weights[i]
        }
        // The weighted digit sum mod 11 indexes the expected check character; a sum of 167 gives
        // 167 mod 11 = 2, selecting X, and a lowercase x also passes through uppercaseChar.
        return "10X98765432"[sum % 11] == code[17].uppercaseChar()
    }

    /**
     * 6位邮政编码
     */
    fun isZidCode(code: String): Boolean {
        return code.matches(Regex("\\d{6}"))
    }

    fun isMobileNO(mobile: String): Boolean {
        // Eleven digits, a leading 1 and a second digit from 3 to 9, so 12800138000 fails.
        return mobile.matches(Regex("1[3-9]\\d{9}"))
    }

    fun isEmail(email: String): Boolean {
        return email.matches(Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
    }

    /**
     * 座机号, 区号可省略: 010-12345678, 0755-1234567, 12345678
     */
    fun isPhone(phone: String): Boolean {
        return phone.matches(Regex("(0\\d{2,3}-)?[1-9]\\d{6,7}"))
    }
}
