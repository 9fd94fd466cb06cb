/*
 * Acts as the app-wide singleton that starts the pedometer service, the notification collector and
 * the STS300 mat SDK, then serves as that SDK's listener. Most mat callbacks are turned into
 * broadcast Intents that carry a "message" extra, sent under the action strings declared below.
 * Errors and parsed sleep logs go out on EventBus instead. babyStatus raises local notifications,
 * gated by switches kept in shared preferences, and it remembers the last status it saw.
 * initLocation stores a city name and city code in preferences, then posts ICanLoadWeather. The
 * alarm sounds loop by starting playback again from their completion callbacks, and a countdown
 * timer can drive repeated playback.
 */
package cn.valnovia.mamhao.smartdevice.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.isWork
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.notification
import cn.valnovia.mamhao.smartdevice.bean.ICanLoadWeather
import cn.valnovia.mamhao.smartdevice.bean.IErrorCodeInfo
import cn.valnovia.mamhao.smartdevice.bean.ISleepLogInfo
import cn.valnovia.mamhao.smartdevice.core.BleManager
import cn.valnovia.mamhao.smartdevice.core.service.NotificationCollectorService
import cn.valnovia.mamhao.smartdevice.net.UCNetIniter
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils
import cn.valnovia.mamhao.smartdevice.utils.LocationUtils
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XmlUtils

import com.synono.base.BleApplication
import com.solnolix.sts300.STS300
import com.solnolix.sts300.STS300Listener
import com.solnolix.sts300.cloud.Cloud
import com.solnolix.sts300.cloud.SleepData
import com.solnolix.sts300.mat.connection.BLEConnectionState
import com.solnolix.sts300.mat.dataObject.BabyStatus
import com.solnolix.sts300.mat.dataObject.MatStatus
import com.solnolix.sts300.mat.dataObject.SleepLogMinute
import com.solnolix.sts300.util.ParseUtil
import com.yc.pedometer.sdk.BLEServiceOperate

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date

import org.greenrobot.eventbus.EventBus

object BaseApp : BleApplication(), STS300Listener{

    /**
     * Stays null until init() runs on API 19 or higher. Every use goes through a safe call, so
     * before that point mat operations do nothing.
     */
    var sts300: STS300? = null

    var cloud: Cloud? = null
    /**
     * Looked up from the BleApplication instance on every read rather than stored.
     */
    val context: Context
        get() = BleApplication.getInstance().applicationContext

    /**
     * Below KITKAT nothing is started and no listener is registered, so none of the callbacks in
     * this object fire.
     */
    fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BLEServiceOperate.getInstance(context)
            NotificationCollectorService.start(context)
            sts300 = STS300.getSTS300(context)
            sts300?.setListener(this)

        }
    }
    var mLastUpdateTime : Long =0

    /**
     * Built once by startPalyVoiceWorkThread. Later calls restart this same timer.
     */
    var timer : CountDownTimer? =null
    /**
     * Registers only when fine-location permission is granted and location is enabled. In any
     * other case it just logs. Each fix recomputes city and cityCode and overwrites both
     * preferences.
     */
    fun initLocation() {
        if (ApkUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (LocationUtils.isLocationEnabled(context)) {
                LocationUtils.register(context, 60000, 1000, object : LocationUtils.OnLocationChangeListener {
                    override fun onLocationChanged(location: Location?) {
                        val address = LocationUtils.getAddress(context, location!!.latitude, location.longitude)

                        val addressStr=LocationUtils.getLocality(context,location!!.latitude, location.longitude)
                            Log.e("MLOG", "address:" + address)
                        // Keeps the text before the first "市". For example, "杭州市" splits into
                        // ["杭州", ""], so city becomes "杭州". A name without "市" is kept whole.
                        var city=if (addressStr.contains("市")) {addressStr.split("市")[0]} else {addressStr}

                        // 按城市名查找天气城市代码
                        var cityCode = ""
                        val cityList = XmlUtils.analyzeJson(context)
                        // The scan has no break. If several entries share the name, the last one's
                        // code wins. With no match, cityCode stays empty and an empty string is
                        // stored.
                        for (c in cityList) {
                             val s=(if (addressStr.contains("市")) {addressStr.split("市")[0]} else {addressStr})
                                if (TextUtils.equals(s, c.name)){
                                    cityCode = c.code
                                }
                        }
                        SharedPreferencesUtils.setParam("city", "" + city)
                        SharedPreferencesUtils.setParam("cityCode", "" + cityCode)
                           // Posted only after both preferences are written, so subscribers that
                           // load the weather can read the new city and code.
                           EventBus.getDefault().post(ICanLoadWeather())


                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                    }

                    override fun getLastKnownLocation(location: Location?) {
                    }

                })
            } else {
                Log.e("MLOG", "定位不可用")
            }
        } else {
            Log.e("MLOG", "ACCESS_FINE_LOCATION,没有")
        }
    }

    /**
     * Set by matConnectionStatus on every state change. Starts as not connected.
     */
    internal var last_connection_status = BLEConnectionState.BLE_NOT_CONNECTED

    /**
     * Receivers have to register for these exact strings. Each callback below picks one of them as
     * its Intent action.
     */
    val ACCOUNT_REGISTER_ACTION = "com.solnolix.test_app.account_register"
    val MAT_CONNECTION_ACTION = "com.solnolix.test_app.mat_connection"
    val MAT_RESPONSE = "com.solnolix.test_app.mat_response"
    val MAT_LIST_REFRESH = "com.solnolix.test_app.refresh_mat_list"
    val MAT_BABY_STATUS_ADVERTISE = "com.solnolix.test_app.mat_status_advertise"
    val MAT_BABY_STATUS_CONNECT = "com.solnolix.test_app.mat_status_connect"
    val MAT_SLEEP_LOG = "com.solnolix.test_app.mat_sleep_log"

    /**
     * Runs on first access to the object. A failure in UCNetIniter is logged and swallowed, so
     * BleManager.init still runs.
     */
    init {
        try {
            UCNetIniter.init()
        }
        catch (ex: Exception){
            log("LZW","error=>init ucnet"+ex.message)
        }


        BleManager.init(context)
    }
    /**
     * The raw bytes are rendered as hex and prefixed "REC RAW: ". Outgoing commands use "SND RAW:
     * " under the same action, so one receiver sees both directions.
     */
    override fun dataReceived(data: ByteArray) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "REC RAW: " + ParseUtil.byteArrayToHex(data))
        this@BaseApp.context.sendBroadcast(intent)
    }

    override fun dataSent(command: String) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "SND RAW: " + command)
        this@BaseApp.context.sendBroadcast(intent)
    }
    /**
     * Each of these four alert switches reads a boolean preference and defaults to false. The cast
     * throws if a value of another type was stored under the key.
     */
    public fun  isOpenQuick():Boolean{
        return SharedPreferencesUtils.getParam("isQuick",false)as Boolean
    }
    public fun  isOpenSlow():Boolean{
        return SharedPreferencesUtils.getParam("isSlow",false)as Boolean
    }
    public fun  isOpenMove():Boolean{
        return SharedPreferencesUtils.getParam("isMove",false)as Boolean
    }
    public fun  isOpenAbsence():Boolean{
        return SharedPreferencesUtils.getParam("isAbsence",false)as Boolean
    }
    /**
     * Status taken from an advertisement, stamped to the millisecond with the mat name and
     * address. babyHeartRate is not included.
     */
    override fun babyStatusBroadcast(matName: String, address: String, matStatus: MatStatus, babyStatus: BabyStatus, babyHeartRate: Int) {
        val intent = Intent(MAT_BABY_STATUS_ADVERTISE)
        intent.putExtra("message", sdf_h.format(Date()) + " : " + matName + "(" + address + ") :" + matStatus + " " + babyStatus)
        this@BaseApp.context.sendBroadcast(intent)
    }

    internal var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    internal var sdf_h = SimpleDateFormat("HH:mm:ss.SSS")
    internal var sdf_h1 = SimpleDateFormat("HH:mm")
    /**
     * Name of the previous baby status. babyStatus compares against it so a movement alert fires
     * only when the baby moves right after sleeping.
     */
    var babyStateStr:String = ""
     override fun babyStatus(matStatus: MatStatus, babyStatus: BabyStatus, babyHeartRate: Int) {
        val intent = Intent(MAT_BABY_STATUS_CONNECT)
        // Matches on the enum's string form. For example, with the previous status BABY_SLEEPING,
        // a new BABY_MOVEMENT with isMove on notifies. A second BABY_MOVEMENT does not, because
        // the previous status is then BABY_MOVEMENT. The other three alerts depend only on their
        // own switch. Any status not listed here raises nothing.
        when("${babyStatus}"){
            "BABY_MOVEMENT"-> if (TextUtils.equals(babyStateStr,"BABY_SLEEPING")&& isOpenMove()){ notification("您有一条新的消息","宝宝有体动",TypeUtils.getMatsStrTypeHint("${babyStatus}"), 0)
            }
            "BABY_ABSENCE"-> if (isOpenAbsence()){ notification("您有一条新的消息","宝宝离床了",TypeUtils.getMatsStrTypeHint("${babyStatus}"), 0)
            }
            "BABY_TACHYPNEA"-> if (isOpenQuick()){ notification("您有一条新的消息","宝宝呼吸急促",TypeUtils.getMatsStrTypeHint("${babyStatus}"), 0)
            }
            "BABY_BRADYPNEA"-> if (isOpenSlow()){ notification("您有一条新的消息","宝宝呼吸过慢",TypeUtils.getMatsStrTypeHint("${babyStatus}"), 0)
            }
        }
        // Updated only after the checks above, so the movement check sees the earlier status and
        // not the current one.
        babyStateStr ="${babyStatus}"
        intent.putExtra("message", sdf_h.format(Date()) + " : " + matStatus + " " + babyStatus)
        // Epoch milliseconds as text, with the status name in its own extra, so receivers don't
        // have to parse the message.
        intent.putExtra("time", Date().time.toString())
        intent.putExtra("babyStatus", "${babyStatus}")
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun errorMessage(error_code: Int, message: String) {
        Log.e("MLOG", message)
        // Only the code reaches subscribers, converted to a string. The message text is only
        // logged.
        EventBus.getDefault().post(IErrorCodeInfo("" + error_code))
    }

     /**
      * When isWork() is true, it starts a scan with true and connects to the bound mat rather than
      * the one just found. The list-refresh broadcast is always sent and carries neither the name
      * nor the address.
      */
     override fun matFound( mat_name: String,  mac_address: String) {
        if (isWork()) {
            sts300?.scanMat(true)
            sts300?.connectMat(sts300?.bindedMat)
        }
        val intent = Intent(MAT_LIST_REFRESH)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matConnectionStatus( connection_status: BLEConnectionState, message: String?) {
        // Stored before broadcasting, so code that reads last_connection_status from a receiver
        // already sees the new state.
        last_connection_status = connection_status
        val intent = Intent(MAT_CONNECTION_ACTION)
        // The cast selects the Serializable overload of putExtra. The message extra is added only
        // when it is non-null.
        intent.putExtra("connection_status", connection_status as Serializable)
        if (message != null) {
            intent.putExtra("message", message)
        }
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun sleepDataFromCloud( sleepData: SleepData) {
        val intent = Intent(MAT_RESPONSE)
        // The array and date extras are attached only when there are sleep records. The summary
        // message below is always sent, with the record counts, which may be zero.
        if (sleepData.sleep.size > 0) {
            intent.putExtra("sleep", Arrays.toString(sleepData.sleep))
            intent.putExtra("quality", Arrays.toString(sleepData.quality))
            intent.putExtra("year", "" + sleepData.year)
            intent.putExtra("month", "" + sleepData.month)
            intent.putExtra("day", "" + sleepData.day)
        }
        Log.e("MLOG", "sleepData.sleep[]：" + Arrays.toString(sleepData.sleep))
        intent.putExtra("message", "SleepLog from CloudUtils : " + sleepData.year + "-" + sleepData.month + "-" + sleepData.day + "\nSleep: " + sleepData.sleep.size + " records.\nQuality: "
                + sleepData.quality.size + " records.\nEvent: " + sleepData.event.size + " records.")
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matInfoMatVersion( version: String) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Mat version :" + version)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matInfoDateTime( epochTime: Long) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Epoch Time on Mat :" + epochTime)
        this@BaseApp.context.sendBroadcast(intent)
        // The mat reports seconds, and Date expects milliseconds. For example, 60 becomes 60000.
        // Two broadcasts result: the raw epoch value first, then the formatted local time.
        val date = Date(epochTime * 1000)
        try {
            val intent2 = Intent(MAT_RESPONSE)
            intent2.putExtra("message", "Local Time :" + sdf.format(date))
            this@BaseApp.context.sendBroadcast(intent2)
        } catch (ex: Exception) {
            Log.e("MLOG", "" + ex.message)
        }
    }

     override fun matInfoModel( model: String) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Mat Model :" + model)
        this@BaseApp.context.sendBroadcast(intent)
    }

     /**
      * This and the four acknowledgement callbacks below each forward the success flag as text
      * under MAT_RESPONSE.
      */
     override fun matRequestFactoryResetAck( success: Boolean) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Factory Reset ACK:" + success)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matRequestSetSensitivityAck( success: Boolean) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Set Sensitivity ACK:" + success)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matRequestSetAbnormalBreathThresholdAck(success: Boolean) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Set Abnormal Breath Threshold ACK:" + success)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matRequestSetAbnormalBreathRecoveryAck(success: Boolean) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Set Abnormal Breath Recovery ACK:" + success)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun matRequestSetAwakeThresholdAck(success: Boolean) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "Set Awake Threshold ACK:" + success)
        this@BaseApp.context.sendBroadcast(intent)
    }

     override fun sleepDataFromMat( minutes: ArrayList<SleepLogMinute>) {
        // Parsed minutes go to EventBus subscribers, while the raw frame below goes out as a
        // broadcast.
        EventBus.getDefault().post(ISleepLogInfo(minutes))
    }

    /**
     * The whole sleep-log frame as hex text, after sleepDataFromMat has had the parsed minutes.
     */
     override fun sleepDataFromMatRAW(data: String) {
        val intent = Intent(MAT_RESPONSE)
        intent.putExtra("message", "SleepLog RAW: " + data)
        this@BaseApp.context.sendBroadcast(intent)
    }
    /**
     * A stored "voice" that is empty or "vera_echo" picks the echo sound, and any other value
     * picks the ring. Playback starts only when bindedMat is not an empty string and nothing is
     * playing. The completion listener calls playVoice again, so the sound loops until one of
     * those checks fails.
     */
    fun playVoice(){
        var voice=SharedPreferencesUtils.getParam("voice","")as String
        var voicePath= if (TextUtils.equals(voice,"")||TextUtils.equals(voice,"vera_echo")) { "android.resource://" + context.packageName + "/" + R.raw.vera_echo}
        else { "android.resource://" + context.packageName + "/" + R.raw.vera_ring}
        if (!TextUtils.equals(sts300?.bindedMat, "") && MediaPlayerUtils.isPlaying()==false)  MediaPlayerUtils.playSound(voicePath, object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
              playVoice()
            }
        })
    }
    /**
     * Always plays the echo sound and does not check for a bound mat. Like playVoice, it restarts
     * itself on completion.
     */
    fun play30sVoice(){
        var voicePath= "android.resource://" + context.packageName + "/" + R.raw.vera_echo
        if ( MediaPlayerUtils.isPlaying()==false)  MediaPlayerUtils.playSound(voicePath, object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                play30sVoice()
            }
        })
    }
    /**
     * len is the total duration and countdown the tick interval, both in milliseconds as
     * CountDownTimer expects. For example, 30000 and 1000 give about 30 ticks, each trying to
     * start playback, which is skipped while already playing. Finishing releases the player. Once
     * the timer exists, later arguments are ignored and the first durations are reused.
     */
    fun startPalyVoiceWorkThread(len: Long, countdown: Long) {
        if (timer == null) {
            timer = object : CountDownTimer(len, countdown) {
                override fun onTick(millisUntilFinished: Long) {
                    play30sVoice()
                }
                override fun onFinish() {
                    MediaPlayerUtils.release()
                }
            }
            timer?.start()
        } else {
            timer?.start()
        }
    }

}
