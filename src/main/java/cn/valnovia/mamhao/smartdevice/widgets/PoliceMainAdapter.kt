/*
 * Shows UserHealthData records, one row each, with a day label, an icon colored by row position
 * and a wet-count text. setDate fills mList, and onBindViewHolder hands the whole list and the
 * position to ViewHolder.setView, which finds the child views by id on every bind and fills them.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData
import cn.valnovia.mamhao.smartdevice.utils.DayUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils

class PoliceMainAdapter(context: Context) : BaseRecyclerAdapter<PoliceMainAdapter.ViewHolder>() {
    var inflater = LayoutInflater.from(context)

    var mList: MutableList<UserHealthData> = ArrayList()

    /**
     * Appends list to mList, clearing the old contents first only when clearOld is true;
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun setDate(list: List<UserHealthData>, clearOld: Boolean = false) {
        if (clearOld) this.mList.clear()
        this.mList.addAll(list)
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): UserHealthData? {
        // A position outside mList throws IndexOutOfBoundsException instead of returning null.
        return mList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = inflater.inflate(R.layout.item_police_main_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder?.setView(holder, position, mList)

        super.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    class ViewHolder(view: View) : BaseViewHolder(view) {

        fun setView(holder: ViewHolder, position: Int, list: List<UserHealthData>) {
            val itemBean = list[position]

            // Only a recordTime containing a space is split, and the part before the first space
            // goes to DayUtils.getTitleDay. Without a space, both day views keep whatever a
            // recycled holder showed before.
            if (itemBean.recordTime.contains(" ")) {
                val time = itemBean.recordTime.split(" ")

                val day = DayUtils.getTitleDay(time[0])
                // A title longer than four characters is reformatted by TimeUtils.getSleepLogTime
                // into item_day_time_num, and shorter ones are shown as they are in item_day_time.
                // INVISIBLE keeps the hidden view's space in the layout.
                if (day.length > 4) {
                    holder.itemView.findViewById<TextView>(R.id.item_day_time).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.item_day_time_num).visibility = View.VISIBLE

                    val dayStr = TimeUtils.getSleepLogTime(day)
                    holder.itemView.findViewById<TextView>(R.id.item_day_time_num).text = dayStr
                } else {
                    holder.itemView.findViewById<TextView>(R.id.item_day_time_num).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.item_day_time).visibility = View.VISIBLE

                    holder.itemView.findViewById<TextView>(R.id.item_day_time).text = day
                }
            }

            // Rows 0 to 3 get blue, green, purple and red, and position 4 onward falls back to
            // green.
            val img = when (position) {
                0 -> R.drawable.wet_number_blue
                1 -> R.drawable.wet_number_green
                2 -> R.drawable.wet_number_purple
                3 -> R.drawable.wet_number_red
                else -> R.drawable.wet_number_green
            }

            holder.itemView.findViewById<ImageView>(R.id.item_state_iv).setImageResource(img)

            // With times equal to 3 the text reads 尿湿次数3次.
            holder.itemView.findViewById<TextView>(R.id.item_state_count).text = "尿湿次数" + itemBean.times + "次"

        }
    }
}
