/*
 * Horizontal RecyclerView for step timelines. initData installs a TimeLineStepAdapter, and chained
 * setters pass marks and line colors to it, each one triggering a full rebind.
 */
package com.aldavik.sbregquery.view.timelinestepview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldavik.sbregquery.view.timelinestepview.OrientationShowType
import com.aldavik.sbregquery.view.timelinestepview.adapter.TimeLineStepAdapter
import com.aldavik.sbregquery.view.timelinestepview.bean.BaseBean

/**
 * 横排的步骤条: 每步有标记, 标记上下的文字和到下一步的连线
 */
class TimeLineStepView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface OnInitDataCallBack {
        fun onBindDataViewHolder(holder: TimeLineStepAdapter.CustomViewHolder, position: Int)

        fun createCustomView(leftLayout: ViewGroup, rightLayout: ViewGroup, holder: TimeLineStepAdapter.CustomViewHolder)
    }

    private lateinit var stepAdapter: TimeLineStepAdapter

    /**
     * Must be called before any setter, because the setters use the lateinit adapter. Calling it
     * again replaces the adapter and drops earlier marks and colors.
     */
    fun initData(list: List<BaseBean>, orientation: OrientationShowType, callBack: OnInitDataCallBack): TimeLineStepView {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        stepAdapter = TimeLineStepAdapter(list, callBack)
        adapter = stepAdapter
        return this
    }

    /**
     * Applies the change to the adapter, rebinds every row and returns this for chaining.
     */
    private fun change(set: TimeLineStepAdapter.() -> Unit): TimeLineStepView {
        stepAdapter.set()
        stepAdapter.notifyDataSetChanged()
        return this
    }

    fun setMarkActive(drawable: Drawable) = change { markActive = drawable }

    fun setMarkInActive(drawable: Drawable) = change { markInActive = drawable }

    fun setMarkCurrent(drawable: Drawable) = change { markCurrent = drawable }

    fun setMarkStart(drawable: Drawable) = change { markStart = drawable }

    fun setLineActiveColor(color: Int) = change { lineActiveColor = color }

    fun setLineInActiveColor(color: Int) = change { lineInActiveColor = color }
}
