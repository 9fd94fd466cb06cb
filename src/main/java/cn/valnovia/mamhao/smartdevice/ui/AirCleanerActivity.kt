/*
 * An Android screen that controls an air cleaner over Bluetooth. The connect button opens
 * BluetoothListActivity for a result, and onActivityResult passes the chosen SmartDevice to
 * connectDevice. connectDevice starts a 10-second timeout, connects, and wraps the device in an
 * AirProtocol whose received commands show toasts. The device's state callback feeds
 * deviceStatusChanged, which hides the progress bar and blocks reconnecting on status 2. The
 * open/close and low/high wind buttons send commands through airProtocol, when it is set, and swap
 * icons so that one button of each pair looks selected.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.AirProtocol
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_air_cleaner.*
import kotlinx.coroutines.experimental.launch

/**
 * 空气净化器
 */
class AirCleanerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds only the connection timeout; it is cleared before each new attempt and in onDestroy.
     */
    var handler: Handler = Handler()
    var airProtocol: AirProtocol? = null
    /**
     * Gate for the connect button: set false only by status 2, and set back to true by any other
     * status or by the timeout.
     */
    var isCanConn: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_cleaner)
        initView()
    }

    fun initView() {
        back.setOnClickListener(this)
        connect_btn.setOnClickListener(this)
        open_but.setOnClickListener(this)
        close_but.setOnClickListener(this)
        low_wind_but.setOnClickListener(this)
        height_wind_but.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> this.finish()
            R.id.connect_btn -> {
                // While no protocol exists, the picker always opens; once one exists, it opens
                // only while isCanConn is true, so a connected device cannot be swapped from here.
                if (airProtocol == null || isCanConn) {
                    // The picker is only started on API 18 (JELLY_BEAN_MR2) or later; older
                    // systems get a toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        val intent = Intent(this@AirCleanerActivity, BluetoothListActivity::class.java)
                        intent.putExtra("data", SmartDeviceType.AIRCLEANER.name)
                        intent.putExtra("deviceTypeIcon", R.drawable.jinghuaqi_1)
                        startActivityForResult(intent, BluetoothListActivity.REQUEST_CODE)
                    } else {
                        ToastUtils.showShortToast("系统版本过低,不支持此功能")
                    }
                }
            }

            R.id.close_but -> {
                // The icon swap below runs even when airProtocol is null, so the icons change
                // without a device.
                airProtocol?.closeDevice()

                DrawableManger.setTopTextViewDrawable(close_but, R.drawable.air_cleaner_close_on)
                DrawableManger.setTopTextViewDrawable(open_but, R.drawable.air_cleaner_open)
            }

            R.id.open_but -> {
                airProtocol?.openDevice()
                DrawableManger.setTopTextViewDrawable(close_but, R.drawable.air_cleaner_close)
                DrawableManger.setTopTextViewDrawable(open_but, R.drawable.air_cleaner_open_on)
            }
            R.id.low_wind_but -> {
                airProtocol?.lowWindDevice()
                DrawableManger.setTopTextViewDrawable(low_wind_but, R.drawable.air_cleaner_low_on)
                DrawableManger.setTopTextViewDrawable(height_wind_but, R.drawable.air_cleaner_high)
            }
            R.id.height_wind_but -> {
                airProtocol?.hightWindDevice()
                DrawableManger.setTopTextViewDrawable(height_wind_but, R.drawable.air_cleaner_high_on)
                DrawableManger.setTopTextViewDrawable(low_wind_but, R.drawable.air_cleaner_low)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BluetoothListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            var smartDevice: SmartDevice? = null
            if (data != null) {
                // If there is no intent or no "data" extra, smartDevice stays null and nothing is
                // connected.
                smartDevice = data.getParcelableExtra("data")
            }
            if (smartDevice != null) {
                connectDevice(smartDevice)
            }
        }
    }

    fun connectDevice(device: SmartDevice) {
        // Any previous protocol is disconnected first, and the state callback is registered before
        // connect() is called.
        airProtocol?.disconnect()
        progressBar.visibility = View.VISIBLE
        device.setStateChangedCallback {
            deviceStatusChanged(it)
        }

        // Give up on the connection attempt if it has not succeeded after 10 seconds
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // A status of 2 hides the bar, so the failure toast is skipped; for example, status 2
            // at 4 s means nothing happens at 10 s.
            if (findViewById<RelativeLayout>(R.id.progressBar) != null) {
                if (progressBar.visibility == View.VISIBLE) {
                    ToastUtils.showShortToast("设备连接失败")
                    progressBar.visibility = View.GONE
                    isCanConn = true
                }
            }
        }, 10000)

        device.connect()

        // The protocol is replaced only after connect(); the old one was already disconnected
        // above.
        airProtocol = AirProtocol(device)
        airProtocol?.onDataReceive {
            // A null command list does nothing; each command runs in its own launch, and CmdResult
            // is ignored.
            it?.forEach { cmd ->
                launch {
                    when (cmd) {
                        is AirProtocol.CmdOpen -> ToastUtils.showShortToast("开启")

                        is AirProtocol.CmdClose -> ToastUtils.showShortToast("关闭")

                        is AirProtocol.CmdHightWind -> ToastUtils.showShortToast("开启高风")

                        is AirProtocol.CmdLowWind -> ToastUtils.showShortToast("开启低风")

                        is AirProtocol.CmdResult -> {
                        }
                    }
                }
            }
        }
    }

    fun deviceStatusChanged(status: Int) {
        Log.d("MLOG", "deviceStatusChanged:" + status)

        // Only status 2 hides the bar, relabels the button and blocks reconnecting; any other
        // value re-enables connecting but leaves the bar and label unchanged.
        when (status) {

            2 -> {
                progressBar.visibility = View.GONE

                connect_btn_text.text = "蓝牙\n已连接"

                isCanConn = false
            }
            else -> isCanConn = true
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Removing the pending timeout keeps it from touching views after the screen is destroyed.
        handler.removeCallbacksAndMessages(null)
        airProtocol?.disconnect()
    }
}
