/*
 * Shows live readings from a Bluetooth sensor: body temperature, diaper temperature and diaper
 * humidity, with a temperature chart, a status lamp and a recent-history list. PoliceBleConnection
 * delivers raw packets to getData, which locks onto the first device MAC it sees, and setDataView
 * finds frames in the bytes and updates the views on the UI coroutine. When humidity reaches the
 * threshold, normalPost uploads one wet event and playVoice loops an alert sound. A failed upload
 * saves its time and value and starts a CountDownTimer that keeps calling failPost while isFail
 * stays true.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.AnimationUtils
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import cn.valnovia.mamhao.smartdevice.utils.PoliceBleConnection
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.widgets.PoliceMainAdapter
import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.log

import com.project.mmhretail.chat.utils.net.NetWorkUtil

import java.util.Date

import kotlinx.android.synthetic.main.activity_police.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * Acts as its own click listener and as the BLE listener, so button taps and device packets both
 * arrive here; every view update driven by a packet runs inside launch(UI).
 */
class PoliceActivity : BaseActivity(), View.OnClickListener, PoliceBleConnection.PoliceBleListenter {

    /**
     * Created in initView and set to null in onDestroy after scanning is switched off.
     */
    var bleConnection: PoliceBleConnection? = null
    var adapter: PoliceMainAdapter? = null
    /**
     * True while the last upload attempt failed; the retry timer's onFinish reads it to decide
     * whether to run another cycle.
     */
    var isFail = false
    /**
     * Non-null while a retry cycle is pending, which keeps startLoadWorkThread from creating a
     * second timer.
     */
    var loadTimer: CountDownTimer? = null
    /**
     * Time of the last chart redraw, used to redraw at most once per 500 ms even when packets
     * arrive faster.
     */
    var mLastUpdateTime = 0L
    var postType = 0
    /**
     * Family members whose type is not "0"; element 0 is the member that uploads and the history
     * query are made for.
     */
    var mBabyList = mutableListOf<FamilyMember>()
    /**
     * Temperature samples for the line chart, appended on every valid frame and cut back once
     * there are more than 60.
     */
    var chartData = mutableListOf<Float>()
    /**
     * Time and humidity of the failed upload, kept so failPost resends that same event rather than
     * a newer reading.
     */
    var recoderTime = ""
    var recoderUrineHumidity = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police)
        // initView must come first because it builds the BLE connection; initData then builds the
        // adapter that loadHistory fills.
        initView()
        initData()
        setKeepScreenOn(true)
    }

    fun initView() {
        back.setOnClickListener(this)
        connect_btn.setOnClickListener(this)
        setting_iv.setOnClickListener(this)
        look_history.setOnClickListener(this)
        bleConnection = PoliceBleConnection(this)
        bleConnection?.setListenter(this)
        // Scanning starts as soon as the views are wired, and packets then arrive through getData.
        bleConnection?.scan(true)
    }


    fun initData() {
        // Rebuilds the baby list from the current login; with no user the list stays empty, which
        // blocks history, uploads and the history screen.
        val loginUser = UserLoginManager.getCurrentLoginUser()
        mBabyList.clear()
        loginUser?.familyList?.forEach {
            if (!TextUtils.equals(it.type, "0")) {
                mBabyList.add(it)
            }
        }
        // The adapter has to exist before loadHistory's callback calls setDate on it.
        setRecycleview()
        loadHistory()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.setting_iv -> startActivity(Intent(this, PoliceSettingActivity::class.java))
            R.id.look_history -> {
                // The history screen opens only when at least one member passed the type filter in
                // initData.
                if (mBabyList.size != 0) {
                    startActivity(Intent(this, PoliceHistoryActivity::class.java))
                } else {
                    ToastUtils.showShortToast("当前未添加宝宝")
                }
            }

        }
    }

    override fun failConn() {

    }

    override fun getData(data: ByteArray?, name: String, macAddress: String) {
        //判断 收到的是否为首次记录的蓝牙设备
        val hasMac = SharedPreferencesUtils.getParam("policeMac", "") as String
        if (TextUtils.equals(hasMac, "")) {
            SharedPreferencesUtils.setParam("policeMac", macAddress)
            setDataView(data)
        } else {
            if (hasMac == macAddress) {
                setDataView(data)
            }
        }
    }

    /**
     * 设置信息数据，更新页面
     */
    fun setDataView(data: ByteArray?) {
        bleConnection?.scan(true)
        // A frame spans 16 bytes from its 0xfe marker, and a marker is accepted only when i < size
        // − 18, so packets of 18 bytes or fewer produce no update.
        if (data!!.size > 18) {
            for (i in 0..data.size - 1) {
                if (data!![i] == 0xfe.toByte()) {
                    if (i < data.size - 18) {
                        // A frame is recognised by the 0xfe marker plus fixed tag bytes at offsets
                        // 1, 7, 10 and 15; the three 16-bit readings sit at offsets 8–9, 11–12 and
                        // 13–14. Every matching marker in one packet launches its own UI update.
                        if (data[i + 1] == 0x02.toByte() && data[i + 7] == 0x01.toByte() && data[i + 10] == 0x02.toByte() && data[i + 15] == 0x03.toByte()) {
                            //获取体温标志
                            launch(UI) {
                                connect_btn_text.visibility = View.GONE
                                state_layout.visibility = View.VISIBLE

                                //检测当前体温
                                val temValue = byte2Int(data[i + 8], data[i + 9]) * 0.01
                                val temCount = TypeUtils.saveTwo(temValue.toString())

                                //尿布温度
                                val urineTemValue = byte2Int(data[i + 11], data[i + 12]) * 0.01
                                val urineTemCount = TypeUtils.saveTwo(urineTemValue.toString())

                                //尿布湿度
                                val urineHumidityValue = byte2Int(data[i + 13], data[i + 14]) * 0.01
                                val urineHumidityCount = TypeUtils.saveTwo(urineHumidityValue.toString())

                                urine_humidity.text = "$urineHumidityCount%"
                                urine_tem.text = "尿布温度$urineTemCount℃"
                                item_lineChart_tem.text = "体温监控 $temCount℃（${TypeUtils.getThermomterStr(temCount)}）"
                                // The lamp colour follows the label from getThermomterStr: 低温
                                // blue, 正常 green, 低烧 yellow, 高烧 red; any other label leaves the
                                // animation unchanged.
                                when (TypeUtils.getThermomterStr(temCount)) {
                                    "低温" -> {
                                        AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_blue)
                                    }
                                    "正常" -> {

                                        AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_green)
                                    }
                                    "高烧" -> {

                                        AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_red)
                                    }
                                    "低烧" -> {

                                        AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_yellow)
                                    }
                                }

                                //根据设置的湿度阈值判断是否需要更换（未设置时为70）
                                val count = SharedPreferencesUtils.getParam("policeCount", "") as String
                                // With no policeCount saved the threshold is 70; otherwise the
                                // saved string is parsed as an Int. Against the default, 72.5 %
                                // triggers the upload and the alert, while 69.9 % stops the sound
                                // and resets postType to 0 so the next wet reading can post again.
                                if (TextUtils.equals(count, "")) {
                                    if (urineHumidityCount >= 70) {

                                        urine_state.text = "急需更换"
                                        normalPost(urineHumidityCount)
                                        playVoice()
                                    } else {
                                        urine_state.text = "无需更换"
                                        MediaPlayerUtils.pause()
                                        postType = 0
                                    }
                                } else {
                                    Log.e("MLOG", "${SharedPreferencesUtils.getParam("policeCount", "") as String}>>>>>>>>>>>>>>")
                                    if (urineHumidityCount >= (SharedPreferencesUtils.getParam("policeCount", "") as String).toInt()) {
                                        urine_state.text = "急需更换"
                                        normalPost(urineHumidityCount)

                                        playVoice()
                                    } else {
                                        urine_state.text = "无需更换"
                                        postType = 0
                                        MediaPlayerUtils.pause()
                                    }
                                }
                                chartData.add(temCount)
                                //限制折线图的刷新频率
                                if (System.currentTimeMillis() - mLastUpdateTime > 500) {
                                    item_lineChart.visibility = View.VISIBLE
                                    XViewSettingUtils.setPoliceLookMastLineChar(item_lineChart, chartData)
                                    mLastUpdateTime = System.currentTimeMillis()
                                }
                                // Once the list holds more than 60 samples, the oldest 30 are
                                // dropped, so 61 samples become 31.
                                if (chartData.size > 60) {
                                    chartData = chartData.subList(30, chartData.size)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 正常 上传数据
     */
    fun normalPost(urineHumidityCount: Float) {
        // postType 0 means nothing has been uploaded for the current wet reading. Starting an
        // upload sets it to 1 and a successful one to 2, so later high readings do not post again.
        // It only goes back to 0 once humidity drops below the threshold.
        if (postType == 0) {
            // The timestamp is taken before the request, so a retry resends the original event
            // time.
            val time = TimeUtils.getSecondSateTime(Date())
            val user = UserLoginManager.getCurrentLoginUser();
            // Without a logged-in user or a baby nothing is posted and postType stays 0, so the
            // next high reading tries again.
            if (user != null && mBabyList.size != 0) {
                postType = 1
                log("QTR", "uploadVoiceData: start")
                // The request runs in a background coroutine, and the UI coroutine awaits it, so
                // postType and the retry fields change on the UI coroutine.
                val async = async {
                    val api = UCNet.get(NetApi::class.java)
                    api.sendUrinewetData(time, "$urineHumidityCount", user.accountId ?: "", user.baseUserInfoId
                            ?: "", mBabyList[0].id.toString(), mBabyList[0].roleName)
                }
                launch(UI) {
                    val respone = async.await()
                    if (respone != null) {
                        if (respone.isSuccess()) {
                            postType = 2
                        } else {
                            // On failure postType stays 1, so while humidity stays high no new
                            // upload starts and the timer resends the stored event instead.
                            isFail = true
                            recoderTime = time
                            recoderUrineHumidity = "$urineHumidityCount"
                            startLoadWorkThread(5000, 5000)

                        }
                    } else {
                        isFail = true
                        recoderTime = time
                        recoderUrineHumidity = urineHumidityCount.toString()
                        startLoadWorkThread(5000, 5000)
                    }
                }
            }
        }
    }


    fun failPost() {
        // Without a network this attempt does nothing and isFail keeps its value, so the timer
        // just schedules another cycle.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            val user = UserLoginManager.getCurrentLoginUser();
            if (user != null) {
                val async = async {
                    val api = UCNet.get(NetApi::class.java)
                    api.sendUrinewetData(recoderTime, "$recoderUrineHumidity", user.accountId
                            ?: "", user.baseUserInfoId
                            ?: "", mBabyList[0].id.toString(), mBabyList[0].roleName)
                }
                launch(UI) {
                    val respone = async.await()
                    if (respone != null) {
                        if (respone.isSuccess()) {
                            // Success also clears isFail, which makes the timer's onFinish drop
                            // the timer instead of restarting it.
                            postType = 2
                            isFail = false
                        } else {
                            isFail = true
                        }
                    } else {
                        isFail = true
                    }
                }
            }
        }
    }

    /**
     * @param len   需要循环的时长
     * * @param  countdown    每一次循环的间隔停顿时长
     * MethodInfo：开始循环
     */
    fun startLoadWorkThread(len: Long, countdown: Long) {
        // As called from normalPost, len and countdown are both 5000, so each cycle lasts 5
        // seconds; onFinish starts the same timer again while isFail is true.
        if (loadTimer == null) {
            loadTimer = object : CountDownTimer(len, countdown) {

                override fun onTick(millisUntilFinished: Long) {
                    failPost()
                }

                override fun onFinish() {
                    if (isFail) {
                        loadTimer?.start()
                    } else {
                        loadTimer = null
                    }
                }
            }
            loadTimer?.start()
        }
    }

    fun playVoice() {
        val voice = SharedPreferencesUtils.getParam("police", "") as String
        var voicePath = ""
        // A missing police setting or the value vera_echo picks the vera_echo sound; any other
        // saved value plays vera_ring.
        if (TextUtils.equals(voice, "") || TextUtils.equals(voice, "vera_echo")) {
            voicePath = "android.resource://" + BaseApp.context.packageName + "/" + R.raw.vera_echo
        } else {
            voicePath = "android.resource://" + BaseApp.context.packageName + "/" + R.raw.vera_ring
        }
        Log.e("MLOG", voicePath)
        // Checking isPlaying keeps each new high reading from restarting a sound that is already
        // playing.
        if (!MediaPlayerUtils.isPlaying()) {
            // The completion listener calls playVoice again, so the sound loops until
            // MediaPlayerUtils.pause() runs in a "无需更换" branch or onDestroy releases the player.
            MediaPlayerUtils.playSound(voicePath, MediaPlayer.OnCompletionListener { playVoice() })
        }
    }

    fun loadHistory() {
        val user = UserLoginManager.getCurrentLoginUser();
        // History is fetched only for the first baby; a successful, non-empty result is handed to
        // the adapter, and the list stays hidden otherwise.
        if (user != null && mBabyList.size != 0) {
            val async = async {
                val api = UCNet.get(NetApi::class.java)
                api.getUserHealthData("10", "", "", user.accountId
                        ?: "", user.baseUserInfoId ?: "", mBabyList[0].id.toString(), 1, 4)
            }

            launch(UI) {
                val response = async.await()
                if (response != null && response.isSuccess()) {
                    if (response.data != null && response.data?.size != 0) {
                        recyclerview.visibility = View.VISIBLE
                        adapter?.setDate(response.data as MutableList<UserHealthData>, false)
                    }
                }
            }
        }
    }

    fun setRecycleview() {
        adapter = PoliceMainAdapter(this)
        //声明布局管理器
        var mLayoutManager = LinearLayoutManager(this)
        //设置布局管理器
        recyclerview.layoutManager = mLayoutManager
        //设置适配器
        recyclerview.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onFinish from restarting retries after the screen is gone.
        // Releasing the player ends the looping alert, and scanning is switched off before the
        // connection is dropped.
        loadTimer?.cancel()
        loadTimer = null
        MediaPlayerUtils.release()
        bleConnection?.scan(false)
        bleConnection = null
    }
}
