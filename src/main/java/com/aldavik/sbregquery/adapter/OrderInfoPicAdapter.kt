/*
 * RecyclerView adapter that shows each uploaded image's URL as a full-width, 100dp-tall picture,
 * in list order.
 */
package com.aldavik.sbregquery.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.util.ImageUtil
import com.bratatra.a86sblibrary.util.Util
import com.bumptech.glide.Glide

/**
 * 订单详情的图片: 申请人的图片, 委托书在最后
 */
class OrderInfoPicAdapter(val list: List<UploadImageResponse>) : RecyclerView.Adapter<OrderInfoPicAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        /**
         * dp2px converts 100dp to pixels for this context's density, so every row gets the same
         * height.
         */
        val size = Util.dp2px(parent.context, 100f)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Glide ties the load to the view, so a recycled holder drops its earlier request. The
        // default image shows while loading and when loading fails.
        Glide.with(holder.image).load(list[position].url).apply(ImageUtil.options()).into(holder.image)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
