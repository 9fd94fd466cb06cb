/*
 * A singleton application object that also acts as the mat SDK's listener: it holds the STS300 and
 * Cloud handles plus one forwarding listener, and relays each callback it overrides to that
 * listener. init must run first, because it stores the listener, sets up networking and BLE, and
 * only then obtains the STS300 instance. On top of plain relaying, babyStatus raises local
 * notifications gated by per-alert switches in shared preferences, matFound reconnects to the
 * bound mat when isWork() holds, and playVoice loops an alert sound while a mat is bound.
 */
package com.tordazo.base

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.tordazo.core.BleManager
import com.tordazo.isWork
import com.tordazo.net.UCNetIniter
import com.tordazo.notification
import com.tordazo.sleepbed.R
import com.tordazo.utils.MediaPlayerUtils
import com.tordazo.utils.SharedPreferencesUtils
import com.solnolix.sts300.STS300
import com.solnolix.sts300.STS300Listener
import com.solnolix.sts300.cloud.Cloud
import com.solnolix.sts300.cloud.SleepData
import com.solnolix.sts300.mat.connection.BLEConnectionState
import com.solnolix.sts300.mat.dataObject.BabyStatus
import com.solnolix.sts300.mat.dataObject.MatStatus
import com.solnolix.sts300.mat.dataObject.SleepLogMinute
import com.utils.TypeUtils
import java.text.SimpleDateFormat
import java.util.ArrayList

object BaseApp : BleApplication(), STS300Listener {
    fun getSts300Listener(): STS300Listener? {
        return sts300Listener
    }

    fun setSts300Listener(sts300Listener: STS300Listener?) {
        this.sts300Listener = sts300Listener
    }

    /**
     * Resolved through getInstance() on every access rather than cached, so it reflects whatever
     * instance BleApplication returns at that moment.
     */
    val context: Context
        get() = getInstance().applicationContext
    /**
     * Only one listener is held; setting a new one replaces the old one, and while it is null
     * every callback below forwards nothing.
     */
    private var sts300Listener: STS300Listener? = null


    /**
     * Stays null until init runs on API 19 or higher, which is why every use in this object goes
     * through a safe call.
     */
    private var sts300: STS300? = null

    fun getSts300(): STS300? {
        return sts300
    }

    fun setSts300(sts300: STS300?) {
        this.sts300 = sts300
    }


    private var cloud: Cloud? = null

    fun getCloud(): Cloud? {
        return cloud
    }

    fun setCloud(cloud: Cloud?) {
        this.cloud = cloud
    }

    /**
     * The listener is stored before initX and before STS300 is created. On devices below KitKat
     * sts300 is left untouched, so it stays null unless setSts300 is called.
     */
    fun init(xl: STS300Listener) {
        sts300Listener = xl
        initX()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sts300 = STS300.getSTS300(context)
        }
    }

    /**
     * A failure in UCNetIniter.init is logged and swallowed, so BleManager.init still runs
     * afterwards.
     */
    fun initX() {
        try{
            UCNetIniter.init()
        } catch (ex:Exception){
            Log.e("LZW","error=>init ucnet"+ex.message)
        }
        BleManager.init(context)
    }


    /**
     * The intent action strings are private and exposed read-only through getter functions.
     */
    private val ACCOUNT_REGISTER_ACTION = "com.solnolix.test_app.account_register"
    fun getACCOUNT_REGISTER_ACTION(): String {
        return ACCOUNT_REGISTER_ACTION
    }

    private val MAT_CONNECTION_ACTION = "com.solnolix.test_app.mat_connection"
    fun getMAT_CONNECTION_ACTION(): String {
        return MAT_CONNECTION_ACTION
    }

    private val MAT_RESPONSE = "com.solnolix.test_app.mat_response"
    fun getMAT_RESPONSE(): String {
        return MAT_RESPONSE
    }

    private val MAT_LIST_REFRESH = "com.solnolix.test_app.refresh_mat_list"
    fun getMAT_LIST_REFRESH(): String {
        return MAT_LIST_REFRESH
    }

    private val MAT_BABY_STATUS_ADVERTISE = "com.solnolix.test_app.mat_status_advertise"
    fun getMAT_BABY_STATUS_ADVERTISE(): String {
        return MAT_BABY_STATUS_ADVERTISE
    }

    private val MAT_BABY_STATUS_CONNECT = "com.solnolix.test_app.mat_status_connect"
    fun getMAT_BABY_STATUS_CONNECT(): String {
        return MAT_BABY_STATUS_CONNECT
    }

    private val MAT_SLEEP_LOG = "com.solnolix.test_app.mat_sleep_log"
    fun getMAT_SLEEP_LOG(): String {
        return MAT_SLEEP_LOG
    }


    override fun dataReceived(data: ByteArray) {
        if (sts300Listener != null) {
            sts300Listener!!.dataReceived(data)
        }
    }

    override fun dataSent(command: String) {
        if (sts300Listener != null) {
            sts300Listener!!.dataSent(command)
        }
    }


    /**
     * Starts as BLE_NOT_CONNECTED and is overwritten in matConnectionStatus before forwarding, so
     * it always holds the most recent state reported to this object.
     */
    internal var last_connection_status: BLEConnectionState = BLEConnectionState.BLE_NOT_CONNECTED

    /**
     * Each alert switch is read from shared preferences on every call and defaults to false, so an
     * alert stays off until its key is stored as true.
     */
    fun isOpenQuick():Boolean{
       return SharedPreferencesUtils.getParam("isQuick", false) as Boolean
    }

    fun isOpenSlow():Boolean{
       return SharedPreferencesUtils.getParam("isSlow", false) as Boolean
    }

    fun isOpenMove():Boolean{
       return SharedPreferencesUtils.getParam("isMove", false) as Boolean
    }

    fun isOpenAbsence():Boolean{
        return SharedPreferencesUtils.getParam("isAbsence", false) as Boolean
    }

    override fun babyStatusBroadcast(matName: String, address: String, matStatus: MatStatus, babyStatus: BabyStatus) {
        if (sts300Listener != null) {
            sts300Listener!!.babyStatusBroadcast(matName, address, matStatus, babyStatus)
        }
    }
    /**
     * Read by babyStatus to gate movement alerts; it starts empty, so no movement alert fires
     * until it holds "BABY_SLEEPING".
     */
    var babyStateStr:String = ""
    private var mLastUpdateTime:Long = 0

    fun getMLastUpdateTime(): Long {
        return mLastUpdateTime
    }

    fun setMLastUpdateTime(value: Long) {
        this.mLastUpdateTime = value
    }

    /**
     * The status is matched by its string form. For example, BABY_MOVEMENT while babyStateStr is
     * "BABY_SLEEPING" and isMove is true posts a notification, but while babyStateStr is "" it
     * posts none. Statuses not listed post nothing, and in every case the call is still forwarded
     * to the listener afterwards.
     */
    override fun babyStatus(matStatus: MatStatus, babyStatus: BabyStatus) {
        when("$babyStatus"){
            "BABY_TACHYPNEA"->{
                if(isOpenQuick()){
                    notification("您有一条新的消息" , "宝宝呼吸急促",TypeUtils.getMatsStrTypeHint("$babyStatus"),0)
                }
            }
            "BABY_BRADYPNEA"->{
                if(isOpenSlow()){
                    notification("您有一条新的消息" , "宝宝呼吸过慢",TypeUtils.getMatsStrTypeHint("$babyStatus"),0)
                }
            }
            "BABY_ABSENCE"->{
                if(isOpenAbsence()){
                    notification("您有一条新的消息" , "宝宝离床了",TypeUtils.getMatsStrTypeHint("$babyStatus"),0)
                }
            }
            "BABY_MOVEMENT" ->{// only notified while the last known state is sleeping
                if(TextUtils.equals(babyStateStr,"BABY_SLEEPING")){
                    if(isOpenMove()){
                        notification("您有一条新的消息" , "宝宝有动作",TypeUtils.getMatsStrTypeHint("$babyStatus"),0)
                    }
                }
            }
        }

        if (sts300Listener != null) {
            sts300Listener!!.babyStatus(matStatus, babyStatus)
        }
    }

    override fun errorMessage(error_code: Int, message: String) {
        if (sts300Listener != null) {
            sts300Listener!!.errorMessage(error_code, message)
        }
    }

    /**
     * When isWork() is true, it calls scanMat(true) and then connects to the bound mat returned by
     * getBindedMat(), before forwarding the discovery.
     */
    override fun matFound(mat_name: String, mac_address: String) {
        if (isWork()) {
            sts300?.scanMat(true)
            sts300?.connectMat(sts300?.getBindedMat())
        }

        if (sts300Listener != null) {
            sts300Listener!!.matFound(mat_name, mac_address)
        }
    }

    override fun matConnectionStatus(connection_status: BLEConnectionState, message: String?) {
        last_connection_status = connection_status
        if (sts300Listener != null) {
            sts300Listener!!.matConnectionStatus(connection_status, message)
        }
    }

    override fun sleepDataFromCloud(sleepData: SleepData) {
        if (sts300Listener != null) {
            sts300Listener!!.sleepDataFromCloud(sleepData)
        }
    }

    override fun matInfoMatVersion(version: String) {
        if (sts300Listener != null) {
            sts300Listener!!.matInfoMatVersion(version)
        }
    }

    override fun matInfoDateTime(epochTime: Long) {
        if (sts300Listener != null) {
            sts300Listener!!.matInfoDateTime(epochTime)
        }
    }

    override fun matInfoModel(model: String) {
        if (sts300Listener != null) {
            sts300Listener!!.matInfoModel(model)
        }
    }

    override fun matRequestFactoryResetAck(success: Boolean) {
        if (sts300Listener != null) {
            sts300Listener!!.matRequestFactoryResetAck(success)
        }
    }

    override fun matRequestSetSensitivityAck(success: Boolean) {
        if (sts300Listener != null) {
            sts300Listener!!.matRequestSetSensitivityAck(success)
        }
    }

    override fun sleepDataFromMat(minutes: ArrayList<SleepLogMinute>) {
        if (sts300Listener != null) {
            sts300Listener!!.sleepDataFromMat(minutes)
        }
    }

    /**
     * The same instants are formatted three ways: full date-time, time with milliseconds, and
     * hours:minutes only.
     */
    internal var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    internal var sdf_h = SimpleDateFormat("HH:mm:ss.SSS")
    internal var sdf_h1 = SimpleDateFormat("HH:mm")


    /**
     * An empty "voice" preference or "vera_echo" selects R.raw.vera_echo, and any other value
     * selects R.raw.vera_ring. The completion callback calls playVoice again, so the sound
     * repeats, with the preference re-read on each round, until the check below fails.
     */
    fun playVoice() {
      val libName =  SharedPreferencesUtils.getParam("voice","") as String
       val sound = if (TextUtils.equals(libName,"")||TextUtils.equals(libName,"vera_echo")) "android.resource://" + context.packageName + "/" + R.raw.vera_echo else "android.resource://" + context.packageName + "/" + R.raw.vera_ring

        // TextUtils.equals treats null as unequal to "", so a null bound-mat name, including the
        // one returned when sts300 is null, still passes this check. The isPlaying check prevents
        // a second overlapping playback.
        if (!TextUtils.equals(sts300?.getBindedMat(), "") && !MediaPlayerUtils.isPlaying()) {
            MediaPlayerUtils.playSound(sound, MediaPlayer.OnCompletionListener { playVoice() })
        }
    }
}
