/*
 * Feeds a RecyclerView with sleep-mat event rows held in mList, and binds each one through
 * ViewListHolder.setListView, which fills the time, day label, state text, hint, state icon and an
 * edit button. Callers push rows with setDate and chart series with the two chart setters, and
 * each of these calls redraws everything with notifyDataSetChanged. A listener must be registered
 * with setItemViewListenter before any row binds, because binding hands every holder and every
 * edit tap to it. ViewHeadHolder passes itself to the same listener through onGetHeadHolder, and
 * mType is written by isListenterType and onDataChanged.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.SleepMatsBean
import cn.valnovia.mamhao.smartdevice.utils.DayUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import com.github.mikephil.charting.charts.LineChart

/**
 * 首页睡眠睡眠适配器
 */


class SleepMatsMainAdapter(context: Context) : BaseRecyclerAdapter<SleepMatsMainAdapter.ViewListHolder>() {

    var mList: MutableList<SleepMatsBean> = ArrayList()
    /**
     * Holds one 0f point until setLookChartDate runs; the setter clears and refills this same list
     * object rather than replacing it.
     */
    var lookChartData: MutableList<Float> = mutableListOf(0f)
    /**
     * Same scheme as lookChartData, refilled in place by setWorkChartDate.
     */
    var workChartData: MutableList<Float> = mutableListOf(0f)
    var headInflater = LayoutInflater.from(context)
    var listViewInflater = LayoutInflater.from(context)
    var mItemViewListenter: ItemViewListenter? = null
    var mType = false

    /**
     * 添加数据
     */
    fun setDate(list: List<SleepMatsBean>, clearOld: Boolean = false,isOrder:Boolean = false) {
        // With clearOld false the new rows are appended after the old ones, so 3 existing rows
        // plus 2 new ones give 5 rows.
        if (clearOld) mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setLookChartDate(date: List<Float>) {
        lookChartData.clear()
        lookChartData.addAll(date)
        notifyDataSetChanged()
    }

    fun setWorkChartDate(date: List<Float>) {
        workChartData.clear()
        workChartData.addAll(date)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any? {
        // Throws IndexOutOfBoundsException for any position outside 0 until mList.size.
        return mList[position]
    }


    /**
     *     监听
     */
    interface ItemViewListenter {
        fun onGetHeadHolder(holder: ViewHeadHolder)
        fun onGetListHolder(holder: ViewListHolder)
        /**
         * Called with the row's id and stateType when the edit icon of a breathing-alert row is
         * tapped.
         */
        fun itemEdit(position: String,type: String)
    }

    fun setItemViewListenter(listenter: ItemViewListenter) {
        mItemViewListenter = listenter
    }

    /**
     * Head
     */
    class ViewHeadHolder(itemView: View) : BaseViewHolder(itemView) {
        fun setHeadView(holder: ViewHeadHolder, listenter: ItemViewListenter, lookChartData: List<Float>, workChartData: List<Float>) {
            val chart = holder.itemView.findViewById<LineChart>(R.id.item_lineChart)
            val chart1 = holder.itemView.findViewById<LineChart>(R.id.look_lineChart)


            // Hands the head holder to the listener so the listener can fill the header views
            // itself.
            listenter.onGetHeadHolder(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewListHolder {
        // Every view type inflates the same row layout, so every holder this adapter creates is a
        // ViewListHolder.
        val view = listViewInflater.inflate(R.layout.item_main_sleep_mats_layout, parent, false)
        return ViewListHolder(view)
    }

    override fun onBindViewHolder(holder: ViewListHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val viewListHolder = holder as ViewListHolder
        val bean = mList[position]
        // The !! makes binding throw NullPointerException if setItemViewListenter has not been
        // called, so register the listener before data reaches the list.
        val listenter = mItemViewListenter!!
        viewListHolder.setListView(viewListHolder,bean, listenter)
    }


    /**
     * item
     */
    class ViewListHolder(itemView: View) : BaseViewHolder(itemView) {
        fun setListView(holder: ViewListHolder,itemBean: SleepMatsBean, listenter: ItemViewListenter) {
            // A stateTime of 0 means the time comes from the recordTime text; otherwise the
            // timestamp is formatted and both day labels are hidden.
            if(itemBean.stateTime==0L ){
                // If there is no space, the time and day views are left untouched and keep
                // whatever a recycled row last showed.
                if(itemBean.recordTime.contains(" ")){
                    // For recordTime "D T", "D" goes to DayUtils.getTitleDay and "T" becomes
                    // item_time; any further space-separated parts are ignored.
                    val split = itemBean.recordTime.split(" ")
                    holder.itemView.findViewById<TextView>(R.id.item_time).text = split[1]
                    val titleDay = DayUtils.getTitleDay(split[0])
                    // A title longer than 4 characters is converted by TimeUtils.getSleepLogTime
                    // and shown in item_day_time_num; a shorter one goes into item_day_time as is.
                    // Only one of the two is visible, and INVISIBLE keeps the hidden one's space
                    // in the layout.
                    if(titleDay.length>4){
                        holder.itemView.findViewById<TextView>(R.id.item_day_time).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.item_day_time_num).visibility = View.VISIBLE
                        val sleepLogTime = TimeUtils.getSleepLogTime(titleDay)
                        holder.itemView.findViewById<TextView>(R.id.item_day_time_num).text = sleepLogTime
                    }else{
                        holder.itemView.findViewById<TextView>(R.id.item_day_time_num).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.item_day_time).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.item_day_time).text = titleDay
                    }
                }
            }else{
                holder.itemView.findViewById<TextView>(R.id.item_time).text = BaseApp.sdf_h1.format(itemBean.stateTime)
                holder.itemView.findViewById<TextView>(R.id.item_day_time).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.item_day_time_num).visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.item_state).text = TypeUtils.getMatsNewStrState(itemBean.stateType)
            holder.itemView.findViewById<TextView>(R.id.item_state_hint).text = TypeUtils.getMatsNewStrTypeHint(itemBean.stateType,itemBean.id)
            // contains matches substrings, so any stateType that includes one of these three names
            // shows the edit icon. Visibility is set in both branches because rows are recycled.
            if(itemBean.stateType.contains("BABY_APNEA") || itemBean.stateType.contains("BABY_TACHYPNEA") || itemBean.stateType.contains("BABY_BRADYPNEA")){
                holder.itemView.findViewById<ImageView>(R.id.item_compile).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<ImageView>(R.id.item_compile).visibility = View.GONE
            }

            // The icon is chosen from the state text that getMatsNewStrState returns, not from
            // stateType directly.
            holder.itemView.findViewById<ImageView>(R.id.item_state_iv).setImageResource(TypeUtils.getMatsStateImg(TypeUtils.getMatsNewStrState(itemBean.stateType)))

            listenter.onGetListHolder(holder)
            // The click listener is replaced on every bind, so a tap always reports the item
            // currently bound to this row.
            holder.itemView.findViewById<ImageView>(R.id.item_compile).setOnClickListener {
                listenter.itemEdit(itemBean.id,itemBean.stateType)
            }
        }
    }


    override fun getItemCount(): Int {
        return mList.size
    }


    /**
     * 活动项切换
     */
    fun isListenterType(isType: Boolean) {
        mType = isType
    }

    /**
     * The mat's state changed (message is the new state): the rows redraw in the given mode.
     */
    fun onDataChanged(isType: Boolean, message: String) {
        // Stores the mode and redraws every row.
        mType = isType
        notifyDataSetChanged()
    }

}
