/*
 * Shows a device dashboard with a four-entry tab list, device grids, health charts, weather
 * readouts and a web-based health log. Choosing a tab toggles which grids and chart blocks are
 * visible and starts health-data requests for the matching family members. Results reach the
 * fragment as EventBus events, handled on the main thread, and are drawn through MainBleManager
 * charts and one-line hint texts. selectPosition, mList and mBabyList are shared by the tab
 * handlers, the reload path and the event handlers. initView registers with EventBus and schedules
 * weather and chart setup, onResume reloads the web page and health data, and onDestroyView
 * unregisters.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SimpleAdapter
import android.widget.TextView
import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.postDelay
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.base.BaseFragment
import cn.valnovia.mamhao.smartdevice.base.UrlConstants
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.HandsetEvent
import cn.valnovia.mamhao.smartdevice.bean.ICanLoadWeather
import cn.valnovia.mamhao.smartdevice.bean.LogBeanInfo
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.bean.WeatherDayBean
import cn.valnovia.mamhao.smartdevice.bean.WeatherLiveBean
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.net.health.BabyVoiceHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.GlucoseHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.IHealthInfo
import cn.valnovia.mamhao.smartdevice.net.health.OxygenHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.PoliceHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.SleepHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.SphyHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.TemHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.WalkHealthListModel
import cn.valnovia.mamhao.smartdevice.net.health.WeightHealthListModel
import cn.valnovia.mamhao.smartdevice.net.weather.WeatherModel
import cn.valnovia.mamhao.smartdevice.utils.MainBleManager
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.ItemSelectAdapter
import cn.valnovia.mamhao.smartdevice.widgets.ItemSelectBean
import cn.valnovia.mamhao.smartdevice.widgets.view.MyGridView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.project.mmhretail.chat.utils.SharedPreferencesUtils
import com.project.mmhretail.chat.utils.TimeUtils
import com.project.mmhretail.chat.utils.UserInfoUtils
import com.yc.pedometer.sdk.BLEServiceOperate
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainBleFragment : BaseFragment(),View.OnClickListener{
    override fun getTitle(): String {
        TODO("not implemented")
    }
    /**
     * Parallel to pregnantIcon: entry i of each array forms one grid cell, so both arrays must
     * keep the same length and order.
     */
    internal var pregnantStr = arrayOf("胎心","体温","血压","血糖","智能手环")
    /**
     * Parallel to babyIcon, five entries each, matched by index.
     */
    internal var babyStr = arrayOf("体温","智能成长秤","智能睡垫","尿湿报警","血氧")
    /**
     * Order matters: index 0 and 1 are compared with SMART_PURIFIER_POSITION and
     * SMART_FORMALIN_POSITION in the grid click handler.
     */
    internal var smartStr = arrayOf("空气净化器","甲醛仪")
    internal var smartIcon = intArrayOf(R.drawable.jinghuaqi_1,R.drawable.formalin)
    internal var pregnantIcon = intArrayOf(R.drawable.taixin_1,R.drawable.ewen_1,R.drawable.xueya_1, R.drawable.xuetang_1,R.drawable.shouhuan_1)
    internal var babyIcon = intArrayOf(R.drawable.ewen_1, R.drawable.cheng_1, R.drawable.zhinengshuidian, R.drawable.niaoshibaojing, R.drawable.oxygen)
    internal var recommendStr = arrayOf("胎心","智能睡垫")
    internal var recommendIcon = intArrayOf(R.drawable.taixin_1,R.drawable.zhinengshuidian)
    /**
     * Grid positions checked in setSmartItem's click listener; they must stay in step with the
     * order of smartStr.
     */
    internal val SMART_PURIFIER_POSITION: Int=0
    internal val SMART_FORMALIN_POSITION: Int = 1
    /**
     * Index of the active tab (0 to 3), stored by setSelectBleView; loadHealthDate uses it to pick
     * what to reload, and setTemHint uses it to pick where a temperature result goes.
     */
    var selectPosition: Int=0
    /**
     * True only between onResume and onPause; unBindHandset ignores events while it is false.
     */
    var isResume: Boolean=false
    /**
     * Runs later than view creation, so it first checks that the view still exists; if the
     * fragment's view is gone, it skips the weather load and chart setup instead of touching
     * missing views.
     */
    var delayDoActionRunnable = Runnable {
      if (view?.findViewById<TextView>(R.id.item_location) != null){
          loadWeather()
          initChart()
      }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_ble,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Called once per created view. It wires listeners, fills the three device grids and builds
     * the tab list, which starts with tab 0 selected.
     */
    fun initView(){
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view from failing here; onDestroyView removes the registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        (context as Activity).postDelay(delayDoActionRunnable,1000)
        view!!.findViewById<ImageView>(R.id.jump_yuzhiwu).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.health_log).setOnClickListener(this)
        MainBleManager.setBabyItem(babyStr,babyIcon,context,view!!.findViewById<MyGridView>(R.id.baby_gv))
        MainBleManager.setPregnantItem(pregnantStr,pregnantIcon,context,view!!.findViewById<MyGridView>(R.id.pregnant_gv))
        setSmartItem(smartStr,smartIcon,context,view!!.findViewById<MyGridView>(R.id.smart_gv))
        setSelectView()
    }
    /**
     * Parallel to selectionStr: four tabs, each with one selector drawable, matched by index.
     */
    internal var selectionDraw = intArrayOf(R.drawable.smart_control_selector,R.drawable.mm_look_selector,R.drawable.baby_look_selector,R.drawable.smart_use_selector)
    internal var selectionStr = arrayOf("环境控制","妈妈健康","宝宝健康","智能用品")
    /**
     * Backing list for the tab adapter; every selection change edits these beans in place and
     * hands the same list back through setList.
     */
    internal var mList: MutableList<ItemSelectBean> = ArrayList()
    var itemSelectAdapter: ItemSelectAdapter? = null
    /**
     * Rebuilds the tab beans from selectionStr and selectionDraw, marks only the first as
     * selected, and installs the adapter. Before it runs, itemSelectAdapter is null, which is why
     * the other callers use ?. on it.
     */
    fun setSelectView(){
        mList.clear()
        for (i in 0 until selectionStr.size){
            val bean = ItemSelectBean()
            bean.isSelect = false
            bean.title=selectionStr[i]
            bean.selectDraw=selectionDraw[i]
            mList.add(bean)
        }
        mList[0].isSelect=true
        itemSelectAdapter= ItemSelectAdapter(mList,context)
        view!!.findViewById<RecyclerView>(R.id.select_recyclerview).adapter = itemSelectAdapter
        view!!.findViewById<RecyclerView>(R.id.select_recyclerview).layoutManager = LinearLayoutManager(context)
        // On a tab tap, the health-log button is deselected and the web view hidden. All beans are
        // then cleared so that exactly the tapped index is selected before the section views
        // switch.
        itemSelectAdapter?.setItemEvent(object : ItemSelectAdapter.ItemEventListenter{
            override fun choseItem(it: Int) {
              view!!.findViewById<TextView>(R.id.health_log).isSelected = false
              view!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
                for (i in 0 until mList.size){
                    mList[i].isSelect=false
                }
                mList[it].isSelect=true
                itemSelectAdapter?.setList(mList)
              setSelectBleView(it)
            }
        })
    }

    /**
     * Maps a tab index to one visibility set and stores it in selectPosition. For example,
     * position 2 makes only the baby views visible. Any index outside 0 to 3 matches no branch and
     * changes only selectPosition.
     */
    fun setSelectBleView(position: Int){
        selectPosition = position
        when(position){
            // 0 is the value of View.VISIBLE, so this tab shows only the jump image and hides
            // every grid and chart block. That also means showView below starts no data requests
            // for it.
            0->showView(0,View.GONE,View.GONE,View.GONE,View.GONE)
            1->showView(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE)
            2->showView(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE)
            3->showView(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE)
        }
    }
    //0:环境控制 1:孕妈健康 2.婴儿健康 3.智能用品
    fun showView(recommend: Int, baby: Int, smart:Int, pregnat:Int,  use:Int){
      view!!.findViewById<ImageView>(R.id.jump_yuzhiwu).visibility = recommend
      view!!.findViewById<MyGridView>(R.id.pregnant_gv).visibility = pregnat
      view!!.findViewById<MyGridView>(R.id.smart_gv).visibility = smart
      view!!.findViewById<MyGridView>(R.id.use_gv).visibility = use
      view!!.findViewById<LinearLayout>(R.id.voice_layout).visibility = pregnat
      view!!.findViewById<LinearLayout>(R.id.mm_sleep_layout).visibility = pregnat
      view!!.findViewById<LinearLayout>(R.id.mm_tem_layout).visibility = pregnat
      view!!.findViewById<LinearLayout>(R.id.sphy_layout).visibility = pregnat
      view!!.findViewById<LinearLayout>(R.id.blood_layout).visibility = pregnat
      view!!.findViewById<LinearLayout>(R.id.step_layout).visibility = pregnat
      view!!.findViewById<MyGridView>(R.id.baby_gv).visibility = baby
      view!!.findViewById<LinearLayout>(R.id.police_layout).visibility = baby
      view!!.findViewById<LinearLayout>(R.id.grow_layout).visibility = baby
      view!!.findViewById<LinearLayout>(R.id.baby_tem_layout).visibility = baby
      view!!.findViewById<LinearLayout>(R.id.oxygen_layout).visibility = baby
      view!!.findViewById<LinearLayout>(R.id.baby_sleep_layout).visibility = baby
        // The day text is split at 年 and 月. Year is everything before 年, month lies between the
        // two markers, and day runs from after 月 up to the last character. For an 11-character
        // text with 年 at index 4 and 月 at index 7, year is indices 0 to 3, month 5 to 6, and day 8
        // to 9.
        var year = TimeUtils.getHealtDayTime(Date()).indexOf("年")
        var mouth = TimeUtils.getHealtDayTime(Date()).indexOf("月")
        val strYear = TimeUtils.getHealtDayTime(Date()).substring(0, year)
        val strMouth = TimeUtils.getHealtDayTime(Date()).substring(year + 1, mouth)
        val strDay=TimeUtils.getHealtDayTime(Date()).substring(mouth + 1, TimeUtils.getHealtDayTime(Date()).length - 1)
        var mUserLoginManager = UserLoginManager.getCurrentLoginUser()
        // Requests for the mother section go to every family member whose type is "0". If several
        // members qualify, each one triggers its own set of six requests. This branch also runs
        // when no user is logged in, in which case familyList is null and nothing is sent.
        if (pregnat ==View.VISIBLE){
            var temHealthListModel = TemHealthListModel()
            var voiceModel = BabyVoiceHealthListModel()
            var mmSleepModel = SleepHealthListModel()
            var sphyModel = SphyHealthListModel()
            var bloodModel = GlucoseHealthListModel()
            var walkModel = WalkHealthListModel()
            val familyList = mUserLoginManager?.familyList
            if (null != familyList){
                for (item in familyList){
                    // Each model receives its own type-code string together with the member id.
                    // The responses are not read here; charts and hints are filled later by
                    // getHealthList when an IHealthInfo event arrives.
                    if (TextUtils.equals(item.type, "0")){
                        voiceModel.postLoadJson(UrlConstants.getHealthDataUrl(), "4", "" + item.id, "", "")
                        mmSleepModel.postLoadJson(UrlConstants.getHealthDataUrl(), "6", "" + item.id, "", "")
                        sphyModel.postLoadJson(UrlConstants.getHealthDataUrl(), "2", "" + item.id, "", "")
                        bloodModel.postLoadJson(UrlConstants.getHealthDataUrl(), "3", "" + item.id, "", "")
                        walkModel.postLoadJson(UrlConstants.getHealthDataUrl(), "5", "" + item.id, "", "")
                        temHealthListModel.postLoadJson(UrlConstants.getHealthDataUrl(), "1", "" + item.id, "", "")
                    }
                }

            }
        }else if (baby==View.VISIBLE && null!=mUserLoginManager){
            this.mBabyList.clear()
            val familyList = mUserLoginManager.familyList
            if (null != familyList){
                for (item in familyList){
                    if (!TextUtils.equals(item.type, "0")) {
                        this.mBabyList.add(item)
                    }
                }
            }
            // Only the first baby in mBabyList is requested, but the sleep chart receives the
            // whole list.
            if (mBabyList.size !=0){
                var babyId: Long = mBabyList[0].id
                var growModel = WeightHealthListModel()
                var temHealthListModel = TemHealthListModel()
                var poModel = OxygenHealthListModel()
                var policeModel = PoliceHealthListModel()
                poModel.postLoadJson(UrlConstants.getHealthDataUrl(), "8", "" + babyId, "", "")
                growModel.postLoadJson(UrlConstants.getHealthDataUrl(), "7", "" + babyId, "", "")
                temHealthListModel.postLoadJson(UrlConstants.getHealthDataUrl(), "1", "" + babyId, "", "")
                policeModel.postLoadJson(UrlConstants.getHealthDataUrl(), "10", "" + babyId, "", "")
                setSleepingData(mBabyList, strYear, strMouth, strDay,view!!.findViewById<BarChart>(R.id.baby_sleep_chart))
            }
        }

    }

    /**
     * Turns the parallel title and icon arrays into SimpleAdapter rows. The "title" and "icon"
     * keys map to item_title and item_icon in the row layout. icon must be at least as long as
     * str, because icon[i] is read for every title.
     */
    fun setSmartItem(str: Array<String>,icon:IntArray,context: Context?,gv: MyGridView){
        var list: MutableList<HashMap<String,Any>> = ArrayList()
        for (i in 0 until str.size){
            var hashMap = HashMap<String,Any>()
            hashMap.put("title",str[i])
            hashMap.put("icon",icon[i])
            list.add(hashMap)
        }
        val adapter = SimpleAdapter(context, list,
                R.layout.item_ble_grid_layout, arrayOf("title", "icon"), intArrayOf(R.id.item_title, R.id.item_icon))
        gv.adapter = adapter
        gv?.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == SMART_PURIFIER_POSITION) {
                    val intent = Intent(context, AirCleanerActivity::class.java)
                    // Inside the listener, the view parameter hides the fragment's view, so the
                    // qualified this@MainBleFragment is needed. The city, humidity and PM texts
                    // are copied as currently displayed, which is whatever the weather handlers
                    // last set.
                    intent.putExtra("city", this@MainBleFragment.view!!.findViewById<TextView>(R.id.item_location).text.toString())
                    intent.putExtra("humidity", this@MainBleFragment.view!!.findViewById<TextView>(R.id.item_humidity).text.toString())
                    intent.putExtra("pm", this@MainBleFragment.view!!.findViewById<TextView>(R.id.item_pm).text.toString())
                    startActivity(intent)
                } else if (position == SMART_FORMALIN_POSITION) {
                    //甲醛仪
                    startActivity(Intent(context, FormalinTestActivity::class.java))
                }
            }
        })
    }

    /**
     * Each hint setter below redraws its chart from the whole record list and writes a hint from
     * the first record only, so it expects getData() to hold at least one entry.
     */
    fun setBabyVoiceHint(info: IHealthInfo){
        MainBleManager.setBabyVoiceChart(info.getData(),view!!.findViewById<LineChart>(R.id.voice_chart))
        view!!.findViewById<TextView>(R.id.item_heart_hint).text="最近测量结果：心率："+info.getData()[0].result+"bpm"
    }
    /**
     * Mother and baby temperature both arrive through this method. selectPosition at the moment
     * the event is handled decides which text is written: 1 writes the mother hint, and any other
     * value writes the baby hint. The same value is also passed to setTemChart.
     */
    fun setTemHint(info: IHealthInfo){
        MainBleManager.setTemChart(info.getData(),selectPosition,view!!.findViewById<LineChart>(R.id.baby_tem_chart), view!!.findViewById(R.id.mm_tem_chart))
        if (selectPosition==1){
            view!!.findViewById<TextView>(R.id.item_mm_tem_hint).text="最近测量结果：体温："+info.getData()[0].temperature+"℃"
        }else{
            view!!.findViewById<TextView>(R.id.item_baby_tem_hint).text="最近测量结果：体温："+info.getData()[0].temperature+"℃"
        }
    }
    /**
     * Builds the hint from whichever of height and weight is present. When both are set, both are
     * shown. When only height is set, weight is dropped. In every other case the weight branch is
     * used.
     */
    fun setGrowHint(info: IHealthInfo){
        MainBleManager.setGrowChart(info.getData(),view!!.findViewById<LineChart>(R.id.grow_chart))
        if (info.getData()[0].height!=null && info.getData()[0].weight!=null){
            view!!.findViewById<TextView>(R.id.item_grow_hint).text = "最近测量结果：身高："+info.getData()[0].height+"cm 体重："+info.getData()[0].weight+"kg"
        }else if (info.getData()[0].height!=null){
            view!!.findViewById<TextView>(R.id.item_grow_hint).text = "最近测量结果：身高："+info.getData()[0].height+"cm"
        }else {
            view!!.findViewById<TextView>(R.id.item_grow_hint).text = "最近测量结果：体重："+info.getData()[0].weight+"kg"
        }
    }
    fun setBloodHint(info: IHealthInfo){
        MainBleManager.setBloodChart(info.getData(),view!!.findViewById<LineChart>(R.id.blood_chart))
        view!!.findViewById<TextView>(R.id.item_blood_hint).text = "最近测量结果：血糖："+info.getData()[0].bloodSugar+"mmol/L"
    }
    /**
     * The three readings are joined with line breaks, so the hint spans three lines.
     */
    fun setSphyHint(info: IHealthInfo){
        MainBleManager.setSphyChart(info.getData(),view!!.findViewById<LineChart>(R.id.sphy_chart))
        view!!.findViewById<TextView>(R.id.item_sphy_hint).text =
                "最近测量结果：收缩压："+info.getData()[0].shirk+"mmHg\n" +
                        "舒张压："+info.getData()[0].diastole+"mmHg\n" +
                        "脉搏："+ info.getData()[0].pulse+"bpm"
    }
    fun setStepHint(info: IHealthInfo){
        MainBleManager.setStepChart(info.getData(),view!!.findViewById<BarChart>(R.id.step_chart))
        view!!.findViewById<TextView>(R.id.item_step_hint).text = "最近测量结果：步数："+info.getData()[0].walkSteps+"步"
    }
    fun setOxygen(info: IHealthInfo){
        MainBleManager.setOxygenChart(info.getData(),view!!.findViewById<LineChart>(R.id.oxygen_chart))
        view!!.findViewById<TextView>(R.id.item_oxygen_hint).text = "最近测量结果：血氧："+info.getData()[0].bloodOxygen
    }
    fun setMmSleep(info: IHealthInfo){
        MainBleManager.setMmSleepChart(info.getData(),view!!.findViewById<BarChart>(R.id.mm_sleep_chart))
        view!!.findViewById<TextView>(R.id.item_mm_sleep_hint).text = "最近测量结果：深睡："+ info.getData()[0].allDayDeepSleep+"h 浅睡："+info.getData()[0].allDayLightSleep+"h"
    }
    fun setPolice(info: IHealthInfo){
        MainBleManager.setCountChart(info.getData(),view!!.findViewById<BarChart>(R.id.police_chart))
        view!!.findViewById<TextView>(R.id.item_police_hint).text = "最近测量结果：尿湿次数："+info.getData()[0].times+"次"
    }
    /**
     * Dispatches on the type label of the first record. A label that matches no branch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getHealthList(info: IHealthInfo){
      when(info.getData()[0].type){
          "胎心"->setBabyVoiceHint(info)
          "成长"->setGrowHint(info)
          "体温"->setTemHint(info)
          "血压"->setSphyHint(info)
          "血糖"->setBloodHint(info)
          "计步"->setStepHint(info)
          "血氧"->setOxygen(info)
          "睡眠"->setMmSleep(info)
          "尿湿"->setPolice(info)
      }
    }

    /**
     * Any ICanLoadWeather event re-runs loadWeather; the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun canloadWeather(info: ICanLoadWeather){
        loadWeather()
    }
    /**
     * Does the same work as the data part of showView, but is driven by selectPosition instead of
     * visibility values, so onResume reloads whichever tab is active. In the baby case it also
     * refreshes the sleep-status hint.
     */
    fun loadHealthDate(){
        var year = TimeUtils.getHealtDayTime(Date()).indexOf("年")
        var mouth = TimeUtils.getHealtDayTime(Date()).indexOf("月")
        val strYear = TimeUtils.getHealtDayTime(Date()).substring(0, year)
        val strMouth = TimeUtils.getHealtDayTime(Date()).substring(year + 1, mouth)
        val strDay = TimeUtils.getHealtDayTime(Date()).substring(mouth + 1, TimeUtils.getHealtDayTime(Date()).length - 1)
        var mUserLoginManager = UserLoginManager.getCurrentLoginUser()
        var temHealthListModel = TemHealthListModel()
        var growModel = WeightHealthListModel()
        var voiceModel = BabyVoiceHealthListModel()
        var mmSleepModel = SleepHealthListModel()
        var sphyModel = SphyHealthListModel()
        var bloodModel = GlucoseHealthListModel()
        var walkModel = WalkHealthListModel()
        if (selectPosition == 1){
            val familyList = mUserLoginManager?.familyList
            if (null != familyList){
                for (item in familyList){
                    if (TextUtils.equals(item.type, "0")){
                        voiceModel.postLoadJson(UrlConstants.getHealthDataUrl(), "4", "" + item.id, "", "")
                        mmSleepModel.postLoadJson(UrlConstants.getHealthDataUrl(), "6", "" + item.id, "", "")
                        sphyModel.postLoadJson(UrlConstants.getHealthDataUrl(), "2", "" + item.id, "", "")
                        bloodModel.postLoadJson(UrlConstants.getHealthDataUrl(), "3", "" + item.id, "", "")
                        walkModel.postLoadJson(UrlConstants.getHealthDataUrl(), "5", "" + item.id, "", "")
                        temHealthListModel.postLoadJson(UrlConstants.getHealthDataUrl(), "1", "" + item.id, "", "")
                    }
                }
            }
        }else if (selectPosition==2 && null!=mUserLoginManager){
            this.mBabyList.clear()
            val familyList = mUserLoginManager.familyList
            if (null != familyList){
                for (item in familyList){
                    if (!TextUtils.equals(item.type, "0")) {
                        this.mBabyList.add(item)
                    }
                }
            }
            if (mBabyList.size != 0){
                var babyId: Long = mBabyList[0].id
                var growModel = WeightHealthListModel()
                var temHealthListModel = TemHealthListModel()
                var poModel = OxygenHealthListModel()
                var policeModel = PoliceHealthListModel()
                poModel.postLoadJson(UrlConstants.getHealthDataUrl(), "8", "" + babyId, "", "")
                growModel.postLoadJson(UrlConstants.getHealthDataUrl(), "7", "" + babyId, "", "")
                temHealthListModel.postLoadJson(UrlConstants.getHealthDataUrl(), "1", "" + babyId, "", "")
                policeModel.postLoadJson(UrlConstants.getHealthDataUrl(), "10", "" + babyId, "", "")
                setSleepingData(mBabyList, strYear, strMouth, strDay,view!!.findViewById<BarChart>(R.id.baby_sleep_chart))
                loadSleepStatus()
            }
        }
    }
    /**
     * List of family members whose type is not "0", shared by showView, loadHealthDate and
     * loadSleepStatus. Each of those clears and refills it before use, and only index 0 is used
     * for requests.
     */
    var mBabyList: MutableList<FamilyMember> = ArrayList()
    /**
     * The parameter shadows the mBabyList property. fetchSleepData runs off the main thread via
     * async, and the chart is updated in a UI coroutine that waits on it. Nothing happens without
     * a logged-in user or with an empty list.
     */
    fun setSleepingData(mBabyList: List<FamilyMember>,year: String,month: String,day: String,chartView: BarChart){
        val user = UserLoginManager.getCurrentLoginUser()
        if (null != user && mBabyList.size!=0) {
            // toList takes a copy, so later clears and refills of the mBabyList property by
            // another load cannot change the list the background task is reading.
            val babyList = mBabyList.toList()
            var task1 = async {
                fetchSleepData(year,month,day,user,babyList)
            }
            launch(UI){
                setSleepChart(task1,chartView)
            }
        }
    }
    /**
     * Fetches the sleep-status list for the first baby off the main thread, then awaits it in a UI
     * coroutine. No call is made without a logged-in user or a baby. An account id of null is sent
     * as "".
     */
    private fun loadSleepStatus() {
        val user = UserLoginManager.getCurrentLoginUser()
        if (null != user && mBabyList.size!=0) {
            val babyId = mBabyList[0].id.toString()
            var task1 = async {
                val api = UCNet.get(NetApi::class.java)
                api.getSleepStatusList("1", "1", null, user.accountId?:"",babyId)
            }
            launch(UI){
                val response = task1.await()
                // A null or unsuccessful response leaves the previous hint text unchanged.
                if (response != null && response.isSuccess()) {
                    val data = response.data
                    // Only show the latest state when the list has entries
                    if (null != data && data.size != 0) {
                        view!!.findViewById<TextView>(R.id.item_baby_sleep_hint).text = "最近测量结果：睡眠状态："+TypeUtils.getMatsStrState(data[0].stateType)
                    }
                }
            }
        }
    }
    /**
     * Gives every chart its initial empty state before any data arrives. The baby sleep chart is
     * prepared through intSleepDate rather than an empty list. It runs from delayDoActionRunnable
     * after the view check.
     */
    fun initChart(){
        MainBleManager.setBabyVoiceChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.voice_chart))
        MainBleManager.setMmTmeChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.mm_tem_chart))
        MainBleManager.setBabyTmeChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.baby_tem_chart))
        MainBleManager.setGrowChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.grow_chart))
        MainBleManager.setBloodChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.blood_chart))
        MainBleManager.setSphyChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.sphy_chart))
        MainBleManager.setStepChart(mutableListOf(),view!!.findViewById<BarChart>(R.id.step_chart))
        MainBleManager.setOxygenChart(mutableListOf(),view!!.findViewById<LineChart>(R.id.oxygen_chart))
        MainBleManager.setMmSleepChart(mutableListOf(),view!!.findViewById<BarChart>(R.id.mm_sleep_chart))
        MainBleManager.intSleepDate(view!!.findViewById<BarChart>(R.id.baby_sleep_chart))
        MainBleManager.setCountChart(mutableListOf(),view!!.findViewById<BarChart>(R.id.police_chart))
    }
    /**
     * 接受天气返回值 显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getWeatherDayBean(weatherDayBean: WeatherDayBean) {
        // The range is written as temp~tempn.
        view!!.findViewById<TextView>(R.id.item_temp_range).setText(weatherDayBean.weatherinfo.temp + "~" + weatherDayBean.weatherinfo.tempn)
        view!!.findViewById<TextView>(R.id.item_wel_tv).setText("" + weatherDayBean.weatherinfo.weather)
        val weathercode = weatherDayBean.weatherinfo.weathercode
        // When weathercode contains "d", every "d" is removed before the icon lookup, so a code
        // such as d07 is looked up as 07. Otherwise the icon comes from weathercoden instead.
        if (weathercode.contains("d")) {
            val str = weatherDayBean.weatherinfo.weathercode.replace("d", "")
            view!!.findViewById<ImageView>(R.id.item_wel_icon).setImageResource(TypeUtils.getWeatherType(str))
        } else {
            view!!.findViewById<ImageView>(R.id.item_wel_icon).setImageResource(TypeUtils.getWeatherType(weatherDayBean.weatherinfo.weathercoden))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getWeatherLiveBean(weatherLiveBean: WeatherLiveBean) {
        // These three texts are the values copied into the purifier screen's intent when its grid
        // cell is tapped.
        view!!.findViewById<TextView>(R.id.item_temp).setText(weatherLiveBean.temp + "℃")
        view!!.findViewById<TextView>(R.id.item_humidity).setText(weatherLiveBean.getSD())
        view!!.findViewById<TextView>(R.id.item_pm).setText(weatherLiveBean.getAqi_pm25())
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.jump_yuzhiwu->MainBleManager.jumpCloudHouse(context!!)
            R.id.health_log->setLogView()
        }
    }

    /**
     * Puts the screen into log mode. The log button is selected and every tab bean is cleared, so
     * no tab shows as selected. The web view opens only for a logged-in user; otherwise a login
     * activity is started through an implicit intent carrying type = isLog.
     */
    fun setLogView() {
        view!!.findViewById<TextView>(R.id.health_log).isSelected = true
        for (i in 0..(mList.size-1)){
            mList[i].isSelect = false
        }
        itemSelectAdapter?.setList(mList)
        if (UserInfoUtils.isLogin()) {
            view!!.findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            setWebview()
        } else {
            val intent = Intent()
            intent.action = "com.synono.smartlifeapp.login"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("type", "isLog")
            this.startActivity(intent)
        }
    }

    /**
     * Loads the page only when a testLogUrl preference is set; the ACCOUNTID placeholder in it is
     * replaced with the user's account id. Because onResume also calls this, the page reloads on
     * every resume, even while the web view is hidden.
     */
    fun setWebview() {
        val testLogUrl = SharedPreferencesUtils.getParam("testLogUrl", "") as String
        if (!TextUtils.equals(testLogUrl, "")) {
            view!!.findViewById<WebView>(R.id.webview).loadUrl(testLogUrl.replace("ACCOUNTID", UserInfoUtils().accountId))
            val settings = view!!.findViewById<WebView>(R.id.webview).settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = false
        }
    }
    /**
     * Restores tab 0 as the selected entry and clears the log button's selected state. Only
     * selection state changes here; section visibility is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePage(info: LogBeanInfo){
        for (i in 0..(mList.size-1)){
            mList[i].isSelect = false
        }
        mList[0].isSelect = true
        itemSelectAdapter?.setList(mList)
        view!!.findViewById<TextView>(R.id.health_log).isSelected = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unBindHandset(event: HandsetEvent) {
        // Acts only while the fragment is resumed and on API level 19 or higher. A null service
        // instance is skipped.
        if (isResume) {
            if (Build.VERSION.SDK_INT >= 19) {
                val bleServiceOperate = BLEServiceOperate.getInstance(BaseApp.context)
                if (bleServiceOperate != null) {
                    bleServiceOperate.unBindService()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // The BLE service is unbound on every resume, under the same API-level and null checks as
        // unBindHandset.
        if (Build.VERSION.SDK_INT >= 19) {
            val bleServiceOperate = BLEServiceOperate.getInstance(BaseApp.context)
            if (bleServiceOperate != null) {
                bleServiceOperate.unBindService()
            }
        }
        setWebview()
        // Refreshes data for the active tab each time the fragment comes back to the foreground.
        loadHealthDate()
    }

    /**
     * 获取天气 数据
     */
    fun loadWeather() {
        // Does nothing until a cityCode preference exists. The city name is shown first, then a
        // live-conditions request and a forecast request are posted for the same city code.
        if (!TextUtils.equals(SharedPreferencesUtils.getParam("cityCode", "") as String, "")) {
            var url: String?=null
            var cityCode = SharedPreferencesUtils.getParam("cityCode", "") as String
            var city = SharedPreferencesUtils.getParam("city", "") as String
            view!!.findViewById<TextView>(R.id.item_location).setText(city);
            val weatherModel = WeatherModel()
            // The current time in milliseconds is appended as the query value, so each request URL
            // differs from the previous one.
            url = "http://d1.weather.com.cn/sk_2d/" + cityCode + ".html?_=" + Date().getTime()
            weatherModel.postLoadLiveJson(url, cityCode)
            url = "http://d1.weather.com.cn/dingzhi/" + cityCode + ".html?_=" + Date().getTime()
            weatherModel.postLoadWeatherJson(url, cityCode)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag makes unBindHandset ignore HandsetEvent while the fragment is paused.
        isResume = false
    }

    override fun onDestroyView() {
        // Unregistering here matches the registration done in initView for each created view.
        // Without it, handlers could run against a destroyed view, since almost all of them
        // dereference view with !!.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}
