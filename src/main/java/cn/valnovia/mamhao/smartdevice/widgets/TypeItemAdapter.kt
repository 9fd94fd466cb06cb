/*
 * Shows tag items as colored labels and marks at most one of them with a check view. setData
 * replaces the backing list. setCurrentSelectPos moves the selection by clearing the old item's
 * select flag and setting the new one. It then notifies both rows, so onBindViewHolder rebinds
 * them through ViewHolder.setupData. The selection is held twice: in mCurrentSelectPos and in each
 * item's select field, which the holder reads.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.bean.TagItemBean

class TypeItemAdapter(
    context: Context
) : BaseRecyclerAdapter<TypeItemAdapter.ViewHolder>() {

    private val mList: MutableList<TagItemBean>
    private val layoutInflater: LayoutInflater
    private var mCurrentSelectPos: Int = 0

    init {
        layoutInflater = LayoutInflater.from(context)
        mList = mutableListOf()
    }

    fun setData(data: List<TagItemBean>) {
        this.mList.clear()
        this.mList.addAll(data)
    }

    // -1 means no item is selected
    fun setCurrentSelectPos(position: Int) {
        // A position at or past itemCount is ignored and the selection stays as it was. With three
        // items, a call with 5 does nothing. Moving from 0 to 2 clears item 0, marks item 2 and
        // refreshes rows 0 and 2.
        if (position < itemCount) {
            // The stored index is checked against itemCount again because setData may have
            // shortened the list since it was stored.
            if (mCurrentSelectPos != -1 && mCurrentSelectPos < itemCount) {
                getItem(mCurrentSelectPos).select = false
                notifyItemChanged(mCurrentSelectPos)
            }

            if (position != -1) {
                getItem(position).select = true
                notifyItemChanged(position)
            }
            // The value is stored even when it is -1, so the next call skips the clearing step.
            mCurrentSelectPos = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_type_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setupData(getItem(position))
    }

    override fun getItem(position: Int): TagItemBean {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        fun setupData(item: TagItemBean) {
            // The views are looked up on every bind rather than cached in the holder.
            val tvTag = itemView.findViewById<TextView>(R.id.item_type)
            tvTag.text = item.tag
            tvTag.setTextColor(Color.parseColor("#f6f6f6"))
            tvTag.setBackgroundColor(item.tagColor)

            itemView.findViewById<View>(R.id.item_check).visibility =
                if (item.select) View.VISIBLE else View.GONE
        }

    }

}
