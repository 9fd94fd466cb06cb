/*
 * Lets the user pick a Bluetooth blood-glucose meter, connects to it, shows each reading with a
 * colour-coded range label, uploads the reading and then refreshes a short history list.
 * bindDevice opens BluetoothListActivity, and onActivityResult hands the chosen SmartDevice to
 * connectDevice. connectDevice wraps the device in a BloodGlucoseProtocol and arms a ten-second
 * timeout on handler. Device state changes go to deviceStatusChanged, and each CmdGlucose value
 * goes to onDataReceive, which classifies it by eatType, updates the views and calls
 * uploadGlucoseData; a successful upload triggers loadHistoryData. glucoseProtocol, isCanConn and
 * progressBar visibility together decide whether a new connection may be started.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.BloodGlucoseProtocol
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.BloodGlucoseAdapter

import java.util.Date

import kotlinx.android.synthetic.main.activity_blood_glucose.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BloodGlucoseActivity : BaseActivity(), View.OnClickListener {
    var device1: SmartDevice? = null
    private var glucoseProtocol: BloodGlucoseProtocol? = null
    /**
     * Set true when the connect timeout fires or any status other than 2 arrives, and false on
     * status 2; bindDevice opens the picker only when this is true or no protocol exists.
     */
    var isCanConn: Boolean = false
    private val adapter by lazy {
        BloodGlucoseAdapter(this)
    }
    /**
     * Picks which TypeUtils classifier onDataReceive uses and is sent with the upload; only
     * choseType changes it.
     */
    var eatType: String? = "0"//0->空腹,1->餐后1h,2->餐后2h,3->餐后3h
    var handler = Handler()

    /**
     * Each array holds the same colour twice and is handed to percentView.setPaintType.
     */
    var colorLow = intArrayOf(BaseApp.context.resources.getColor(R.color.glucose_low), BaseApp.context.resources.getColor(R.color.glucose_low))
    var colorNormal = intArrayOf(BaseApp.context.resources.getColor(R.color.glucose_normal), BaseApp.context.resources.getColor(R.color.glucose_normal))
    var colorHight = intArrayOf(BaseApp.context.resources.getColor(R.color.glucose_hight), BaseApp.context.resources.getColor(R.color.glucose_hight))

    /**
     * Index order low, normal, high must match typeColorBg, because the classifier result in
     * onDataReceive indexes both arrays.
     */
    var typeColor = arrayOf(colorLow, colorNormal, colorHight)
    val typeColorBg = arrayOf(R.drawable.low_glucose_bg, R.drawable.normal_glucose_bg, R.drawable.height_glucose_bg)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_glucose)

        initView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending connect timeout so it cannot fire after the activity is gone, then
        // closes the device link.
        handler.removeCallbacksAndMessages(null)
        glucoseProtocol?.disconnect()
    }


    private fun initView() {
        test_but.setOnClickListener(this)
        back.setOnClickListener(this)
        before_but.setOnClickListener(this)
        after_but1.setOnClickListener(this)
        after_but2.setOnClickListener(this)
        after_but3.setOnClickListener(this)
        record_tv.setOnClickListener(this)
        hint_tv.setOnClickListener(this)
        input_but.setOnClickListener(this)
        start_test_but.setOnClickListener(this)
        time_tv.text = Constants.dateFormat.format(Date())

        record_recyclerview.layoutManager = LinearLayoutManager(this)
        record_recyclerview.adapter = adapter
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.test_but -> {
                // Reconnects to the device last returned by the picker; does nothing if none has
                // been chosen yet.
                device1?.run {
                    connectDevice(this)
                }
            }
            R.id.before_but -> {
                choseType("0", "你选择了餐前测试")
            }
            R.id.after_but1 -> {
                choseType("1", "你选择了餐后1H测试")
            }
            R.id.after_but2 -> {
                choseType("2", "你选择了餐后2H测试")
            }
            R.id.after_but3 -> {
                choseType("3", "你选择了餐后3H测试")
            }
            R.id.record_tv -> {
                startActivity(Intent(this, BloodGlucoseHistoryActivity::class.java))
            }
            R.id.hint_tv -> {
                bindDevice()
            }
            R.id.start_test_but -> {
                bindDevice()
            }
            R.id.input_but -> {
                startActivity(Intent(this, InputBloodActivity::class.java))
            }
        }
    }

    /**
     * The hint argument is not used; only eatType changes, which affects the next reading's
     * classification and upload.
     */
    fun choseType(type: String, hint: String) {
        eatType = type
    }

    ///////////////////////////////////////蓝牙连接////////////////////////////////////
    private fun bindDevice() {

        // The picker opens only at API level 18 or above; lower levels just get a toast.
        if (progressBar.visibility == View.GONE) {// 连接中无法点击
            if (Build.VERSION.SDK_INT >= 18) {
                // A live protocol blocks a new pick until a timeout or disconnect sets isCanConn
                // or clears glucoseProtocol.
                if (glucoseProtocol == null || isCanConn) {
                    startActivityForResult(Intent(this, BluetoothListActivity::class.java)
                            .putExtra("data", SmartDeviceType.BLOODGLUCOSE.name), BluetoothListActivity.REQUEST_CODE)
                }
            } else {
                ToastUtils.showShortToast("系统版本过低,不支持此功能")
            }
        }
    }

    private fun connectDevice(device: SmartDevice) {
        // Closes the previous protocol's connection before a new device is wired up.
        glucoseProtocol?.disconnect()

        progressBar.visibility = View.VISIBLE

        // Routes the device's integer state codes to deviceStatusChanged.
        device.setStateChangedCallback { mode -> deviceStatusChanged(mode) }
        // 十秒后仍在连接中则视为连接失败
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (progressBar != null && progressBar.visibility == View.VISIBLE) {
                ToastUtils.showShortToast("设备连接失败")
                progressBar.visibility = View.GONE
                isCanConn = true
            }
        }, 10000)
        // Closes any stale link on this device before asking it to connect again.
        device.disconnectClose()
        device.connect()

        // The new protocol ignores every command except CmdGlucose and passes that command's value
        // on.
        glucoseProtocol = BloodGlucoseProtocol(device)
        glucoseProtocol?.onDataReceive { cmds ->
            cmds?.forEach { cmd ->
                if (cmd is BloodGlucoseProtocol.CmdGlucose) {
                    onDataReceive(cmd.value)
                }
            }
        }
    }

    private fun onDataReceive(value: Float) {
        // Records the time of this reading locally under the glucose type.
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.GLUCOSE_TYPE)

        Log.e("MLOG", "value:" + value)

        blood_num_tv.text = value.toString()
        time_tv.text = TimeUtils.getSateTime(Date())
        type_hint.visibility = View.VISIBLE

        // The label text comes from the value and eatType, and the style index comes from the
        // matching classifier below.
        type_hint.text = TypeUtils.getGlucoseTypeStr(value, eatType!!)
        // For example, with eatType "2" the value goes through getEatGlucose2Type, and its result
        // picks both the label background and the arc colours; an unexpected eatType falls back to
        // index 0, the low style.
        val type = when (eatType) {
            "0" -> TypeUtils.getNoEatGlucoseType(value)
            "1" -> TypeUtils.getEatGlucose1Type(value)
            "2" -> TypeUtils.getEatGlucose2Type(value)
            "3" -> TypeUtils.getEatGlucose3Type(value)
            else -> 0
        }
        type_hint.setBackgroundResource(typeColorBg[type])
        percentView.setPaintType("BloodGlucose", typeColor[type])
        // The arc angle scales linearly with the reading: 8.5 gives 42.5.
        percentView.angel = value * 5.0
        // The upload reads the value back from blood_num_tv, so the text must be set before this
        // call.
        uploadGlucoseData()
    }

    private fun deviceStatusChanged(status: Int) {
        Log.d("LZW", "deviceStatusChanged:" + status)
        // Only status 2 counts as connected; every other value resets the screen to the
        // not-connected state.
        if (status == 2) {
            start_test_but.setText(R.string.testing_text)

            hint_tv.setText(R.string.hint_connected)
            hint_tv.setTextColor(resources.getColor(R.color.time_tv_color))

            start_test_but.isEnabled = false
            progressBar.visibility = View.GONE
            isCanConn = false
        } else {
            isCanConn = true
            progressBar.visibility = View.GONE
            start_test_but.setText(R.string.device_not_connect)
            hint_tv.setText(R.string.hint_not_connect)
            type_hint.visibility = View.GONE
            hint_tv.setTextColor(resources.getColor(R.color.right_tv_color))
            //清除连接
            glucoseProtocol = null

            start_test_but.isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker is handled; the device is kept in device1 so
        // test_but can reconnect later.
        if (requestCode == BluetoothListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            device1 = data?.getParcelableExtra("data")
            device1?.run {
                connectDevice(this)
            }
        }
    }


    private fun uploadGlucoseData() {
        var user = UserLoginManager.getCurrentLoginUser()
        if (user != null) {
            // Nothing is uploaded unless the user has a family entry of type "0"; the first such
            // entry supplies babyId and roleName.
            val familyMom = user.familyList?.filter { it.type == "0" }
            if (familyMom != null && familyMom.isNotEmpty()) {
                // The reading is taken from the view text; if it does not parse as a float, the
                // label is computed for 0f.
                val sugar: String = blood_num_tv.text.toString()
                // The network call runs inside async off the main thread, while launch(UI) awaits
                // it and touches the views on the main thread.
                val task = async {
                    Log.d("LZW", "上传血糖数据...")
                    UCNet.get(NetApi::class.java).sendGlucoseData(
                            sugar,
                            TimeUtils.getSateTime(Date()),
                            eatType!!,
                            TypeUtils.getGlucoseTypeStr(sugar.toFloatOrNull() ?: 0f, eatType!!),
                            user.accountId ?: "",
                            user.baseUserInfoId ?: "",
                            familyMom[0].babyId,
                            familyMom[0].roleName)
                }
                launch(UI) {
                    val response = task.await()
                    if (response != null && response!!.isSuccess()) {
                        toast(this@BloodGlucoseActivity, "数据上传成功")
                        // After a successful upload, the history list is reloaded so it includes
                        // the new reading.
                        loadHistoryData()
                    } else {
                        log("LZW", "uploadGlucoseData=>数据上传失败")
                    }
                }
            }
        }
    }

    private fun loadHistoryData() {
        Log.d("LZW", "BloodGlucose.loadHistoryData")
        var loginUser = UserLoginManager.getCurrentLoginUser() ?: return
        // Returns without loading when no user is logged in or the user has no family entry of
        // type "0".
        var momId = loginUser.familyList?.firstOrNull { "0" == it.type }?.fUserInfoId ?: return
        async {
            UCNet.get(NetApi::class.java)
                    .getUserHealthData("3", "", "",
                            loginUser.accountId ?: "",
                            loginUser.baseUserInfoId ?: "",
                            momId, 1, 3)
        }.let { task ->
            launch(UI) {

                var response = task.await()
                if (response != null && response!!.isSuccess()) {
                    // A missing data list is passed to the adapter as an empty list.
                    adapter.setData(response.data ?: emptyList(), true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A logged-in user goes through userLogin, which shows the record controls and loads
        // history; otherwise those controls are hidden.
        UserLoginManager.getCurrentLoginUser()?.run { userLogin(this) } ?: run {
            record_tv.visibility = View.GONE
            record_recyclerview.visibility = View.GONE
            input_but.visibility = View.GONE
        }
    }

    /**
     * Also runs on the main thread when EventBus delivers a UserInfoBean, so a login made
     * elsewhere shows the record views and reloads history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(loginUser: UserInfoBean) {
        record_tv.visibility = View.VISIBLE
        record_recyclerview.visibility = View.VISIBLE
        input_but.visibility = View.VISIBLE
        try {
            loadHistoryData()
        }catch (ex: java.lang.Exception){
            log("LZW", "shit network error=>" + ex.message)
        }
    }


    /**
     * 测试：模拟接收一次血糖数据
     */
    fun test_receive() {
        // Waits ten seconds on a background thread, then feeds 8.5 through onDataReceive on the
        // main thread, which runs the display and upload path without a meter.
        val sleepTask = async {
            Thread.sleep(10000)
        }
        launch(UI) {
            sleepTask.await()
            onDataReceive(8.5f)
        }
    }
}
