/*
 * Shows live formaldehyde readings from a BLE sensor. FormalinBleConnection scans and hands raw
 * frames to getData. getData binds to one device MAC kept in SharedPreferences and passes matching
 * frames to setDataView. setDataView parses each frame and updates the current, minimum and
 * maximum text, a colour image and a throttled line chart. It also keeps a per-time history saved
 * as JSON and starts or pauses a looping alarm against a stored threshold. Scanning restarts on
 * failure and stops in onDestroy, which also pauses the sound.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.FormalinBean
import cn.valnovia.mamhao.smartdevice.byteInt
import cn.valnovia.mamhao.smartdevice.toFloat
import cn.valnovia.mamhao.smartdevice.utils.FormalinBleConnection
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils

import com.github.mikephil.charting.charts.LineChart
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class FormalinTestActivity : BaseActivity(), View.OnClickListener, FormalinBleConnection.FormalinBleListenter {
    /**
     * Called when the connection fails; it restarts scanning so the activity keeps retrying
     * without user action.
     */
    override fun failConn() {
        bleConnection?.scan(true)
    }


    var bleConnection: FormalinBleConnection? = null
    /**
     * An empty stored "formalinMac" means no device is bound yet, so the first sender's MAC is
     * saved and shown. After that, frames from any other MAC are ignored.
     */
    override fun getData(data: ByteArray?, name: String?, mac: String?) {
        if (TextUtils.equals(SharedPreferencesUtils.getParam("formalinMac", "") as String, "")) {
            SharedPreferencesUtils.setParam("formalinMac", mac)
            setDataView(data)
        } else {
            if (TextUtils.equals(SharedPreferencesUtils.getParam("formalinMac", "") as String, mac)) {
                setDataView(data)
            }
        }
    }

    /**
     * Running maximum and minimum of the rounded readings for this activity's lifetime; lowCount
     * of 0 is treated as not yet set.
     */
    var hightCount = 0f
    var lowCount = 0f
    fun setDataView(data: ByteArray?) {
        // Frames of 22 bytes or fewer are dropped. Every offset is then tested for header 0xFE
        // with 0x11 ten bytes later, and the i + 12 bound keeps the value bytes in range. Each
        // match launches its own UI coroutine.
        if (data!!.size > 22) {
            //解析数据
            for (i in 0..data!!.size - 1) {
                // 帧头 FE，偏移 10 处为 11，偏移 11、12 处为浓度值
                if (i + 12 < data!!.size && data!![i] == 0xfe.toByte() && data!![i + 10] == 0x11.toByte()) {
                    // View updates and the shared fields below are touched only inside this
                    // UI-dispatched block, on the Android main thread.
                    launch(UI) {
                        findViewById<TextView>(R.id.connect_btn_text).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.state_layout).visibility = View.VISIBLE
                        // Bytes i+11 and i+12 form a high*256+low value scaled by 1/4000; if
                        // byteInt gives 1 and 144, that is 400 / 4000 = 0.1.
                        val formalinCount = (byteInt(data!![i + 11]) * 256 + byteInt(data!![i + 12])).toFloat() / 4000
                        findViewById<TextView>(R.id.formalin_count).text = "" + toFloat(formalinCount, 3)
                        // The first reading sets lowCount because 0 means unset. After that, only
                        // a lower reading replaces it.
                        if (lowCount > toFloat(formalinCount, 3)) {
                            lowCount = toFloat(formalinCount, 3)
                            findViewById<TextView>(R.id.low_count).text = "" + lowCount
                        } else {
                            if (lowCount == 0f) {
                                lowCount = toFloat(formalinCount, 3)
                                findViewById<TextView>(R.id.low_count).text = "" + lowCount
                            }
                        }

                        if (hightCount < toFloat(formalinCount, 3)) {
                            hightCount = toFloat(formalinCount, 3)
                            findViewById<TextView>(R.id.hight_count).text = "" + hightCount
                        }
                        mHistoryMap.put(TimeUtils.getDaySateTime(Date()), formalinBean)

                        // mean is the midpoint of max and min, not an average of all readings: max
                        // 0.1 and min 0.06 give 0.08.
                        formalinBean.hightCount = "" + hightCount
                        formalinBean.lowCount = "" + lowCount
                        formalinBean.mean = "" + toFloat((hightCount + lowCount) / 2, 3)
                        formalinBean.time = TimeUtils.getDaySateTime(Date())

                        // The list holds at most one entry per time string. An entry with the same
                        // getDaySateTime value is removed before adding, so readings within that
                        // period overwrite each other.
                        if (mHistoryList.size == 0) {
                            mHistoryList.add(formalinBean)
                        } else {
                            val same = mHistoryList.firstOrNull { TextUtils.equals(it.time, formalinBean.time) }
                            if (same != null) {
                                mHistoryList.remove(same)
                            }
                            mHistoryList.add(formalinBean)
                        }

                        // The whole list is rewritten as JSON on every reading; initView reads it
                        // back under the same key.
                        SharedPreferencesUtils.setParam("formalinHistory", gson.toJson(mHistoryList))

                        //根据浓度指数更新自定义图片
                        if (toFloat(formalinCount, 3) < 0.07) {
                            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.cardiac_formaldehyde_green)
                        } else if (toFloat(formalinCount, 3) >= 0.07 && toFloat(formalinCount, 3) <= 0.08) {
                            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.cardiac_formaldehyde_yellow)
                        } else {
                            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.cardiac_formaldehyde_red)
                        }

                        // Every reading is appended, but the chart is redrawn at most once per 500
                        // ms.
                        chartData.add(toFloat(formalinCount, 3))


                        if (System.currentTimeMillis() - mLastUpdateTime > 500) {
                            findViewById<LineChart>(R.id.item_lineChart).visibility = View.VISIBLE
                            XViewSettingUtils.setFormalinLookMastLineChar(findViewById<LineChart>(R.id.item_lineChart), chartData)
                            mLastUpdateTime = System.currentTimeMillis()
                        }
                        // Once more than 60 points exist, the oldest 30 are dropped, so 61 points
                        // become 31.
                        if (chartData.size > 60) {
                            chartData = chartData.subList(30, chartData.size)
                        }

                        // The alarm sounds only when "formalinPolice" is true and the threshold
                        // string is non-empty. A reading at or above the threshold plays; every
                        // other case pauses. With the default "0.08", a reading of 0.08 sounds.
                        val police = SharedPreferencesUtils.getParam("formalinPolice", false) as Boolean
                        val policeStr = SharedPreferencesUtils.getParam("formalinPoliceCount", "0.08") as String
                        if (TextUtils.equals(policeStr, "").not() && police) {//有阈值 并且 打开警报了
                            val count = SharedPreferencesUtils.getParam("formalinPoliceCount", "0.08") as String
                            Log.e("MLOG", ">>>" + count.toFloat() + ">>>>>>>>>>>" + formalinCount)
                            if (formalinCount >= count.toFloat()) {
                                playVoice()
                            } else {
                                MediaPlayerUtils.pause()
                            }
                        } else {
                            MediaPlayerUtils.pause()
                        }


                    }
                }
            }
        }

    }

    var chartData: MutableList<Float> = ArrayList()
    var formalinBean = FormalinBean()
    var mHistoryList: MutableList<FormalinBean> = ArrayList()
    var mHistoryMap = HashMap<String, FormalinBean>()
    var gson = Gson()
    var mLastUpdateTime: Long = 0
    /**
     * Plays the raw sound only if nothing is playing. The completion listener calls playVoice
     * again, so the sound loops on each completion until MediaPlayerUtils.pause is called.
     */
    fun playVoice() {
        val uri = "android.resource://" + BaseApp.context.packageName + "/" + R.raw.vera_echo
        if (MediaPlayerUtils.isPlaying().not()) {
            MediaPlayerUtils.playSound(uri, MediaPlayer.OnCompletionListener {
                playVoice()
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formalin_test)
        initView()
    }

    /**
     * The listener is set before scan(true) so that frames and failures from the first scan reach
     * this activity. Saved history is loaded afterwards.
     */
    fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.look_history).setOnClickListener(this)
        bleConnection = FormalinBleConnection(this)
        bleConnection?.setListenter(this)
        bleConnection?.scan(true)
        val his = SharedPreferencesUtils.getParam("formalinHistory", "") as String
        // A TypeToken is needed because Gson cannot recover the element type of List from the
        // class alone.
        val turnsType1 = object : TypeToken<List<FormalinBean>>() {}.type
        // An empty stored string means no history yet, and mHistoryList stays an empty list.
        if (TextUtils.equals(his, "").not()) {
            mHistoryList = gson.fromJson<List<FormalinBean>>(his, turnsType1).toMutableList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.setting_iv -> {//设置
                startActivity(Intent(this@FormalinTestActivity, FormalinSettingActivity::class.java))
            }
            R.id.look_history -> {
                startActivity(Intent(this@FormalinTestActivity, FormalinHistoryActivity::class.java))
            }
        }
    }

    /**
     * Stops scanning, drops the connection and pauses the sound, so the alarm does not keep
     * playing after the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        bleConnection?.scan(false)
        bleConnection = null
        MediaPlayerUtils.pause()
    }
}
