/*
 * Drives a sleep-mat screen. It requests location permission, registers for EventBus events and
 * seven broadcast actions, starts mat scanning through STS300 and registers the logged-in account
 * with CloudUtils. The registration result arrives as an IStateCodeInfo event. That event either
 * re-arms the automatic-connect countdown or opens a Bluetooth device list, whose result feeds
 * connectDevice. Connection broadcasts drive updateMatStatus. Baby-status broadcasts feed
 * setSmallState and one of two self-restarting CountDownTimer loops, which append to the shared
 * chartData list and redraw the line charts. The upload and load methods here return early without
 * a user or a non-"0" family member, and they always send the first entry of mBabyList.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.ISleepLogInfo
import cn.valnovia.mamhao.smartdevice.bean.IStateCodeInfo
import cn.valnovia.mamhao.smartdevice.bean.SleepMatsBean
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.BleManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.net.CloudUtils
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.AnimationUtils
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import com.project.mmhretail.chat.utils.PermissionUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.widgets.ChoseItemDialog
import cn.valnovia.mamhao.smartdevice.widgets.SleepMatsMainAdapter
import cn.valnovia.mamhao.smartdevice.isListenter
import cn.valnovia.mamhao.smartdevice.isLook
import cn.valnovia.mamhao.smartdevice.isNotConn
import cn.valnovia.mamhao.smartdevice.isWork
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.toLogin

import com.github.mikephil.charting.charts.LineChart
import com.solnolix.sts300.STS300
import com.solnolix.sts300.mat.connection.BLEConnection
import com.solnolix.sts300.mat.connection.BLEConnectionState
import com.project.mmhretail.chat.utils.UserInfoUtils
import com.yc.pedometer.sdk.BLEServiceOperate

import java.util.Date

import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 智能床垫
 */
class SleepMatsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in initData from UserLoginManager; while it is null, every upload and load method in
     * this class returns without a request.
     */
    var user: UserInfoBean? = null
    /**
     * The item_lineChart_* views form one group that setChartLayout(false), updateMatStatus and
     * the fallback branch of setSate show or hide together; setSmallState writes the presence,
     * time and breathing-alert texts into it.
     */
    var item_lineChart_layout: LinearLayout? = null
    var item_lineChart_state: TextView? = null
    var item_lineChart_time: TextView? = null
    var item_lineChart_erro_state: TextView? = null
    var item_lineChart_erro_time: TextView? = null
    var item_lineChart_iv: ImageView? = null


    /**
     * The look_lineChart_* group mirrors the item group; setChartLayout(true) shows it and hides
     * the other, and setSmallState writes the same texts to both groups.
     */
    var look_lineChart_layout: LinearLayout? = null
    var look_lineChart_state: TextView? = null
    var look_lineChart_time: TextView? = null
    var look_lineChart_erro_state: TextView? = null
    var look_lineChart_erro_time: TextView? = null
    var look_lineChart_iv: ImageView? = null


    /**
     * Its text doubles as state: while it reads "自动连接中", taps on it are ignored and
     * getRegisterState re-runs aoutConntMat instead of opening the device list.
     */
    var connect_btn_text: TextView? = null

    var sleep_state_layout: LinearLayout? = null
    var sleep_state: TextView? = null
    var sleep_state_hint: TextView? = null

    var lookLineChart: LineChart? = null
    var itemLineChart: LineChart? = null
    var itemLookModel: TextView? = null


    /**
     * Rebuilt by every initOcCloud call from the family members whose type is not "0"; the first
     * entry supplies the birthday for registration and the id and roleName for all uploads.
     */
    var mBabyList: MutableList<FamilyMember> = ArrayList()
    /**
     * Handed to the adapter by setDate in initData.
     */
    var mList: MutableList<SleepMatsBean> = ArrayList()

    /**
     * Obtained in initView; scanning, binding and connecting in the activity's own methods go
     * through this instance, while the broadcast receiver calls BaseApp.sts300 instead.
     */
    var stS300: STS300? = null

    var mAdapter: SleepMatsMainAdapter? = null

    /**
     * Captured from the adapter's onGetListHolder callback, so it stays null until a list holder
     * is bound, and the ?. calls on it in setSate and updateMatStatus do nothing before that.
     */
    var item_sleep_layout: View? = null

    /**
     * itemEdit shows this dialog, but the dialog is created only after setView in initData; an
     * itemEdit call before that has no dialog to show.
     */
    var itemDialog: ChoseItemDialog? = null
    var itemGroup: RadioGroup? = null
    /**
     * Written by itemEdit before the dialog is shown; on confirm, choseType followed by
     * chosePosition forms the SharedPreferences key, so type "a" and position "3" give key "a3".
     */
    var chosePosition: String? = null
    var choseType: String? = null

    var connectLayout: FrameLayout? = null

    /**
     * Reset to 0 by connectDevice and raised once per BLE_NOT_CONNECTED update while the screen is
     * visible; reaching 20 ends the reconnect attempts in updateMatStatus.
     */
    var connectCount: Int = 0

    var messageType: Int = 0

    /**
     * The grant callback has an empty body, so a granted permission starts nothing here; the user
     * must tap the connect button again.
     */
    val mPermissionGrant = PermissionUtils.PermissionGrant { }
    //判断Activity是否在页面上
    var isOnSleepMats = false
    var cloudUtils: CloudUtils? = null
    /**
     * Holds the 10-second auto-connect timeouts posted by setView and aoutConntMat; onDestroy
     * removes all of its pending callbacks.
     */
    var isConnHandler = Handler()


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sleep_mats)
        // initView runs before initData, so stS300 and cloudUtils exist and the receiver is
        // registered before setView posts a timeout that calls unbindMat.
        initView()
        initData()
        setKeepScreenOn(true)
    }

    /**
     * Runtime location permission exists only from API 23 (M); on older versions the request is
     * skipped because permissions are granted at install.
     */
    fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestLocationPermissions(this, mPermissionGrant)
        }
    }

    fun initView() {
        requestPermission()
        // EventBus throws when an already registered subscriber registers again, so the check lets
        // initView run more than once without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        stS300 = STS300.getSTS300(this)
        cloudUtils = CloudUtils.getCloud(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.model_change).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.refresh_tv).setOnClickListener(this)

        // All seven actions are routed to the single AppReceiver, which tells them apart by
        // intent.action.
        var filter = IntentFilter()
        filter.addAction(BaseApp.ACCOUNT_REGISTER_ACTION)
        filter.addAction(BaseApp.MAT_CONNECTION_ACTION)
        filter.addAction(BaseApp.MAT_LIST_REFRESH)
        filter.addAction(BaseApp.MAT_RESPONSE)
        filter.addAction(BaseApp.MAT_BABY_STATUS_ADVERTISE)
        filter.addAction(BaseApp.MAT_BABY_STATUS_CONNECT)
        filter.addAction(BaseApp.MAT_SLEEP_LOG)
        registerReceiver(receiver, filter)

        // Registration runs before the Bluetooth setup; its result comes back later through
        // getRegisterState.
        initOcCloud()
        //判断系统是否是android4.3，支持蓝牙再初始化扫描
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // openBluetooth is followed at once by isBluetoothOpen; if the adapter is not on yet,
            // no scan starts here, and onResume scans later only when isWork() is true.
            BleManager.openBluetooth()
            if (BleManager.isBluetoothOpen()) {
                val mLEScanner = BLEServiceOperate.getInstance(application)
                // The !! throws if BLEServiceOperate.getInstance returns null; scanning starts
                // only when BLE 4.0 support is reported.
                if (mLEScanner!!.isSupportBle4_0) {
                    stS300?.scanMat(true)
                }
            }
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持设备")
        }
    }


    /**
     * Called from initView and again on every onResume, so each resume clears and refills
     * mBabyList and sends a fresh registerAccount. With member types "0", "1" and "2", two babies
     * are kept and the "1" member's birthday is registered.
     */
    fun initOcCloud() {
        if (UserInfoUtils.isLogin()) {
            stS300?.accountSetup(UserInfoUtils().accountId)
            val user = UserLoginManager.getCurrentLoginUser()
            mBabyList.clear()
            user?.familyList?.forEach {
                // TextUtils.equals treats null as unequal to "0", so a member with a null type is
                // kept as a baby.
                if (!TextUtils.equals(it.type, "0")) {
                    mBabyList.add(it)
                }
            }
            if (mBabyList.size != 0) {
                cloudUtils?.registerAccount(UserInfoUtils().accountId, mBabyList.get(0).birthday, "M")
            } else {
                ToastUtils.showShortToast("当前未添加宝宝")
            }
        } else {
            ToastUtils.showShortToast("当前未登录")
        }
    }

    /**
     * Set by the connect button just before registerAccount and cleared by skipToConnt; while it
     * is true, further taps send no new registration.
     */
    var isSkip = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRegisterState(info: IStateCodeInfo) {
        val code = info.data
        if (TextUtils.equals(code, "0") || TextUtils.equals(code, "-2")) {
            if (TextUtils.equals(connect_btn_text?.text, "自动连接中")) {
                aoutConntMat()
            } else if (isSkip) {
                skipToConnt()
            }
        } else {
            ToastUtils.showShortToast("OC服务器注册失败，请稍后再试")
        }

    }

    /**
     * Sends the device type name and icon to the list screen; the chosen device returns in
     * onActivityResult under the same REQUEST_CODE.
     */
    fun skipToConnt() {
        isSkip = false
        startActivityForResult(Intent(this@SleepMatsActivity, BluetoothListActivity::class.java)
                .putExtra("data", SmartDeviceType.SLEEPMATS.name)
                .putExtra("deviceTypeIcon", R.drawable.zhinengshuidian), BluetoothListActivity.REQUEST_CODE)
    }


    /**
     * When isNotConn() is false, the label is set and a 10-second check is posted. The check acts
     * only if the button is still visible, and updateMatStatus hides it on BLE_CONNECTED. A
     * timed-out check clears "model" and unbinds the mat. Each call posts a new check and does not
     * remove earlier ones.
     */
    public fun aoutConntMat() {

        if (!isNotConn()) {
            connect_btn_text?.text = "自动连接中"
            isConnHandler.postDelayed({
                connect_btn_text?.run {
                    if (visibility == View.VISIBLE) {
                        text = "点击\n蓝牙连接"
                        SharedPreferencesUtils.setParam("model", "")
                        stS300?.unbindMat()
                    }
                }
            }, 10000)
        } else {
            connect_btn_text?.text = "点击\n蓝牙连接"
        }
    }

    /**
     * 初始化控件
     */
    fun setView() {
        // Every view field is looked up here before setSate runs below, because setSate and
        // setChartLayout only touch views through these fields.
        itemLineChart = findViewById<LineChart>(R.id.item_lineChart)
        item_lineChart_layout = findViewById<LinearLayout>(R.id.item_lineChart_layout)
        item_lineChart_state = findViewById<TextView>(R.id.item_lineChart_state)
        item_lineChart_time = findViewById<TextView>(R.id.item_lineChart_time)
        item_lineChart_erro_state = findViewById<TextView>(R.id.item_lineChart_erro_state)
        item_lineChart_erro_time = findViewById<TextView>(R.id.item_lineChart_erro_time)
        item_lineChart_iv = findViewById<ImageView>(R.id.item_lineChart_iv)


        look_lineChart_layout = findViewById<LinearLayout>(R.id.look_lineChart_layout)
        look_lineChart_state = findViewById<TextView>(R.id.look_lineChart_state)
        look_lineChart_time = findViewById<TextView>(R.id.look_lineChart_time)
        look_lineChart_erro_state = findViewById<TextView>(R.id.look_lineChart_erro_state)
        look_lineChart_erro_time = findViewById<TextView>(R.id.look_lineChart_erro_time)
        look_lineChart_iv = findViewById<ImageView>(R.id.look_lineChart_iv)


        findViewById<TextView>(R.id.look_sleep_but).setOnClickListener(this)
        findViewById<TextView>(R.id.connect_btn_text).setOnClickListener(this)
        connect_btn_text = findViewById<TextView>(R.id.connect_btn_text)
        sleep_state_layout = findViewById<LinearLayout>(R.id.sleep_state_layout)
        sleep_state = findViewById<TextView>(R.id.sleep_state)
        sleep_state_hint = findViewById<TextView>(R.id.sleep_state_hint)


        lookLineChart = findViewById<LineChart>(R.id.look_lineChart)
        itemLookModel = findViewById(R.id.item_look_model)
        connectLayout = findViewById<FrameLayout>(R.id.connect_btn)

        // The state layout is applied first; the auto-connect countdown that follows is the same
        // logic as aoutConntMat.
        setSate()
        if (!isNotConn()) {
            connect_btn_text?.text = "自动连接中"
            isConnHandler.postDelayed({
                connect_btn_text?.run {
                    if (visibility == View.VISIBLE) {
                        text = "点击\n蓝牙连接"
                        SharedPreferencesUtils.setParam("model", "")
                        stS300?.unbindMat()
                    }
                }
            }, 10000)
        } else {
            connect_btn_text?.text = "点击\n蓝牙连接"
        }
    }

    /**
     * 初始化列表、选择对话框并加载睡眠状态
     */
    fun initData() {

        // The adapter is attached before setView. Its callbacks record the edited item for the
        // dialog and capture the list item view as item_sleep_layout.
        mAdapter = SleepMatsMainAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@SleepMatsActivity)
            adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
        mAdapter?.setDate(mList, true)
        // itemEdit stores the position and type before the dialog's confirm handler needs them to
        // build the preference key.
        mAdapter?.setItemViewListenter(object : SleepMatsMainAdapter.ItemViewListenter {
            override fun itemEdit(position: String, type: String) {
                itemDialog?.show()
                chosePosition = position
                choseType = type
            }

            override fun onGetListHolder(holder: SleepMatsMainAdapter.ViewListHolder) {

                item_sleep_layout = holder.itemView
            }

            override fun onGetHeadHolder(holder: SleepMatsMainAdapter.ViewHeadHolder) {
            }

        })
        setView()
        // The dialog hands over its RadioGroup through setButtonView; the confirm handler relies
        // on that group having been delivered, because itemGroup!! throws otherwise.
        itemDialog = ChoseItemDialog(this, object : ChoseItemDialog.OnRelieveListener {
            override fun setButtonView(itemLayout: RadioGroup?) {
                itemGroup = itemLayout
            }

            override fun onYesOrNoDialogClick(clickType: Boolean) {
                // Each child is cast to RadioButton, so every child of the group must be one. The
                // text of each checked button is saved under choseType + chosePosition. clickType
                // is not read, so both dialog buttons save the choice.
                for (i in 0..itemGroup!!.childCount - 1) {
                    if ((itemGroup?.getChildAt(i) as RadioButton).isChecked) {
                        SharedPreferencesUtils.setParam(choseType + chosePosition,
                                (itemGroup?.getChildAt(i) as RadioButton).text.toString())
                    }
                }
                // The redraw lets the adapter pick up the newly saved choice, and then the dialog
                // closes.
                mAdapter?.notifyDataSetChanged()
                itemDialog?.dismiss()
            }
        })
        // The user is read before loadSleepStatus, which needs both it and the mBabyList filled by
        // initOcCloud in initView.
        user = UserLoginManager.getCurrentLoginUser()

        loadSleepStatus()
    }

    /**
     * True until the first "在床" status stamps the start time once; the "离床了" branches set it back
     * to true so the next stay in bed is stamped again.
     */
    var isFirst = true
    /**
     * Shared by both timer loops; once it holds more than 60 points, subList(30, size) keeps the
     * newer part, so 61 points shrink to 31.
     */
    var chartData: MutableList<Float> = arrayListOf()

    /**
     * Remembers the last presence label so setSmallState writes a new time only when presence
     * changes; typeBreath plays the same role for breathing alerts.
     */
    var typeMessage: String = ""
    var typeBreath: String = ""
    /**
     * The two chart groups are mutually exclusive: false shows the item group and hides the look
     * group, and true does the reverse.
     */
    fun setChartLayout(isLook: Boolean) {
        var lineState = View.VISIBLE
        var lookState = View.GONE
        if (isLook) {
            lineState = View.GONE
            lookState = View.VISIBLE
        }
        item_lineChart_layout?.visibility = lineState
        item_lineChart_state?.visibility = lineState
        item_lineChart_time?.visibility = lineState
        item_lineChart_erro_state?.visibility = lineState
        item_lineChart_erro_time?.visibility = lineState
        item_lineChart_iv?.visibility = lineState


        look_lineChart_layout?.visibility = lookState
        look_lineChart_state?.visibility = lookState
        look_lineChart_time?.visibility = lookState
        look_lineChart_erro_state?.visibility = lookState
        look_lineChart_erro_time?.visibility = lookState
        look_lineChart_iv?.visibility = lookState

    }

    /**
     * Forwards the result to PermissionUtils with the same grant callback that was used for the
     * request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
        //返回键
            R.id.back -> finish()
            // The history screen opens only for a logged-in user with at least one baby; a user
            // who is not logged in is sent to toLogin instead.
            R.id.look_sleep_but -> {
                if (UserInfoUtils.isLogin()) {
                    if (mBabyList.size != 0) {
                        startActivity(Intent(this@SleepMatsActivity, SleepQualityHistoryActivity::class.java))
                    } else {
                        ToastUtils.showShortToast("当前未添加宝宝")
                    }
                } else {
                    toLogin(this)
                }
            }

            // The tap passes through a chain of gates: the label must not be "自动连接中", the user
            // must be logged in, the API must be 18 or higher, both location permissions must be
            // held, a baby must exist, and no registration may be pending. Only then is
            // registerAccount sent, and getRegisterState opens the device list afterwards.
            R.id.connect_btn_text -> {
                if (!TextUtils.equals(connect_btn_text?.text, "自动连接中")) {
                    if (UserInfoUtils.isLogin()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // Both the fine and the coarse permission are required; if either is
                            // missing, the permission is requested and the tap ends, so the user
                            // must tap again.
                            if (!ApkUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    || !ApkUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                requestPermission()
                            } else {
                                if (mBabyList.size != 0) {
                                    if (!isSkip) {
                                        isSkip = true
                                        cloudUtils?.registerAccount(UserInfoUtils().accountId, mBabyList.get(0).birthday, "M")
                                    }
                                } else {
                                    ToastUtils.showShortToast("当前未添加宝宝")
                                }
                            }
                        } else {
                            ToastUtils.showShortToast("系统版本过低,不支持此功能")
                        }
                    } else {
                        toLogin(this)
                    }
                }
            }

            R.id.setting_iv -> {
                // Settings open whenever bindedMat is not equal to ""; since TextUtils.equals
                // returns false for null against "", a null bindedMat also opens them.
                if (!TextUtils.equals(stS300?.bindedMat, "")) {
                    startActivity(Intent(this@SleepMatsActivity, MatsSettingActivity::class.java))
                } else {
                    ToastUtils.showShortToast("蓝牙未连接")
                }

            }
            // Reloads the sleep-status list on demand; the same load repeats every tick of
            // loadTimer when isLook() holds.
            R.id.refresh_tv -> loadSleepStatus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the device list that carries a SmartDevice starts a connection; a
        // cancelled list changes nothing.
        if (requestCode == BluetoothListActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val device = data?.getParcelableExtra<SmartDevice>("data")
                if (device != null) {
                    connectDevice(device)
                }
            }
        }
    }

    var macAddress = ""
    var handler = Handler()
    /**
     * Resets the retry counter, shows the progress view and posts a 10-second timeout that acts
     * only while the progress view is still visible. updateMatStatus hides it on BLE_CONNECTED. On
     * timeout with no bound mat, the mat is disconnected and "model" is cleared; with a bound mat,
     * "model" becomes "Listenter".
     */
    fun connectDevice(device: SmartDevice) {
        connectCount = 0
        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
        handler.postDelayed({
            if (findViewById<RelativeLayout>(R.id.progressBar) != null) {
                if (findViewById<RelativeLayout>(R.id.progressBar).visibility == View.VISIBLE) {
                    ToastUtils.showShortToast("设备连接失败")
                    findViewById<RelativeLayout>(R.id.progressBar).setVisibility(View.GONE)
                    if (TextUtils.equals(stS300?.bindedMat, "")) {
                        stS300?.disconnectMat()
                        SharedPreferencesUtils.setParam("model", "")
                    } else {
                        SharedPreferencesUtils.setParam("model", "Listenter")
                        ToastUtils.showShortToast("切换模式失败")
                    }
                }
            }
        }, 10000)


        Log.e("MLOG", "device.bluetoothDevice?.address:" + device.bluetoothDevice?.address)
        // String concatenation turns a null address into the text "null", which is not "", so
        // updateMatStatus would then use it instead of bindedMat.
        macAddress = "" + device.bluetoothDevice?.address
        stS300?.scanMat(true)
        // The BluetoothDevice is placed in BLEConnection's deviceMap under its address before
        // connectMat is called with that same address.
        BLEConnection.getBleConnection(this@SleepMatsActivity).deviceMap.put("" + macAddress, device.bluetoothDevice)
        stS300?.connectMat(device.bluetoothDevice?.address)
    }

    /**
     * 设置睡眠状态界面
     */
    fun setSate() {
        // The branches are tested in order: isWork, isListenter, isLook, then the fallback. Each
        // branch resets the chart it shows to a single 0f point.
        if (isWork()) {
            connectLayout?.visibility = View.VISIBLE
            item_sleep_layout?.visibility = View.VISIBLE
            itemLookModel?.visibility = View.GONE
            lookLineChart?.visibility = View.GONE
            itemLineChart?.visibility = View.VISIBLE
            sleep_state_hint?.visibility = View.VISIBLE
            itemLineChart?.run {
                XViewSettingUtils.setSleepLookMastLineChar(this, mutableListOf(0f))
            }
            setChartLayout(false)
        } else if (isListenter()) {
            connectLayout?.visibility = View.VISIBLE
            item_sleep_layout?.visibility = View.GONE
            itemLineChart?.visibility = View.VISIBLE
            itemLookModel?.visibility = View.GONE
            lookLineChart?.visibility = View.GONE
            setChartLayout(false)
            itemLineChart?.run {
                XViewSettingUtils.setSleepLookMastLineChar(this, mutableListOf(0f))
            }
        } else if (isLook()) {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            connectLayout?.visibility = View.GONE
            itemLookModel?.visibility = View.VISIBLE
            lookLineChart?.visibility = View.VISIBLE
            itemLineChart?.visibility = View.GONE
            sleep_state_hint?.visibility = View.GONE
            lookLineChart?.run {
                XViewSettingUtils.setSleepLookMastLineChar(this, mutableListOf(0f))
            }
            // Only the isLook branch starts polling; with 20000 and 5000, loadTimer reloads about
            // every 5 seconds and restarts itself in onFinish.
            startLoadWorkThread(20000, 5000)
            setChartLayout(true)
        } else {
            // The fallback branch shows the connect button and hides the status views.
            itemLookModel?.visibility = View.GONE
            lookLineChart?.visibility = View.GONE

            connect_btn_text?.visibility = View.VISIBLE
            item_sleep_layout?.visibility = View.GONE
            sleep_state_layout?.visibility = View.GONE
            sleep_state_hint?.visibility = View.GONE

            itemLineChart?.run {
                XViewSettingUtils.setSleepLookMastLineChar(this, mutableListOf(0f))
            }
            // setChartLayout(false) sets the item group to VISIBLE, so the INVISIBLE lines must
            // follow it. INVISIBLE hides the views but keeps their layout space.
            itemLineChart?.visibility = View.INVISIBLE
            setChartLayout(false)
            item_lineChart_layout?.visibility = View.INVISIBLE
            item_lineChart_state?.visibility = View.INVISIBLE
            item_lineChart_time?.visibility = View.INVISIBLE
            item_lineChart_erro_state?.visibility = View.INVISIBLE
            item_lineChart_erro_time?.visibility = View.INVISIBLE
            item_lineChart_iv?.visibility = View.INVISIBLE

            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg)
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag lets the receiver act on baby-status messages again. initOcCloud re-registers
        // the account, so getRegisterState can fire after each resume.
        isOnSleepMats = true
        initOcCloud()
        setSate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (BleManager.isBluetoothOpen()) {
                val mLEScanner = BLEServiceOperate.getInstance(application)
                // On resume, scanning restarts only when isWork() is true; the !! throws if no
                // scanner instance is returned.
                if (mLEScanner!!.isSupportBle4_0 && isWork()) {
                    stS300?.scanMat(true)
                }
            }
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持设备")
        }
    }


    override fun onPause() {
        super.onPause()
        // The receiver stays registered while paused; status handling checks this flag and skips
        // UI updates, but MAT_BABY_STATUS_CONNECT still uploads the status first.
        isOnSleepMats = false
    }


    /**
     * Runs the request in async without awaiting it; the result and any failure stay inside the
     * Deferred, and only the first baby's id and roleName are sent.
     */
    private fun uploadSleepData(sleep: String, quality: String, year: String, month: String, day: String) {
        if (user == null || mBabyList.size == 0) {
            return
        }
        log("LZW", "uploadVoiceData: start")
        async {
            UCNet.get(NetApi::class.java).sendSleepData(year, month, day, sleep, quality, user?.accountId
                    ?: "", user?.baseUserInfoId
                    ?: "", "" + mBabyList!!.get(0).id, mBabyList!!.get(0).roleName)
        }

    }


    /**
     * Every field arrives already converted to a String by getSleepLogInfo and is sent unchanged,
     * together with the account ids and the first baby's id and roleName.
     */
    private fun uploadSleepLog(year: String, month: String, day: String, hour: String, minute: String, breathrate: String,
                               status: String, calbritaion: String, pga: String, bigMovementDuration: String, bigMovementCount: String,
                               smallMovementDuration: String, smallMovementCount: String, apneaDuration: String, apneaCount: String, noBreathDuration: String,
                               noBreathCount: String) {
        if (user == null || mBabyList.size == 0) {
            return
        }
        log("LZW", "uploadVoiceData: start")
        async {
            UCNet.get(NetApi::class.java).sendSleepLog(year, month, day, hour, minute, breathrate, status,
                    calbritaion, pga, bigMovementDuration, bigMovementCount,
                    smallMovementDuration, smallMovementCount, apneaDuration, apneaCount, noBreathDuration,
                    noBreathCount, user?.accountId
                    ?: "", user?.baseUserInfoId ?: "", "" + mBabyList!!.get(0).id, mBabyList!!.get(0).roleName)
        }
    }

    /**
     * 上传睡眠状态
     */
    fun uploadSleepStatus(recordTime: String, status: String) {
        // Same guard as the other uploads: nothing is sent without a user or a baby.
        if (user == null || mBabyList.size == 0) {
            return
        }
        async {
            UCNet.get(NetApi::class.java).sendSleepStatus(recordTime, status, user?.accountId
                    ?: "", user?.baseUserInfoId ?: "", "" + mBabyList!!.get(0).id, mBabyList!!.get(0).roleName)
        }
    }

    /**
     * 获取睡眠状态
     */
    fun loadSleepStatus() {
        // Requests page "1" with size "20" in the background, then hands the pending Deferred to
        // the two-argument loadSleepStatus inside a UI coroutine.
        if (user == null || mBabyList.size == 0) {
            return
        }
        val task = async {
            UCNet.get(NetApi::class.java).getSleepStatusList("1", "20", null, user?.accountId
                    ?: "", "" + mBabyList!!.get(0).id)
        }

        launch(UI) {
            loadSleepStatus(this@SleepMatsActivity, task)
        }

    }

    /**
     * Created once by startLoadWorkThread and cancelled in onDestroy.
     */
    var loadTimer: CountDownTimer? = null

    /**
     * A timer is built only when none exists, so repeated setSate calls do not stack timers.
     * onTick reloads the status, and onFinish restarts the same timer, so the cycle repeats until
     * it is cancelled.
     */
    fun startLoadWorkThread(len: Long, countdown: Long) {
        if (loadTimer == null) {
            loadTimer = object : CountDownTimer(len, countdown) {
                override fun onTick(millisUntilFinished: Long) {
                    loadSleepStatus()
                }

                override fun onFinish() {
                    loadTimer?.start()
                }
            }
            loadTimer?.start()
        }
    }

    var lookTimer: CountDownTimer? = null


    /**
     * The x counter shared by both timer loops; it is never reset and is passed to
     * TypeUtils.getMatsStrState with the current message.
     */
    var countX = 0
    /**
     * Overwritten on every call, even while lookTimer already runs, so the running loop always
     * reads the newest message.
     */
    var lookMessage: String? = null

    /**
     * Builds lookTimer only once; later calls just replace lookMessage. Each tick adds one point
     * from the message and the current labels, updates the alarm sound through playVoiceStyle and
     * redraws the look chart.
     */
    fun startLookWaitWorkThread(len: Long, countdown: Long, message: String) {
        lookMessage = message
        if (lookTimer == null) {
            lookTimer = object : CountDownTimer(len, countdown) {
                override fun onTick(millisUntilFinished: Long) {
                    lookLineChart?.run {
                        countX++
                        lookMessage?.run {
                            var countY: Float = TypeUtils.getMatsStrState(lookMessage!!, countX, item_lineChart_state?.text.toString(), item_lineChart_erro_state?.text.toString())
                            chartData.add(countY)
                        }
                        // Only this loop drives the sound alarm; the item loop never calls
                        // playVoiceStyle.
                        playVoiceStyle(lookMessage ?: message)
                        // Redraws are throttled through mLastUpdateTime, which both loops share,
                        // so a redraw by one loop within 50 ms delays the other.
                        if (System.currentTimeMillis() - mLastUpdateTime > 50) {
                            XViewSettingUtils.setSleepLookMastLineChar(this, chartData)
                            mLastUpdateTime = System.currentTimeMillis()
                        }
                        // This loop trims after adding, while the item loop trims before adding;
                        // in both, more than 60 points fall back to the newest part from index 30
                        // on.
                        if (chartData.size > 60) {
                            chartData = chartData.subList(30, chartData.size)

                        }
                    }
                }

                // The loop restarts itself while lookLineChart is set; lookTimer is never set back
                // to null, so only onDestroy stops it.
                override fun onFinish() {
                    lookLineChart?.run {
                        lookTimer?.start()
                    }
                }
            }
            lookTimer?.start()
        }


    }

    /**
     * Cancelled and set to null in the "离床了" branches, so the next "在床" status builds a new loop.
     */
    var timer: CountDownTimer? = null

    var mMessage: String? = null

    var mLastUpdateTime: Long = 0

    /**
     * playTime is the time of the last check while the alarm was playing, and noPlayTime the time
     * of the last check while it was silent; a playTime of 0 means the alarm may start.
     */
    var playTime = 0L
    var noPlayTime = Date().time
    /**
     * Created once while timer is null; later calls only replace mMessage. Each tick adds one
     * point and draws the same chartData into both the item chart and the look chart.
     */
    fun startWaitWorkThread(len: Long, countdown: Long, message: String) {
        mMessage = message
        if (timer == null) {
            timer = object : CountDownTimer(len, countdown) {
                override fun onTick(millisUntilFinished: Long) {
                    itemLineChart?.run {
                        countX++
                        if (chartData.size > 60) {
                            chartData = chartData.subList(30, chartData.size)

                        }
                        mMessage?.run {
                            var countY: Float = TypeUtils.getMatsStrState(mMessage!!, countX, item_lineChart_state?.text.toString(), item_lineChart_erro_state?.text.toString())
                            chartData.add(countY)
                        }

                        if (System.currentTimeMillis() - mLastUpdateTime > 50) {
                            // The item chart is forced visible on every redraw, even if another
                            // path has hidden it.
                            this@SleepMatsActivity.itemLineChart?.visibility = View.VISIBLE
                            XViewSettingUtils.setSleepLookMastLineChar(this, chartData)
                            XViewSettingUtils.setSleepLookMastLineChar(lookLineChart, chartData)
                            mLastUpdateTime = System.currentTimeMillis()
                        }

                    }
                }

                override fun onFinish() {
                    itemLineChart?.run {
                        timer?.start()
                    }
                }
            }
            timer?.start()
        }
    }

    /**
     * Sets the presence labels and the breathing-alert labels from the message. BABY_ABSENCE takes
     * its label from TypeUtils. Any other message without BABY_JUDGEMENT means "在床". A
     * BABY_JUDGEMENT message leaves the presence labels untouched but still goes through the alert
     * step below.
     */
    fun setSmallState(message: String) {
        if (message.contains("BABY_ABSENCE")) {
            item_lineChart_state?.text = TypeUtils.getMatsStrState(message)
            // The time shown is the part of BaseApp.sdf's output after its first space, so it is
            // written only if that output contains a space. It is written only when typeMessage
            // changes, which keeps the time at which absence began.
            if (BaseApp.sdf.format(Date().time).contains(" ") && !TextUtils.equals(typeMessage, "离床了")) {
                item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                // typeMessage holds the literal text so the check above skips stamping while
                // absence lasts; the header image turns gray only at that change.
                typeMessage = "离床了"
                item_lineChart_iv?.setBackgroundResource(R.drawable.gray)
                look_lineChart_iv?.setBackgroundResource(R.drawable.gray)
                findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_gray)
            }
            look_lineChart_state?.text = TypeUtils.getMatsStrState(message)
            sleep_state_hint?.text = TypeUtils.getMatsStrTypeHint(message)
            sleep_state?.text = TypeUtils.getMatsStrState(message)
        } else if (!message.contains("BABY_JUDGEMENT")) {
            sleep_state_hint?.text = TypeUtils.getMatsStrTypeHint(message)
            sleep_state?.text = TypeUtils.getMatsStrState(message)
            item_lineChart_state?.text = "在床"
            if (BaseApp.sdf.format(Date().time).contains(" ") && !TextUtils.equals(typeMessage, "在床")) {
                item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                typeMessage = "在床"
            }
            look_lineChart_state?.text = "在床"
        }
        // Alert step: an absent baby clears the alert texts; a tachypnea, bradypnea or apnea
        // keyword sets them with a yellow animation and orange header; anything else clears them
        // and shows green.
        if (TextUtils.equals(item_lineChart_state?.text, "离床了")) {
            item_lineChart_erro_state?.text = ""
            look_lineChart_erro_state?.text = ""
        } else if (message.contains("BABY_TACHYPNEA") || message.contains("BABY_BRADYPNEA") || message.contains("BABY_APNEA")) {
            item_lineChart_erro_state?.text = TypeUtils.getMatsStrState(message)
            look_lineChart_erro_state?.text = TypeUtils.getMatsStrState(message)
            // The alert time is stamped only when typeBreath differs from that alert's literal
            // text, so a continuing alert keeps its original time.
            if (message.contains("BABY_TACHYPNEA") && !TextUtils.equals(typeBreath, "呼吸过快")) {
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }
            if (message.contains("BABY_BRADYPNEA") && !TextUtils.equals(typeBreath, "呼吸过慢")) {
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }
            if (message.contains("BABY_APNEA") && !TextUtils.equals(typeBreath, "呼吸暂停")) {
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }

            AnimationUtils.playAnimYellow(item_lineChart_iv, R.drawable.lamp_anim_yellow)
            AnimationUtils.playAnimYellow(look_lineChart_iv, R.drawable.lamp_anim_yellow)
            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_orange)
        } else {
            item_lineChart_erro_time?.text = ""
            look_lineChart_erro_time?.text = ""
            item_lineChart_erro_state?.text = ""
            look_lineChart_erro_state?.text = ""
            AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_green)
            AnimationUtils.playAnimGreen(look_lineChart_iv, R.drawable.lamp_anim_green)
            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_green)
        }


    }

    /**
     * Runs at most once per 2000 ms, measured with BaseApp.mLastUpdateTime rather than the field
     * of the same name in this class. For example, with noPlayTime 0, an alert starts the sound
     * and ticks move playTime up; at playTime 30000 the sound is paused. Silent ticks then raise
     * noPlayTime, and at 90000 playTime resets to 0, so the next alert plays again.
     */
    fun playVoiceStyle(message: String) {
        if (System.currentTimeMillis() - BaseApp.mLastUpdateTime > 2000) {

            if (message.contains("BABY_TACHYPNEA") || message.contains("BABY_BRADYPNEA") || message.contains("BABY_APNEA")) {
                if (playTime == 0L) {
                    BaseApp.playVoice()
                } else {
                    if (playTime - noPlayTime >= 30000) {
                        MediaPlayerUtils.pause()
                    }

                    if (noPlayTime - playTime >= 60000) {
                        playTime = 0L
                    }
                }
            } else {
                // A message without a breathing alert stops the sound and clears playTime, so the
                // next alert starts it at once.
                MediaPlayerUtils.pause()
                playTime = 0

            }
            BaseApp.mLastUpdateTime = System.currentTimeMillis()
            // The timestamps are updated after the branch above, from whether the player is
            // actually playing at this moment.
            if (MediaPlayerUtils.isPlaying()) {
                playTime = Date().time
            } else {
                noPlayTime = Date().time
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSleepLogInfo(info: ISleepLogInfo) {
        var filelist = info.data
        Log.e("MLOG", "LOG>>>" + filelist)
        filelist.forEach {
            uploadSleepLog("" + it.year, "" + it.month, "" + it.date, "" + it.hour, "" + it.minute, "" + it.breathRate,
                    "" + it.status, "" + it.calbritaion, "" + it.pga, "" + it.bigMovementDuration, "" + it.bigMovementCount,
                    "" + it.smallMovementDuration, "" + it.smallMovementCount, "" + it.apneaDuration, "" + it.apneaCount, "" + it.noBreathDuration,
                    "" + it.noBreathCount)
        }
        var time = TimeUtils.getSleepMatsDetailsTime(Date())
        time.split("-").run {
            stS300?.dataRequest(this.get(0).toInt(), this.get(1).toInt(), this.get(2).toInt())
        }
    }


    /**
     * 更新设备连接状态
     */
    fun updateMatStatus() {
        // Reads BaseApp.last_connection_status. On BLE_CONNECTED, hiding the progress view and the
        // connect button disarms the connectDevice and auto-connect timeouts, because both check
        // visibility. It also sets "model" to "Work", switches the adapter away from listen type
        // and binds the chosen address, or the stored bindedMat when none was chosen.
        if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTED) {
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            connect_btn_text?.visibility = View.GONE
            connect_btn_text?.text = "点击\n蓝牙连接"
            sleep_state_layout?.visibility = View.VISIBLE
            sleep_state?.visibility = View.VISIBLE
            sleep_state?.text = "获取状态中"
            item_sleep_layout?.visibility = View.VISIBLE
            item_lineChart_layout?.visibility = View.VISIBLE
            item_lineChart_state?.visibility = View.VISIBLE
            item_lineChart_time?.visibility = View.VISIBLE
            item_lineChart_erro_state?.visibility = View.VISIBLE
            item_lineChart_erro_time?.visibility = View.VISIBLE
            item_lineChart_iv?.visibility = View.VISIBLE
            itemLineChart?.visibility = View.VISIBLE
            mAdapter?.isListenterType(false)
            mAdapter?.notifyDataSetChanged()
            SharedPreferencesUtils.setParam("model", "Work")
            stS300?.scanMat(true)
            if (TextUtils.equals(macAddress, "")) {
                stS300?.bindMat(stS300?.bindedMat)
            } else {
                stS300?.bindMat(macAddress)
            }

        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTING) {
            Log.e("MLOG", "BLE_CONNECTING")
        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_NOT_CONNECTED) {
            Log.e("MLOG", "BLE_NOT_CONNECTED")
            // Retries only while the screen is visible. Counts 1 to 19 reconnect, and count 20 and
            // every count after it switch to "Listenter" only when no device was chosen here. With
            // a chosen address, nothing happens after 19 retries.
            if (isOnSleepMats) {
                connectCount++
                if (connectCount < 20) {
                    if (TextUtils.equals(macAddress, "")) {
                        stS300?.connectMat(stS300?.bindedMat)
                    } else {
                        stS300?.connectMat(macAddress)
                    }
                } else {
                    if (TextUtils.equals(macAddress, "")) {
                        ToastUtils.showShortToast("自动连接失败，当前为监听模式")
                        SharedPreferencesUtils.setParam("model", "Listenter")
                        mAdapter?.isListenterType(true)
                        mAdapter?.notifyDataSetChanged()
                        item_sleep_layout?.visibility = View.GONE
                        itemLineChart?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }

        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTION_FAIL) {
            // A failed connection unbinds the mat.
            Log.e("MLOG", "BLE_CONNECTION_FAIL")
            stS300?.unbindMat()
        }
    }


    /**
     * Registered in initView with all seven actions and unregistered in onDestroy.
     */
    internal var receiver: BroadcastReceiver = AppReceiver()

    inner class AppReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BaseApp.ACCOUNT_REGISTER_ACTION) {
                intent.getIntExtra("status_code", -1)
                intent.getStringExtra("error_message")
            } else if (intent.action == BaseApp.MAT_CONNECTION_ACTION) {
                updateMatStatus()
                var error_message: String = intent.getStringExtra("message")
                if (error_message.length != 0) {
                }
            } else if (intent.action == BaseApp.MAT_LIST_REFRESH) {
                // Reconnects the stored mat through BaseApp.sts300, and only while isWork() is
                // true.
                if (isWork()) {
                    BaseApp.sts300?.scanMat(true)
                    BaseApp.sts300?.connectMat(BaseApp.sts300?.bindedMat)
                }
            } else if (intent.action == BaseApp.MAT_RESPONSE) {
                var message = intent.getStringExtra("message")
                Log.e("MLOG", "RESPONSE:" + message)
                var sleep: String? = intent.getStringExtra("sleep")
                var quality = intent.getStringExtra("quality")
                var year = intent.getStringExtra("year")
                var month = intent.getStringExtra("month")
                var day = intent.getStringExtra("day")
                // Sleep data is uploaded only when the "sleep" extra is present; the other extras
                // are passed as they arrive.
                if (sleep != null) {
                    uploadSleepData(sleep, quality, year, month, day)
                }
            } else if (intent.action == BaseApp.MAT_BABY_STATUS_ADVERTISE) {
                // Scanning is renewed on each advertised status, but only while the screen is
                // visible.
                if (isOnSleepMats) {
                    BaseApp.sts300?.scanMat(true)
                }
                var message = intent.getStringExtra("message")
                Log.e("MLOG", "STATUS_ADVERTISE:" + message)
                // The error keywords are checked in order, and the first match shows its toast;
                // each toast is skipped if the screen is not visible when the coroutine runs.
                if (message.contains("MAT_ERROR_1")) {
                    launch(UI) {
                        if (!isOnSleepMats) {
                            return@launch
                        }
                        ToastUtils.showShortToast("床垫端内部错误,请稍后重试")
                    }
                } else if (message.contains("MAT_ERROR_8")) {
                    launch(UI) {
                        if (!isOnSleepMats) {
                            return@launch
                        }
                        ToastUtils.showShortToast("无效的蓝牙连接请求")
                    }
                } else if (message.contains("MAT_INITIALIZING")) {
                    launch(UI) {
                        if (!isOnSleepMats) {
                            return@launch
                        }
                        ToastUtils.showShortToast("床垫端初始化中,请稍后重试")
                    }
                } else {
                    // Any other message updates the labels through setSmallState and then branches
                    // on the resulting presence label. "在床" feeds the item loop, "离床了" stops it,
                    // and any other label feeds the look loop and hides the list.
                    // itemLookModel?.run and mAdapter?.run skip everything while either is null.
                    launch(UI) {
                        if (!isOnSleepMats) {
                            return@launch
                        }
                        onReceiveMessage(message)
                        itemLookModel?.run {
                            mAdapter?.run {
                                setSmallState(message)
                                if (TextUtils.equals(item_lineChart_state?.text, "在床")) {
                                    setChartLayout(false)
                                    if (isFirst) {
                                        isFirst = false
                                        if (BaseApp.sdf.format(Date().time).contains(" ")) {
                                            item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                                            look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                                        }
                                    }
                                    startWaitWorkThread(60000, 5000, message)
                                    isListenterType(false)
                                } else if (TextUtils.equals(item_lineChart_state?.text, "离床了")) {
                                    // Stopping and nulling the timer here makes the next "在床"
                                    // status start a new item loop, and isFirst lets that stay be
                                    // time-stamped again.
                                    isFirst = true
                                    setChartLayout(false)
                                    MediaPlayerUtils.pause()
                                    timer?.run { cancel() }
                                    timer = null
                                    item_sleep_layout?.visibility = View.VISIBLE
                                    onDataChanged(false, message)
                                    isListenterType(false)
                                } else {
                                    if (!isShown) {
                                        setChartLayout(true)
                                    }
                                    startLookWaitWorkThread(60000, 5000, message)
                                    lookLineChart?.apply {
                                        visibility = View.VISIBLE
                                        this@SleepMatsActivity.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                                    }
                                    isListenterType(true)
                                }
                            }
                        }


                    }
                }

            } else if (intent.action == BaseApp.MAT_BABY_STATUS_CONNECT) {
                // The filter skips unknown, unavailable and judgement messages. The state is read
                // from the "babyStatus" extra while onReceiveMessage gets "message". The status is
                // uploaded before the visibility check, so it is sent even while the screen is
                // paused.
                var message = intent.getStringExtra("message")
                Log.e("MLOG", "STATUS_CONNECT：" + message)
                var time = intent.getStringExtra("time")
                var status = intent.getStringExtra("babyStatus")
                if (!message.contains("BABY_UNKNOWN") && !message.contains("BABY_STATUS_NOT_AVAILABLE") && !message.contains("BABY_JUDGEMENT")) {
                    launch(UI) {
                        uploadBabyStatus(this@SleepMatsActivity, time, status)
                        if (!isOnSleepMats) {
                            return@launch
                        }
                        onReceiveMessage(message)
                        itemLookModel?.run {

                            // setSmallState receives the status extra, so the labels and both
                            // timer loops follow babyStatus rather than the message text.
                            setSmallState(status)
                            mAdapter?.run {
                                if (TextUtils.equals(item_lineChart_state?.text, "在床")) {
                                    setChartLayout(false)
                                    if (isFirst) {
                                        isFirst = false
                                        if (BaseApp.sdf.format(Date().time).contains(" ")) {
                                            item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                                            look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                                        }
                                    }
                                    startWaitWorkThread(60000, 5000, status)
                                    isListenterType(false)
                                } else if (TextUtils.equals(item_lineChart_state?.text, "离床了")) {
                                    setChartLayout(false)
                                    isFirst = true
                                    MediaPlayerUtils.pause()
                                    timer?.run { cancel() }
                                    timer = null
                                    item_sleep_layout?.visibility = View.VISIBLE
                                    onDataChanged(false, status)
                                    isListenterType(false)
                                } else {
                                    if (!isShown) {
                                        setChartLayout(true)
                                    }
                                    startLookWaitWorkThread(60000, 5000, status)
                                    lookLineChart?.apply {
                                        visibility = View.VISIBLE
                                        this@SleepMatsActivity.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                                    }
                                    isListenterType(true)
                                }
                            }


                        }


                    }
                } else if (intent.action == BaseApp.MAT_SLEEP_LOG) {

                }
            }
        }
    }

    /**
     * Teardown: pending connect timeouts are removed, the receiver is unregistered, the mat is
     * disconnected, the player is released, and all three timers are cancelled, so no tick runs
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.run { removeCallbacksAndMessages(null) }
        receiver?.run { unregisterReceiver(receiver) }
        stS300?.disconnectMat()
        MediaPlayerUtils.release()
        timer?.cancel()
        loadTimer?.cancel()
        lookTimer?.cancel()
        isConnHandler?.run { removeCallbacksAndMessages(null) }
    }

}
