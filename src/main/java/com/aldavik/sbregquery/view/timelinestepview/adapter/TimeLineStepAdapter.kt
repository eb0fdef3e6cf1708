/*
 * Binds step beans to timeline rows: the texts above and below the mark, a mark chosen from the
 * step's state and position, and a connecting line. TimeLineStepView sets the drawables and
 * colors, and they are read at bind time. The callback can add custom views once per holder and
 * adjust each row after the default binding.
 */
package com.aldavik.sbregquery.view.timelinestepview.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.view.timelinestepview.TimeLineState
import com.aldavik.sbregquery.view.timelinestepview.bean.BaseBean
import com.aldavik.sbregquery.view.timelinestepview.view.TimeLineStepView

class TimeLineStepAdapter(val list: List<BaseBean>, private val callBack: TimeLineStepView.OnInitDataCallBack) :
    RecyclerView.Adapter<TimeLineStepAdapter.CustomViewHolder>() {

    /**
     * A null mark leaves the ImageView empty. Colors default to 0, which is transparent.
     */
    var markActive: Drawable? = null
    var markInActive: Drawable? = null
    var markCurrent: Drawable? = null
    var markStart: Drawable? = null
    var lineActiveColor = 0
    var lineInActiveColor = 0

    class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftLayout: ViewGroup = view.findViewById(R.id.ll_left)
        val rightLayout: ViewGroup = view.findViewById(R.id.ll_right)
        val tvLeftTitle: TextView = view.findViewById(R.id.tv_left_title)
        val tvLeftTime: TextView = view.findViewById(R.id.tv_left_time)
        val tvRightTitle: TextView = view.findViewById(R.id.tv_right_title)
        val tvRightTime: TextView = view.findViewById(R.id.tv_right_time)
        val ivMark: ImageView = view.findViewById(R.id.iv_mark)
        val llLine: View = view.findViewById(R.id.ll_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val holder = CustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_time_line_step, parent, false))
        // Called once per created holder, not once per bind, so views added here are reused across
        // positions.
        callBack.createCustomView(holder.leftLayout, holder.rightLayout, holder)
        return holder
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val bean = list[position]
        holder.tvLeftTitle.text = bean.leftTitle
        holder.tvLeftTime.text = bean.leftTime
        holder.tvRightTitle.text = bean.rightTitle
        holder.tvRightTime.text = bean.rightTime
        val active = bean.state == TimeLineState.ACTIVE
        // The current step is the last active one: it is active and either the final row or
        // followed by a non-active row.
        val current = active && (position == list.size - 1 || list[position + 1].state != TimeLineState.ACTIVE)
        // Order matters: inactive wins first, then the first row, then current. Example states [A,
        // A, A, I]: row 0 gets the start mark, row 1 active, row 2 current and row 3 inactive.
        // With [A, I], row 0 still gets the start mark.
        holder.ivMark.setImageDrawable(when {
            !active -> markInActive
            position == 0 -> markStart
            current -> markCurrent
            else -> markActive
        })
        // The line color follows this step's own state, not the next step's.
        holder.llLine.setBackgroundColor(if (active) lineActiveColor else lineInActiveColor)
        // INVISIBLE keeps the last row's layout space while hiding the line past the final step.
        holder.llLine.visibility = if (position == list.size - 1) View.INVISIBLE else View.VISIBLE
        // Runs after the defaults, so the callback can override them.
        callBack.onBindDataViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
