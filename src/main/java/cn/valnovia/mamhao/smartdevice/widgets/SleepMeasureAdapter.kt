/*
 * Shows a report as title and content rows from a list of StatisticItemBean, with a separator line
 * under every row except the last. setList swaps in the caller's list and redraws everything.
 * Binding reads the row at its position and decides whether to show the separator from the list
 * size.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.StatisticItemBean

/**
 * 睡眠报告item适配器
 */
class SleepMeasureAdapter(context: Context) : BaseRecyclerAdapter<SleepMeasureAdapter.ViewHolder>() {


    var mList: List<StatisticItemBean> = ArrayList()
    var inflate = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setList(list: List<StatisticItemBean>) {
        // The caller's list object itself is kept, so later changes the caller makes to it appear
        // on the next redraw.
        mList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = inflate.inflate(R.layout.item_sleep_measure_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItem(position: Int): Any? {
        return mList[position]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder != null) {
            holder.setView(mList, position)
        }
    }


    class ViewHolder(view: View) : BaseViewHolder(view) {
        fun setView(list: List<StatisticItemBean>, position: Int) {
            this.itemView.findViewById<TextView>(R.id.item_title).text = list[position].title
            this.itemView.findViewById<TextView>(R.id.item_content).text = list[position].content
            // For 3 items, positions 0 and 1 keep the line and position 2 hides it. The else
            // branch brings the line back on recycled views.
            if (position == list.size - 1) {
                //隐藏最后一个View表示底部线
                this.itemView.findViewById<LinearLayout>(R.id.item_line).visibility = View.GONE
            } else {
                this.itemView.findViewById<LinearLayout>(R.id.item_line).visibility = View.VISIBLE
            }
        }
    }
}
