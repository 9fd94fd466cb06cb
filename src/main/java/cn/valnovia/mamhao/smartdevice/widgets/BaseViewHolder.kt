/*
 * Row holder that turns taps and long presses into adapter-level callbacks. Each bind passes the
 * adapter, the position and the listeners through putExtral. The holder listens on the whole row
 * and on any child views given by id, then forwards events to whichever listeners are set.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.support.annotation.CallSuper
import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View

import java.lang.ref.WeakReference

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {

    /**
     * Held weakly so the holder does not keep the adapter alive. If the adapter has been
     * collected, or putExtral was never called, events are dropped.
     */
    private var adapter: WeakReference<BaseRecyclerAdapter<*>>? = null
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private var itemViewClickListener: OnItemViewClickListener? = null
    private var mPosition: Int = 0

    init {
        setClickable(itemView)
        setLongClickable(itemView)
    }

    fun putExtral(adapter: BaseRecyclerAdapter<*>, position: Int,
                  itemClickL:OnItemClickListener?,
                  itemLongClickL: OnItemLongClickListener?,
                  itemViewListener:OnItemViewClickListener?) {
        this.adapter = WeakReference(adapter)
        this.itemClickListener = itemClickL
        this.itemLongClickListener = itemLongClickL
        this.itemViewClickListener = itemViewListener
        this.mPosition = position
    }

    fun setClickable(v: View) {
        v.setOnClickListener(this)
    }

    fun setClickable(@IdRes vararg viewIds: Int) {
        viewIds.forEach { itemView.findViewById<View>(it).setOnClickListener(this) }
    }

    private fun setLongClickable(v: View) {
        v.setOnLongClickListener(this)
    }

    // 点击事件
    @CallSuper
    override fun onClick(v: View) {
        if (null != adapter) {
            val adapterLevel = adapter?.get()
            if (null != adapterLevel) {
                this.itemViewClickListener?.onViewClick(adapterLevel,v,mPosition)

                // The view listener gets clicks from any registered view, while the item listener
                // only gets clicks on the row itself, both with the position from the last bind.
                if (v == itemView) {
                    itemClickListener?.onItemClicked(adapterLevel, mPosition)
                }
            }
        }
    }

    // 长按事件
    override fun onLongClick(v: View?): Boolean {
        if (null != adapter) {
            val adapterLevel = adapter?.get()
            if (null != adapterLevel && v == itemView) {
                itemLongClickListener?.onItemLongClicked(adapterLevel, mPosition)
            }
        }
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // when the touch ends.
        return false
    }

}
