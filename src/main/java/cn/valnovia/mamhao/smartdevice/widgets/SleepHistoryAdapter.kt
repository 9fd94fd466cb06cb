/*
 * Holds a list of strings for a RecyclerView and inflates one item_sleep_histoty_layout row per
 * entry. Its ViewHolder adds no binding of its own.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valnovia.mamhao.smartdevice.R

class SleepHistoryAdapter(mContext: Context?) : BaseRecyclerAdapter<SleepHistoryAdapter.ViewHolder>() {

    var mList: ArrayList<String> = ArrayList()
    var infater = LayoutInflater.from(mContext)

    fun setData(list: ArrayList<String>) {
        // Keeps the caller's list by reference, with no copy and no notify, so the caller must
        // trigger a refresh, and later edits to that list show through.
        mList = list
    }

    override fun getItem(position: Int): Any? {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(infater.inflate(R.layout.item_sleep_histoty_layout, parent, false))
    }

    class ViewHolder(view: View) : BaseViewHolder(view)

}
