/*
 * Drives a Bluetooth weight scale screen: it connects to a device chosen in BluetoothListActivity,
 * shows live weight or height readings, uploads one held reading for the selected family member,
 * and lists that member's recent history. A tap on connect_btn opens the picker, then
 * onActivityResult calls connectDevice, whose protocol callback sends each reading to
 * onDataReceived on the UI thread; a held reading leads to submit and then updateUserHistoryData.
 * currentFamilyMember is set only by tab selection in initTabLayout, and upload, history and
 * record entry all depend on it. isFirst, isCanConn and weightProtocol are shared flags that limit
 * uploads to one per hold and decide when a reconnect is allowed.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.base.eventbus.UploadDataEvent
import cn.valnovia.mamhao.smartdevice.base.eventbus.UserLoginEvent
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType
import cn.valnovia.mamhao.smartdevice.core.protocol.WeightScaleProtocol
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.AnimationUtils
import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.ScalerHistoryAdapter
import cn.valnovia.mamhao.smartdevice.put
import cn.valnovia.mamhao.smartdevice.toast

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_weight_scale.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also handles login and upload events through EventBus subscriber methods, which run on the main
 * thread.
 */
class WeightScaleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Non-null from the start of a connection attempt until deviceStatusChanged reports a status
     * other than 2. While it is set and isCanConn is false, taps on connect_btn are ignored.
     */
    var weightProtocol: WeightScaleProtocol? = null
    private var currentFamilyMember : FamilyMember? = null
    var count = 0
    /**
     * Set true by the 10-second connect timeout or by any non-connected status, and false on
     * status 2. This lets the user reopen the picker even when weightProtocol is still set after a
     * timeout.
     */
    var isCanConn=false
    /**
     * Position of the selected tab, as a string. It is sent to WeightHistoryActivity under the key
     * "memberCount".
     */
    var memberCount="0"
    /**
     * Hold flag of the latest reading. When it is true, selecting a tab resets the display to a
     * zero weight placeholder.
     */
    var isHoldType=false
    /**
     * Holds the pending connection timeout posted by connectDevice; onDestroy clears it.
     */
    var handler= Handler()
    /**
     * Built on first use, when history results arrive.
     */
    val adapter by lazy { ScalerHistoryAdapter(this) }
    //判断是否是第一次数据
    var isFirst: Boolean? = true
    /**
     * setContentView must run before initView, because the synthetic view properties look their
     * views up in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weight_scale)
        initView()

    }

    /**
     * A user already logged in is passed through userLogin with a new event, so the tabs are built
     * the same way as on a later login. With no user, the member-dependent controls are hidden.
     */
    fun initView(){
        back.setOnClickListener(this)
        history_layout.setOnClickListener(this)
        connect_btn.setOnClickListener(this)
        inputBtn.setOnClickListener(this)
        val currentLoginUser = UserLoginManager.getCurrentLoginUser()

        if (currentLoginUser != null) {
            userLogin(UserLoginEvent(currentLoginUser))
        } else {
            familyTab.visibility = View.GONE
            inputBtn.visibility = View.GONE
            history_layout.visibility = View.GONE
        }
    }

    /**
     * Restarts the three-dot progress animation each time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        AnimationUtils.setAnimation(progress_1, progress_2, progress_3)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> { finish() }

            R.id.history_layout ->
            {
                if(currentFamilyMember!=null) {
                    val intent = Intent(this, WeightHistoryActivity::class.java)
                    mapOf("memberCount" to memberCount).forEach { intent.put(it.key, it.value) }
                    startActivity(intent)
                } else {
                    ToastUtils.showShortToast("暂无宝宝信息，无法查看记录")
                }
            }

            R.id.inputBtn ->
            {
                if(currentFamilyMember!=null) {
                    val intent = Intent(this, InputWeightActivity::class.java)
                    mapOf("member" to currentFamilyMember!!).forEach { intent.put(it.key, it.value) }
                    startActivity(intent)
                } else {
                    ToastUtils.showShortToast("暂无宝宝信息，无法录入记录")
                }
            }

            R.id.connect_btn -> {
                // Opens the picker only when there is no protocol, or the last attempt timed out
                // or disconnected. A pending or live connection makes the tap do nothing.
                if(weightProtocol == null || isCanConn == true) {
                    // Bluetooth Low Energy APIs first appeared in API 18 (JELLY_BEAN_MR2), so
                    // older systems get a toast.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        startActivityForResult(Intent(this, BluetoothListActivity::class.java)
                                .putExtra("data", SmartDeviceType.WEIGHT_SCALER.name)
                                .putExtra("deviceTypeIcon",R.drawable.tizhong), BluetoothListActivity.REQUEST_CODE)


                    } else {
                        ToastUtils.showShortToast("系统版本过低,不支持此功能")
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code is used, and the chosen SmartDevice arrives
        // under "data".
        if (requestCode == BluetoothListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val device = data?.getParcelableExtra<SmartDevice>("data")
            if (device != null) {
                connectDevice(device)
            }
        }
    }

    /**
     * Any previous protocol is disconnected first. The state callback is registered before
     * connect() so that every status change reaches deviceStatusChanged. Status 2 hides
     * progressBar, which makes the timeout below do nothing.
     */
    fun connectDevice(device: SmartDevice) {
        weightProtocol?.disconnect()
        progressBar.visibility= View.VISIBLE
        device.setStateChangedCallback { state -> deviceStatusChanged(state) }
        // Checks visibility only when it fires after 10 s. If the progress bar is still showing,
        // the attempt is treated as failed and isCanConn allows a retry.
        handler.postDelayed(Runnable {
            if(progressBar!=null) {
                if(progressBar.visibility== View.VISIBLE) {
                    ToastUtils.showShortToast("设备连接失败");
                    progressBar.visibility = View.GONE
                    isCanConn = true;
                }
            }
        },10000)
        device.connect()
        weightProtocol = WeightScaleProtocol(device)
        // The callback gets a possibly null list of commands. The work is moved onto the UI thread
        // with launch(UI) because it touches views. CmdOkOkWeight passes height 0, and CmdWeight
        // passes its hightValue.
        weightProtocol?.onDataReceive {
            it?.forEach {
                if (it is WeightScaleProtocol.CmdOkOkWeight) {
                    launch(UI) {
                        onDataReceived(it.value,it.isHold,0,true)
                    }
                }else if(it is WeightScaleProtocol.CmdWeight){
                    launch(UI){
                        onDataReceived(it.value,it.isHold,it.hightValue,false)
                    }
                }
            }
        }
    }

    /**
     * A reading that is not held shows weight when height is 0, and height otherwise. A held
     * reading is shown and uploaded only while isFirst is true. isFirst becomes false after the
     * upload and is set back to true only by a reading that is not held or by a disconnect, so
     * repeated held frames upload once.
     */
    fun onDataReceived(weight: Float,isHold:Boolean,height:Int,isWhite:Boolean) {
        connect_btn_text.visibility= View.GONE
        current_text.visibility= View.VISIBLE
        val weightValue = TypeUtils.saveTwo(weight.toString())
        if(!isHold) {
            if(height==0) {
                setBigweight("体重：" + weightValue + " " + "kg",weightValue.toString())
            } else{
                // Raw height is in tenths of a centimetre: 753 becomes 75.3 before
                // TypeUtils.saveTwo.
                var heightValue=  TypeUtils.saveTwo((height * 0.1f).toString())
                setBigweight("身高：" + heightValue + " " + "cm",heightValue.toString())
            }
        }
        isHoldType=isHold
        if(isHold) {
            Log.e("MLOG",">isHold>>:"+weightValue)
            if(isFirst as Boolean){
                Log.e("MLOG","isFirst:"+weightValue)
                setBigweight("体重：" + weightValue + " " + "kg",weightValue.toString())
                if(currentFamilyMember!=null) {
                    // For CmdOkOkWeight the height is 0, so the uploaded height is 0.
                    submit(TypeUtils.saveTwo((height * 0.1f).toString()), weightValue)
                } else {
                    // Clearing isFirst here means the toast appears once per hold instead of once
                    // per frame.
                    isFirst = false
                    ToastUtils.showShortToast("暂无宝宝信息，无法上传记录")
                }

            }
        } else {
           isFirst=true
        }
    }

    /**
     * Both labels begin with a three-character prefix, so the span starts at index 3 and covers
     * the number. For "体重：12.5 kg" with weight "12.5", indices 3 to 7 are drawn at 70 px.
     */
    fun setBigweight(str:String,weight:String) {
        current_text.visibility= View.VISIBLE
        var  style = SpannableStringBuilder(str)
        style.setSpan(AbsoluteSizeSpan(70), 3, 3 + weight.length, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE)
        current_text.setText(style)
    }


    /**
     * Only status 2 counts as connected. Every other value resets the display and clears
     * weightProtocol, so the next tap opens the picker.
     */
    fun deviceStatusChanged(status: Int) {
        Log.d("MLOG","deviceStatusChanged:"+status)
        // 2: connected
        if (status == 2) {
            connect_btn_text.visibility= View.VISIBLE
            connect_btn_text.setText(R.string.device_connected_hint)
            connect_btn_text.setTextSize(12f)
            progressBar.visibility= View.GONE
            scale_hint.visibility= View.VISIBLE
            isCanConn=false
        } else {
            isCanConn=true
            scale_hint.visibility=View.GONE
            isFirst=true
            connect_btn_text.visibility= View.VISIBLE
            connect_btn_text.setText(R.string.device_not_connect)
            connect_btn_text.setTextSize(20f)
            current_text.visibility= View.GONE
            weightProtocol = null
        }
    }

    /**
     * A null token removes every pending runnable, including connection timeouts that have not
     * fired yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        weightProtocol?.disconnect()
    }

    /**
     * isFirst is cleared before the network call, so held frames that arrive during the upload do
     * not submit again. The request runs in async off the UI thread and is awaited inside
     * launch(UI). A missing user or member is sent as empty strings.
     */
    private  fun  submit(height:Float,weight :Float){
        Log.e("MLOG","submit>>>>>>>>>")
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.SCALE_TYPE)
        isFirst=false
        val task = async {
            val user = UserLoginManager.getCurrentLoginUser()
            val api = UCNet.get(NetApi::class.java)

            api.sendUserWeightAndHeight(
                    weight,
                    height,
                    Constants.uploadDateFormat.format(Date()),
                    user?.accountId?:"",
                    user?.baseUserInfoId?:"",
                    currentFamilyMember?.babyId?:"",
                    currentFamilyMember?.roleName?:""
            )
        }
        launch(UI) {
            val response = task.await()
            if (response != null && response.isSuccess()) {
                toast("上传成功")
                // A successful upload reloads the history, so the new record appears in the list.
                updateUserHistoryData()

            } else {
                toast("上传失败,请稍候重试")
            }
        }
    }

    /**
     * Also called directly from initView. An empty or null family list hides the member controls
     * and leaves currentFamilyMember unset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(event: UserLoginEvent) {
        Log.d("LZW", "userLogin Event:" + event)
        val currentUser = event.loginUser
        val familyMembers = currentUser.familyList
        if (familyMembers == null || familyMembers.isEmpty()) {
            familyTab.visibility = View.GONE
            inputBtn.visibility = View.GONE
            history_layout.visibility = View.GONE


        } else {
            familyTab.visibility = View.VISIBLE
            inputBtn.visibility = View.VISIBLE
            history_layout.visibility = View.VISIBLE
            // A single member's tab is built and selected too, which sets currentFamilyMember,
            // but the tab bar stays hidden.
            this.initTabLayout(familyMembers)
            if (familyMembers.size <= 1) {
                familyTab.visibility = View.GONE
            }
        }

    }


    /**
     * The default null event lets submit and tab selection call this directly. It requests the
     * current year and month (Calendar.MONTH is zero-based, hence +1), limited to 3 entries. It
     * expects currentFamilyMember to be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserHistoryData(event: UploadDataEvent?=null) {
        Log.d("MLOG","updateUserHistoryData:"+event)
        var task = async {
            val curUser = UserLoginManager.getCurrentLoginUser()
            val calendar = Calendar.getInstance()
            val api = UCNet.get(NetApi::class.java)
            api.getUserWeightHistory(
                    calendar.get(Calendar.YEAR).toString(),
                    (calendar.get(Calendar.MONTH) + 1).toString(),
                    curUser?.accountId ?: "",
                    currentFamilyMember!!.babyId,
                    pageSize = 3
            )
        }

        launch(UI) {
            var response = task.await()
            if (response?.isSuccess() == true) {
                historyListView.visibility= View.VISIBLE
                // The layout manager and adapter are assigned again on every success. A failure
                // only empties the adapter's data.
                historyListView.layoutManager = LinearLayoutManager(this@WeightScaleActivity, LinearLayoutManager.VERTICAL, false)
                historyListView.adapter = adapter
                adapter.setData(response.data ?: listOf(), true)
            } else {
                adapter.setData(listOf(), true)
            }
        }

    }

    /**
     * Clears the old tabs, then adds one tab per member whose type is not "0". Each tab's tag
     * holds its FamilyMember. The first tab ends up selected, and its onTabSelected sets
     * currentFamilyMember and loads the history.
     */
    private fun initTabLayout(familyMembers: List<FamilyMember>) {
        familyTab.removeAllTabs()
        familyTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Fades the tab to 0.8 alpha and shrinks its text to 12 sp and its icon to 60 dp,
            // undoing the selected style.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var alphaAnimation = AlphaAnimation(1.0f, 0.8f)
                alphaAnimation.duration = 200
                alphaAnimation.fillAfter = true
                tab?.customView?.startAnimation(alphaAnimation)
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 12f
                var imageView = tab?.customView?.findViewById<ImageView>(R.id.item_tab)
                updateImgStyle(imageView!!,60f,60f)
            }

            // Brings the tab to full alpha, 14 sp text and an 80 dp icon. It then switches the
            // member, records the tab position and reloads the history.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val alphaAnimation = AlphaAnimation(0.8f, 1.0f)
                alphaAnimation.duration = 200
                alphaAnimation.fillAfter = true
                tab?.customView?.startAnimation((alphaAnimation))
                tab?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 14f
                var imageView = tab?.customView?.findViewById<ImageView>(R.id.item_tab)
                updateImgStyle(imageView!!,80f,80f)
                if(isHoldType) {
                    var   tempWeight="体重：0.0kg"
                    var  style = SpannableStringBuilder(tempWeight)
                    // "体重：0.0kg" has 8 characters, so the span runs from 3 to 6 and covers "0.0".
                    style.setSpan(AbsoluteSizeSpan(70), 3, tempWeight.length-2, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE)
                    current_text.setText(style)
                }
                if (tab?.tag != null) {
                   // The tag was set to the FamilyMember in the loop below, so this cast matches
                   // it.
                   currentFamilyMember = tab.tag as FamilyMember
                    updateUserHistoryData()
                }
                this@WeightScaleActivity.memberCount= tab!!.position.toString()
                Log.e("MLOG",memberCount+">>>>>>>>>>>>>>")
            }

        })


        for (member in familyMembers) {
            // Members of type "0" get no tab.
            if (TextUtils.equals("0", member.type)) {
                continue
            }
            member.roleName
            val tab = familyTab.newTab()
            tab?.setCustomView(R.layout.item_tab_weight_heigh)
            if (TextUtils.equals("0", member.type)) {
               tab.customView?.findViewById<ImageView>( R.id.item_tab)?.setImageResource(R.drawable.ble_center_ui_resource_mum)
            } else {
                //child
               tab!!.customView?.findViewById<ImageView>(  R.id.item_tab)?.setImageResource( Constants.familyIconMap[member.sex] ?: R.drawable.moren)
            }
            tab!!.customView?.findViewById<TextView>(  R.id.item_tv)?.text = member.roleName
            tab.customView?.findViewById<TextView>( R.id.item_tv)?.textSize = 12f
            tab.tag = member

            familyTab.addTab(tab)

        }
        // Makes sure the first tab is the selected one after a rebuild.
        familyTab.getTabAt(0)?.select()

    }

    /**
     * Converts the dp sizes to pixels through DisplayUtil.dip2px. requestLayout is needed for the
     * changed layout params to take effect.
     */
    fun updateImgStyle(imageView: ImageView, height:Float, width:Float) {
        imageView.layoutParams?.height = DisplayUtil.dip2px(this@WeightScaleActivity,height)
        imageView.layoutParams?.width = DisplayUtil.dip2px(this@WeightScaleActivity,width)
        imageView.requestLayout()
    }

}
