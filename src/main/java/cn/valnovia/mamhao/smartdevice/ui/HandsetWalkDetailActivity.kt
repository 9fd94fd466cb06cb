/*
 * Shows the last seven days of pedometer records from the local UTESQLOperate database as a bar
 * chart of steps or calories, plus a detail panel for one day's distance, steps and calories.
 * initView reads the saved last-connected address and either loads real values or, when it is
 * empty, draws the same seven bars at zero; the radio group switches metric the same way.
 * initStepChart queries the seven days in a background coroutine, then fills the chart on the UI
 * thread and highlights a day. The loadSeq counter makes sure only the newest load touches the
 * chart.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.toFloat
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.yc.pedometer.info.StepInfo
import com.yc.pedometer.sdk.UTESQLOperate
import com.yc.pedometer.utils.CalendarUtils
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class HandsetWalkDetailActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> this.finish()
        }
    }

    /**
     * Resolved lazily, so the database instance is first requested once the activity is already
     * created and usable as a context.
     */
    private val db: UTESQLOperate by lazy {
        UTESQLOperate.getInstance(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_walk_detail)
        this.initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        // Read once here; the radio listener below reuses this captured value rather than reading
        // the preference again.
        var addr = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
        if (!TextUtils.equals(addr, "")) {
            this.initStepChart(true, false)
        } else {
            this.removeDate(true)
        }
        findViewById<RadioGroup>(R.id.chartSelector).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.walkCounts -> {
                    if (!TextUtils.equals(addr, "")) {
                        this.initStepChart(true, false)
                    } else {
                        this.removeDate(true)
                    }
                }
                R.id.calories -> {
                    if (!TextUtils.equals(addr, "")) {
                        this.initStepChart(false, false)
                    } else {
                        this.removeDate(false)
                    }
                }
            }
        }
    }

    /**
     * Shared by all loads; each call copies it into chartTitle so a pending coroutine keeps the
     * title it started with.
     */
    var title = "步数"
    private var loadSeq = 0
    private fun initStepChart(stepOrCare: Boolean = true, isRemove: Boolean) {
        if (stepOrCare) {
            title = "步数"
            findViewById<TextView>(R.id.walk_title).setText("近一周步数")
        } else {
            title = "卡路里"
            findViewById<TextView>(R.id.walk_title).setText("近一周卡路里")
        }

        // Each call claims a new sequence number. If steps is loaded (seq 1) and calories is
        // tapped before it finishes (seq 2), the first result sees loadSeq 2 at the check below
        // and is dropped.
        val seq = ++loadSeq
        val chartTitle = title
        var dataTask1 = async{
            val listTemp = mutableListOf<StepInfo>()
            // Offsets -6..0 run oldest first, so list index k is day offset k - 6 and index 6 is
            // offset 0; the selection listener and the highlight loop depend on this mapping.
            for (i in -6..0) {
                val currDate = CalendarUtils.getCalendar(i)
                db.updateRateSQL()
                var step = db.queryStepInfo(currDate)
                // A missing day becomes a zero record, so the list always holds seven entries and
                // bar positions stay aligned with day offsets.
                if (step == null) step = StepInfo(currDate, 0, 0, 0f, 0)
                listTemp.add(step)
            }
            listTemp
        }

        launch(UI){
            var data = dataTask1.await()
            if (seq != loadSeq) return@launch
            val xValues = mutableListOf<String>()
            val yValues = mutableListOf<Float>()
            data?.let {
                for (d in it) {
                    val date = d.date
                    // An eight-character date becomes a label of characters 5–6 and 7–8 joined by
                    // a slash; other lengths get no label.
                    if (date != null && date.length == 8) {
                        xValues.add(date.substring(4, 6) + "/" + date.substring(6))
                    }
                    // Set by removeDate, which keeps the seven days but draws every bar at zero.
                    if (isRemove) {
                        yValues.add(0f)
                    } else {
                        if (stepOrCare) {
                            yValues.add(d.step.toFloat())
                        } else {
                            yValues.add(d.calories.toFloat())
                        }
                    }
                }
            }

            XViewSettingUtils.setBarChart(findViewById<BarChart>(R.id.chartView), xValues, yValues, chartTitle, 10f, null)

            // Highlight the most recent day that has any steps
            var size = data.size
            // The test uses the step count even while calories are shown. With size 5 the bar at
            // index 4 is highlighted and its day is offset 4 - 6 = -2.
            while (size >= 1) {
                Log.e("MLOG", size.toString() + "$>>>>>>>>>>>>>")
                val info = data[size - 1]
                if (info.step != 0) {
                    findViewById<BarChart>(R.id.chartView).highlightValue(Highlight((size - 1).toFloat(), 0, 0))
                    findViewById<BarChart>(R.id.chartView).isSelected = true
                    var valueD = CalendarUtils.getCalendar(size - 1 - 6)
                    valueD?.let {
                        var addr = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
                        if (!TextUtils.equals(addr, "")) {
                            showDayStepInfo(it)
                        }
                    }
                    break
                } else {
                    size--
                }
            }
        }

        // Fills the detail panel with the no-argument calendar value at once, without checking the
        // address, before the async load finishes; the block above may later replace it with the
        // highlighted day.
        var valueD = CalendarUtils.getCalendar()
        this.showDayStepInfo(valueD)

        // Set again on every load, which replaces the previous listener.
        findViewById<BarChart>(R.id.chartView).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                // Clearing the selection resets the panel to zeros.
                this@HandsetWalkDetailActivity.setNoDate()
            }

            override fun onValueSelected(e: Entry, h: Highlight?) {
                // Bar x runs 0..6, so x = 6 gives offset 0 and x = 0 gives offset -6, matching the
                // load order.
                val position = (e.x - 6).toInt()
                val d = CalendarUtils.getCalendar(position)
                d?.let {
                    var addr = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
                    if (!TextUtils.equals(addr, "")) {
                        this@HandsetWalkDetailActivity.showDayStepInfo(it)
                    }
                }

            }
        })
    }

    fun setNoDate() {
        this.findViewById<TextView>(R.id.distanceText).text = "0"
        this.findViewById<TextView>(R.id.walkCountsText).text = "0"
        this.findViewById<TextView>(R.id.caloriesText).text = "0"
        this.findViewById<TextView>(R.id.item_distance_hint).text = TypeUtils.distanceTypeStr(0f)
    }

    fun removeDate(stepOrCare: Boolean) {
        // Same load path with isRemove set, so labels still come from the database but every value
        // is zero.
        this.initStepChart(stepOrCare, true)
    }

    private fun showDayStepInfo(d: String) {

        // Runs on the calling thread, so the query blocks the UI thread; it calls updateRateSQL
        // before querying, as the chart loader does.
        db.updateRateSQL()
        var info = db.queryStepInfo(d)
        // A day with no record shows zeros instead of failing on null.
        if (info == null) info = StepInfo(d, 0, 0, 0f, 0)
        this.findViewById<TextView>(R.id.distanceText).text = "" + TypeUtils.distance(info.distance.toFloat(2))
        this.findViewById<TextView>(R.id.walkCountsText).text = "" + info.step
        this.findViewById<TextView>(R.id.caloriesText).text = "" + info.calories
        this.findViewById<TextView>(R.id.item_distance_hint).text = TypeUtils.distanceTypeStr(info.distance.toFloat(2))
    }
}
