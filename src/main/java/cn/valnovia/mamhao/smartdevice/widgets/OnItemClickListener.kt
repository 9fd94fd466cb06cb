/*
 * Callback that receives an adapter and the position of a clicked row.
 */
package cn.valnovia.mamhao.smartdevice.widgets

interface OnItemClickListener {
    fun onItemClicked(adapter: BaseRecyclerAdapter<out BaseViewHolder>, position: Int)
}
