package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.OxygenProtocol
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

import java.util.Date

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

/**
 * Blood-oxygen measuring screen (pulse oximeter "MEDXING-SpO2"): picks the oximeter through
 * BluetoothListActivity, shows the SpO2 and pulse of its 0x95 frames as they come, and uploads the
 * last reading for the mother's record once the readings have stopped for a moment (finger taken
 * out or device switched off).
 */
class OxygenActivity : BaseActivity(), View.OnClickListener {

    private var oxygenProtocol: OxygenProtocol? = null
    var isCanConn = false

    private lateinit var recordTv: TextView
    private lateinit var connDeviceBut: Button
    private lateinit var hintTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var typeHint: TextView
    private lateinit var oxygenNumTv: TextView
    private lateinit var pulseNumTv: TextView
    private lateinit var progressBar: RelativeLayout
    var handler = Handler()
    private val uploader = UploadResultTask()
    private val connectTimeout = Runnable {
        if (progressBar.visibility == View.VISIBLE) {
            ToastUtils.showShortToast("设备连接失败")
            progressBar.visibility = View.GONE
            isCanConn = true
        }
    }

    /**
     * Label colours for getOxygenType's 正常 / 偏低 / 严重偏低, as in the history list.
     */
    private val typeColor = arrayOf("#74bf5b", "#faa52c", "#2f9fea")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oxygen)
        initView()
    }

    private fun initView() {
        recordTv = findViewById<TextView>(R.id.record_tv)!!
        connDeviceBut = findViewById<Button>(R.id.conn_device_but)!!
        hintTv = findViewById<TextView>(R.id.hint_tv)!!
        timeTv = findViewById<TextView>(R.id.time_tv)!!
        typeHint = findViewById<TextView>(R.id.type_hint)!!
        oxygenNumTv = findViewById<TextView>(R.id.oxygen_num_tv)!!
        pulseNumTv = findViewById<TextView>(R.id.pulse_num_tv)!!
        progressBar = findViewById<RelativeLayout>(R.id.progressBar)!!

        findViewById<ImageView>(R.id.back)!!.setOnClickListener(this)
        recordTv.setOnClickListener(this)
        connDeviceBut.setOnClickListener(this)
        hintTv.setOnClickListener(this)
        timeTv.text = TimeUtils.getSateTime(Date())
        typeHint.visibility = View.GONE
        // The history needs a logged-in user.
        if (UserLoginManager.getCurrentLoginUser() == null) {
            recordTv.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.record_tv -> startActivity(Intent(this, OxygenHistoryActivity::class.java))
            R.id.conn_device_but, R.id.hint_tv -> beginTest()
        }
    }

    private fun beginTest() {
        // A visible progress overlay means a connection attempt is pending.
        if (progressBar.visibility == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (oxygenProtocol == null || isCanConn) {
                    startActivityForResult(
                        Intent(this, BluetoothListActivity::class.java)
                            .putExtra("data", SmartDeviceType.OXYGEN.name), 100)
                }
            } else {
                ToastUtils.showShortToast("系统版本过低,不支持此功能")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data?.getParcelableExtra<SmartDevice>("data")?.let {
                progressBar.visibility = View.VISIBLE
                connectDevice(it)
            }
        }
    }

    private fun connectDevice(device: SmartDevice) {
        oxygenProtocol?.disconnect()
        device.setStateChangedCallback {
            deviceStatusChanged(it)
        }
        // Give up on the connection attempt if it is still pending after 10 seconds.
        handler.removeCallbacks(connectTimeout)
        handler.postDelayed(connectTimeout, 10 * 1000)

        device.disconnectClose()
        device.connect()
        oxygenProtocol = OxygenProtocol(device)
        oxygenProtocol?.onDataReceive {
            it?.forEach {
                if (it is OxygenProtocol.Cmd95OxygenCmd) {
                    onDataReceived(it.oxygenValue ?: 0, it.bpmValue ?: 0)
                }
            }
        }
    }

    /**
     * State 2 is connected; anything else resets the screen to not connected.
     */
    private fun deviceStatusChanged(state: Int) {
        Log.d("MLOG", "OxygenActivity::deviceStatusChanged:$state")
        progressBar.visibility = View.GONE
        if (state == 2) {
            connDeviceBut.setText(R.string.testing_text)
            hintTv.setText(R.string.hint_connected)
            hintTv.setTextColor(resources.getColor(R.color.time_tv_color))
            connDeviceBut.isEnabled = false
            isCanConn = false
        } else {
            isCanConn = true
            connDeviceBut.setText(R.string.device_not_connect)
            hintTv.setText(R.string.hint_not_connect)
            hintTv.setTextColor(resources.getColor(R.color.right_tv_color))
            connDeviceBut.isEnabled = true
            oxygenProtocol = null
        }
    }

    /**
     * The oximeter keeps sending frames; without a finger its values are out of range (SpO2 above
     * 100, pulse 0 or 255) and are not shown.
     */
    private fun onDataReceived(oxygen: Int, pulse: Int) {
        if (oxygen !in 1..100 || pulse !in 1..254) {
            return
        }
        oxygenNumTv.text = "$oxygen"
        pulseNumTv.text = "$pulse"
        timeTv.text = TimeUtils.getSateTime(Date())
        val type = TypeUtils.getOxygenType(oxygen)
        typeHint.visibility = View.VISIBLE
        typeHint.text = type
        typeHint.setTextColor(Color.parseColor(typeColor[when (type) {
            "正常" -> 0
            "偏低" -> 1
            else -> 2
        }]))
        uploader.upload(oxygen, pulse)
    }

    private fun uploadData(oxygen: Int, pulse: Int) {
        // The local record is written even when nothing can be uploaded.
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.OXYGEN_TYPE)
        val user = UserLoginManager.getCurrentLoginUser() ?: return
        // The record goes to the first member of type "0", the one OxygenHistoryActivity lists.
        val mom = user.familyList.orEmpty().firstOrNull { it.type == "0" } ?: return
        val time = TimeUtils.getSateTime(Date())
        val task = async {
            UCNet.get(NetApi::class.java).postOxygenData(
                oxygen.toString(),
                pulse.toString(),
                time,
                TypeUtils.getOxygenType(oxygen),
                user.accountId ?: "",
                user.baseUserInfoId ?: "",
                mom.babyId,
                mom.roleName)
        }
        launch(UI) {
            val response = task.await()
            if (response != null && response.isSuccess()) {
                ToastUtils.showShortToast("数据上传成功")
            } else {
                ToastUtils.showShortToast("数据上传失败")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(connectTimeout)
        // A reading still waiting is uploaded now rather than lost.
        uploader.flush()
        oxygenProtocol?.disconnect()
    }

    /**
     * Holds the newest reading and uploads it 3 s after the readings stop; every new reading
     * restarts the wait.
     */
    inner class UploadResultTask : Runnable {
        private var oxygen = 0
        private var pulse = 0
        private var pending = false

        fun upload(oxygen: Int, pulse: Int) {
            this.oxygen = oxygen
            this.pulse = pulse
            pending = true
            handler.removeCallbacks(this)
            handler.postDelayed(this, 3000)
        }

        /** Uploads a waiting reading at once. */
        fun flush() {
            if (pending) {
                handler.removeCallbacks(this)
                run()
            }
        }

        override fun run() {
            pending = false
            uploadData(oxygen, pulse)
        }
    }
}
