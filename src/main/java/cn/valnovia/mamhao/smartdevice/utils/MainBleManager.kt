/*
 * Turns HealthItemBean records into chart data and builds device icon grids. Each chart method
 * walks the records, skips those whose measured field is null, builds parallel label and value
 * lists, and passes them to an XViewSettingUtils call. The step, sleep and count bar charts fall
 * back to seven zero-valued days when the record list is empty. The grid methods wrap parallel
 * title and icon arrays in a SimpleAdapter. Their click listeners map a tapped position, via the
 * position constants declared here, to an activity start, a toast or a location-permission
 * request. setBearthChart configures an MPAndroidChart line chart directly instead of going
 * through XViewSettingUtils.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter
import android.widget.TextView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.ui.AirCleanerActivity
import cn.valnovia.mamhao.smartdevice.ui.BabyVoiceActivity
import cn.valnovia.mamhao.smartdevice.ui.BloodGlucoseActivity
import cn.valnovia.mamhao.smartdevice.ui.HandsetActivity
import cn.valnovia.mamhao.smartdevice.ui.OxygenActivity
import cn.valnovia.mamhao.smartdevice.ui.PoliceActivity
import cn.valnovia.mamhao.smartdevice.ui.SleepMatsActivity
import cn.valnovia.mamhao.smartdevice.ui.SphyActivity
import cn.valnovia.mamhao.smartdevice.ui.ThermomterActivity
import cn.valnovia.mamhao.smartdevice.ui.WeightScaleActivity
import cn.valnovia.mamhao.smartdevice.widgets.view.MyGridView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.project.mmhretail.chat.utils.PermissionUtils
import com.synono.smartlifeapp.myself.health.model.HealthItemBean
import com.yc.pedometer.utils.CalendarUtils

object MainBleManager
{

    // The label for each kept point is the record's index in itemList, not its index among kept
    // points. For example, records 0 and 2 with a null result at 1 give labels "0" and "2" and two
    // values, so the label and value lists always have equal length.
    fun setBabyVoiceChart(itemList: List<HealthItemBean>, voice_chart: LineChart)
    {
        val babyValues = ArrayList<String>()
        val voiceList = ArrayList<Float>()
        for (i in 0..(itemList.size - 1))
        {
            if (itemList[i].result != null) {
                voiceList.add(itemList[i].result!!.toFloat())
                babyValues.add(i.toString() + "")
            }
        }

        XViewSettingUtils.setBabyVoiceChar(voice_chart, babyValues, voiceList)
    }

    // Same indexing as setBabyVoiceChart: a record counts only if its temperature is non-null, and
    // its label is its original index in itemList.
    fun setBabyTmeChart(itemList: List<HealthItemBean>, baby_tem_chart: LineChart)
    {
        val temValues = ArrayList<String>()
        val temList = ArrayList<Float>()
        for (i in 0..(itemList.size - 1))
        {
            if (itemList[i].temperature != null) {
                temList.add(itemList.get(i).temperature.toFloat())
                temValues.add(i.toString() + "")
            }
        }

        XViewSettingUtils.setTemChar(baby_tem_chart, temValues, temList)
    }


    fun setMmTmeChart(itemList: List<HealthItemBean>, mm_tem_chart: LineChart)
    {
        val temValues = ArrayList<String>()
        val temList = ArrayList<Float>()
        for (i in 0..(itemList.size - 1))
        {
            if (itemList[i].temperature != null) {
                temList.add(itemList.get(i).temperature.toFloat())
                temValues.add(i.toString() + "")
            }
        }

        XViewSettingUtils.setTemChar(mm_tem_chart, temValues, temList)
    }



    // Position 1 draws setMmTmeChart into mm_tem_chart, and position 2 draws setBabyTmeChart into
    // baby_tem_chart. Any other position leaves both charts untouched.
    fun setTemChart(itemList: List<HealthItemBean>, position: Int, baby_tem_chart: LineChart, mm_tem_chart: LineChart)
    {
        if (position == 1) {
            setMmTmeChart(itemList, mm_tem_chart)

        } else if (position == 2) {
            setBabyTmeChart(itemList, baby_tem_chart)
        }
    }

    // Weight and height are filtered separately, so the two lists can differ in length. The label
    // count follows the longer list. For example, three weights and two heights give the labels
    // "0", "1" and "2".
    fun setGrowChart(itemList: List<HealthItemBean>, grow_chart: LineChart)
    {
        val growthValues = ArrayList<String>()
        val weightList = ArrayList<Float>()
        val heightList = ArrayList<Float>()
        for (i in 0..(itemList.size - 1))
        {
            if (itemList[i].weight != null) {
                weightList.add(itemList.get(i).weight.toFloat())
            }
            if (itemList[i].height != null) {
                heightList.add(itemList.get(i).height.toFloat())
            }
        }
        // Exactly one of these two branches runs, so the labels are produced once, sized to the
        // larger list. When both lists are empty, no labels are added.
        if (weightList.size >= heightList.size) {
            for (i in 0..(weightList.size - 1)) {
                growthValues.add("" + i.toString())
            }
        }
        if (weightList.size < heightList.size) {
            for (i in 0..(heightList.size - 1)) {
                growthValues.add("" + i.toString())
            }
        }
        // An empty series gets a single 0 so the chart still receives a point for it. Because of
        // the else, when both lists are empty only weightList gets the 0.
        if (weightList.size == 0) {
            weightList.add(0, 0.0f)
        } else if (heightList.size == 0) {
            heightList.add(0, 0.0f)
        }
        XViewSettingUtils.setGrowChar(grow_chart, growthValues, weightList, heightList)
    }


    // Item indices in the grid built by setBabyItem. The other groups below index different grids,
    // so equal numbers across groups do not clash.
    internal val BABY_THERMOMETER_POSITION = 0
    internal val GROW_POSITION = 1
    internal val SLEEP_POSITION = 2
    internal val CALL_POSITION = 3
    internal val OXYGEN_POSITION = 4
    internal val PURIFIER_POSITION = 5

    // Item indices in the setPregnantItem grid, except RECOMMEND_MATS_POSITION, which
    // setRecommendItem uses. THERMOMETER_POSITION and RECOMMEND_MATS_POSITION are both 1 but
    // belong to different grids.
    internal val BABY_VOICE_POSITION = 0
    internal val RECOMMEND_MATS_POSITION = 1
    internal val THERMOMETER_POSITION = 1
    internal val SPHY_POSITION = 2
    internal val BLOOD_GLUCOSE_POSITION = 3
    internal val BRACELET_POSITION = 4

    // Index 0 in three separate grids: setSmartItem, setUseItem and setRecommendItem respectively.
    internal val SMART_PURIFIER_POSITION = 0
    internal val SMART_STORY_POSITION = 0
    internal val RECOMMEND_BABYVOICE_POSITION = 0

    fun setOxygenChart(itemList: MutableList<HealthItemBean>, oxygen_chart: LineChart)
    {
        val xValues = ArrayList<String>()
        val list = ArrayList<Float>()
        for (i in 0..(itemList.size - 1)) {
            if (itemList[i].bloodOxygen != null) {
                val bloodOxygen = itemList[i].bloodOxygen
                list.add(bloodOxygen.toFloat())
                xValues.add(i.toString() + "")
            }
        }
        XViewSettingUtils.setOxygenChar(oxygen_chart, xValues, list)
    }


    fun setBloodChart(itemList: MutableList<HealthItemBean>, blood_chart: LineChart)
    {
        val xValues = ArrayList<String>()
        val list = ArrayList<Float>()
        for (i in 0..(itemList.size - 1)) {
            if (itemList[i].bloodSugar != null) {
                val bloodSugar = itemList[i].bloodSugar
                list.add(bloodSugar.toFloat())
                xValues.add(i.toString() + "")
            }
        }
        XViewSettingUtils.setGloucesChar(blood_chart, xValues, list)
    }

    // A record is kept only when pulse is non-null. shirk and diastole are read from that same
    // record, so the three series and the label list grow together, one entry per kept record.
    fun setSphyChart(itemList: MutableList<HealthItemBean>, sphy_chart: LineChart)
    {
        val sphyValues = ArrayList<String>()
        val list1 = ArrayList<Float>()
        val list2 = ArrayList<Float>()
        val list3 = ArrayList<Float>()
        for (i in 0..(itemList.size - 1)) {
            if (itemList[i].pulse != null) {
                list1.add(itemList[i].shirk.toFloat())
                list2.add(itemList[i].diastole.toFloat())
                list3.add(itemList[i].pulse.toFloat())
                sphyValues.add(i.toString() + "")
            }
        }
        // list1, list2 and list3 are passed in that order as shirk, diastole and pulse.
        XViewSettingUtils.setSphyChar(sphy_chart, sphyValues, list1, list2, list3)
    }

    fun setStepChart(itemList: MutableList<HealthItemBean>, step_chart: BarChart)
    {
        val xValues = ArrayList<String>()
        val timeList = ArrayList<String>()
        val list1 = ArrayList<Float>()
        // Only records with non-null walkSteps add a value. A value gets a label only when
        // createTime contains both "-" and a space, so a record failing that test adds a step
        // value without a date label.
        if (itemList.size > 0) {
            for (i in 0..(itemList.size - 1)) {
                if (itemList[i].walkSteps != null) {
                    list1.add(itemList[i].walkSteps.toFloat())
                    if (itemList[i].createTime.contains("-") && itemList[i].createTime.contains(" ")) {
                        val split = itemList[i].createTime.split(" ".toRegex()).toTypedArray()
                        var date = ""
                        if (split.size > 0) {
                            // Takes the part before the first space and splits it on "-". It then
                            // joins the second and third pieces as "second/third", so text shaped
                            // like yyyy-MM-dd hh:mm:ss becomes MM/dd. This needs at least three
                            // dash-separated pieces before the space.
                            date = split[0].split("-".toRegex()).toTypedArray()[1] + "/" + split[0].split("-".toRegex()).toTypedArray()[2]
                        }
                        timeList.add(date)
                    }
                }
            }
        }
        // Runs only for a completely empty list. A non-empty list whose records all have null
        // walkSteps passes empty lists to the chart instead.
        if (itemList.size == 0) {
            // no records: show the last seven days with zero values
            for (i in 6 downTo 0) {
                val date = CalendarUtils.getCalendar(0 - i)
                // i runs from 6 down to 0, so offsets -6 through 0 are requested, oldest first.
                // Each label joins characters 4–5 of the returned string with everything from
                // character 6 on.
                timeList.add(date.substring(4, 6) + "/" + date.substring(6))
                list1.add(0.0f)
            }
        }
        XViewSettingUtils.setMainWalkChart(step_chart, timeList, list1, "步数", 10.0f, null)
    }

    // Records qualify on allDayDeepSleep alone. allDayLightSleep is read from the same record, so
    // yValues (deep) and zValues (light) stay the same length. Date labels follow the same
    // createTime rule as setStepChart.
    fun setMmSleepChart(itemList: MutableList<HealthItemBean>, mm_sleep_chart: BarChart)
    {
        val xValues = ArrayList<String>()
        val yValues = ArrayList<Float>()
        val zValues = ArrayList<Float>()
        if (itemList.size > 0) {
            for (i in 0..(itemList.size - 1)) {
                if (itemList[i].allDayDeepSleep != null) {
                    yValues.add(itemList[i].allDayDeepSleep.toFloat())
                    zValues.add(itemList[i].allDayLightSleep.toFloat())
                    if (itemList[i].createTime.contains("-") && itemList[i].createTime.contains(" ")) {
                        val split = itemList[i].createTime.split(" ".toRegex()).toTypedArray()
                        var date = ""
                        if (split.size > 0) {
                            date = split[0].split("-".toRegex()).toTypedArray()[1] + "/" + split[0].split("-".toRegex()).toTypedArray()[2]
                        }
                        xValues.add(date)
                    }
                }
            }
        }
        // For an empty list, seven zero deep/light pairs are added, each with a date label.
        if (itemList.size == 0) {
            for (i in 6 downTo 0) {
                val date = CalendarUtils.getCalendar(0 - i)
                xValues.add(date.substring(4, 6) + "/" + date.substring(6))
                yValues.add(0f)
                zValues.add(0f)
            }
        }
        XViewSettingUtils.setSleepBarChart(mm_sleep_chart, xValues, yValues, zValues, "", 10.0f, null)
    }

    // Same shape as setStepChart, but it reads times and takes date labels from recordTime rather
    // than createTime.
    fun setCountChart(itemList: List<HealthItemBean>, chartView: BarChart)
    {
        val timeList = ArrayList<String>()
        val list1 = ArrayList<Float>()
        if (itemList.size > 0) {
            for (i in 0..(itemList.size - 1)) {
                if (itemList[i].times != null) {
                    list1.add(itemList[i].times.toFloat())
                    if (itemList[i].recordTime.contains("-") && itemList[i].recordTime.contains(" ")) {
                        val split = itemList[i].recordTime.split(" ".toRegex()).toTypedArray()
                        var date = ""
                        if (split.size > 0) {
                            date = split[0].split("-".toRegex()).toTypedArray()[1] + "/" + split[0].split("-".toRegex()).toTypedArray()[2]
                        }
                        timeList.add(date)
                    }
                }
            }
        }
        if (itemList.size == 0) {
            for (i in 6 downTo 0) {
                val date = CalendarUtils.getCalendar(0 - i)
                timeList.add(date.substring(4, 6) + "/" + date.substring(6))
                list1.add(0.0f)
            }
        }
        XViewSettingUtils.setMainPoliceCountChart(chartView, timeList, list1, "次数", 10.0f, null)
    }

    // Builds the 24 hourly labels from setDate and pairs each with zero deep and light values,
    // giving an empty 24-bar sleep chart.
    fun intSleepDate(chartView: BarChart)
    {
        val xValues = ArrayList<String>()
        val yValues = ArrayList<Float>()
        val zValues = ArrayList<Float>()
        setDate(xValues)
        for (i in xValues.indices) {
            yValues.add(0.0f)
            zValues.add(0.0f)
        }
        XViewSettingUtils.setMainBabySleepBarChart(chartView, xValues, yValues, zValues, "", 10.0f, null)
    }

    // Appends 24 labels without clearing the list first. One-digit hours are zero-padded, so i = 5
    // gives "05:00" and i = 14 gives "14:00".
    fun setDate(xValues: MutableList<String>)
    {
        for (i in 0..23) {
            if (i.toString().length == 1) {
                xValues.add("0$i:00")
            } else {
                xValues.add(i.toString() + ":00")
            }
        }
    }

    // nothing further happens once the location permission is granted
    val mPermissionGrant: PermissionUtils.PermissionGrant = object : PermissionUtils.PermissionGrant {
        override fun onPermissionGranted(requestCode: Int)
        {
        }
    }


    // str and icon are parallel arrays read by the same index, so icon must be at least as long as
    // str. Each map feeds the "title" key into item_title and the "icon" key into item_icon.
    fun setBabyItem(str: Array<String>, icon: IntArray, context: Context?, gv: MyGridView)
    {
        val list = ArrayList<HashMap<String, Any>>()
        for (i in str.indices) {
            val hashMap = HashMap<String, Any>()
            hashMap["title"] = str[i]
            hashMap["icon"] = icon[i]
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list, R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        adapter.viewBinder = object : SimpleAdapter.ViewBinder {
            // A String bound to a TextView is set here and reported as handled. For every other
            // pair, including the icon resource id, returning false lets SimpleAdapter apply its
            // default binding.
            override fun setViewValue(view: View, data: Any, arg2: String): Boolean
            {
                return if (view is TextView && data is String) {
                    val iv = view as TextView
                    iv.setText(data)
                    true
                } else {
                    false
                }
            }
        }
        gv.adapter = adapter
        gv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                if (position == BABY_THERMOMETER_POSITION) {
                    toJumpTem(context)
                } else if (position == GROW_POSITION) {
                    toJumpSacle(context)

                } else if (position == SLEEP_POSITION) {
                    // The sleep item opens SleepMatsActivity only when coarse location is already
                    // granted. Otherwise it only asks for the permission, and the mPermissionGrant
                    // callback does nothing, so the user must tap again after granting.
                    if (ApkUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        context?.startActivity(Intent(context, SleepMatsActivity::class.java))
                    } else {
                        // The cast requires the grid's context to be an Activity whenever
                        // permission is missing. A non-Activity context throws ClassCastException
                        // here.
                        requestPermission(context as Activity)
                    }

                } else if (position == CALL_POSITION) {
                    context?.startActivity(Intent(context, PoliceActivity::class.java))
                } else if (position == OXYGEN_POSITION) {
                    context?.startActivity(Intent(context, OxygenActivity::class.java))
                }
            }
        }
    }


    // Requests the permission only from API level M onward. On older levels nothing is requested.
    fun requestPermission(context: Activity?)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionUtils.requestLocationPermissions(context, mPermissionGrant)
    }

    // There is no ViewBinder here, so SimpleAdapter's default binding fills both views. Only
    // position 0 reacts to a tap.
    fun setSmartItem(str: Array<String>, icon: IntArray, context: Context?, gv: MyGridView)
    {
        val list = ArrayList<HashMap<String, Any>>()
        for (i in str.indices) {
            val hashMap = HashMap<String, Any>()
            hashMap["title"] = str[i]
            hashMap["icon"] = icon[i]
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list, R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        gv.adapter = adapter
        gv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                if (position == SMART_PURIFIER_POSITION) {
                    context?.startActivity(Intent(context, AirCleanerActivity::class.java))
                }
            }
        }
    }

    // The only reaction is at position 0, which shows the showHint toast instead of opening a
    // screen.
    fun setUseItem(str: Array<String>, icon: IntArray, context: Context?, gv: MyGridView)
    {
        val list = ArrayList<HashMap<String, Any>>()
        for (i in str.indices) {
            val hashMap = HashMap<String, Any>()
            hashMap["title"] = str[i]
            hashMap["icon"] = icon[i]
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list, R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        gv.adapter = adapter
        gv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                if (position == SMART_STORY_POSITION) {
                    showHint()
                }
            }
        }
    }

    // Position 0 opens BabyVoiceActivity and position 1 opens SleepMatsActivity. Unlike the baby
    // grid, this path does not check location permission.
    fun setRecommendItem(str: Array<String>, icon: IntArray, context: Context?, gv: MyGridView)
    {
        val list = ArrayList<HashMap<String, Any>>()
        for (i in str.indices) {
            val hashMap = HashMap<String, Any>()
            hashMap["title"] = str[i]
            hashMap["icon"] = icon[i]
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list, R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        gv.adapter = adapter
        gv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                if (position == RECOMMEND_BABYVOICE_POSITION) {
                    context?.startActivity(Intent(context, BabyVoiceActivity::class.java))
                } else if (position == RECOMMEND_MATS_POSITION) {
                    context?.startActivity(Intent(context, SleepMatsActivity::class.java))
                }
            }
        }
    }

    fun showHint()
    {
        ToastUtils.showShortToast("即将上市")
    }

    // Positions 0 to 4 open the baby voice, thermometer, sphy, blood glucose and handset screens
    // in that order. Any other position does nothing.
    fun setPregnantItem(str: Array<String>, icon: IntArray, context: Context?, gv: MyGridView)
    {
        val list = ArrayList<HashMap<String, Any>>()
        for (i in str.indices) {
            val hashMap = HashMap<String, Any>()
            hashMap["title"] = str[i]
            hashMap["icon"] = icon[i]
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list, R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        gv.adapter = adapter
        gv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                if (position == BABY_VOICE_POSITION) {
                    context?.startActivity(Intent(context, BabyVoiceActivity::class.java))
                } else if (position == THERMOMETER_POSITION) {
                    toJumpTem(context)
                } else if (position == SPHY_POSITION) {
                    context?.startActivity(Intent(context, SphyActivity::class.java))
                } else if (position == BLOOD_GLUCOSE_POSITION) {
                    context?.startActivity(Intent(context, BloodGlucoseActivity::class.java))
                } else if (position == BRACELET_POSITION) {
                    context?.startActivity(Intent(context, HandsetActivity::class.java))
                }
            }
        }
    }


    // As with the other navigation calls, a null context skips the start without error.
    fun toJumpTem(context: Context?)
    {
        context?.startActivity(Intent(context, ThermomterActivity::class.java))
    }

    fun toJumpSacle(context: Context?)
    {
        context?.startActivity(Intent(context, WeightScaleActivity::class.java))
    }

    // Starts a component in another app by explicit package and class name. If startActivity
    // throws, for instance because that app is not installed, the exception is caught and a toast
    // is shown instead.
    fun jumpCloudHouse(context: Context)
    {
        try {
            val intent = Intent()
            intent.setClassName("me.hekr.cloudhouse", "me.hekr.hummingbird.activity.MainActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShortToast("请安装云知屋APP")
        }

    }

    // Plots the points in order, with x equal to the index divided by 10, so 30 values span x from
    // 0 to 2.9. IndexAxisValueFormatter labels whole-number x positions, so xValues[k] appears at
    // x = k, which is entry 10k.
    fun setBearthChart(chartData: List<Float>, xValues: List<String>, lineChart: LineChart)
    {
        var entrtites: MutableList<Entry>? = null
        val destination: MutableList<Entry> = ArrayList()
        chartData.forEachIndexed { index, item ->
            destination.add(Entry((index.toFloat()) / 10, item.toFloat()))
        }
        entrtites = destination
        val chartDataSet = LineDataSet(entrtites, "")
        chartDataSet.color = Color.parseColor("#f64d8f")
        chartDataSet.setCircleColor(Color.parseColor("#f64d8f"))
        chartDataSet.circleRadius = 1f
        chartDataSet.setDrawValues(false)
        lineChart.setMaxVisibleValueCount(20)

        val leftAxis = lineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // The bottom of the axis stays fixed at 0. The top is left to the data, because
        // resetAxisMaximum clears the 10 set just before it.
        leftAxis.setAxisMinimum(0.0f)
        leftAxis.setAxisMaxValue(10.0f)
        leftAxis.resetAxisMaximum()
        leftAxis.setAxisLineColor(Color.WHITE)
        leftAxis.setDrawGridLines(false)
        val rightAxis = lineChart.axisRight
        rightAxis.isEnabled = false

        val xAxis = lineChart.xAxis//设置X轴
        xAxis.setEnabled(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)//设置X轴的位置
        val xAxisFormatter = IndexAxisValueFormatter(xValues)
        xAxis.valueFormatter = xAxisFormatter//设置X轴值为字符串
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)//设置x轴的显示位置
        xAxis.setGranularity(1f)//禁止放大后x轴标签重绘
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setLabelCount(5)
        xAxis.setAxisLineColor(Color.WHITE)
        xAxis.setGridColor(Color.WHITE)
        xAxis.setDrawGridLines(false)
        val legend = lineChart.getLegend()
        legend.form = Legend.LegendForm.NONE
        // The data set is bound to the left axis, because the right axis is disabled above.
        chartDataSet.axisDependency = YAxis.AxisDependency.LEFT
        chartDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        val lineData = LineData(chartDataSet as ILineDataSet)
        val des = Description()
        des.text = ""
        lineChart.description = des
        // This range is in x units. With x stepping by 0.1 per point, a width of 7 can hold about
        // 70 points.
        lineChart.setVisibleXRangeMaximum(7f)
        // Scrolling happens only when there are more than six entries. The view's left edge is
        // then moved to x = size − 2, for example 8 when there are 10 entries.
        if (entrtites.size > 6) lineChart.moveViewToX((entrtites.size - 2).toFloat()) //移动到相应bar
        lineChart.data = lineData
        // The no-data text is shown only if the chart ends up with no data to draw. invalidate
        // then forces a redraw with the new settings.
        lineChart.setNoDataText("暂无数据")
        lineChart.invalidate()
    }
}
