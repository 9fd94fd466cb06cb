/*
 * Base adapter that keeps three optional click listeners and hands them, with itself and the row
 * position, to each BaseViewHolder as it is bound, so holders can dispatch clicks.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView

abstract class BaseRecyclerAdapter<T : BaseViewHolder> : RecyclerView.Adapter<T>() {
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private var itemViewClickListener: OnItemViewClickListener? = null

    /**
     * Subclasses must call this before their own binding. A listener set later reaches an already
     * bound holder only when that holder is next bound.
     */
    @CallSuper
    override fun onBindViewHolder(holder: T, position: Int) {
        holder?.putExtral(this, position, itemClickListener, itemLongClickListener,itemViewClickListener)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        itemClickListener = clickListener
    }

    fun setItemLongClickListener(longClickListener: OnItemLongClickListener) {
        itemLongClickListener = longClickListener
    }

    fun setItemViewClickListener(itemViewClickListener: OnItemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener
    }

    abstract fun getItem(position:Int):Any?
}
