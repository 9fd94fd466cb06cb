/*
 * Lists WeightHeightData measurements. Each row shows a weight or height value, a result text
 * colored by its category, and a date. setData fills mDataList, the RecyclerView reads it through
 * getItemCount and getItem, and onBindViewHolder passes each item to MyViewHolder.setupData.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.WeightHeightData
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class ScalerHistoryAdapter(mContext: Context) : BaseRecyclerAdapter<ScalerHistoryAdapter.MyViewHolder>() {

    private val mDataList = mutableListOf<WeightHeightData>()

    private val inflater = LayoutInflater.from(mContext)

    fun setData(data: List<WeightHeightData>, clearOld: Boolean = false) {
        if (clearOld) {
            mDataList.clear()
        }

        mDataList.addAll(data)

        notifyDataSetChanged()
    }

    public fun getCount(): Int {
        return mDataList.size
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see any later setData
     * changes.
     */
    public fun getData(): List<WeightHeightData> {
        return mDataList
    }

    override fun getItem(pos: Int): WeightHeightData {
        return mDataList[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(inflater.inflate(R.layout.item_scaler_history, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    class MyViewHolder(view: View) : BaseViewHolder(view) {

        companion object {
            /**
             * Indexed by TypeUtils.getWeightAndHightType, and an index outside 0 to 4 throws
             * ArrayIndexOutOfBoundsException.
             */
            val typeColor = arrayOf("#ff5500", "#ffb100", "#51ca5c", "#2f9fea", "#305ef2")
        }

        fun setupData(item: WeightHeightData) {

            // Weight is shown whenever it is nonzero, and height only when weight is 0f. When both
            // are zero the text is not set, so a recycled row keeps its old value.
            if (item.weight != 0f)
                itemView.findViewById<TextView>(R.id.weightText).text = "体重:" + TypeUtils.subZeroAndDot(item.weight.toString()) + " kg"
            else if (item.height != 0f)
                itemView.findViewById<TextView>(R.id.weightText).text = "身高:" + TypeUtils.subZeroAndDot(item.height.toString()) + " cm"

            itemView.findViewById<TextView>(R.id.testResult).setTextColor(Color.parseColor(typeColor[TypeUtils.getWeightAndHightType(item.testResult)]))
            itemView.findViewById<TextView>(R.id.testResult).text = item.testResult

            // Dashes become dots, so x-y-z shows as x.y.z.
            itemView.findViewById<TextView>(R.id.dateText).text = item.dataTime.replace('-', '.')
        }
    }

}
