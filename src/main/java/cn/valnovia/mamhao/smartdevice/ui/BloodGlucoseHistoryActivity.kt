/*
 * Shows the current user's blood glucose history as a paged list and a line chart. On create, the
 * chart is drawn with one zero point and page 1 is requested. A scroll listener asks for the next
 * page once scrolling stops on the last row. Each request runs in async, and its reply is handled
 * in a UI coroutine, which refreshes the adapter and redraws the chart. The fields mPage,
 * isLoading and noMore are shared between the listener and the loader, so only one request runs at
 * a time and paging stops after a short page.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.BloodGlucoseAdapter

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

import kotlinx.android.synthetic.main.activity_blood_glucose_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class BloodGlucoseHistoryActivity : BaseActivity(), View.OnClickListener {
    private val adapter by lazy { BloodGlucoseAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_glucose_history)

        initView()
    }


    private fun initView() {
        back.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        xrecyclerview.layoutManager = linearLayoutManager
        xrecyclerview.adapter = adapter


        // A list holding one zero gives the chart a placeholder point while page 1 loads.
        val list = ArrayList<Float>()
        list.add(0f)
        initChart(list)

        // Page 1 is requested before the listener is attached. While that request runs, isLoading
        // keeps the listener from asking for page 2.
        loadHistoryData()
        setLoadHistoryData(linearLayoutManager)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
        }
    }


    /**
     * The page number sent to the server. It starts at 1 and grows by one for each load the scroll
     * listener starts.
     */
    var mPage = 1L
    private var isLoading = false
    /**
     * Set once a page brings back fewer than 20 items, and never cleared.
     */
    private var noMore = false
    fun setLoadHistoryData(linearLayoutManager: LinearLayoutManager) {
        // Both callbacks share this value. onScrolled stores the last visible index, and
        // onScrollStateChanged reads it when scrolling settles.
        var lastVisibleItem = 0
        xrecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // For example, with 20 rows, stopping on index 19 loads page 2. This happens only
                // if no request is running and noMore is not set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount() && !isLoading && !noMore) {
                    mPage += 1
                    loadHistoryData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            }

        })
    }

    private fun loadHistoryData() {
        // Without a logged-in user, or without a family member of type "0", no request is sent and
        // the placeholder chart stays.
        val user = UserLoginManager.getCurrentLoginUser()
        if (null != user) {
            var momId: String? = null
            // the first family member of type "0" is the mother
            for (member in user.familyList ?: ArrayList()) {
                if ("0" == member.type) {
                    momId = member.fUserInfoId
                    break
                }
            }
            if (null !=momId ){
                // Set before the request starts, so the scroll listener cannot start another page
                // in the meantime.
                isLoading = true
                // Null account and base ids are sent as empty strings. 20 is the page size that
                // the noMore check compares against.
                val task1 = async {
                    UCNet.get(NetApi::class.java)
                            .getUserHealthData("3", "", "", user.accountId ?: "", user.baseUserInfoId
                                    ?: "", momId!!, mPage, 20)
                }
                launch(UI) {
                    val run = task1.await()
                    // Cleared on every reply, success or not, so later scrolls can load again.
                    isLoading = false
                    if (run?.isSuccess() == true) {
                        // A missing list counts as zero items. For example, a page of 12 items
                        // sets noMore.
                        if ((run.data?.size ?: 0) < 20) noMore = true
                        adapter.setData(run.data ?: emptyList(), false)

                        // Returns before touching the chart if the adapter holds nothing.
                        if (adapter.getData()!!.size == 0) return@launch
                        val yDatas = ArrayList<Float>()
                        val xDatas = ArrayList<String>()
                        // The chart is rebuilt from everything getData returns after setData. Each
                        // item gives one y value rounded by TypeUtils.saveOne and one x label from
                        // its createTime.
                        adapter.getData()?.forEach {
                            yDatas.add(TypeUtils.saveOne(it.bloodSugar.toFloatOrNull().toString()))
                            xDatas.add(TimeUtils.getGlucoseTime(it.createTime))
                        }
                        setChartData(yDatas, xDatas)
                    } else if (mPage == 1L) {
                        val vals = ArrayList<Float>()
                        val xDatas = ArrayList<String>()
                        initChart(listOf(0f))
                        ToastUtils.showShortToast("没有历史记录")
                    }
                }
            }
        }
    }

    /**
     * Sets the chart's fixed look and draws the data as a placeholder. Every value is placed at x
     * = 0, the x axis is hidden, and the left axis is pinned to 0..10.
     */
    private fun initChart(data: List<Float>) {
        history_chart.description.isEnabled = false
        history_chart.setMaxVisibleValueCount(20)
        history_chart.setPinchZoom(false)
        history_chart.setDrawGridBackground(false)

        val xAxis = history_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = false

        // 设置Y轴
        val leftAxis = history_chart.axisLeft
        leftAxis.setLabelCount(8, false)//平均分成8份
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART//Y轴画在图表外面
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 10f

        val rightAxis = history_chart.axisRight
        rightAxis.isEnabled = false
        rightAxis.setAxisMinValue(0f)
        rightAxis.setDrawGridLines(false)


        val l = history_chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.setDrawInside(false)
        l.form = Legend.LegendForm.DEFAULT
        l.formSize = 9f
        l.textSize = 10f
        l.xEntrySpace = 4f
        // This later assignment overrides DEFAULT, so the legend shapes are circles.
        l.form = Legend.LegendForm.CIRCLE

        // 赋值
        val values: List<Entry> = data.map {
            Entry(0f, it)
        }
        val set1 = LineDataSet(values, "血糖记录")
        set1.setColors(Color.RED)
        set1.valueTextSize = 9f
        set1.setCircleColor(Color.RED)
        set1.circleRadius = 1f
        // create a data object with the datasets
        val dataSets = ArrayList<ILineDataSet>()
        // An empty list gives LineData with no sets, so the no-data text is shown.
        if (values.isNotEmpty()) {
            dataSets.add(set1)
        }
        val barData = LineData(dataSets)
        set1.setDrawCircles(false)
        set1.setDrawValues(false)
        history_chart.data = barData
        history_chart.setNoDataText("暂无数据")
        history_chart.setNoDataTextColor(Color.BLACK)
        history_chart.invalidate()
    }


    /**
     * Places one entry per reading at x = index, so entry i gets the label xVals_A[i]. For
     * example, y values [5.6, 6.2] with labels [a, b] give points (0, 5.6) and (1, 6.2), labelled
     * a and b.
     */
    private fun setChartData(yVals_A: List<Float>, xVals_A: List<String>) {
        // 赋值
        val values = yVals_A.mapIndexed { index, it ->
            Entry(index.toFloat(), it)
        }

        val set1 = LineDataSet(values, "血糖记录")
        set1.setColors(Color.RED)
        set1.valueTextSize = 9f
        set1.setCircleColor(Color.RED)
        set1.circleRadius = 1f
        // create a data object with the datasets
        val dataSets = ArrayList<ILineDataSet>()
        if (values.isNotEmpty()) {
            dataSets.add(set1)
        }
        val lineData = LineData(dataSets)
        lineData.setValueTextSize(10f)
        // Value labels are drawn here because this set does not turn them off, and each one passes
        // through TypeUtils.saveOne.
        lineData.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return TypeUtils.saveOne("$value").toString() + ""
            }
        })
        //设置y
        val leftAxis = history_chart.axisLeft
        // Removes the maximum of 10 set in initChart, so the top of the axis follows the data. The
        // minimum of 0 stays.
        leftAxis.resetAxisMaximum()

        //设置x
        val iAxisValueFormatter = IndexAxisValueFormatter(xVals_A)
        val xAxis = history_chart.xAxis
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        // A granularity of 1 keeps labels on whole indices, which are the only positions the index
        // formatter has text for.
        xAxis.granularity = 1f
        xAxis.valueFormatter = iAxisValueFormatter
        xAxis.textColor = Color.BLACK
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.textSize = 5f
        xAxis.labelCount = 3

        history_chart.data = lineData
        history_chart.invalidate()
    }

}
