/*
 * Shows stored formalin readings, one row per bean with its time, its mean and a line giving the
 * low and high values. setData swaps in the list and redraws every row, and each bind reads the
 * bean at its position straight from mList.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.FormalinBean

class FormalinHistoryAdapter(context: Context) :
        BaseRecyclerAdapter<FormalinHistoryAdapter.ViewHolder>() {
    var mList: List<FormalinBean> = mutableListOf()
    var inflater = LayoutInflater.from(context)

    /**
     * Keeps the caller's list object itself rather than a copy, so the old contents are dropped,
     * not appended to.
     */
    fun setData(list: List<FormalinBean>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_formalin_data_layout, p0, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setView(mList, position)
    }

    override fun getItem(position: Int): Any? {
        return mList[position]
    }

    class ViewHolder : BaseViewHolder {
        constructor(view: View) : super(view)

        fun setView(list: List<FormalinBean>, position: Int) {
            itemView.findViewById<TextView>(R.id.item_time).text = list[position].time
            itemView.findViewById<TextView>(R.id.item_count).text = list[position].mean;
            // Joins lowCount and hightCount into one line with mg/m³ units; for example, 0.02 and
            // 0.08 appear as the low and high values in that order.
            itemView.findViewById<TextView>(R.id.item_content).text = "最低${list[position].lowCount}mg/m³，最高${list[position].hightCount}mg/m³"
        }

    }


}
