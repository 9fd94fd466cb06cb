/*
 * Runs a thermometer screen that reads temperatures from a Bluetooth device and records them for
 * family members. The user picks a device in BluetoothListActivity, and onActivityResult passes it
 * to connectDevice, which wraps it in ThermomProtocol. Each CmdTemper reading goes to
 * onDataReceived, which updates the dial, hint and time, logs a local test entry and uploads the
 * value. For a logged-in user with family members, each member gets a tab, and selecting a tab
 * sets currentFamilyMember, which scopes history loading and uploads. deviceStatusChanged and a
 * 10-second timeout share isCanConn and the progress overlay to decide when a new connection may
 * start.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.startActivity
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.ThermomProtocol
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.ThermomterAdapter

import java.util.Date

import kotlinx.android.synthetic.main.activity_thermomter.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThermomterActivity : BaseActivity(),View.OnClickListener{

    /**
     * Created on first access, which happens in initView when it is attached to the recycler view.
     */
    private val temperHistoryAdapter:ThermomterAdapter by lazy {
        ThermomterAdapter(this)
    }
    private var currentFamilyMember: FamilyMember? = null
    /**
     * Gate read by beginTest: false while a device is connected, true after a disconnect or a
     * connection timeout.
     */
    var isCanConn = false

   private var thermomProtocol: ThermomProtocol? = null
   /**
    * Indexed by TypeUtils.getThermomterType, so the type must be 0 to 3; any other index throws
    * ArrayIndexOutOfBoundsException.
    */
   val typeColorBg: Array<Int> = arrayOf(R.drawable.low_tem_bg, R.drawable.normal_tem_bg, R.drawable.little_fever_tem_bg, R.drawable.more_fever_tem_bg)
    /**
     * Each pair holds the same color twice and is handed to percentView.setPaintType as one entry
     * of typeColor.
     */
    var colorLow : IntArray = intArrayOf(BaseApp.context.resources.getColor(R.color.low_tem),BaseApp.context.resources.getColor(R.color.low_tem) )
    var colorNormal : IntArray = intArrayOf(BaseApp.context.resources.getColor(R.color.normal_tem),BaseApp.context.resources.getColor(R.color.normal_tem) )
    var colorLittle : IntArray = intArrayOf(BaseApp.context.resources.getColor(R.color.little_fever_tem),BaseApp.context.resources.getColor(R.color.little_fever_tem) )
    var colorHight : IntArray = intArrayOf(BaseApp.context.resources.getColor(R.color.more_fever_tem),BaseApp.context.resources.getColor(R.color.more_fever_tem) )
    /**
     * Parallel to typeColorBg: the same type index picks the hint background and the dial colors.
     */
    var typeColor : Array<IntArray> =  arrayOf(colorLow, colorNormal, colorLittle, colorHight)
    /**
     * Holds the selected tab's position as text, such as "2" for the third tab, not a number of
     * members.
     */
    var memberCount:String = "0"
    /**
     * Runs the connection timeout; its callbacks are cleared in onDestroy.
     */
    var handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thermomter)

        initView()
    }

    /**
     * Without a logged-in user, the member tabs, history list, record link and manual input button
     * stay hidden, but device testing still works.
     */
    private fun initView(){
        back.setOnClickListener(this)
        record_tv.setOnClickListener(this)
        conn_device_but.setOnClickListener(this)
        input_but.setOnClickListener(this)
        hint_tv.setOnClickListener(this)
        time_tv.text = TimeUtils.getSateTime(Date())

        record_recyclerview.adapter = temperHistoryAdapter
        record_recyclerview.layoutManager = LinearLayoutManager(this)

        var userInfo = UserLoginManager.getCurrentLoginUser()
        userInfo?.let {
            userLogin(it)
        }?:run {
            type_tab.visibility = View.GONE
            record_tv.visibility = View.GONE
            input_but.visibility = View.GONE
            record_recyclerview.visibility = View.GONE
        }

    }

    /**
     * The hint text and the connect button both start the same device selection flow.
     */
    override fun onClick(v: View) {
        when (v.id){
            R.id.back ->{
                finish()
            }
            R.id.record_tv ->{
                startActivity<ThermomterHistoryActivity>(
                    "memberCount" to memberCount)
            }
            R.id.input_but -> {
                 startActivity<InputThermomterActivity>()
            }
            R.id.conn_device_but -> {
                beginTest()
            }
            R.id.hint_tv ->{
                beginTest()
            }
        }
    }

    /**
     * Does nothing while the progress overlay is visible, so only one connection attempt runs at a
     * time. Request code 100 is what onActivityResult matches.
     */
    private fun beginTest() {
        val progressBar = findViewById<RelativeLayout>(R.id.progressBar)
        if (progressBar.visibility == View.GONE) {
            // JELLY_BEAN_MR2 is API 18; older systems only get a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // With a protocol present and isCanConn false a device is connected, so the tap is
                // ignored.
                if (thermomProtocol == null || isCanConn) {

                    startActivityForResult(
                        Intent(this, BluetoothListActivity::class.java)
                            .putExtra("data",SmartDeviceType.TEMPERTURE.name ), 100)
                }
            } else {
                ToastUtils.showShortToast("系统版本过低,不支持此功能")
            }
        }
    }

    /**
     * Only state 2 counts as connected; every other value is handled as a disconnect. For example,
     * 2 disables the button and sets isCanConn false, while 0 re-enables it and drops the
     * protocol.
     */
    private fun deviceStatusChanged(i: Int) {
        Log.d("LZW", "deviceStatusChanged:$i")
        if (i == 2) {
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            conn_device_but.setText(R.string.testing_text)
            hint_tv.setText(R.string.hint_connected)
            hint_tv.setTextColor(resources.getColor(R.color.time_tv_color))
            conn_device_but.isEnabled = false
            isCanConn = false

        } else {
            isCanConn = true
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
            conn_device_but.setText(R.string.device_not_connect)
            hint_tv.setText(R.string.hint_not_connect)
            hint_tv.setTextColor(resources.getColor(R.color.right_tv_color))
            // Clearing the protocol lets beginTest open the device list again.
            thermomProtocol = null
            type_hint.visibility = View.GONE

            conn_device_but.isEnabled = true

        }
    }


    /**
     * The local test entry is added before the upload, so it is recorded even if the upload fails.
     */
    private fun onDataReceived(value: Float) {
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()),LocalTestUtils.TEM_TYPE)
        thermometer_num_tv.text = "$value"
        type_hint.visibility = View.VISIBLE

        time_tv.text = TimeUtils.getSateTime(Date())
        type_hint.text = TypeUtils.getThermomterStr(value)
        type_hint.setBackgroundResource(typeColorBg[TypeUtils.getThermomterType(value)])
        percentView.setPaintType("Tem", typeColor[TypeUtils.getThermomterType(value)])
        // The dial angle is the reading times 2.5, so 36.5 gives 91.25.
        percentView.angel = (value*2.5 ).toDouble()
        // uploadData reads time_tv, so the time must be set above before this call.
        uploadData(value)
    }

    /**
     * Reloads history when returning from the input or history screens; before any tab is selected
     * the member is null and nothing is requested.
     */
    override fun onResume() {
        super.onResume()
        initHistoryData(currentFamilyMember)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending timeout so it cannot touch views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        thermomProtocol?.disconnect()
    }

    /**
     * Delivered on the main thread as an EventBus event and also called directly from initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(currentUser:UserInfoBean){
        if (currentUser.familyList != null && !currentUser.familyList!!.isEmpty()){
            type_tab.visibility = View.VISIBLE
            record_tv.visibility = View.VISIBLE
            input_but.visibility = View.VISIBLE
            record_recyclerview.visibility = View.VISIBLE

            initTabLayout(currentUser.familyList!!)
        }else{
            type_tab.visibility = View.GONE
            record_tv.visibility = View.GONE
            record_recyclerview.visibility = View.GONE
            input_but.visibility = View.GONE

        }
    }

    /**
     * Sizes are given in dp and converted to pixels; if the view has no layout params, only a
     * relayout is requested.
     */
    fun updateImgStyle(imageView: ImageView,height:Float,width:Float){
        imageView.layoutParams?.let {
            it.height = DisplayUtil.dip2px(this, height)
        }
        imageView.layoutParams?.let {
            it.width = DisplayUtil.dip2px(this, width)
        }
        imageView.requestLayout()
    }



    /**
     * Clearing tabs and listeners first keeps repeated logins from stacking duplicate tabs or
     * listeners.
     */
    private fun initTabLayout(members: List<FamilyMember>) {
        type_tab.removeAllTabs()
        type_tab.clearOnTabSelectedListeners()
        type_tab.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Resets the dial and reading so a value shown for one member is not left under
            // another.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.isSelected = false
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 12f
                val imageView = tab?.customView?.findViewById<ImageView>(R.id.item_tab)
                // The tab's custom view must contain item_tab, or the non-null assertion throws.
                updateImgStyle(imageView!!,60f,60f)

                percentView.setAngel(0.0)
                thermometer_num_tv.text = "---"
                type_hint.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.isSelected = true
                // The tag is the FamilyMember set when the tab was built; untagged tabs only get
                // restyled.
                if (tab?.tag != null){
                    currentFamilyMember = tab?.tag as FamilyMember
                    initHistoryData( tab?.tag as FamilyMember)
                }
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 14f
                val imageView = tab?.customView?.findViewById<ImageView>(R.id.item_tab)

                updateImgStyle(imageView!!,80f,80f)
                // Runs last so the history screen and a later rebuild see this position.
                memberCount = """${tab?.position}"""
            }

        })

        // Saved before tabs are added, because adding the first tab selects it and onTabSelected
        // then overwrites memberCount with "0".
        val lastMemberCount = memberCount
        var index = 0
        for (member in members) {
            index++
            val tabItem = type_tab.newTab()
            tabItem.setCustomView(R.layout.item_tab)
            // Type "0" gets a fixed icon; other members get an icon looked up by sex, falling back
            // to the default drawable.
            if (TextUtils.equals("0",member.type)){
                tabItem.customView?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(R.drawable.ble_center_ui_resource_mum)
            }else{
                tabItem.customView?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(Constants.familyIconMap.get(member.sex)?:R.drawable.moren)
            }
            var itemName = member?.roleName
            tabItem.customView?.findViewById<TextView>(R.id.item_tv)?.text = itemName
            tabItem.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 12f
            // The tag is what onTabSelected reads back as the current member.
            tabItem.tag = member
            type_tab.addTab(tabItem)
        }
        // If the saved position is beyond the new list, getTabAt returns null and the first tab
        // stays selected.
        var tab = type_tab.getTabAt(lastMemberCount.toInt())
        tab?.select()
    }

    /**
     * Fetches in an async block and applies the result on the UI context. A missing user yields
     * null, which, like a failed response, shows an empty list rather than stale rows.
     */
    private fun initHistoryData(familyMember: FamilyMember?) {
        Log.d("LZW", "initHistoryData:$familyMember")
        familyMember?.let {
            var task = async {
                var currentLoginUser = UserLoginManager.getCurrentLoginUser() ?: return@async null
                var userHealthData = UCNet.get(NetApi::class.java).getUserHealthData(
                    accountId = currentLoginUser.accountId ?: "",
                    baseUserInfoId = currentLoginUser.baseUserInfoId ?: "",
                    babyId = familyMember.babyId)
                return@async userHealthData
            }
            launch(context =UI){
                val response = task.await()
                response?.let {
                    if (response.isSuccess()) {
                        temperHistoryAdapter.setData(response.data, true)
                    } else {
                        temperHistoryAdapter.setData(emptyList(), true)

                    }
                }?:run {
                    temperHistoryAdapter.setData(emptyList(), true)

                }
            }

        }
    }

    /**
     * Only request 100 with RESULT_OK and a SmartDevice extra goes on; the overlay is shown before
     * connecting so beginTest is blocked until the state changes or the timeout fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val parcelableExtra = data?.getParcelableExtra<SmartDevice>("data")
                    parcelableExtra?.let {
                        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
                        connectDevice(parcelableExtra)
                    }
                }
            }
        }

    }

    /**
     * Drops any previous protocol's connection, then registers the state callback before connect
     * so early state changes reach deviceStatusChanged.
     */
    private fun connectDevice(parcelableExtra: SmartDevice) {
        thermomProtocol?.disconnect()
        parcelableExtra.setStateChangedCallback{
            deviceStatusChanged(it)
        }
        // Give up on the connection attempt if it is still pending after 10 seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                // The overlay still being visible after 10 seconds means deviceStatusChanged never
                // ran for this attempt.
                if(findViewById<RelativeLayout>(R.id.progressBar) != null){
                    if(findViewById<RelativeLayout>(R.id.progressBar).visibility == View.VISIBLE){
                        ToastUtils.showShortToast("设备连接失败")
                        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
                        // Only isCanConn is reset here; thermomProtocol stays set, and beginTest
                        // allows a retry because isCanConn is true.
                        isCanConn = true
                    }
                }
            }
        } , 10 * 1000)


        parcelableExtra.disconnectClose()

        parcelableExtra.connect()
        thermomProtocol = ThermomProtocol(parcelableExtra)
        // A null batch is skipped, and only CmdTemper items are shown; other commands are ignored.
        thermomProtocol?.onDataReceive {
            it?.forEach {
                if (it is ThermomProtocol.CmdTemper){
                    onDataReceived(it.value)
                }
            }
        }


    }

    /**
     * Uploads only for a logged-in user, sending empty strings for missing ids or member fields.
     * On success the history is reloaded so the new reading shows up; any failure or null response
     * only shows a toast.
     */
    private fun uploadData(temperSign: Float) {
        val userInfo = UserLoginManager.getCurrentLoginUser()
        userInfo?.let {
            // Taken on the calling thread before the async block, because reading view text must
            // happen on the UI thread.
            val time = time_tv.text.toString()
            var task = async {
                return@async UCNet.get(NetApi::class.java).sendUserTemperData(temperData = temperSign, currentTime = time, temperState = TypeUtils.getThermomterStr(temperSign)
                    , accountId = userInfo?.accountId?:"", baseUserInfoId = userInfo?.baseUserInfoId?:"",babyId = currentFamilyMember?.babyId?:"",roleName = currentFamilyMember?.roleName?:"")
            }
            launch(context =UI){
                val response = task.await()
                response?.let {
                    if (response.isSuccess()){
                        toast("数据上传成功")
                        initHistoryData(currentFamilyMember)
                    }else{
                        toast("数据上传失败")
                    }
                }?:run {
                    toast("数据上传失败")
                }
            }
        }
    }

}
