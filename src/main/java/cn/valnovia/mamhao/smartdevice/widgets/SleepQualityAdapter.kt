/*
 * Shows a fixed two-row list: row 0 is a breathing-rate line chart and row 1 is a sleep bar chart
 * of deep and light sleep. The setters replace the contents of the three float lists and then
 * rebind every row. On each bind, the 24 hourly x-axis labels are rebuilt into the shared xValues
 * list. They are passed with all series to ViewHeadHolder.setView, which picks the visible chart,
 * fills both charts and reports title taps and the holder through ItemViewListenter.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.utils.MainBleManager
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart

class SleepQualityAdapter (context: Context) : BaseRecyclerAdapter<BaseViewHolder>(){

    var inflater = LayoutInflater.from(context)

    /**
     * Each series starts as one 0.0f point until its setter runs; the list objects are never
     * swapped, only cleared and refilled.
     */
    var breathChartData = mutableListOf(0.0f)    //图表数据

    var sleepDeepValuesList = mutableListOf(0.0f)    //图表数据
    var sleepLightValuesList = mutableListOf(0.0f)    //图表数据

    /**
     * Shared label list, refilled on every bind and handed to both charts as their x-axis.
     */
    var xValues = mutableListOf<String>()     //x轴的标注

    var mItemViewListenter:ItemViewListenter? = null

    fun setBreathChartDate(date:List<Float>){
        breathChartData.clear()
        breathChartData.addAll(date)
        this.notifyDataSetChanged()
    }

    fun setDate(xValues: MutableList<String>) {
        // Appends 24 hourly labels with a two-digit hour, e.g. i = 5 gives "05:00" and i = 13
        // gives "13:00"; it never clears the list, so callers clear it first.
        for (i in 0..23){
            if (i.toString().length == 1){
                xValues.add("0"+i+":00")
            }else
                xValues.add(i.toString()+":00")
        }
    }

    fun setSleepDeepValues(date:List<Float>){
        sleepDeepValuesList.clear()
        sleepDeepValuesList.addAll(date)
        this.notifyDataSetChanged()
    }

    fun setSleepLightValues(date:List<Float>){
        sleepLightValuesList.clear()
        sleepLightValuesList.addAll(date)
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any? {
        TODO("not implemented")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        var view = inflater.inflate(R.layout.item_sleep_quality_layout,parent,false)
        var holder = ViewHeadHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ViewHeadHolder){
            // Cleared before refilling, since otherwise each bind would add another 24 labels.
            xValues.clear()
            setDate(xValues)
            // The listener is force-unwrapped here, so setItemViewListenter must be called before
            // the first bind.
            holder.setView(holder,mItemViewListenter!!,position,sleepDeepValuesList,sleepLightValuesList,breathChartData,xValues)
        }
    }

    fun setItemViewListenter(listenter:ItemViewListenter){
        this.mItemViewListenter = listenter
    }

    class ViewHeadHolder(itemView: View) : BaseViewHolder(itemView){

        fun setView(holder: ViewHeadHolder, listenter: ItemViewListenter, position: Int, sleepDeepValuesList: List<Float>, sleepLightValuesList: List<Float>, breathChartData: List<Float>, xValuesList: MutableList<String>){

            val lineChart = holder.itemView.findViewById<LineChart>(R.id.lineChart)
            val chartView = holder.itemView.findViewById<BarChart>(R.id.chartView)

            val itemTitle = holder.itemView.findViewById<TextView>(R.id.item_title)
            // Row 0 shows only the breathing line chart; every other row shows only the sleep bar
            // chart.
            if (position == 0){
                lineChart.visibility = View.VISIBLE
                chartView.visibility = View.GONE
                itemTitle.text = "呼吸频率曲线"
            }else{
                lineChart.visibility = View.GONE
                chartView.visibility = View.VISIBLE
                itemTitle.text = "睡眠质量"
            }

            // Both charts are filled on each bind, even the one that is hidden.
            XViewSettingUtils.setNewSleepBarChart(chartView, xValuesList, sleepDeepValuesList,sleepLightValuesList,"",10f,null)
            MainBleManager.setBearthChart(breathChartData, xValuesList, lineChart)
            // Tapping the title passes its current text, one of the two titles set above, to
            // toScrollItem.
            itemTitle.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    listenter.toScrollItem(itemTitle.text.toString())
                }
            })
            // Runs on every bind, so the listener may get the same holder many times.
            listenter.onGetHeadHolder(holder)
        }
    }

    interface ItemViewListenter{
        fun onGetHeadHolder(holder: ViewHeadHolder)
        fun toScrollItem(hintTitle:String)
    }
    override fun getItemCount(): Int {
        // Always two rows, however much chart data is set.
        return 2
    }
}
