/*
 * Callback that receives an adapter, the clicked child view and the row position.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.view.View

interface OnItemViewClickListener {
    fun onViewClick(adapter: BaseRecyclerAdapter<out BaseViewHolder>, view: View, position: Int)
}
