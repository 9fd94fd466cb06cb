/*
 * Lists body-temperature records in a RecyclerView, one row per UserHealthData in mDataList.
 * setData appends to or replaces that list and rebinds every row. onBindViewHolder looks the
 * record up by position, and ViewHolder.setupData writes the temperature and record time. It then
 * uses TypeUtils.getThermomterType to choose a category label and its text color.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData
import cn.valnovia.mamhao.smartdevice.toFloat
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class ThermomterAdapter(mContext: Context) : BaseRecyclerAdapter<ThermomterAdapter.ViewHolder>() {

    private val mDataList=ArrayList<UserHealthData>()
    private val inflater=LayoutInflater.from(mContext)

    /**
     * 加载数据
     */
    fun setData(data:List<UserHealthData>?,clearOld:Boolean=false){
        // A null list adds nothing: with clearOld it leaves the list empty, and without it the
        // call only rebinds.
        if(clearOld) mDataList.clear()
        if(data != null) mDataList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list rather than a snapshot, so later setData calls show through to
     * the caller.
     */
    fun getData():List<UserHealthData>{
        return mDataList
    }

    fun getCount():Int{
        return mDataList.size
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        companion object {
            /**
             * Hex strings parsed at bind time with Color.parseColor and indexed by the same
             * temperature type as the label text.
             */
            val typeColor = arrayOf(
                    "#2f9fea",
                    "#74bf5b",
                    "#ff5500",
                    "#ff4d61")
        }

        fun setupData(item: UserHealthData) {
            itemView.findViewById<TextView>(R.id.item_context).text = "体温: ${item.temperature.toFloat(1)}℃"
            itemView.findViewById<TextView>(R.id.item_time).text = item.recordTime

            val temperType = TypeUtils.getThermomterType(item.temperature)
            // Types 0 to 3 map to the four labels and colors, and the type must stay in that range
            // for the color lookup below to succeed.
            when(temperType){
                0 ->itemView.findViewById<TextView>(R.id.item_type).text = "低温"
                1 ->itemView.findViewById<TextView>(R.id.item_type).text = "正常"
                2 ->itemView.findViewById<TextView>(R.id.item_type).text = "低烧"
                3 ->itemView.findViewById<TextView>(R.id.item_type).text = "高烧"
            }
            itemView.findViewById<TextView>(R.id.item_type).setTextColor(Color.parseColor(typeColor[temperType]))
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=inflater.inflate(R.layout.item_thermomter_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItem(position: Int): UserHealthData {
        return mDataList[position]
    }
}
