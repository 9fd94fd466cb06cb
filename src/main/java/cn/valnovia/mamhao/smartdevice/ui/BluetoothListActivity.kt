/*
 * Lists nearby smart devices of the type named by the intent's "data" extra, lets the user pick
 * one and returns it to the caller. Each scan clears the finder's list and starts it with an
 * observer, and every found or finished callback rebuilds the adapter from the finder's devices
 * for that type. When a user is logged in, each rebuild also asks the server for aliases to label
 * the rows. A finish with no rows falls back to a direct BLE scan.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.DeviceMacs
import cn.valnovia.mamhao.smartdevice.core.BleManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceFinder
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.BaseRecyclerAdapter
import cn.valnovia.mamhao.smartdevice.widgets.BaseViewHolder
import cn.valnovia.mamhao.smartdevice.widgets.BluetoothItemAdapter
import cn.valnovia.mamhao.smartdevice.widgets.OnItemClickListener

import cn.garrero.android.net.UCNet
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.project.mmhretail.chat.utils.UserInfoUtils

import kotlinx.android.synthetic.main.activity_bluetooth_list.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class BluetoothListActivity : BaseActivity() {
    /**
     * Built in initView before the first scan, because updateUi and getDevicesAlias both use it.
     */
    private lateinit var adapter: BluetoothItemAdapter
    var type = ""
    companion object {
        /**
         * Readable from any code, but settable only inside this class.
         */
        var REQUEST_CODE = 100
            private set
    }
    var gson: Gson = Gson()
    /**
     * Reused for every alias request and cleared first, so entries from earlier callbacks don't
     * pile up.
     */
    var deviceMacsList:MutableList<DeviceMacs> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_list)
        initView()
    }

    private fun initView() {
        back.setOnClickListener{
            setResult(0)
            finish()
        }

        // Falls back to 0 when the caller passed no icon.
        val imgId = intent.getIntExtra("deviceTypeIcon", 0)
        adapter = BluetoothItemAdapter(this, imgId)

        type = intent.getStringExtra("data")
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是否是6.0或6.0以上
            refresh_but.setBackgroundColor(TypeUtils.getImgColor(type))
        }
        // A manual rescan repeats the whole scan and alias flow.
        refresh_but.setOnClickListener {
            scanDevice()
        }
        xrecyclerview.layoutManager = LinearLayoutManager(this)
        xrecyclerview.adapter = adapter
        scanDevice()
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                scanDevice()
                // Called right after starting the scan, so the pull spinner hides at once and
                // results arrive later through the observer.
                xrecyclerview.refreshComplete()
            }
            override fun onLoadMore() {
            }

        })
    }
    private fun scanDevice() {
        // Cleared first so rows from a previous scan don't survive a refresh.
        SmartDeviceFinder.clearList()
        SmartDeviceFinder.startFinder(this, object : SmartDeviceFinder.OnFindResultObserver {
            override fun onDeviceFond() {
                updateUi()
            }
            override fun onFindFinish() {
                updateUi()
                if (adapter.getData().size == 0)
                    // Runs only when the finder found nothing.
                    BleManager.startScan(this@BluetoothListActivity)
            }
        })
    }
    fun getDevicesAlias(devices:List<SmartDevice>) {
        if (UserInfoUtils.isLogin()) {
            deviceMacsList.clear()
            for (it in devices) {
                val deviceMacs = DeviceMacs()
                // A sleep-mat list sends "8"; every other type sends an empty string.
                var deviceType = if (type == SmartDeviceType.SLEEPMATS.toString()){"8"}else{""}
                deviceMacs.deviceMac=it.bluetoothDevice?.address
                deviceMacs.deviceType=deviceType
                deviceMacsList.add(deviceMacs)
            }
            val json = gson.toJson(deviceMacsList)

            // The network call runs off the main thread, and launch(UI) awaits it so the adapter
            // is only touched on the main thread.
            val task = async {
                val api = UCNet.get(NetApi::class.java)
                // The account id is read from shared preferences and is empty when never stored.
                api.getDeviceAlias( SharedPreferencesUtils.getParam("accountId", "") as String,json)
            }
            launch(UI) {
                val response = task.await()
                // A null or failed response is ignored, and the rows keep their current names.
                if (response != null) {
                    if (response.isSuccess()) {
                        // Every found device gets its alias; a reply with no rows (asked before
                        // anything was found) leaves data null and names nothing.
                        response.data?.forEach { adapter.setSmartName(it.deviceMac, it.deviceAlias) }
                    }
                }
            }
        }
    }
    private fun updateUi() {
        val type = intent.getStringExtra("data")
        if (type != null) {
            val devices = SmartDeviceFinder.getDevices(SmartDeviceType.valueOf(type))
            // Throws if the finder returns no list for this type.
            adapter.setData(devices!!, true)
            // Runs on every callback, so each newly found device triggers another alias request.
            getDevicesAlias(devices)
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是否是6.0或6.0以上
                refresh_but.setBackgroundColor(TypeUtils.getImgColor(type))
            }
        }
        adapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(adapter: BaseRecyclerAdapter<out BaseViewHolder>, position: Int) {
                // On a row click, any fallback BLE scan is stopped and the activity finishes with
                // RESULT_OK and the chosen device under "data".
                val device = adapter.getItem(position) as SmartDevice
                BleManager.stopScan()
                setResult(Activity.RESULT_OK, Intent().putExtra("data", device))
                finish()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the finder observer so its callbacks stop reaching this screen.
        SmartDeviceFinder.removeObserver()
    }
}
