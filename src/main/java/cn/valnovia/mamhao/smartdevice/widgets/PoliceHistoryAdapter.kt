/*
 * Shows history rows, each with its record's times count and the part of recordTime before the
 * first space. setDate fills mList and refreshes the rows. Each bind passes the position and the
 * whole list to the holder's setView, which reads the bean at that position.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData

class PoliceHistoryAdapter(context: Context) :
        BaseRecyclerAdapter<PoliceHistoryAdapter.ViewHolder>() {
    var mList: MutableList<UserHealthData> = mutableListOf()
    var inflater: LayoutInflater

    /**
     * Appends unless clearOld is true, which clears the old rows first. count and getItemCount
     * both report mList.size.
     */
    fun setDate(list: List<UserHealthData>, clearOld: Boolean = false) {
        if (clearOld) mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    val count: Int
        get() = mList.size

    override fun getItem(position: Int): UserHealthData? {
        return mList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_police_history_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder : BaseViewHolder {
        constructor(view: View) : super(view)

        fun setView(holder: ViewHolder?, position: Int, list: List<UserHealthData>) {
            val healthData = list[position]
            itemView.findViewById<TextView>(R.id.item_times_count).text = "尿湿次数${healthData.times}次"
            // A recordTime of "A B" shows only "A"; one without a space is shown whole.
            if ((healthData.recordTime).contains(" ")) {
                val split = healthData.recordTime.split(" ")
                itemView.findViewById<TextView>(R.id.item_time).text = split[0]
            } else {
                itemView.findViewById<TextView>(R.id.item_time).text = healthData.recordTime
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder?.setView(holder, position, mList)
        super.onBindViewHolder(holder, position)
    }

    /**
     * Kotlin runs this after mList's initializer. inflater has no initializer of its own, so it
     * must be assigned here during construction, before onCreateViewHolder can use it.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
