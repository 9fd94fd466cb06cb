/*
 * Shows blood oxygen history rows with saturation, record time, pulse and a status label. setData
 * fills mList. Each bind fetches its bean through getItem and passes it to setupData, which asks
 * TypeUtils.getOxygenType for the label and colours it from typeColor.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.OxygenBean
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class OxygenHistoryAdapter(mContext: Context?) : BaseRecyclerAdapter<OxygenHistoryAdapter.ViewHolder>() {
    var mList = arrayListOf<OxygenBean>()
    var inflater = LayoutInflater.from(mContext)

    /**
     * Appends unless clearOld is true, in which case the old rows are dropped first.
     */
    fun setData(data: List<OxygenBean>, clearOld: Boolean = false) {
        if (clearOld) mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The return type is non-null, so a position outside mList throws.
     */
    override fun getItem(position: Int): OxygenBean {
        return mList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_oxygen_history_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {

        companion object {
            val typeColor = arrayOf("#74bf5b", "#faa52c", "#2f9fea")

        }

        fun setupData(item: OxygenBean) {
            itemView.findViewById<TextView>(R.id.item_title).text = "血氧饱和度：${item.bloodOxygen}%"
            itemView.findViewById<TextView>(R.id.item_time).text = item.recordTime
            val t = TypeUtils.getOxygenType(item.bloodOxygen)
            itemView.findViewById<TextView>(R.id.item_type).text = t
            // The label text picks the colour index: "正常" gives 0 (#74bf5b), "偏低" gives 1
            // (#faa52c), and any other string falls to 2 (#2f9fea).
            itemView.findViewById<TextView>(R.id.item_type).setTextColor(Color.parseColor(typeColor[when(t){
                "正常" -> 0
                "偏低" -> 1
                else -> 2
            }]))
            itemView.findViewById<TextView>(R.id.item_bpm).text = "脉搏：${item.heartRate}"

        }

    }

}
