/*
 * Shows a seven-day sleep bar chart and a per-day sleep summary read from the pedometer SDK's
 * local database. onCreate inflates the layout and calls initView. If a last-connected address is
 * stored, initSleepChart plots real data; otherwise removeDate draws an all-zero chart and zeroes
 * the summary. The seven days are queried on a background coroutine, and the chart is then built
 * and highlighted on the UI thread. Picking a bar maps its index back to a day and fills the
 * summary through showOnDaySleepInfo.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.yc.pedometer.info.SleepTimeInfo
import com.yc.pedometer.sdk.UTESQLOperate
import com.yc.pedometer.utils.CalendarUtils
import kotlinx.android.synthetic.main.activity_sleep_detail.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class HandsetSleepDetailActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                finish()
            }
        }
    }

    /**
     * Created on first use; read both from the background query task and from the UI thread.
     */
    private val db: UTESQLOperate by lazy { UTESQLOperate.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sleep_detail)
        initView()
    }

    fun initView() {
        // An empty stored address counts as no device, so the chart is drawn with zeros instead of
        // stored values.
        val type = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
        if (type != "") initSleepChart(false)
        else removeDate()
        back.setOnClickListener(this)
        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight?) {
                Log.e("MLOG", "e.x:" + e.x)
                chartView.highlightValue(Highlight(e.x, 1, 0))
                // Bar x runs 0..6 for day offsets -6..0, so subtracting 6 gives the offset: x=6 is
                // today, x=0 is six days ago.
                val date = CalendarUtils.getCalendar(Math.round(e.x) - 6)
                val type = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
                if (type != "") showOnDaySleepInfo(date)
            }

            override fun onNothingSelected() {
                setNotDate()
            }
        })
    }

    private fun initSleepChart(isRemove: Boolean) {
        // Queries days in order -6..0, so list index i matches offset i-6. A missing day becomes
        // an empty SleepTimeInfo, which keeps the list at seven entries.
        val dataTask1 = async {
            val sleeps = ArrayList<SleepTimeInfo>()
            for (i in -6..0) {
                val date = CalendarUtils.getCalendar(i)
                var info = db.querySleepInfo(date)
                if (info == null) {
                    info = SleepTimeInfo()
                }
                sleeps.add(info)
            }
            sleeps
        }
        // Waits for the query result, then builds the chart on the main thread.
        launch(UI) {
            val data = dataTask1.await()
            val xValues = ArrayList<String>()// 横轴显示的时间（如02/04）
            val yValues = ArrayList<Float>()
            val zValues = ArrayList<Float>()
            for ((i, info) in data.withIndex()) {
                val date = CalendarUtils.getCalendar(i - 6)
                // An eight-character date is labelled from characters 4-5 and 6-7 joined by a
                // slash; any other length is shown unchanged.
                if (date.length == 8) xValues.add(date.substring(4, 6) + "/" + date.substring(6))
                else xValues.add(date)
                if (isRemove) {// 空数据情况下
                    yValues.add(0f)
                    zValues.add(0f)
                } else {
                    // yValues holds deep-sleep bar heights and zValues holds light-sleep bar
                    // heights, both converted to floats by TimeUtils.
                    var timeStrFromFloat: Float = TimeUtils.getTimeStrFromFloat(info.deepTime)
                    yValues.add(timeStrFromFloat)
                    timeStrFromFloat = TimeUtils.getTimeStrFromFloat(info.lightTime)
                    zValues.add(timeStrFromFloat)
                }
            }
            XViewSettingUtils.setSleepBarChart(chartView, xValues, yValues, zValues, "", 10f, null)
            // Today's summary is shown first and may be replaced by the scan below.
            if (!isRemove) {
                val date = CalendarUtils.getCalendar()
                showOnDaySleepInfo(date)
            }
            // Scans from today backwards and highlights the latest day with any deep or light
            // time. For example, if only offset -3 has data, i=4 highlights x=3 and shows that
            // day. If no day has data, the earlier summary stays.
            for (i in data.size downTo 1) {
                Log.e("MLOG", i.toString() + "\$>>>>>>>>>>>>>")
                val info = data[i - 1]
                if (info.lightTime != 0 || info.deepTime != 0) {
                    chartView.highlightValue(Highlight((i - 1).toFloat(), 1, 0))
                    chartView.setSelected(true)
                    val date = CalendarUtils.getCalendar(i - 1 - 6)
                    val type = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
                    if (type != "") showOnDaySleepInfo(date)
                    break
                }
            }
        }
    }

    /**
     * Resets every summary view to zero minutes.
     */
    fun setNotDate() {
        TimeUtils.minutesToStr(totalSleepTime, 0)
        TimeUtils.minutesToStr(totalDeepSleepTime, 0)
        TimeUtils.minutesToStr(totalLightSleepTime, 0)
        TimeUtils.minutesToStr(weakupLen, 0)
        TimeUtils.getTimeStrFromMinute(goSleepTime, 0)
        TimeUtils.getTimeStrFromMinute(weakupTime, 0)
    }

    /**
     * The chart update finishes later on the UI thread, while the summary is zeroed at once.
     */
    fun removeDate() {
        initSleepChart(true)
        setNotDate()
    }

    /**
     * 显示当天睡眠数据
     *
     * @param dateCalendar
     */
    private fun showOnDaySleepInfo(dateCalendar: String) {
        db.updateRateSQL()
        // A day with no record falls back to an empty SleepTimeInfo. Durations are formatted by
        // minutesToStr, while beginTime and endTime use getTimeStrFromMinute.
        val info = db.querySleepInfo(dateCalendar) ?: SleepTimeInfo()
        TimeUtils.minutesToStr(totalSleepTime, info.sleepTotalTime)
        TimeUtils.minutesToStr(totalDeepSleepTime, info.deepTime)
        TimeUtils.minutesToStr(totalLightSleepTime, info.lightTime)
        TimeUtils.minutesToStr(weakupLen, info.awakeTime)
        TimeUtils.getTimeStrFromMinute(goSleepTime, info.beginTime)
        TimeUtils.getTimeStrFromMinute(weakupTime, info.endTime)
    }
}
