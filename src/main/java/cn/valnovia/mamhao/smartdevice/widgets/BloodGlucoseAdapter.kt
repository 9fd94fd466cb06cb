/*
 * Shows blood glucose records, each row giving the value in mmol/L, the record time, a status
 * label with its color, and a text for the timeType. The value passes through TypeUtils.saveOne
 * for each use. The row's timeType picks which TypeUtils check decides the color index.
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
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class BloodGlucoseAdapter(mContext: Context) : BaseRecyclerAdapter<BloodGlucoseAdapter.ViewHolder>() {


    class ViewHolder(view: View) : BaseViewHolder(view) {


        companion object {

            /**
             * Text colors indexed by the type value below. There are three entries, so the index
             * must be 0, 1 or 2.
             */
            val typeColor = arrayOf("#2f9fea", "#74bf5b", "#ff5500")
        }

        fun setupData(item: UserHealthData) {
            val tvGlucose = itemView.findViewById<TextView>(R.id.item_glucose)
            tvGlucose.text = "血糖: " + (TypeUtils.saveOne(item.bloodSugar)) + "mmol/L"

            val tvTime = itemView.findViewById<TextView>(R.id.item_time)
            tvTime.text = item.recordTime


            // index into typeColor, chosen by the measurement time type
            val type = when (item.timeType) {
                "0" -> TypeUtils.getNoEatGlucoseType(TypeUtils.saveOne(item.bloodSugar))
                "1" -> TypeUtils.getEatGlucose1Type(TypeUtils.saveOne(item.bloodSugar))
                "2" -> TypeUtils.getEatGlucose2Type(TypeUtils.saveOne(item.bloodSugar))
                "3" -> TypeUtils.getEatGlucose3Type(TypeUtils.saveOne(item.bloodSugar))
                else -> 0
            }

            val tvState = itemView.findViewById<TextView>(R.id.item_type)

            // The label comes from a separate TypeUtils call given the same value and timeType, so
            // the label and the color are worked out independently.
            tvState.text = TypeUtils.getGlucoseTypeStr(TypeUtils.saveOne(item.bloodSugar),item.timeType)
            tvState.setTextColor(Color.parseColor(typeColor[type]))

            val tvEat = itemView.findViewById<TextView>(R.id.item_eat_type)

            tvEat.text = TypeUtils.getEateStr(item.timeType)
        }

    }


    private val mList = mutableListOf<UserHealthData>()
    private val layoutInflater = LayoutInflater.from(mContext)

    fun setData(list: List<UserHealthData>, clearOld: Boolean = false) {
        if (clearOld) {
            mList.clear()
        }
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun getCount() = mList.size

    /**
     * Returns the backing list itself, so callers who change it must call a notify method before
     * the rows update.
     */
    fun getData() = mList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_glood_glucose_layout, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItem(position: Int) = mList[position]

    override fun getItemCount() = mList.size

}
