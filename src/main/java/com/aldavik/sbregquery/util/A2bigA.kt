/*
 * Displays lowercase letters as uppercase; the underlying text keeps its original case.
 */
package com.aldavik.sbregquery.util

import android.text.method.ReplacementTransformationMethod

/**
 * 输入框里的小写字母显示成大写
 */
class A2bigA : ReplacementTransformationMethod() {

    /**
     * Index-matched with getReplacement: the nth letter maps to the nth capital.
     */
    override fun getOriginal(): CharArray {
        return "abcdefghijklmnopqrstuvwxyz".toCharArray()
    }

    override fun getReplacement(): CharArray {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
    }
}
