/*
 * Shows one day's sleep history for the first family member whose type is not "0": a horizontally
 * paged chart list (a breath-rate line, and deep and light sleep bars) plus a vertical table of
 * sleep statistics. The day comes from the head_time label, which is set to today at start, then
 * changed by the date picker or by an ICalendarInfo event posted on EventBus. Every change goes
 * through choseDate, which splits the label into year, month and day and starts three independent
 * requests. Each request runs inside async and its result is applied inside launch(UI), so views
 * are touched only on the main thread. The results arrive in no fixed order, and each updates only
 * its own part of the screen, falling back to placeholder rows or zeroed charts when the response
 * is missing.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.BreathRateBean
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.ICalendarInfo
import cn.valnovia.mamhao.smartdevice.bean.SleepDataBean
import cn.valnovia.mamhao.smartdevice.bean.StatisticItemBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.net.model.BreathRateResponse
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.widgets.SleepMeasureAdapter
import cn.valnovia.mamhao.smartdevice.widgets.SleepQualityAdapter

import com.bigkoo.pickerview.TimePickerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_sleep_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Clicks on back, head_time and chose_calendar all reach onClick, because this activity is
 * registered as their listener.
 */
class SleepQualityHistoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set when SleepQualityAdapter hands over its header holder through onGetHeadHolder; both stay
     * null until then.
     */
    var lineChart: LineChart? = null
    var chartView: BarChart? = null

    /**
     * Filled by choseDate from the head_time text and passed unchanged to every request, so they
     * keep whatever zero padding the label had.
     */
    var year = ""
    var month = ""
    var day = ""

    /**
     * Rebuilt in initView. Only index 0 is ever queried, and an empty list makes all three loaders
     * return without sending a request.
     */
    var mBabyList = mutableListOf<FamilyMember>()
    /**
     * Rows of the statistics table, handed to sleepMeasureAdapter through setList; they are
     * cleared and refilled both before and after each statistics request.
     */
    var mStatisticList = mutableListOf<StatisticItemBean>()
    /**
     * Row titles in display order. setSleepStatistic picks each row's value by exact match on
     * these strings, so a title edited here without its when branch shows "---".
     */
    var titleStr = arrayOf("bpm范围","睡眠总时长", "夜间小睡次数", "白天小睡次数","每次睡眠时间长","清醒次数","清醒时间","离床时间","离床次数","呼吸暂停次数",
            "呼吸过快次数","呼吸过慢次数","呼吸异常次数","睡眠潜伏期","入睡时刻","深睡比例")
    var typeStrList= mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sleep_history)
        // initView ends by calling choseDate, so the first load for today starts here, before
        // initData runs.
        initView()
        initData()
    }

    fun initView() {
        // EventBus rejects a second registration of the same subscriber, hence the check.
        // Registration is what lets setDate(ICalendarInfo) receive calendar picks.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        back.setOnClickListener(this)
        head_time.setOnClickListener(this)
        // The label must use the 年/月/日 shape, because choseDate parses it right after this.
        head_time.text=TimeUtils.getStrTime(Date())
        chose_calendar.setOnClickListener(this)

        val loginUser = UserLoginManager.getCurrentLoginUser()
        mBabyList.clear()
        if (loginUser != null) {
            val familyList = loginUser.familyList
            if (familyList != null) {
                for (member in familyList) {
                    if (!TextUtils.equals(member.type, "0")) {
                        mBabyList.add(member)
                    }
                }
            }
        }

        sleepQualityAdapter = SleepQualityAdapter(this)
        // One span with horizontal orientation lays the adapter's items out as a single
        // side-by-side row.
        recyclerview.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerview.adapter = sleepQualityAdapter
        sleepQualityAdapter?.setItemViewListenter(object : SleepQualityAdapter.ItemViewListenter {
            override fun onGetHeadHolder(holder: SleepQualityAdapter.ViewHeadHolder) {
                lineChart= holder.itemView.findViewById<LineChart>(R.id.lineChart)
                chartView= holder.itemView.findViewById<BarChart>(R.id.chartView)
            }
            override fun toScrollItem(hintTitle: String) {
                // The header tab "睡眠质量" jumps to item 0; any other title jumps to item 1.
                if(TextUtils.equals(hintTitle,"睡眠质量")){
                    recyclerview.scrollToPosition(0)
                }else{
                    recyclerview.scrollToPosition(1)
                }
            }
        })
        // Called after the adapter is assigned, so the loaders find sleepQualityAdapter non-null
        // when their results arrive.
        choseDate()
    }

    var sleepMeasureAdapter: SleepMeasureAdapter? = null
    var sleepQualityAdapter: SleepQualityAdapter? = null

    /**
     * Splits the label on its markers: year is the text before 年, month is the text between 年 and
     * 月, and day runs from after 月 up to the last character, which is dropped. For "YYYY年MM月DD日"
     * this yields the three digit groups. If 年 or 月 is missing, indexOf returns -1 and substring
     * throws.
     */
    fun choseDate() {
        val headTime = head_time.text.toString()
        val yearIndex = headTime.indexOf("年")
        val monthIndex = headTime.indexOf("月")
        year = headTime.substring(0, yearIndex)
        month = headTime.substring(yearIndex + 1, monthIndex)
        day = headTime.substring(monthIndex + 1, headTime.length - 1)
        // Each of the three calls returns at once, so their network work overlaps.
        setSleepStatistic()
        setBreathRate()
        setSleepingData()
    }

    /**
     * Resets the table to one "---" row per title and installs a new SleepMeasureAdapter on every
     * call, so old values disappear as soon as the date changes.
     */
    fun initSleepStatistic() {
        mStatisticList.clear()
        for(title in titleStr){
            val statisticBean= StatisticItemBean()
            statisticBean.content="---"
            statisticBean.title=title
            mStatisticList.add(statisticBean)
        }
        sleepMeasureAdapter = SleepMeasureAdapter(this)
        measure_recyclerview.layoutManager = LinearLayoutManager(this)
        measure_recyclerview.adapter = sleepMeasureAdapter
        sleepMeasureAdapter?.setList(mStatisticList)
        measure_recyclerview.setNestedScrollingEnabled(false)
    }

    fun setSleepStatistic() {
        // Runs before the checks below, so even with no user or an empty baby list the table still
        // shows placeholders.
        initSleepStatistic()
        val user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            if (mBabyList.size == 0) {
                return
            }
            // The request runs in the async block. run exposes the Deferred as this@run to the
            // launch(UI) body, where await suspends on the main thread until the response arrives.
            async {
                val api = UCNet.get(NetApi::class.java)
                api.getSleepStatistic(year,month,day, user.accountId ?: "", mBabyList[0].id.toString())
            }.run {
                launch(UI) {
                    val statisticBean = this@run.await()
                    if (statisticBean != null) {
                        mStatisticList.clear()
                        for(title in titleStr){
                            val statisticBean1=StatisticItemBean()
                            statisticBean1.title=title
                            // Hour and minute pairs render as "<h>时<m>分"; for example,
                            // sleepTimeHour 7 with sleepTimeMin 30 gives "7时30分". "清醒次数" is the
                            // integer sum of awakeTimes and lightSleepTimes, so 2 and 3 give "5";
                            // toInt throws if either value is not an integer string.
                            val  content = when (title) {
                                "bpm范围" ->
                                    statisticBean.minBPM + "~" + statisticBean.maxBPM
                                "睡眠总时长" ->
                                    statisticBean.sleepTimeHour.toString() + "时" + statisticBean.sleepTimeMin.toString() + "分"
                                "夜间小睡次数" ->
                                    statisticBean.awakeTimes
                                "白天小睡次数" ->
                                    statisticBean.lightSleepTimes
                                "每次睡眠时间长" ->
                                    statisticBean.svgSleepHour.toString() + "时" + statisticBean.svgSleepMinute.toString() + "分"
                                "清醒次数" ->
                                    (statisticBean.awakeTimes.toInt() + statisticBean.lightSleepTimes.toInt()).toString()
                                "清醒时间" ->
                                    statisticBean.nightAwakeHour.toString() + "时" + statisticBean.nightAwakeMinute.toString() + "分"
                                "离床时间" ->
                                    statisticBean.absenceHour.toString() + "时" + statisticBean.absenceMinute.toString() + "分"
                                "离床次数" ->
                                    statisticBean.absenceTimes
                                "呼吸暂停次数" ->
                                    statisticBean.apneaTimes
                                "呼吸过快次数" ->
                                    statisticBean.tachypneaTimes
                                "呼吸过慢次数" ->
                                    statisticBean.bradypneaTimes
                                "呼吸异常次数" ->
                                    statisticBean.exceptionTimes
                                "睡眠潜伏期" ->
                                    statisticBean.lurkSleepHour.toString() + "时" + statisticBean.lurkSleepMinute.toString() + "分"
                                "入睡时刻" ->
                                    statisticBean.firstSleepTime
                                "深睡比例" ->
                                    statisticBean.deepSleepRate
                                else ->
                                    "---"
                                }
                            statisticBean1.content=content
                            mStatisticList.add(statisticBean1)
                            sleepMeasureAdapter?.setList(mStatisticList)
                        }
                    } else {
                        // A null response rebuilds the same placeholder rows as initSleepStatistic
                        // but keeps the current adapter.
                        mStatisticList.clear()
                        for(title in titleStr){
                            val statisticBean=StatisticItemBean()
                            statisticBean.content="---"
                            statisticBean.title=title
                            mStatisticList.add(statisticBean)
                        }
                        sleepMeasureAdapter?.setList(mStatisticList)
                    }
                }
            }
        }
    }

    /**
     * Builds the breath-rate line from the response's data list, in the order the server returns
     * it.
     */
    fun setBreathRate() {
        val user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            if (mBabyList.size == 0) {
                return
            }
            async {
                val api = UCNet.get(NetApi::class.java)
                api.getBreathRate(year,month,day, user.accountId ?: "", mBabyList[0].id.toString())
            }.run {
                launch(UI) {
                    val breathRateBean:BreathRateResponse? = this@run.await()
                    // A null response and one whose isSuccess is false both fall through to
                    // intHeatDate.
                    if (breathRateBean != null&&breathRateBean.isSuccess()) {
                        val xValues: ArrayList<String> = arrayListOf()
                        val chartData: ArrayList<Float> = arrayListOf()
                        breathRateBean.data?.apply {
                            this.forEach { breathdata: BreathRateBean ->
                                var hour=""
                                var minute=""
                                // Pads single-character values: hour "7" with minute "5" gives
                                // "07:05".
                                if(breathdata.hour.length>1) {
                                    hour=""+breathdata.hour
                                }else{
                                    hour="0"+breathdata.hour
                                }

                                if(breathdata.minute.length>1) {
                                    minute="" + breathdata.minute
                                }else{
                                    minute="0"+breathdata.minute
                                }

                                xValues.add(hour+":"+minute)
                                // A breathRate that does not parse as a float is left out of the
                                // chart.
                                breathdata.breathRate.toFloatOrNull()?.let { chartData.add(it) }
                            }
                        }
                        // A successful response with null data still reaches this line and sends
                        // an empty list.
                        sleepQualityAdapter?.setBreathChartDate(chartData)
                    } else {
                        intHeatDate()
                    }
                }
            }
        }
    }

    /**
     * Converts the day's sleep-stage samples into 24 hourly deep and light totals for the bar
     * chart.
     */
    fun setSleepingData() {
        val user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            if (mBabyList.size == 0) {
                return
            }

            async {
                val api = UCNet.get(NetApi::class.java)
                api.getSleepData(year,month,day, user.accountId ?: "", mBabyList[0].id.toString())
            }.run {
                launch(UI) {
                    val sleepDataBean: SleepDataBean? = this@run.await()
                    // Unlike setBreathRate, only a null response triggers the zero fallback; there
                    // is no success check here.
                    if (sleepDataBean != null) {
                        val xValues: ArrayList<String> = arrayListOf()
                        val yValues: ArrayList<Float> = arrayListOf()
                        val zValues: ArrayList<Float> = arrayListOf()
                        // The 24 hour labels fix the bucket count, because the loop below runs
                        // once per label.
                        setDate(xValues)
                        sleepDataBean.apply{
                            // Turns list text such as "[2, 1, 0]" into ["2","1","0"]. Entries that
                            // do not parse as numbers add to neither total.
                            val list=this.sleep.replace("[","").replace(" ","").replace("]","").split(",")
                            // 12 samples per hour: 2 = deep sleep, 1 = light sleep
                            for (i in 0 until xValues.size){
                                // Both totals restart at zero for each hour.
                                var deepTime=0f
                                var lightTime=0f
                                // Each of the 24 buckets reads up to 12 consecutive samples;
                                // samples past the end of the list are skipped. Each matching sample adds
                                // 0.084 of an hour, about 5 minutes, so a fully deep hour sums to
                                // 12 × 0.084 = 1.008. Values other than 1 and 2 add to neither
                                // total.
                                for (x  in i*12..minOf(i*12+11, list.size-1)) {
                                    Log.e("MLOG",list[x] +">>>>>>")
                                    if(list[x].toIntOrNull()==2){
                                        deepTime+=0.084f
                                        Log.e("MLOG","deepTime："+deepTime)
                                    }else if(list[x].toIntOrNull()==1){
                                        lightTime+=0.084f
                                    }
                                }
                                Log.e("MLOG","deepTime："+deepTime+",lightTime:"+lightTime)
                                // Index i of yValues and zValues matches hour label i.
                                yValues.add(deepTime)
                                zValues.add(lightTime)
                            }
                        }
                        // The deep and light lists go to the adapter separately, each with one
                        // entry per hour.
                        sleepQualityAdapter?.setSleepDeepValues(yValues)
                        sleepQualityAdapter?.setSleepLightValues(zValues)
                    } else {
                        intSleepDate()
                    }
                }
            }
        }
    }

    /**
     * Appends "00:00" through "23:00", zero-padding single-digit hours (5 gives "05:00"). It
     * appends to whatever the list already holds.
     */
    fun setDate(xValues:MutableList<String>){
        for (i in 0..23) {
            xValues.add(if(i.toString().length==1) "0$i:00" else "$i:00")
        }
    }

    /**
     * Fallback for a failed breath request: the chart receives a single 0 point.
     */
    fun intHeatDate() {
        var xValues: ArrayList<String> = arrayListOf()
        val yValues: ArrayList<Float> = arrayListOf()
        setDate(xValues)
        yValues.add(0f)
        sleepQualityAdapter?.setBreathChartDate(yValues)
    }

    /**
     * Fallback for a null sleep response: both lists get 24 zeros, one per hour label, so the bars
     * keep their hourly layout.
     */
    fun intSleepDate() {
        var xValues: ArrayList<String> = arrayListOf()
        val yValues: ArrayList<Float> = arrayListOf()
        val zValues: ArrayList<Float> = arrayListOf()
        setDate(xValues)
        for (x in xValues){
            yValues.add(0f)
            zValues.add(0f)
        }
        sleepQualityAdapter?.setSleepDeepValues(yValues)
        sleepQualityAdapter?.setSleepLightValues(zValues)
    }

    fun initData() {}

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.back->{
                finish()
            }

            R.id.chose_calendar->{
                // This activity hears of a pick made there only through the ICalendarInfo
                // subscriber below.
                startActivity(Intent(this, CalendarActivity::class.java))
            }

            R.id.head_time->{
                selectDate()
            }
        }
    }

    /**
     * Runs on the main thread for each posted ICalendarInfo. solar indices 0 to 2 are written into
     * the label unpadded and then re-parsed by choseDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setDate(info: ICalendarInfo) {
        val data = info.data
        val view = this.head_time
        view.text= "${data.solar[0]}年${data.solar[1]}月${data.solar[2]}日"
        choseDate()
    }

    /**
     * The picker allows dates from startDate.set(1989, 0, 1) up to now and opens on now; month 0
     * is January in Calendar.
     */
    private fun selectDate(){
        val startDate = Calendar.getInstance()
        startDate.set(1989,0, 1)
        val endDate = Calendar.getInstance()
        val dateSelectView = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            val  sdf= SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
            var view = this.head_time
            view.text= sdf.format(date)
            choseDate()
        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))
                .setSubmitColor(resources.getColor(R.color.applyTextColor))
                .isCyclic(false)// 是否循环滚动
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build()
        dateSelectView.show()
    }
}
