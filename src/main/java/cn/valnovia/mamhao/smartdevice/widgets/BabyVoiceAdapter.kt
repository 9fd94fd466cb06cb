/*
 * Shows a list of UserHealthData records, each row giving the result value as a bpm line and the
 * record time. Callers fill rows through setData. Each bind first runs the base class step that
 * wires click listeners, then fills the row's two text views.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData

class BabyVoiceAdapter(mContext:Context):BaseRecyclerAdapter<BabyVoiceAdapter.ViewHolder>(){
    class ViewHolder(view: View) : BaseViewHolder(view) {
        fun setupData(item:UserHealthData){
            val tvHeart = itemView.findViewById<TextView>(R.id.item_heart)
            tvHeart.text = "心率："+item.result+"bpm"
            val tvTime = itemView.findViewById<TextView>(R.id.item_time)
            tvTime.text = item.recordTime
        }
    }

    private val mDataList =  mutableListOf<UserHealthData>()

    /**
     * Appends data after the current rows unless clearOld is true, in which case the list is
     * emptied first. For example, 3 rows plus 2 new ones gives 5, or 2 with clearOld. Every call
     * redraws all rows.
     */
    fun setData(data:List<UserHealthData>,clearOld:Boolean = false){
        if (clearOld){
            mDataList.clear()
        }
        mDataList.addAll(data)
        notifyDataSetChanged()
    }

    fun getCount() = mDataList.size

    private val inflater :LayoutInflater

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_voice_history_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItem(position: Int) = mDataList[position]

    override fun getItemCount() = mDataList.size


}
