/*
 * Wristband settings screen that shows the walk target, toggles WeChat notification forwarding and
 * unbinds the device. onCreate hands creation to PermissionAspect advice with a closure that calls
 * back into onCreateBody, where the layout and listeners are set up. onResume re-reads the walk
 * target and the system's notification-listener access, then stores that access under "isNotify".
 * Unbinding requires a saved device address and notification access that is switched off. The
 * confirmation dialog then leads to toJumpRelieve, which clears the SDK tables, disconnects and
 * erases the saved address.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.core.service.NotificationCollectorService
import cn.valnovia.mamhao.smartdevice.postDelay
import cn.valnovia.mamhao.smartdevice.put
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.widgets.RelieveDialog

import com.firefly1126.permissionaspect.PermissionAspect
import com.yc.pedometer.sdk.BLEServiceOperate
import com.yc.pedometer.sdk.BluetoothLeService
import com.yc.pedometer.sdk.UTESQLOperate
import com.yc.pedometer.sdk.WriteCommandToBLE
import com.yc.pedometer.utils.GlobalVariable

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class HandsetSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initView. Touching it before onCreateBody has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var releveDialog: RelieveDialog;

    /**
     * The closure array must be ordered as activity, Bundle, join point, because
     * HandsetSettingActivityAjcClosure1 reads it by index. The join point uses this as both this
     * and target.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // the actual body runs through the permission aspect
        val point = Factory.makeJP(ajcTjp0, this, this, savedInstanceState)
        PermissionAspect.aspectOf().adviceOnActivityCreate(
            HandsetSettingActivityAjcClosure1(arrayOf<Any?>(this, savedInstanceState, point)).linkClosureAndJoinPoint(69648)
        )
    }

    /**
     * Internal, so the closure class in the same module can call it. super.onCreate must run
     * before setContentView.
     */
    internal fun onCreateBody(savedInstanceState: Bundle?, point: JoinPoint) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_handset_setting)
        initView()

    }

    override fun onResume() {
        super.onResume()
        // Falls back to "8000" when no target is saved. toString is needed because getParam
        // returns an untyped value.
        val walkTarget = SharedPreferencesUtils.getParam("walk_target_step", "8000")
        findViewById<TextView>(R.id.target_text).text = walkTarget.toString();
        // The switch follows the live system permission rather than the stored flag, so it updates
        // after the user returns from the settings screen.
        val notificationEnabled = notificationListenerEnable()
        findViewById<Switch>(R.id.WChatSwitchBtn).isChecked = notificationEnabled;
        // Saved under the key NotificationCollectorService reads before forwarding.
        SharedPreferencesUtils.setParam("isNotify", notificationEnabled)
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.targetSettingBtn).setOnClickListener(this);
        findViewById<ImageView>(R.id.back).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.unbindDeviceBtn).setOnClickListener(this);

        // An empty string means no device is bound. The cast assumes the stored value is a String.
        val deviceAddress: String = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
        val wchatNoti: Boolean = SharedPreferencesUtils.getParam("isNotify", false) as Boolean
        // This is only the initial state. onResume overwrites it with the live permission right
        // afterwards.
        findViewById<Switch>(R.id.WChatSwitchBtn).isChecked = wchatNoti;


        if(deviceAddress != ""){
            findViewById<Switch>(R.id.WChatSwitchBtn).isEnabled=true
        }else{
            findViewById<Switch>(R.id.WChatSwitchBtn).isEnabled=false

        }

        // A click listener rather than a checked-change listener, so setting isChecked in onResume
        // does not trigger onWechatNotifySetting.
        findViewById<Switch>(R.id.WChatSwitchBtn).setOnClickListener{
            onWechatNotifySetting()
        };
        releveDialog = RelieveDialog(this, object : RelieveDialog.OnRelieveListener {
            // Only the positive button, where clickType is true, unbinds. The negative button does
            // nothing.
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType){
                    toJumpRelieve()
                }
            }

            override fun getHintView(view: TextView?) {
                view?.text = "确定解绑智能手环吗？"
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.targetSettingBtn -> {
                val intent = Intent(this, HandsetWalkGoalActivity::class.java)
                // Passes the currently displayed target text as the "goal" extra.
                intent.put("goal", findViewById<TextView>(R.id.target_text).text.toString())
                startActivity(intent)
            }

            R.id.back -> {
                finish()
            }

            R.id.unbindDeviceBtn -> {
                toRelieve()
            }
        }
    }

    /**
     * Has three outcomes: no saved address shows a toast, notification access still granted asks
     * the user to turn WeChat notifications off first, and otherwise the confirmation dialog
     * opens.
     */
    fun toRelieve() {
        val deviceAddress: String = SharedPreferencesUtils.getParam(Constants.LAST_CONNECT_ADDRESS, "") as String
        if(deviceAddress!= ""){
            if(!notificationListenerEnable()){
                releveDialog.showDialog()
            }else{
                ToastUtils.showShortToast("请先关闭微信通知")
            }
        }else{
            this@HandsetSettingActivity.toast("当前未连接手环")
        }
    }

    fun toJumpRelieve() {
        // Below API 19 it only shows a toast and nothing is cleared.
        if (Build.VERSION.SDK_INT < 19) {
            this@HandsetSettingActivity.toast("系统版本过低,不支持此功能");
        } else {
            db.isDeleteAllSQLTable()
            BLEServiceOperate.getInstance(application).disConnect();
            // Clearing the address makes initView and toRelieve treat the device as unbound
            // afterwards.
            SharedPreferencesUtils.setParam(Constants.LAST_CONNECT_ADDRESS, "");
            BluetoothLeService.ClearGattForDisConnect();
            finish();
        }
    }

    private fun onWechatNotifySetting() {

        // Below API 19 only a toast is shown. Otherwise the settings screen opens and the
        // collector service starts before the device commands are sent.
        if (Build.VERSION.SDK_INT < 19) {
            this@HandsetSettingActivity.toast("系统版本过低,不支持此功能");
        } else {
            //弹出提示,提示用户允许APP收集
            startNotiSettingActivity();
            //启动收集的Service
            NotificationCollectorService.start(this);
            //设置Type
            cmdChannel?.sendQQWeChatTypeCommand(GlobalVariable.WeChatType)
            // The vibration command goes 500 ms after the type command. A null cmdChannel skips
            // both commands silently.
            postDelay(this@HandsetSettingActivity,500L){
                cmdChannel?.sendQQWeChatVibrationCommand(1)
            }

        }

    }

    private fun startNotiSettingActivity() {
        // Tries the standard listener-settings action first, then an explicit Settings component.
        // If both fail, only the stack trace is printed.
        try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val cn =
                    ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                    )
                intent.component = cn
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }

    /**
     * Returns true when the secure setting listing the enabled listener components contains this
     * package name as a substring. A null setting gives false.
     */
    private fun notificationListenerEnable(): Boolean {
        var enable = false
        val packageName: String = packageName
        val flat = Settings.Secure.getString(this.contentResolver, "enabled_notification_listeners")
        if (flat != null) {
            enable = flat.contains(packageName)
        }
        return enable
    }

    /**
     * Created on first use, which here happens only in toJumpRelieve.
     */
    private val db: UTESQLOperate by lazy {
        UTESQLOperate.getInstance(this)
    }
    private val cmdChannel: WriteCommandToBLE? by lazy {
        WriteCommandToBLE.getInstance(this);
    }

    companion object {
        /**
         * Static description of the onCreate(Bundle) execution join point, built once in the
         * companion init and reused on every onCreate.
         */
        private val ajcTjp0: JoinPoint.StaticPart

        init {
            val factory = Factory("HandsetSettingActivity.kt", HandsetSettingActivity::class.java)
            ajcTjp0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "4", "onCreate", "cn.valnovia.mamhao.smartdevice.ui.HandsetSettingActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"
                ),
                44
            )
        }
    }
}
