package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.core.SmartDevice

class BluetoothDetailsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_details)
        initView()
    }

    private fun initView() {
        // The "data" extra must hold a SmartDevice (a Parcelable, as the other screens pass it). If
        // it is missing or of another type, the cast throws.
        val device = intent.getParcelableExtra<SmartDevice>("data") as SmartDevice
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<Button>(R.id.ble_bind_but).setOnClickListener(this)

        // A missing name or Bluetooth address shows as empty text.
        findViewById<TextView>(R.id.item_name).text = device.nickName ?: ""
        findViewById<TextView>(R.id.item_address).text = device.bluetoothDevice?.address ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.ble_bind_but -> {
                toast("待实现")
            }
        }
    }

}
