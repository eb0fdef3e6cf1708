/*
 * Generic click callback that hands back the tapped position and its item.
 */
package com.aldavik.sbregquery.clickinterface

interface OnAnyItemClick<T> {
    fun onItemClick(position: Int, any: T)
}
