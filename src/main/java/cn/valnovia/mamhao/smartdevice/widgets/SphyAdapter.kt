/*
 * Lists blood-pressure records in a RecyclerView, one row per UserHealthData in mDataList. setData
 * fills that list and rebinds every row. onBindViewHolder fetches the record by position, and
 * ViewHolder.setupData writes diastolic and systolic pressure, pulse and record time. It then
 * classifies the reading through TypeUtils to set a category label and its text color.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import kotlin.math.roundToInt

class SphyAdapter(mContext: Context) : BaseRecyclerAdapter<SphyAdapter.ViewHolder>() {

    private val mDataList=ArrayList<UserHealthData>()
    private val inflater=LayoutInflater.from(mContext)

    /**
     * 加载数据
     */
    fun setData(data:List<UserHealthData>,clearOld:Boolean=false){
        // Appends by default, so repeated loads without clearOld = true add the rows again; each
        // call rebinds all rows.
        if(clearOld) mDataList.clear()
        mDataList.addAll(data)
        notifyDataSetChanged()
    }

    fun getCount():Int{
        return mDataList.size
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=inflater.inflate(R.layout.item_sphy_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItem(position: Int): UserHealthData {
        return mDataList[position]
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        companion object {
            /**
             * One ARGB color per blood-pressure category, indexed by TypeUtils.getSphyType. The
             * hex literals exceed the Int range, so toInt() keeps their low 32 bits as the signed
             * Int that setTextColor takes.
             */
            val typeColor = arrayOf(
                    0xff3baadb.toInt(),
                    0xff8fcb48.toInt(),
                    0xff9fd2bc.toInt(),
                    0xffd5d654.toInt(),
                    0xfff0ce22.toInt(),
                    0xfffaa52c.toInt(),
                    0xffeb2726.toInt())
        }

        fun setupData(item: UserHealthData) {
            // Both pressures are rounded with roundToInt (e.g. 79.5 becomes 80), and the same
            // rounded values feed the classification below, so the label matches the numbers
            // shown.
            itemView.findViewById<TextView>(R.id.item_diastole).text = "舒张压: ${item.diastole.roundToInt()}mmHg"
            itemView.findViewById<TextView>(R.id.item_shrink).text = "收缩压: ${item.shirk.roundToInt()}mmHg"
            itemView.findViewById<TextView>(R.id.item_pulse).text = "心率: ${item.pulse}bpm"
            itemView.findViewById<TextView>(R.id.item_time).text = item.recordTime

            itemView.findViewById<TextView>(R.id.item_type).text = TypeUtils.getSphyTypeStr(item.shirk.roundToInt(),item.diastole.roundToInt())
            val sphyType = TypeUtils.getSphyType(item.shirk.roundToInt(),item.diastole.roundToInt())
            itemView.findViewById<TextView>(R.id.item_type).setTextColor(typeColor[sphyType])
        }
    }
}
