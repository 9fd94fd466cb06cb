/*
 * Shows rows whose items are drawable resource ids, each set as the row's icon. Click wiring comes
 * from the base adapter's bind step.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.valnovia.mamhao.smartdevice.R

class BleHomeAdapter(mContext: Context?) : BaseRecyclerAdapter<BleHomeAdapter.ViewHolder>() {

    private val mData = arrayListOf<Int>()

    private val layoutInflater = LayoutInflater.from(mContext)

    class ViewHolder(view: View) : BaseViewHolder(view) {
        // item is passed straight to setImageResource, so it must be a valid drawable resource id.
        fun setupData(item:Int){
            val icon = itemView.findViewById<ImageView>(R.id.item_icon)
            icon.setImageResource(item)
        }
    }

    /**
     * Always replaces the whole list and redraws every row, so an empty list clears the view.
     */
    fun setupData(data:List<Int>){
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = mData[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_home_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItemCount() = mData.size


}
