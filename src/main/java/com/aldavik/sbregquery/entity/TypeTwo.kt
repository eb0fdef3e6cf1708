/*
 * Parcelable tree node for trademark classes; getallchildchild collects the nodes two levels down.
 */
package com.aldavik.sbregquery.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 商标分类: 大类下有小类(child), 小类下是商品项目
 */
class TypeTwo(
    var id: String? = null,
    var name: String? = null,
    var pid: String? = null,
    var child: ArrayList<TypeTwo>? = null
) : Parcelable {

    /**
     * 小类下的全部商品项目
     */
    fun getallchildchild(): List<TypeTwo> {
        // Null child lists count as empty. Example: two children holding 3 and 2 items give 5
        // items.
        return child.orEmpty().flatMap { it.child.orEmpty() }
    }

    /**
     * The write order here must match the read order in createFromParcel. A null child list comes
     * back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(pid)
        dest.writeTypedList(child)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that it becomes the static CREATOR field that Parcelable lookups require.
     */
    companion object CREATOR : Parcelable.Creator<TypeTwo> {
        override fun createFromParcel(source: Parcel): TypeTwo =
            TypeTwo(source.readString(), source.readString(), source.readString(), source.createTypedArrayList(CREATOR))

        override fun newArray(size: Int): Array<TypeTwo?> = arrayOfNulls(size)
    }
}
