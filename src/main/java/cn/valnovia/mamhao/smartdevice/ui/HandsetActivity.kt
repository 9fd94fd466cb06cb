/*
 * Runs a wristband screen: it connects to a Bluetooth LE band through the pedometer SDK, shows
 * today's steps and sleep plus a seven-day step chart from the SDK's local database, and uploads
 * each day's totals for the logged-in user. On start, checkOpenBle either waits for the
 * Bluetooth-on broadcast or, if an address was saved, schedules aoutTryRunnable, which calls
 * tryConnt; tryConnt starts the connection and arms the 17-second isAoutRunnable timeout.
 * onDeviceConnected and isStopHand switch the layout between the connected info box and the
 * connect button. SDK step and sleep listeners, and the sync-finished hooks, refresh the views and
 * trigger uploads. The flags isAuotConn, isFailConnt and connectStatus are shared by these paths
 * and decide which reconnect branch runs.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.bean.HandsetEvent
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.AnimationUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.postDelay
import cn.valnovia.mamhao.smartdevice.removeCallback
import cn.valnovia.mamhao.smartdevice.toast

import com.github.mikephil.charting.charts.BarChart
import com.yc.pedometer.info.SleepTimeInfo
import com.yc.pedometer.info.StepInfo
import com.yc.pedometer.info.StepOneDayAllInfo
import com.yc.pedometer.sdk.BLEServiceOperate
import com.yc.pedometer.sdk.BluetoothLeService
import com.yc.pedometer.sdk.DataProcessing
import com.yc.pedometer.sdk.ICallback
import com.yc.pedometer.sdk.ServiceStatusCallback
import com.yc.pedometer.sdk.SleepChangeListener
import com.yc.pedometer.sdk.StepChangeListener
import com.yc.pedometer.sdk.UTESQLOperate
import com.yc.pedometer.sdk.WriteCommandToBLE
import com.yc.pedometer.utils.CalendarUtils
import com.yc.pedometer.utils.GlobalVariable

import java.util.Date

import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.EventBus

/**
 * The bleServiceCallback and autoConnectAction helpers receive this activity, so the members they
 * may use are internal.
 */
class HandsetActivity : BaseActivity(), View.OnClickListener {
    var handler: Handler = Handler()
    /**
     * Posted 3000 ms after checkOpenBle finds a saved address. It is cancelled when Bluetooth
     * turns off and in onDestroy.
     */
    var aoutTryRunnable: Runnable = object : Runnable {
        override fun run() {
            tryConnt()
        }
    }
    /**
     * Timeout check, 17 s after tryConnt. If still not connected, it forgets the saved address,
     * wipes the local tables and sets isFailConnt. isStopHand, Bluetooth turning off and onDestroy
     * cancel it.
     */
    var isAoutRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!connectStatus) {

                // The view lookup guards the work, so nothing is reset if the layout has no
                // connect label.
                if (findViewById<TextView>(R.id.connect_btn_text) != null) {
                    ToastUtils.showShortToast("设备连接失败")
                    findViewById<TextView>(R.id.connect_btn_text).text = "点击\n连接蓝牙"
                    val context = this@HandsetActivity
                    val key = Constants.LAST_CONNECT_ADDRESS
                    val sharedPreferences = context.getSharedPreferences("share_date", Context.MODE_PRIVATE)
                    // Writes an empty string instead of removing the key; tryToConnectLastDevice
                    // treats an empty address as nothing to reconnect to.
                    sharedPreferences.edit().putString(key, "").commit()
                    db.isDeleteAllSQLTable()
                    // With this flag set, a later Bluetooth STATE_ON broadcast calls
                    // tryToConnectLastDevice without re-arming this timeout.
                    isFailConnt = true
                }
            }
        }
    }


    private val serviceCallback = object : ServiceStatusCallback {
        override fun OnServiceStatuslt(status: Int) {
            // Acts only for status 39 and only while no service is held, so the SDK callback is
            // attached once per acquired service.
            if (status == 39 && bleService == null && bleOperater != null) {
                bleService = bleOperater?.bleService
                bleService?.setICallback(bleServiceCallback as ICallback)
            }
        }
    }

    /**
     * Receives the three actions added in registerBleReceiver; the version and battery actions are
     * only logged.
     */
    private val mBleInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            //处理获取版本信息的广播
            if (action == GlobalVariable.READ_BLE_VERSION_ACTION) {
                val bleVersion = intent.getStringExtra("get_ble_version")
                log("LZW", "wrist version = " + bleVersion)
            } else if (action == GlobalVariable.READ_BATTERY_ACTION) {
                // -1 is logged when the broadcast carries no battery extra.
                val bleBattery = intent.getIntExtra("get_ble_battery", -1)
                log("LZW", "wrist battery = " + bleBattery)
            } else if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {//获取蓝牙打开关闭状态的广播
                val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                log("LZW", "蓝牙开关状态:" + blueState)
                // Bluetooth came on: when the adapter supports BLE 4.0 and no service is held, a
                // pending auto reconnect that has not failed goes through tryConnt and its
                // timeout; otherwise a plain reconnect is tried, which does nothing when no
                // address is saved.
                if (blueState == BluetoothAdapter.STATE_ON) {//蓝牙打开的处理
                    if (bleOperater?.isSupportBle4_0() == true && bleService == null) {
                        if (isAuotConn && !isFailConnt) tryConnt() else tryToConnectLastDevice()
                    }
                } else if (blueState == BluetoothAdapter.STATE_OFF) { //蓝牙关闭的处理
                    // Bluetooth went off: it disconnects and drops the service so the next
                    // STATE_ON reconnects, and it cancels every pending connect runnable so no
                    // timeout fires while the radio is off.
                    bleOperater?.disConnect()
                    bleService = null
                    removeCallback(this@HandsetActivity,autoConnectAction)
                    removeCallback(this@HandsetActivity,aoutTryRunnable)
                    removeCallback(this@HandsetActivity,isAoutRunnable)
                }
            }
        }
    }


    private val bleServiceCallback = HandsetActivityBleServiceCallback(this)


    internal val autoConnectAction = HandsetActivityAutoConnectRunnable(this)

    /**
     * Address of the device picked in BluetoothListActivity, held until onDeviceConnected persists
     * it; isStopHand reads it to tell a fresh pick from an auto reconnect.
     */
    var address: String = ""


    /**
     * Null below API 18. The first access also takes the SDK's service if none is held and
     * attaches bleServiceCallback, the same step serviceCallback performs.
     */
    internal val bleOperater: BLEServiceOperate? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val bleOperater = BLEServiceOperate.getInstance(applicationContext)
            if (bleService == null) {
                bleService = bleOperater?.bleService
                bleService?.setICallback(bleServiceCallback as ICallback)
            }
            return@lazy bleOperater

        }
        null
    }

    private val sp: SharedPreferences by lazy {
        getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE)
    }

    /**
     * Local SDK store read for the chart and today's totals; it is wiped when a connection fails,
     * when the band is dropped without a saved address, and in onDestroy.
     */
    private val db: UTESQLOperate by lazy {
        UTESQLOperate.getInstance(this)
    }

    internal val cmdChannel: WriteCommandToBLE? by lazy {
        WriteCommandToBLE.getInstance(this)
    }

    private val dataProcess: DataProcessing? by lazy {
        DataProcessing.getInstance(this)
    }

    /**
     * Milliseconds; starts at 5000, grows through incConnectSpan and returns to 5000 in
     * setConnectStatus.
     */
    private var connectTimeSpan: Long = 5000

    private var bleService: BluetoothLeService? = null // 操作手环命令的服务，便于释放资源



    @JvmField
    internal var connectStatus = false // 记录连接状态

    /**
     * True while the saved address is being reconnected automatically; set in checkOpenBle and
     * cleared in onDeviceConnected.
     */
    var isAuotConn = false
    /**
     * Set when the timeout gives up; cleared when a connection succeeds or a new device is picked.
     */
    var isFailConnt = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handset_main)
        // initView registers the Bluetooth receiver before initWrist may switch the adapter on, so
        // the STATE_ON broadcast that continues the connection is not missed.
        initView()
        initWrist()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from initView, then detaches SDK listeners, cancels the connect
        // runnables, wipes local data and releases the connection in that order.
        unregisterReceiver(mBleInfoReceiver)
        bleOperater?.setServiceStatusCallback { }
        dataProcess?.setOnStepChangeListener(null)
        dataProcess?.setOnSleepChangeListener(null)
        removeCallback(this,autoConnectAction)
        removeCallback(this,isAoutRunnable)
        db.isDeleteAllSQLTable()
        cmdChannel?.closeBLEchannel()
        bleOperater?.disConnect()
        bleOperater?.unBindService()
        removeCallback(this, aoutTryRunnable)
        bleService = null
        EventBus.getDefault().post(HandsetEvent())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(HandsetEvent())
    }
    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.connect_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting_but).setOnClickListener(this)
        findViewById<BarChart>(R.id.chartView).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.sleepDataLayer).setOnClickListener(this)
        registerBleReceiver()
        // Draws the chart from stored data before any band is connected.
        initStepChart(false)
        findViewById<BarChart>(R.id.chartView).run { this.setHighlightPerTapEnabled(false) }//取消点击显示
    }

    override fun onResume() {
        super.onResume()

        // Falls back to the 8000-step target when none is saved.
        val walkTargetStep = SharedPreferencesUtils.getParam("walk_target_step", "8000")
        val targetText = findViewById<TextView>(R.id.target_text)
        targetText.text = "目标:${walkTargetStep}步"

        // Set on each resume so the service is picked up again if the SDK reports status 39 later.
        bleOperater?.setServiceStatusCallback(serviceCallback) //判断服务是否关闭


        dataProcess?.setOnStepChangeListener (object: StepChangeListener{
            //一旦步数有变化 回调此方法 更新 底部 字段显示
            override fun onStepChange(it: StepOneDayAllInfo?) {

               // A step change uploads today's stored row and then redraws the header from the
               // callback's totals.
               showTodaySteps()
                showHeadDate(it!!)//刷新步数条
            }
        })


        dataProcess?.setOnSleepChangeListener (object: SleepChangeListener{
            override fun onSleepChange() {
                // A sleep change both refreshes the sleep panel and uploads today's sleep row.
                showTodaySleeps()
            }
        })

        //动画
        val imageView1 = findViewById<ImageView>(R.id.progress_1)
        val imageView2 = findViewById<ImageView>(R.id.progress_2)
        val imageView3 = findViewById<ImageView>(R.id.progress_3)

        AnimationUtils.setAnimation(imageView1,imageView2,imageView3)
    }

    private fun initWrist() {
        checkOpenBle() // 打开蓝牙
    }

    /**
     * Loads seven days, offsets -6 to 0 so the oldest day is first, with queries running off the
     * main thread; the bars are drawn on the UI thread once they finish. A day with no stored row
     * becomes a zero StepInfo.
     */
    private fun initStepChart(isRemove: Boolean) {
        val dataTask = async {
            val steps: MutableList<StepInfo> = mutableListOf()
            for (index in -6..0) {
                val day = CalendarUtils.getCalendar(index)
                db.updateRateSQL()
                steps.add(db.queryStepInfo(day) ?: StepInfo(day, 0, 0, 0f, 0))
            }
            return@async steps
        }
        launch(UI) {
            val stepsInfo = dataTask.await()
            val dateLabel: MutableList<String> = mutableListOf()
            val steps: MutableList<Float> = mutableListOf()
            for (info in stepsInfo) {
                // An 8-character date keeps characters 5–6 and 7–8 joined by a slash, e.g.
                // "XXXXMMDD" becomes "MM/DD"; any other length is shown as it is.
                if (info.date.length == 8) {
                    dateLabel.add("${info.date.substring(4, 6)}/${info.date.substring(6)}")
                } else {
                    dateLabel.add(info.date)
                }
                // With isRemove, the day labels stay and every bar is zero; removeDate uses this
                // to blank the chart.
                if (isRemove) {
                    steps.add(0f)
                } else {
                    steps.add(info.step.toFloat())
                }

            }
            XViewSettingUtils.setBarChart(findViewById(R.id.chartView),dateLabel,steps,"",10f,null)//---步数状条图
            findViewById<BarChart>(R.id.chartView).run { this.setHighlightPerTapEnabled(false) }//取消点击显示
        }
    }

    fun back() {
        EventBus.getDefault().post(HandsetEvent())
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                back()
            }
            R.id.setting_but -> {

                // The settings screen needs a live connection.
                if (!connectStatus) {
                    toast(this, "当前未连接手环")
                    return
                }
                startActivity(Intent(this, HandsetSettingActivity::class.java))
            }
            R.id.connect_btn -> {

                // Ignored while connected or while the label shows "自动连接中", so the device picker
                // does not open during an auto reconnect.
                if (!connectStatus && !TextUtils.equals(findViewById<TextView>(R.id.connect_btn_text).text,"自动连接中")) {
                    toJumConnect()
                }
            }
            R.id.chartView -> {
                startActivity(Intent(this, HandsetWalkDetailActivity::class.java))
            }
            R.id.sleepDataLayer -> {
                startActivity(Intent(this, HandsetSleepDetailActivity::class.java))
            }
        }
    }

    /**
     * Each precondition fails fast: no BLE 4.0 means nothing is done, and a disabled adapter is
     * switched on and left to the receiver's STATE_ON branch to connect.
     */
    private fun checkOpenBle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!bleOperater!!.isSupportBle4_0()) {
                toast(this, "系统版本过低,不支持手环设备")
                return
            }
            if (!bleOperater!!.isBleEnabled()) {
                toast(this, "请打开蓝牙开关")
                val adapter = BluetoothAdapter.getDefaultAdapter()
                adapter?.enable()
                return
            }



            // An empty saved address means a manual pick is needed; otherwise the auto reconnect
            // starts after 3000 ms.
            val address = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "")as String
            if(TextUtils.equals(address, "")){
                isAuotConn =  false
                findViewById<TextView>(R.id.connect_btn_text).text = "点击\n连接蓝牙"
            }else{
                isAuotConn = true
                findViewById<TextView>(R.id.connect_btn_text).text = "自动连接中"
                postDelay(this,aoutTryRunnable,3*1000)
            }
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持手环设备")
        }

    }


    /**
     * Tries the saved address and arms the 17000 ms timeout; isStopHand cancels that timeout.
     */
    fun tryConnt() {
        tryToConnectLastDevice()
        postDelay(this,isAoutRunnable,17*1000)
    }


    internal fun tryToConnectLastDevice() {
        // Reads the same "share_date" store that onDeviceConnected writes and the timeout clears.
        val address = getSharedPreferences("share_date", Context.MODE_PRIVATE).getString(Constants.LAST_CONNECT_ADDRESS, "") ?: ""
        if (address.length > 0) {
            connectDevice(address)
        }
    }

    fun toJumConnect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Request code 100 is the one handled in onActivityResult.
            startActivityForResult(Intent(this, BluetoothListActivity::class.java).putExtra("data", SmartDeviceType.WRIST.name).putExtra("deviceTypeIcon", R.drawable.tubiao_12), 100)
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持此功能")
        }
    }

    private fun connectDevice(deviceAddress: String) {
        // An empty address sends the user to the device picker instead.
        if (deviceAddress.length == 0) {
            toJumConnect()
            return
        }
        // The return value is only logged; the views change later in onDeviceConnected or
        // isStopHand.
        val connectResult = bleOperater!!.connect(deviceAddress)
        if (!connectResult) {
            log("LZW", "手环连接成功")
        } else {
            log("LZW", "手环连接失败")
        }
    }


    private fun registerBleReceiver() {
        val mFilter = IntentFilter()
        mFilter.addAction(GlobalVariable.READ_BATTERY_ACTION)// 固件电量
        mFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION)// 获取版本信息
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)// 监听蓝牙开关
        registerReceiver(mBleInfoReceiver, mFilter)
    }



    /**
     * Clears both reconnect flags, persists a freshly picked address so later launches can auto
     * reconnect, and opens the command channel after the view update is queued.
     */
    internal fun onDeviceConnected() {
        isFailConnt = false
        isAuotConn =  false
        // Only a non-empty address is written, so an auto reconnect leaves the stored address as
        // it was.
        if(!TextUtils.equals(address, "")){
            val key = Constants.LAST_CONNECT_ADDRESS
            val value :String? = address
            val editor = getSharedPreferences("share_date", Context.MODE_PRIVATE).edit()
            if (value == null) {
                editor.remove(key).commit()
            } else {
                editor.putString(key, value)
                editor.commit()
            }
        }
        address = ""
        launch(UI) {
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.infoBox).visibility=View.VISIBLE
            findViewById<TextView>(R.id.connect_btn_text).visibility=View.GONE
            ToastUtils.showShortToast("手环已连接成功")
        }

        cmdChannel?.openBLEchannel()
    }

    // 上传计步数据
    internal suspend fun uploadWalkSteps(stepInfo: StepInfo) {
        val user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            val member = user.familyList?.getOrElse(0) { null }
            val response = UCNet.get(NetApi::class.java).postWalkStepData(
                stepInfo.step.toString(),
                stepInfo.sportTime.toString(),
                (stepInfo.distance * 1000).toInt().toString(),
                stepInfo.calories.toString(),
                Constants.uploadDateFormat.format(Date()),
                user.accountId ?: "",
                user.baseUserInfoId ?: "",
                member?.babyId ?: "",
                member?.roleName ?: ""
            )
            if (response?.isSuccess() == true) {
                log("LZW", "上传计步数据成功")
            } else {
                log("LZW", "上传计步数据失败")
            }
        }
    }

    // 上传睡眠数据
    internal suspend fun uploadSleepData(sleepData: SleepTimeInfo) {
        val user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            val member = user.familyList?.getOrElse(0) { null }
            val response = UCNet.get(NetApi::class.java).postSleepData(
                sleepData.sleepTotalTime.toString(),
                sleepData.deepTime.toString(),
                sleepData.lightTime.toString(),
                TimeUtils.getTimeStrFromMinute(null, sleepData.beginTime),
                TimeUtils.getTimeStrFromMinute(null, sleepData.endTime),
                sleepData.awakeTime.toString(),
                Constants.uploadDateFormat.format(Date()),
                user.accountId ?: "",
                user.baseUserInfoId ?: "",
                member?.babyId ?: "",
                member?.roleName ?: ""
            )
            if (response?.isSuccess() == true) {
                log("LZW", "上传计步数据成功")
            } else {
                log("LZW", "上传计步数据失败")
            }
        }
    }

    /**
     * models true means the band is no longer connected and the screen is reset; false shows the
     * info box. The pending timeout is cancelled first in both cases.
     */
    fun isStopHand(models: Boolean){
        removeCallback(this,isAoutRunnable)

        val address = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
        launch(UI){
            if(models){
                val last_Address = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "")as String
                // No picked address and none saved: the connect prompt is restored and local data
                // wiped.
                if (TextUtils.equals(this@HandsetActivity.address,"") && TextUtils.equals(last_Address,"")) {
                    findViewById<TextView>(R.id.connect_btn_text).text = "点击\n连接蓝牙"
                    db.isDeleteAllSQLTable()
                } else if(isFailConnt == false && TextUtils.equals(last_Address,"")){
                    ToastUtils.showShortToast("手环连接失败")
                    findViewById<TextView>(R.id.connect_btn_text).text = "点击\n连接蓝牙"
                    db.isDeleteAllSQLTable()
                }else if( (isAuotConn == false || TextUtils.equals(last_Address,"")) && isFailConnt == false && !TextUtils.equals(last_Address,"")){
                    findViewById<TextView>(R.id.connect_btn_text).text = "点击\n连接蓝牙"
                    db.isDeleteAllSQLTable()
                }
                findViewById<TextView>(R.id.connect_btn_text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.infoBox).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
                // Runs inside the UI coroutine, which removeDate needs because it writes views
                // directly.
                removeDate()

            }else{
                findViewById<TextView>(R.id.connect_btn_text).visibility = View.GONE
                findViewById<LinearLayout>(R.id.infoBox).visibility=View.VISIBLE
            }
        }





    }

    internal fun onStepDataSyncFinish() {
        toast(this, "计步数据同步完成")
        // Sleep sync is queued 100 ms later, after the step sync has reported finishing.
        postDelay(this, 100, Runnable {
            cmdChannel?.syncAllSleepData()
        })
        showTodaySteps()
        initStepChart(false)

    }

    internal fun onSleepDataSyncFinish() {
        toast(this, "睡眠数据同步完成")
        showTodaySleeps()
    }

    // 上传当天的计步数据
    private fun showTodaySteps() {
        // Despite its name it only uploads: today's row is read after updateRateSQL and sent in
        // the background; the header is drawn by showHeadDate.
        val day = CalendarUtils.getCalendar(0)
        db.updateRateSQL()
        val stepInfo = db.queryStepInfo(day)
        if (stepInfo != null) {
            async {
                uploadWalkSteps(stepInfo)
            }
        }
    }

    // 主界面显示当天的计步数据
    private fun showHeadDate(stepOnDayInfo: StepOneDayAllInfo) {
        launch(UI) {
            findViewById<TextView>(R.id.current_text).text = stepOnDayInfo.step.toString()
            Log.e("MLOG", "stepOnDayInfo.calories" + stepOnDayInfo.calories)
            // The second line joins distance and calories with " | ".
            findViewById<TextView>(R.id.other_text).text = TypeUtils.distanceToStr(stepOnDayInfo.distance) + " | " + TypeUtils.calorieToStr(stepOnDayInfo.calories)
        }
    }

    private fun showTodaySleeps() {
        val day = CalendarUtils.getCalendar(0)
        db.updateRateSQL()
        val sleepInfo = db.querySleepInfo(day)
        // With no sleep row for today, neither an upload nor a view change happens.
        if (sleepInfo != null) {
            async {
                uploadSleepData(sleepInfo)
            }
            launch(UI) {
                TimeUtils.minutesToStr(findViewById(R.id.sleepTime), sleepInfo.sleepTotalTime)
                TimeUtils.minutesToStr(findViewById(R.id.deepSleepTime), sleepInfo.deepTime)
                TimeUtils.minutesToStr(findViewById(R.id.lightSleepTime), sleepInfo.lightTime)
                TimeUtils.minutesToStr(findViewById(R.id.awakeTime), sleepInfo.awakeTime)
                val lastDateTime = TimeUtils.getLastNightTime(sleepInfo.beginTime)
                // The tip is changed only when a night string is returned; otherwise the previous
                // text stays.
                if (!TextUtils.equals(lastDateTime, "")) {
                    findViewById<TextView>(R.id.sleepTimeTip).text = "昨晚睡眠\n$lastDateTime"
                }
                sleepInfo.timePointArray
            }
        }
    }

    // 清空主界面的数据
    fun removeDate() {
        // Zeroes the four sleep durations and the step chart; the tip keeps its label, with or
        // without a night string.
        TimeUtils.minutesToStr(findViewById(R.id.sleepTime), 0)
        TimeUtils.minutesToStr(findViewById(R.id.deepSleepTime), 0)
        TimeUtils.minutesToStr(findViewById(R.id.lightSleepTime), 0)
        TimeUtils.minutesToStr(findViewById(R.id.awakeTime), 0)
        val sleepNight = TimeUtils.getLastNightTime(0)
        if (!TextUtils.equals(sleepNight, "")) {
            findViewById<TextView>(R.id.sleepTimeTip).text = "昨晚睡眠\n$sleepNight"
        } else {
            findViewById<TextView>(R.id.sleepTimeTip).text = "昨晚睡眠"
        }
        initStepChart(true)
    }

    /**
     * 获取递增后的连接间隔，最大 20000
     */
    internal fun incConnectSpan(): Long {
        // Stores the result, capped at 20000, e.g. 5000 gives 8000 and 18000 gives 20000.
        connectTimeSpan = minOf(connectTimeSpan + 3000, 20000L)
        return connectTimeSpan
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from toJumConnect, request code 100, is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val device = data?.getParcelableExtra<SmartDevice>("data")
                    // A new pick clears the failure flag and shows the spinner before the device
                    // is checked.
                    isFailConnt = false
                    findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
                    if (device != null && device.isReady()) {
                        val deviceAddress = device.bluetoothDevice!!.address
                        // The address is kept so onDeviceConnected can persist it after the
                        // connection succeeds.
                        this.address = device.bluetoothDevice!!.address
                        connectDevice(deviceAddress)
                    }
                }
            }
        }
    }

    /**
     * Each status change also resets the retry span to its 5000 ms base.
     */
    internal fun setConnectStatus(value:Boolean){
        connectTimeSpan = 5000
        connectStatus = value
    }
}
