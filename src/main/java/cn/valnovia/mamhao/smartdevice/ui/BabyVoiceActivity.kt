/*
 * Runs a fetal heart-rate screen: the user picks a Bluetooth device in BluetoothListActivity, the
 * returned SmartDevice is connected and wrapped in a VoiceProtocol, and each CmdVoice heart rate
 * is added to a chart buffer, averaged for the on-screen value and periodically uploaded through
 * NetApi. Device status changes go to deviceStatusChanged, which swaps the button, hint and image
 * and drops the protocol on any status other than 2. A shared Handler holds a 10 s connection
 * timeout, which onDestroy clears before disconnecting. Leaving the screen saves a PNG snapshot of
 * the chart. Logged-in users with family members also see the latest stored record and can play a
 * local MP3.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.Cmd
import cn.valnovia.mamhao.smartdevice.core.protocol.VoiceProtocol
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils
import cn.valnovia.mamhao.smartdevice.utils.GifManager
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import com.project.mmhretail.chat.utils.PermissionUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil
import cn.valnovia.mamhao.smartdevice.widgets.BabyVoiceAdapter

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.project.mmhretail.chat.nurse.ChosePeopleActivity
import com.project.mmhretail.chat.utils.FileUtils
import com.project.mmhretail.chat.utils.SharedPreferencesUtils
import com.project.mmhretail.chat.utils.UserInfoUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BabyVoiceActivity:BaseActivity(),View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Set once a chosen device is connected. It is null before any connection and after a status
     * other than 2, and startTest treats null as leave to open the device list again.
     */
    private var deviceProtocol: VoiceProtocol? = null
    /**
     * Set to true by the timeout and by any status other than 2. It lets startTest rebind even
     * while deviceProtocol is still set, because the timeout path does not clear deviceProtocol.
     */
    var isCanConn=false
    /**
     * Wall-clock milliseconds of the last upload, compared against 60000 in checkUploadData.
     */
    private var lastUploadTime : Long = 0
    /**
     * Wall-clock time of the last chart redraw. onDataReceived uses it to redraw at most once per
     * 500 ms, however fast batches arrive.
     */
    var mLastUpdateTime : Long = 0
    private val adapter:BabyVoiceAdapter by lazy { BabyVoiceAdapter(this) }

    /**
     * This grant callback is passed to PermissionUtils with request code 0, both here and from
     * startTest. It does nothing on grant, so measuring only starts when the user taps connect
     * again.
     */
    val mPermissionGrant = object :PermissionUtils.PermissionGrant{
        override fun onPermissionGranted(requestCode: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_voice)
        // Any failure while wiring views or requesting permissions is logged and swallowed, and
        // the screen stays open in whatever state it reached.
        try {
            initView()
            // Runtime permissions exist only from API 23. Below that, they are granted at install.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionUtils.requestPermission(this, 0, mPermissionGrant)
            }
        }catch (e:Exception){
            log("LZW","Error oncreate=>${e.message}")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionUtils can match it against mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this,requestCode,permissions,grantResults,mPermissionGrant)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.hint_tv).setOnClickListener (this)
        findViewById<TextView>(R.id.voice_history).setOnClickListener(this)
        findViewById<Button>(R.id.conn_device_but).setOnClickListener (this)
        findViewById<ImageView>(R.id.voice_iv).setOnClickListener (this)
        findViewById<Button>(R.id.consultation_but).setOnClickListener (this)

        findViewById<TextView>(R.id.time_tv).text = TimeUtils.getSateTime(Date())
        // Draws a single zero point with the left axis fixed to 0–10, so the empty chart has a
        // frame before data arrives. setLineChart later removes the fixed maximum.
        initLineChart(listOf(0f))
        findViewById<TextView>(R.id.item_time).text = ""

        // Login state decides whether the history controls are shown. userLogin also carries an
        // EventBus subscription for UserInfoBean events.
        val loginUser = UserLoginManager.getCurrentLoginUser()
        if(loginUser != null){
            userLogin(loginUser)
        } else {
            findViewById<TextView>(R.id.voice_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.GONE
        }
        // The screen starts with the still image. deviceStatusChanged switches to the animation on
        // status 2.
        GifManager.setStopImg(this,findViewById<ImageView>(R.id.baby_iv))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending connection-timeout runnable so it cannot touch the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        deviceProtocol?.disconnect()

        // Stops any playback started by playHistoryVoice.
        MediaPlayerManager.release()
    }

    /**
     * Holds the heart-rate samples, plotted by their index. onDataReceived caps it at the newest
     * 2000 by replacing the list with a trimmed copy.
     */
    private var chartData = mutableListOf<Float>()

    /**
     * Runs from initView and, on the main thread, for posted UserInfoBean events. The history link
     * appears only when the user has family members. The latest-record row appears only when a
     * non-empty MP3 exists at Mp3AudioUtil's path, and any error while checking that file hides
     * the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(currentUser: UserInfoBean){
        if(currentUser.familyList != null && currentUser.familyList!!.isNotEmpty()){
            findViewById<TextView>(R.id.voice_history).visibility = View.VISIBLE
            try {
                val file = File(Mp3AudioUtil.getMp3Path())
                if (file.exists() && file.length()>0){
                    findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.VISIBLE
                    loadHistoryData()
                }else{
                    findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.GONE
                }
            }catch (e:Exception){
                findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.GONE
                Log.e("MLOG", "" + e.message)
            }
        }else{
            findViewById<TextView>(R.id.voice_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.GONE
        }
    }

    /**
     * The hint text and the connect button both start the same connect flow.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.back ->{onBack()}
            R.id.hint_tv ->{startTest()}
            R.id.voice_history ->{startActivity(Intent(this, BabyVoiceHistoryActivity::class.java))}
            R.id.conn_device_but ->{startTest()}
            R.id.voice_iv ->{playHistoryVoice()}
            R.id.consultation_but ->{skipConsultation()}
        }
    }

    fun getVoiceImg(){
        // "---" is the placeholder before any reading, so no snapshot is saved then. Otherwise the
        // chart is drawn on a white background, written as a PNG, and its path ("" if it cannot be
        // written) is stored under "voiceImg".
        if (!TextUtils.equals(findViewById<TextView>(R.id.voice_tv).text.toString(),"---")){
            val bitmap = GifManager.getCacheBitmapFromView(findViewById<LineChart>(R.id.voice_chart))
            val bmp = GifManager.drawBg4Bitmap(Color.WHITE,bitmap)
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val imgData = baos.toByteArray()
            val imgPath =  FileUtils.bytesToImageFile(imgData)
            SharedPreferencesUtils.setParam("voiceImg",imgPath ?: "")
        }
    }

    /**
     * Saves the chart snapshot before finishing, so the back icon stores it just as the system
     * back key does.
     */
    fun onBack(){
        getVoiceImg()
        finish()
    }

    fun skipConsultation(){
        // Logged-out users are sent to the login screen through an implicit intent with the
        // "com.synono.smartlifeapp.login" action.
        if (UserInfoUtils.isLogin()) {
            startActivity(Intent(this, ChosePeopleActivity::class.java))
        } else {
            val intent = Intent()
            intent.action = "com.synono.smartlifeapp.login"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("type", "isLogin")
            startActivity(intent)
        }
    }

    /**
     * Does nothing while the progress overlay is visible, that is, between picking a device and
     * either a status change or the 10 s timeout. If RECORD_AUDIO is granted, it opens the device
     * list only when no protocol exists or isCanConn is set. Otherwise it asks for permissions
     * again on API 23 and above.
     */
    private fun startTest() {
        if(findViewById<RelativeLayout>(R.id.progressBar).visibility == View.GONE){
            if (ApkUtils.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                if (deviceProtocol == null||isCanConn){
                    bindDevice()
                }
            }else {
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestPermission(this, 0, mPermissionGrant)
                }
            }
        }
    }

    private fun bindDevice() {
        // JELLY_BEAN_MR2 is API 18, and older systems only get a toast. The list screen receives
        // the BABYHEART type name and returns its choice to onActivityResult under
        // BluetoothListActivity.REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= JELLY_BEAN_MR2) {
            startActivityForResult(Intent(this, BluetoothListActivity::class.java)
                    .putExtra("data", SmartDeviceType.BABYHEART.name)
                    .putExtra("deviceTypeIcon",0),BluetoothListActivity.REQUEST_CODE)
        } else {
            ToastUtils.showShortToast("系统版本过低,不支持此功能")
        }
    }

    private fun connectDevice(device: SmartDevice) {
        // The previous protocol is disconnected first, so the old device stops feeding the chart
        // before the new one is wired up.
        deviceProtocol?.disconnect()
        // The callback is set before connect(), so a status change raised while connecting still
        // reaches deviceStatusChanged.
        device.setStateChangedCallback {status-> deviceStatusChanged(status) }
        // Clearing first keeps a single timeout pending when the user reconnects.
        handler.removeCallbacksAndMessages(null)
        // If the overlay is still visible after 10000 ms, no status change has hidden it. The
        // attempt counts as failed, and isCanConn lets startTest try again.
        handler.postDelayed ({
            //连接超时
            if (findViewById<RelativeLayout>(R.id.progressBar)!=null && findViewById<RelativeLayout>(R.id.progressBar).visibility == View.VISIBLE){
                ToastUtils.showShortToast("设备连接失败")
                findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
                isCanConn = true
            }
        },10000)

        device.connect()


        // The protocol wraps the device after connect(). Null command lists are dropped, and the
        // rest go to onDataReceived.
        deviceProtocol = VoiceProtocol(device).apply {
            onDataReceive {
                if (it != null) { this@BabyVoiceActivity.onDataReceived(it) }
            }
        }
    }

    /**
     * Only CmdVoice entries count, and other Cmd types in a batch are ignored. Each voice sample
     * is added to the buffer and passed to checkUploadData, but the chart is redrawn at most once
     * per batch, and only when more than 500 ms have passed. For example, batches at 0, 200 and
     * 600 ms redraw at 0 and 600.
     */
    private fun onDataReceived(cmds: List<Cmd>) {
        var hasNewData = false
        cmds.forEach {
            if (it is VoiceProtocol.CmdVoice) {
                val voiceData = it.value

                chartData.add(voiceData.heartRate.toFloat())
                // Keeps the newest 2000 samples. At 2001 the oldest is dropped and every later
                // point shifts down one x index.
                if(chartData.size > 2000) chartData = chartData.takeLast(2000).toMutableList()

                log("mmh","BabyVoiceActivity::onDataReceived=>${voiceData.heartRate.toFloat()}")
                hasNewData = true
                checkUploadData(voiceData.heartRate)
            }
        }
        if (hasNewData && System.currentTimeMillis() - mLastUpdateTime > 500) {
            setLineChart(chartData)
            mLastUpdateTime = System.currentTimeMillis()
        }
    }

    /**
     * mMeasurePerial holds the samples since the last displayed value. mUpdatePerial keeps growing
     * across displays until uploadVoiceData consumes it, so an upload averages every sample since
     * the previous upload, not just the last window.
     */
    @SuppressLint("SetTextI18n")
    private fun checkUploadData(heartRate: Int) {
        mMeasurePerial.add(heartRate)

        mUpdatePerial.add(heartRate)

        // The first reading always passes both checks because lastDisplayTime and lastUploadTime
        // start at 0. After
        // that, the displayed value is refreshed when 10 s have passed or more than 10 samples are
        // buffered, but an upload only happens when more than 60 s have passed. For example,
        // readings of 140, 142 and 138 show 140, and 138 is shown after truncation if the mean is
        // 138.6.
        if (System.currentTimeMillis() - lastDisplayTime > 10000 || mMeasurePerial.size > 10){
            lastDisplayTime = System.currentTimeMillis()
            val hr = mMeasurePerial.average().toInt()
            val cdif = System.currentTimeMillis() - lastUploadTime
            // hr goes to uploadVoiceData, but the value actually sent is recomputed there from
            // mUpdatePerial.
            if (cdif > 60000) {
                uploadVoiceData(hr)
                lastUploadTime = System.currentTimeMillis()
            }
            findViewById<TextView>(R.id.voice_tv).text = hr.toString()
            // Clearing starts the next display window. mUpdatePerial is left untouched here.
            mMeasurePerial.clear()
        }
    }

    /**
     * Wall-clock milliseconds of the last voice_tv refresh, compared against 10000.
     */
    private var lastDisplayTime : Long = 0

    private val mMeasurePerial = mutableListOf<Int>()

    private val mUpdatePerial = mutableListOf<Int>()

    /**
     * Records a local test entry first, even when the checks below stop the upload. The mother is
     * the first family member with type "0". Without a logged-in user or such a member, nothing is
     * sent and mUpdatePerial is not cleared. A zero average is not sent either.
     */
    private fun uploadVoiceData(heartRates: Int){
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()),LocalTestUtils.BABY_VOICE_TYPE)

        val user = UserLoginManager.getCurrentLoginUser()
        if (user == null) {
            log("LZW","uploadVoiceData user is null")
            return
        }
        val familyMom = user.familyList?.filter { it.type=="0" }
        if(familyMom == null || familyMom.isEmpty()){
            return
        }
        log("LZW","uploadVoiceData: start")
        // Averages every sample since the last time these checks passed; for example, 140, 150 and
        // 145 give 145. The buffer is then emptied for the next upload.
        val heartRate = mUpdatePerial.average().toInt()
        mUpdatePerial.clear()

        if(heartRate == 0) return

        // The request runs in a background coroutine, and its response is only logged.
        async {
            UCNet.get(NetApi::class.java).apply {
                val time = TimeUtils.getSateTime(Date())
                // Missing account or base-user ids are sent as empty strings.
                val response = sendBabyVoiceData("",
                                                time,
                                                heartRate.toString(),
                                                user.accountId ?: "",
                                                user.baseUserInfoId ?: "",
                                                familyMom[0].id.toString(),
                                                familyMom[0].roleName)
                Log.d("mmh", "BabyVoiceActivity::uploadVoiceData:${response.info}")
            }
            // Refreshes the latest-record row shown under the chart, once the upload is answered.
            launch(UI)  { loadHistoryData() }
        }
    }

    /**
     * Status 2 switches to the measuring state: the relabelled button is disabled, the animation
     * starts and the overlay closes. Any other status resets the controls, saves a chart snapshot
     * if a session existed, and disconnects and clears the protocol so startTest can bind again.
     */
    private fun deviceStatusChanged(status: Int) {
        Log.d("MLOG", "BabyVoiceActivity::deviceStatusChanged:$status")
        if(status == 2){
            findViewById<Button>(R.id.conn_device_but).setText(R.string.testing_text)
            findViewById<TextView>(R.id.hint_tv).setText(R.string.hint_connected)
            findViewById<TextView>(R.id.hint_tv).setTextColor(resources.getColor(R.color.time_tv_color))
            GifManager.setGif(this,findViewById<ImageView>(R.id.baby_iv))
            findViewById<Button>(R.id.conn_device_but).setEnabled(false)
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            isCanConn = false
        }else{
            isCanConn = true
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            findViewById<Button>(R.id.conn_device_but).setText(R.string.device_not_connect)
            findViewById<TextView>(R.id.hint_tv).setText(R.string.hint_not_connect)
            findViewById<Button>(R.id.conn_device_but).setEnabled(true)
            findViewById<TextView>(R.id.hint_tv).setTextColor(resources.getColor(R.color.right_tv_color))
            GifManager.setStopImg(this,findViewById<ImageView>(R.id.baby_iv))
            // The null check limits the snapshot to the first non-2 status after a session,
            // because later ones find deviceProtocol already null.
            if (deviceProtocol!=null){
                getVoiceImg()
                deviceProtocol?.disconnect()
            }
            deviceProtocol = null
        }
    }

    /**
     * Created on the activity's main-thread Looper. The only thing posted to it is the connection
     * timeout, so removeCallbacksAndMessages(null) clears exactly that.
     */
    var handler = Handler()

    /**
     * Toggles the MP3 at Mp3AudioUtil's path. If MediaPlayerManager reports playing, it pauses;
     * otherwise it plays the file and restores the play icon on completion. A missing or empty
     * file, or any exception, shows the same toast.
     */
    private fun playHistoryVoice(){
        try {
            val file = if (File(Mp3AudioUtil.getMp3Path()).exists()) {
                File(Mp3AudioUtil.getMp3Path())
            }else{
                File(Mp3AudioUtil.getMp3Path())
            }
            if (file.exists() && file.length()>0){
                if (MediaPlayerManager.isPlaying()) {
                    findViewById<ImageView>(R.id.voice_iv).setImageResource(R.drawable.bofang)
                    MediaPlayerManager.pause()
                } else {
                    findViewById<ImageView>(R.id.voice_iv).setImageResource(R.drawable.zanting)
                    MediaPlayerManager.playSound(file.path, MediaPlayer.OnCompletionListener {
                        findViewById<ImageView>(R.id.voice_iv).setImageResource(R.drawable.bofang)                    })
                }

            }else{
                ToastUtils.showShortToast("暂时无法播放")
            }
        }catch (e:Exception){
            Log.e("MLOG", "" + e.message)
            ToastUtils.showShortToast("暂时无法播放")
        }
    }

    /**
     * Looks up the mother as the first family member with type "0" and returns early if there is
     * none. It then requests health data of type "4" for her and shows the first entry. The call
     * runs in async and is awaited inside a UI coroutine, so views are only touched on the main
     * thread, and errors on either side are only logged.
     */
    private fun loadHistoryData(){
        try {
            val user = UserLoginManager.getCurrentLoginUser()
            if (user !=null){
                var momId: String? = null
                val familyList = user.familyList?: mutableListOf()

                for (model in familyList){
                    if ("0"==model.type){// 妈妈id
                        momId = model.id.toString()
                        break
                    }
                }
                if (momId == null) return

                val task = async {
                    UCNet.get(NetApi::class.java).getUserHealthData("4","","",user.accountId ?: "",user.baseUserInfoId ?: "",momId!!,1,1)
                }
                launch(UI){
                    try {
                        val response = task.await()
                        // A successful response shows the row even if userLogin hid it. An empty
                        // data list makes get(0) throw, which the catch below absorbs.
                        if (response!=null &&response.isSuccess()){
                            findViewById<LinearLayout>(R.id.item_voice_layout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.item_heart).text = response.data?.get(0)?.result+"bpm"
                            findViewById<TextView>(R.id.item_time).text = response.data?.get(0)?.recordTime
                        }
                    }catch (ex:Exception){
                        log("LZW",  "error =>${ex.message}")
                    }
                }
            }
        }catch (ex:Exception){
            log("LZW",  "error =>${ex.message}")
        }
    }

    /**
     * A connection starts only for an OK result from the device list that carries a SmartDevice
     * under "data". The overlay is shown first, which both blocks startTest and arms the timeout
     * check in connectDevice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && BluetoothListActivity.REQUEST_CODE == requestCode){
            val d = data?.getParcelableExtra<SmartDevice>("data")
            if(d != null) {
                findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
                connectDevice(d)
            }
        }
    }
    /**
     * Rebuilds the chart from a list plotted by index (x = 0, 1, 2…) as a red line with radius-1
     * circles and no value labels. The left axis is fixed to 0–10 and the right axis is hidden.
     * initView uses it once with [0f].
     */
    fun initLineChart(chartData:List<Float>) {
        val entrtites = chartData.mapIndexed { index, f -> Entry(index.toFloat(),f) }

        val chartDataSet = LineDataSet(entrtites, "胎心率")
        chartDataSet.setColor(Color.RED)
        chartDataSet.setCircleColor(Color.RED)
        chartDataSet.setCircleRadius(1f)
        chartDataSet.setDrawValues(false)

        val leftAxis = findViewById<LineChart>(R.id.voice_chart).getAxisLeft()
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setAxisMinimum(0f)
        leftAxis.setAxisMaxValue(10f)
        findViewById<LineChart>(R.id.voice_chart).getAxisRight().setEnabled(false)
        val xAxis = findViewById<LineChart>(R.id.voice_chart).getXAxis()
        xAxis.setEnabled(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        xAxis.setAxisMinimum(0f)
        xAxis.setSpaceMin(3f)
        xAxis.setSpaceMax(10f)

        val legend = findViewById<LineChart>(R.id.voice_chart).getLegend()
        legend.setForm(Legend.LegendForm.CIRCLE)

        val lineData = LineData(chartDataSet)
        findViewById<LineChart>(R.id.voice_chart).getDescription().setEnabled(false)
        findViewById<LineChart>(R.id.voice_chart).setData(lineData)
        findViewById<LineChart>(R.id.voice_chart).invalidate()
    }

    /**
     * 设置曲线数据
     */
    private fun setLineChart(chartData:List<Float>) {
        // Uses the same styling as initLineChart, but resetAxisMaximum lets the left axis fit the
        // data, so readings around 140 raise the top well above the initial 10. A fresh data set
        // is built from the whole buffer on every redraw.
        val entrtites = chartData.mapIndexed { index, f -> Entry(index.toFloat(),f) }

        val chartDataSet = LineDataSet(entrtites, "胎心率")
        chartDataSet.setColor(Color.RED)
        chartDataSet.setCircleColor(Color.RED)
        chartDataSet.setCircleRadius(1f)
        chartDataSet.setDrawValues(false)

        val leftAxis = findViewById<LineChart>(R.id.voice_chart).getAxisLeft()
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setAxisMinimum(0f)
        leftAxis.resetAxisMaximum()
        findViewById<LineChart>(R.id.voice_chart).getAxisRight().setEnabled(false)
        val xAxis = findViewById<LineChart>(R.id.voice_chart).getXAxis()
        xAxis.setEnabled(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        xAxis.setAxisMinimum(0f)
        xAxis.setSpaceMin(3f)
        xAxis.setSpaceMax(10f)

        val legend = findViewById<LineChart>(R.id.voice_chart).getLegend()
        legend.setForm(Legend.LegendForm.CIRCLE)

        val lineData = LineData(chartDataSet)
        findViewById<LineChart>(R.id.voice_chart).getDescription().setEnabled(false)
        findViewById<LineChart>(R.id.voice_chart).setData(lineData)
        findViewById<LineChart>(R.id.voice_chart).invalidate()
    }

    /**
     * Like onBack, writes the chart snapshot before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        getVoiceImg()
        super.onBackPressed()
    }
}
