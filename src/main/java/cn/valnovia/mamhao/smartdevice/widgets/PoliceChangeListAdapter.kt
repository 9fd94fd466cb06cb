/*
 * Shows candidate devices in a RecyclerView and marks the saved device. setData fills mList and
 * refreshes all rows. Each bind writes the bean's name and mac, then compares the mac with the
 * stored "policeMac" preference to show or hide item_hint; the preference is read again on every
 * bind.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.PoliceListBean
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

/**
 * 尿湿变更设备列表
 */
class PoliceChangeListAdapter(context: Context) :
        BaseRecyclerAdapter<PoliceChangeListAdapter.ViewHolder>() {
    var inflater = LayoutInflater.from(context)
    var mList: MutableList<PoliceListBean> = mutableListOf()

    /**
     * Appends by default, so two beans added to a list of three leave five rows; clearOld = true
     * leaves just the two.
     */
    fun setData(list: List<PoliceListBean>, clearOld: Boolean = false) {
        if (clearOld) mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * The position must lie inside mList; an index outside it throws rather than returning null.
     */
    override fun getItem(position: Int): PoliceListBean? {
        return mList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_police_change_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setView(holder, mList, position)
    }

    class ViewHolder : BaseViewHolder {
        constructor(view: View) : super(view)

        fun setView(viewHolder: ViewHolder, list: MutableList<PoliceListBean>, position: Int) {
            viewHolder.itemView.findViewById<TextView>(R.id.item_name).text = list[position].name
            viewHolder.itemView.findViewById<TextView>(R.id.item_mac).text = list[position].mac
            val param = SharedPreferencesUtils.getParam("policeMac", "") as String
            // Only an exact text match shows the hint; every other row is set to GONE so a
            // recycled view does not keep an earlier row's hint.
            if (TextUtils.equals(param, list[position].mac)) {
                viewHolder.itemView.findViewById<TextView>(R.id.item_hint).visibility = View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.item_hint).visibility = View.GONE
            }
        }
    }

}
