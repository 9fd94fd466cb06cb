/*
 * Callback that receives an adapter and the position of a long-pressed row.
 */
package cn.valnovia.mamhao.smartdevice.widgets

interface OnItemLongClickListener {
    fun onItemLongClicked(adapter: BaseRecyclerAdapter<out BaseViewHolder>, position: Int)
}
