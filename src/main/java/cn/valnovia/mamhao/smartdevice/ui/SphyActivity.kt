/*
 * Runs a Bluetooth blood-pressure measuring screen: the user picks a device through
 * BluetoothListActivity, and the returned SmartDevice is connected and wrapped in a
 * SphyProtocolAdapter. Parsed command lists from the adapter drive the UI: live pressure points go
 * to a line chart, and a final result fills the number fields and selects one of seven severity
 * tags. Each result is then uploaded and the history list reloaded. The isTesting flag, the
 * exitTime watchdog timestamp and isCanConn are shared by the click handlers, the device callbacks
 * and the delayed runnables, and they decide whether a tap opens the device picker or starts a
 * measurement. A connection must succeed and set isCanConn false before startTest will call
 * openDevice.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.SphyMeasureBean
import cn.valnovia.mamhao.smartdevice.bean.TagItemBean
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.Cmd
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol.CmdClose
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol.CmdError
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol.CmdLowPower
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol.CmdMeasure
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocol.CmdResult
import cn.valnovia.mamhao.smartdevice.core.protocol.SphyProtocolAdapter
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.postDelay
import cn.valnovia.mamhao.smartdevice.removeCallback
import cn.valnovia.mamhao.smartdevice.tlog
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.SphyAdapter
import cn.valnovia.mamhao.smartdevice.widgets.TypeItemAdapter

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_sphy.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SphyActivity : BaseActivity(), View.OnClickListener {

    //设备协议
    private var deviceProtocol: SphyProtocol? = null
    /**
     * True from a successful openDevice, or from the first CmdMeasure, until a close, error,
     * result or watchdog timeout. While it is set, startTest only shows a toast, so a second
     * measurement cannot start.
     */
    private var isTesting = false
    /**
     * Set true when the connection drops or the 10 s connect timeout fires. It sends start and
     * hint taps back to the device picker even when deviceProtocol is still non-null, as after a
     * timeout.
     */
    var isCanConn: Boolean = false
    /**
     * elapsedRealtime of the last chart point that was accepted, used by the 500 ms throttle in
     * updateChartData.
     */
    private var lastUpdateChartTime = 0L
    var mHandler: Handler
    //图像显示
    private val charDataSet = LineDataSet(ArrayList(), "血压表")

    /**
     * Time of the last device activity (open or received data). testingRunnable compares against
     * it to detect a stalled measurement.
     */
    private var exitTime: Long = 0

    /**
     * Carries the connect-timeout callback; onDestroy clears all of its pending messages.
     */
    var handler = Handler()

    /**
     * Lazily created debouncer, so each measurement result is uploaded at most once per 1.5 s
     * burst.
     */
    private val dateUploader by lazy { UploadResultTask() }

    private val sphyAdapter by lazy { SphyAdapter(this) }


    //血压分型适配器
    private val pressureTypeAdapter: TypeItemAdapter by lazy {
        val typeItemAdapter = TypeItemAdapter(this)
        val dataList = arrayListOf<TagItemBean>().apply {
            add(TagItemBean("偏低", false, resources.getColor(R.color.blue)))
            add(TagItemBean("理想", false, resources.getColor(R.color.green)))
            add(TagItemBean("正常", false, resources.getColor(R.color.little_green)))
            add(TagItemBean("偏高", false, resources.getColor(R.color.little_yellow)))
            add(TagItemBean("轻度", false, resources.getColor(R.color.percent_yellow)))
            add(TagItemBean("中度", false, resources.getColor(R.color.orange)))
            add(TagItemBean("重度", false, resources.getColor(R.color.red)))
        }
        typeItemAdapter.setData(dataList)
        typeItemAdapter
    }

    init {
        mHandler = Handler()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen awake while this screen is shown, since a measurement can run for
        // several seconds without any touch.
        setKeepScreenOn(true)
        setContentView(R.layout.activity_sphy)
        initView()
    }

    /**
     * Login state is rechecked on every resume, so returning from the input or history screens
     * refreshes the record list. Without a logged-in user, the entry points that need a family
     * member are hidden.
     */
    override fun onResume() {
        super.onResume()
        val currentLoginUser = UserLoginManager.getCurrentLoginUser()
        if (currentLoginUser != null) {
            userLogin(currentLoginUser)
        } else {
            input_but.visibility = View.GONE
            record_tv.visibility = View.GONE
            record_recyclerview.visibility = View.GONE
        }
    }


    private fun initView() {
        back.setOnClickListener(this)
        start_test_but.setOnClickListener(this)
        input_but.setOnClickListener(this)
        record_tv.setOnClickListener(this)
        hint_tv.setOnClickListener(this)
        time_tv.text = TimeUtils.getSateTime(Date())
        // The span count equals the adapter's item count (7), so all tags fit in a single row.
        type_recyclerview.layoutManager = android.support.v7.widget.StaggeredGridLayoutManager(pressureTypeAdapter.itemCount, StaggeredGridLayoutManager.VERTICAL)
        type_recyclerview.adapter = pressureTypeAdapter
        initLineChart()
        // Seeds the chart with a point at (0, 0). This also starts the 500 ms throttle, so another
        // point within that window is dropped.
        updateChartData(0f)

        record_recyclerview.layoutManager = LinearLayoutManager(this)
        record_recyclerview.adapter = sphyAdapter
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.start_test_but -> startTest()
            R.id.input_but -> startActivity(Intent(this, InputSphyActivity::class.java))
            R.id.record_tv -> startActivity(Intent(this, SphyHistoryActivity::class.java))
            R.id.hint_tv -> {
                // The picker opens only when there is no protocol or the link is flagged as
                // reconnectable; tapping the hint while connected does nothing.
                if (deviceProtocol == null || isCanConn) {
                    bindDevice()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startTest() {
        // Position -1 clears the severity tag highlighted by the previous result.
        pressureTypeAdapter.setCurrentSelectPos(-1)
        time_tv.text = TimeUtils.getSateTime(Date())
        tipText.text = ""
        if (isTesting) {
            toast("正在测量,请耐心等待")
        } else {
            // Both outer branches reduce to one test: open the picker if there is no protocol or
            // isCanConn is set, otherwise start measuring on the connected device.
            if (deviceProtocol == null) {
                if (deviceProtocol == null || isCanConn) {
                    bindDevice()
                }
            } else {
                if (deviceProtocol == null || isCanConn) {
                    bindDevice()
                } else {
                    // The chart is cleared before the throttle check. If the last point is less
                    // than 500 ms old, the chart ends up empty without the zero point.
                    updateChartData(0F, true)
                    shrink_num_tv.text = "0"
                    diastole_num_tv.text = "0"
                    pulse_num_tv.text = "0"
                    // A visible progress bar means a connection attempt is still pending, so the
                    // device is not opened during it.
                    if (progressBar.visibility == View.GONE) {
                        val openDevice = deviceProtocol!!.openDevice()
                        if (openDevice) {
                            setTesting(true)
                            exitTime = System.currentTimeMillis()
                            Log.e("MLOG","onDataReceived")
                            // The watchdog is scheduled for 13 s, one second past the 12 s silence
                            // it checks for, so an ordinary delay in data does not trip it.
                            postDelay(testingRunnable, (13 * 1000).toLong())
                        } else {
                            setTesting(false)
                            toast("设备异常,请检查设备")
                        }
                    }
                }
            }
        }
    }

    /**
     * Each posted run acts only if more than 12 s have passed since exitTime, so runs from earlier
     * posts are harmless while data keeps arriving. Example: data at t=0 posts a run for t=13 and
     * data at t=5 posts one for t=18; at t=13 only 8 s have passed and nothing happens, while at
     * t=18 the gap is 13 s and testing is reset.
     */
    private val testingRunnable = Runnable {
        if ((System.currentTimeMillis() - exitTime) > (12 * 1000).toLong()){
            launch(UI){
                // A disabled button means the screen is still in testing state, so the failure is
                // reported only for a measurement that never finished.
                if (start_test_but.isEnabled.not()){
                    ToastUtils.showShortToast("设备测量异常")
                }
                start_test_but.setText(R.string.device_connected_text)
                start_test_but.setEnabled(true)
                setTesting(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects the device and removes pending runnables so none of them touch views after
        // the activity is gone.
        deviceProtocol?.disconnect()
        removeCallback(resetTestingFlag)
        removeCallback(testingRunnable)
        handler.removeCallbacksAndMessages(null)
    }

    private fun bindDevice() {
        // Bluetooth Low Energy APIs are available from API level 18.
        if (Build.VERSION.SDK_INT >= 18) {
            startActivityForResult(
                    Intent(this, BluetoothListActivity::class.java)
                            .putExtra("data", SmartDeviceType.BLOODPRESSURE.name),
                    BluetoothListActivity.REQUEST_CODE)
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持此功能")
        }
    }


    /**
     * The left axis starts fixed at 0..10 so the chart has a visible range while it holds only
     * zero points; updateChartData releases the maximum once real data arrives.
     */
    private fun initLineChart() {
        val dataSet = charDataSet
        dataSet.color = Color.RED
        dataSet.setCircleColor(Color.RED)
        dataSet.circleRadius = 1f
        dataSet.setDrawValues(false)
        val lineData = LineData(dataSet)
        sphy_chart.data = lineData
        sphy_chart.description.isEnabled = false
        val axisLeft = sphy_chart.axisLeft
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisLeft.axisMinimum = 0F
        axisLeft.axisMaximum = 10f
        sphy_chart.axisRight.isEnabled = false
        val xAxis = sphy_chart.xAxis
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0F
        xAxis.spaceMin = 3f
        xAxis.spaceMax = 10f
        val legend = sphy_chart.legend
        legend.form = Legend.LegendForm.CIRCLE

        sphy_chart.notifyDataSetChanged()
        sphy_chart.invalidate()

    }


    /**
     * 更新图表数据,两次更新间隔不少于500毫秒
     */
    private fun updateChartData(date: Float, clearOld: Boolean = false) {
        if (clearOld) {
            charDataSet.clear()
        }
        if (SystemClock.elapsedRealtime() - lastUpdateChartTime < 500) {
            return
        }
        lastUpdateChartTime = SystemClock.elapsedRealtime()
        try {
            val entryCount = charDataSet.entryCount
            Log.d("LZW", "updateChartData.entryCount:$entryCount")
            // Using the current count as x spaces points one unit apart. After a clear plus the
            // zero point, the first pressure value lands at x=1.
            val entry = Entry(entryCount.toFloat(), date)
            charDataSet.addEntry(entry)
            val axisLeft = sphy_chart.axisLeft
            // Once a nonzero value arrives, the fixed 0..10 maximum is dropped so the axis scales
            // to pressures such as 150.
            if (date != 0F)
                axisLeft.resetAxisMaximum()
            // The same data set is wrapped in a new LineData so the chart recomputes its bounds
            // after the added entry.
            sphy_chart.data = LineData(charDataSet)
            sphy_chart.notifyDataSetChanged()
            sphy_chart.postInvalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 登陆事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun userLogin(currentUser: UserInfoBean) {
        if (currentUser.familyList.isNullOrEmpty()) {
            input_but.visibility = View.GONE
            record_tv.visibility = View.GONE
            record_recyclerview.visibility = View.GONE
        } else {
            input_but.visibility = View.VISIBLE
            record_tv.visibility = View.VISIBLE
            record_recyclerview.visibility = View.VISIBLE
            loadHistoryData()
        }
    }


    private fun loadHistoryData() {
        UserLoginManager.getCurrentLoginUser()?.let { currentUser ->
            val momId = currentUser.familyList?.find { it.type == "0" }?.fUserInfoId
                    ?: return
            // The request runs off the main thread, and only the adapter update happens on the UI
            // thread. A null or failed response leaves the current list as it is.
            val task = async {
                UCNet.get(NetApi::class.java)
                        .getUserHealthData("2", "", "", currentUser.accountId ?: "", currentUser.baseUserInfoId ?: "", momId, 1, 3)
            }
            launch(UI) {
                val response = task.await()
                if (response != null && response.isSuccess()) {
                    sphyAdapter.setData(response.data ?: emptyList(), true)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker starts a connection; a cancelled pick changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && BluetoothListActivity.REQUEST_CODE == requestCode) {
            val data1 = data?.getParcelableExtra<SmartDevice?>("data") ?: return
            // The visible progress bar marks a pending connection for startTest and for the
            // connect timeout.
            progressBar.visibility = View.VISIBLE
            connectDevice(data1)
        }
    }

    private fun connectDevice(device: SmartDevice) {
        // Any previous device is dropped first, so only one connection feeds onDataReceived.
        deviceProtocol?.disconnect()
        device.setStateChangedCallback { state -> deviceStatusChanged(state) }
        // This timeout is not cancelled on success. It relies on deviceStatusChanged hiding the
        // progress bar, so it only reports failure if no state change arrived within 10 s.
        handler.postDelayed({
                        if (progressBar != null) {
                            if (progressBar!!.visibility == View.VISIBLE) {
                                ToastUtils.showShortToast("设备连接失败")
                                progressBar!!.visibility = View.GONE
                                isCanConn = true
                            }
                        }
            },
                1000 * 10)


        device.connect()
        deviceProtocol = SphyProtocolAdapter(device)
        // Null command lists from the adapter are ignored; anything else goes to onDataReceived.
        deviceProtocol?.onDataReceive { cmd -> onDataReceived(cmd ?: return@onDataReceive) }
    }

    private fun deviceStatusChanged(status: Int) {
        Log.e("LZW", "deviceStatusChanged:" + status)
        // Every state other than STATE_CONNECTED counts as lost. The protocol is discarded so the
        // next start tap opens the picker.
        if (status == BluetoothGatt.STATE_CONNECTED) {
            progressBar.visibility = View.GONE
            start_test_but.setText(R.string.device_connected_text)
            hint_tv.setText(R.string.hint_connected)
            hint_tv.setTextColor(resources.getColor(R.color.time_tv_color))
            isCanConn = false
        } else {
            isCanConn = true
            progressBar.visibility = View.GONE
            start_test_but.setText(R.string.device_not_connect)
            hint_tv.setText(R.string.hint_not_connect)
            hint_tv.setTextColor(resources.getColor(R.color.right_tv_color))
            deviceProtocol = null
        }
    }

    private fun onDataReceived(cmds: List<Cmd?>?) {
        // Every batch of data pushes the watchdog deadline forward and posts a new check 13 s out.
        exitTime = System.currentTimeMillis()
        Log.e("MLOG","onDataReceived="+cmds?.size)
        postDelay(testingRunnable, (13 * 1000).toLong())

        cmds?.forEach {
            cmd ->
            when(cmd){
                is CmdClose -> {
                    toast("测量已结束")
                    setTesting(false)
                       }
                is CmdError -> {
                    setTesting(false)
                    cancelDeviceTesting()
                    showErrorInfo(cmd.value)
                }
                is CmdMeasure -> {
                    // Measurement values arriving while the screen is not in testing state switch
                    // it into that state and disable the start button.
                    if (!isTesting) setTesting(true)
                    updatePressure(cmd.value)
                }
                is CmdResult -> {
                    // The device is cancelled before updateResult clears isTesting, because
                    // cancelDeviceTesting only acts while the flag is still set.
                    cancelDeviceTesting()
                    updateResult(cmd.value)
                }
                is CmdLowPower -> {
                    toast("血压计电量过低,请及时充电")
                    tipText.text = "血压计电量过低,请及时充电"
                    cancelDeviceTesting()
                }
            }
        }

    }

    /**
     * The cancel command is sent only during an active measurement, so a result or low-power
     * notice after a close sends nothing.
     */
    private fun cancelDeviceTesting() {
        if (isTesting) {
            deviceProtocol?.cancelDevice()
        }
    }

    private fun updatePressure(value: Int) {
        log("LZW", "updatePressure:" + value)
        // Values outside 0..500 are not plotted, which keeps out-of-range readings from stretching
        // the axis.
        tlog("CHARTS") { if (value in 0..500) updateChartData(value.toFloat()) }
    }

    /**
     * 血压测量结果
     */
    private fun updateResult(value: SphyMeasureBean) {
        log("LZW", "updateResult:" + value + "，hight："
                + value.highPressure + ",low: " + value.lowPressure + ",pulse: "
                + value.pulse + ",isArhy:" + value.arhythmia)

        // The severity index comes from both pressures and selects the matching tag among the
        // seven.
        val setType = TypeUtils.getSphyType(value.highPressure, value.lowPressure)

        pressureTypeAdapter.setCurrentSelectPos(setType)

        shrink_num_tv.text = value.highPressure.toString()
        diastole_num_tv.text = value.lowPressure.toString()
        pulse_num_tv.text = value.pulse.toString()
        if (value.arhythmia)
            tipText.text = "注意:你可能有心率不齐症状,请及时就医查看"
        else
            tipText.text = ""
        setTesting(false)
        start_test_but.setText(R.string.device_connected_text)
        // The upload waits 1.5 s through the debouncer instead of running at once.
        dateUploader.upload(value)
    }

    @SuppressLint("SetTextI18n")
    private fun uploadData(value: SphyMeasureBean) {
        // The local test record is added before any login check, so it is saved even for a guest.
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.SPHY_TYPE)
        val currentUser = UserLoginManager.getCurrentLoginUser()
        if (currentUser == null || currentUser.familyList.isNullOrEmpty()) {
            return
        }
        val familyList = currentUser.familyList
        if (familyList != null && familyList.isNotEmpty()) {
            // Collects every family member of type "0"; only the first one's id and role are sent
            // with the reading.
            var familMom: ArrayList<FamilyMember> = arrayListOf()
            familyList.forEach {
                if ("0" == it.type) {
                    familMom.add(it)
                }
            }
            if (familMom.isNullOrEmpty()) {
                return
            }
            val task = async {
                Log.d("LZW", "上传血压数据...")
                return@async UCNet.get(NetApi::class.java).sendSphyData(
                        value.highPressure.toString(),
                        value.lowPressure.toString(),
                        value.pulse.toString(),
                        TimeUtils.getSateTime(Date()),
                        TypeUtils.getSphyTypeStr(value.highPressure, value.lowPressure),
                        currentUser.accountId ?: "",
                        currentUser.baseUserInfoId ?: "",
                        familMom[0].fUserInfoId,
                        familMom[0].roleName)
            }
            launch(UI) {
                val data = task.await()
                if (data != null && data.isSuccess()) {
                    toast("数据上传成功")
                    // A successful upload reloads the history so the new reading appears in the
                    // list.
                    loadHistoryData()
                } else {
                    toast("数据上传失败")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showErrorInfo(errorCode: Byte) {
        tipText.text = TypeUtils.getSphyError(errorCode)
        ToastUtils.showShortToast(TypeUtils.getSphyError(errorCode))
    }

    private val resetTestingFlag = Runnable {
        setTesting(false)
    }

    /**
     * Sets the flag and the button state together. Every path that starts or ends a measurement
     * goes through here.
     */
    internal fun setTesting(value: Boolean) {
        isTesting = value
        Log.d("LZW", "isTesting:" + value)
        updateBtnText(value)
    }


    private fun updateBtnText(isTest: Boolean) {
        // Posts the button update to the UI thread, so this can be called from device callbacks
        // and watchdog runnables.
        launch(UI) {
            if (isTest) {
                start_test_but.setText(R.string.testing_text)
                start_test_but.setEnabled(false)
            } else if (isTest.not()) {
                start_test_but.setText(R.string.device_connected_text)
                start_test_but.setEnabled(true)
            }
        }
    }


    /**
     * Debounces uploads: each upload call replaces the pending reading and restarts the 1500 ms
     * delay on the main looper. Example: results at t=0 and t=1 s produce one upload of the second
     * result at t=2.5 s.
     */
    inner class UploadResultTask : Runnable {
        private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
        private var uploadData: SphyMeasureBean? = null
        fun upload(uploadData: SphyMeasureBean) {
            this.uploadData = uploadData
            uiHandler.removeCallbacks(this)
            uiHandler.postDelayed(this, 1500)
        }

        override fun run() {
            // Sends the latest stored reading through the activity's uploadData; nothing is sent
            // if none was stored.
            uploadData?.also { this@SphyActivity.uploadData(it) }
        }
    }
}
