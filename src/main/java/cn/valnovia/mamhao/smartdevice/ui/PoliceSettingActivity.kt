/*
 * Lets the user configure the alarm device: choose its alert sound, set a sensitivity threshold,
 * open a MAC-change screen and rename the device. Settings are kept through SharedPreferencesUtils
 * under the keys "police", "policeCount" and "policeMac", and are read back in initView and
 * onResume. When logged in, getDevicesAlias loads the current alias into eidt_name and copies it
 * to deviceName. Leaving through the back view or the back key goes through setDeviceAlias, which
 * uploads the name only if it differs, then finishes. Each dialog hands its inner view back
 * through a listener callback, filling itemGroup or itemEdit before its confirm handler reads
 * them.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.DeviceMacs
import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.widgets.PoliceItemEditDialog
import cn.valnovia.mamhao.smartdevice.widgets.VoiceItemDialog

import com.google.gson.Gson
import com.project.mmhretail.chat.utils.UserInfoUtils

import kotlinx.android.synthetic.main.activity_police_setting.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class PoliceSettingActivity : BaseActivity(), View.OnClickListener {

    var voiceItemDialog: VoiceItemDialog? = null
    /**
     * Set only by the setButtonView callback; the loop at 58 dereferences it with !!, so that
     * callback must have run before confirmation.
     */
    var itemGroup: RadioGroup? = null
    var policeItemEditDialog: PoliceItemEditDialog? = null
    var itemEdit: EditText? = null
    var gson = Gson()
    /**
     * Holds the entry built in getDevicesAlias and is serialized as a JSON array for the alias
     * request.
     */
    var deviceMacsList: MutableList<DeviceMacs> = ArrayList()
    /**
     * Alias as first shown; stays empty until a successful response, so before then any non-empty
     * name counts as changed in setDeviceAlias.
     */
    var deviceName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police_setting)
        initView()
        initData()
    }

    fun initView() {
        setting_voice_layout.setOnClickListener(this)
        sensitivity_set_layout.setOnClickListener(this)
        item_change_mac.setOnClickListener(this)
        back.setOnClickListener(this)

        voiceItemDialog = VoiceItemDialog(this, "police", object : VoiceItemDialog.OnRelieveListener {
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                // Whatever clickType is, the text of the checked button is saved; a button
                // labelled alarm1 stores "alarm1" and voice_tv then shows "alarm1.wav".
                for (i in 0..(itemGroup?.childCount)!! - 1) {
                    val button = itemGroup?.getChildAt(i) as RadioButton
                    if (button.isChecked)
                        SharedPreferencesUtils.setParam("police", button.text.toString())
                }
                voice_tv.text = SharedPreferencesUtils.getParam("police", "") as String + ".wav"
                voiceItemDialog?.dismiss()
                // Stops any sound previewed while the dialog was open.
                MediaPlayerUtils.pause()
            }

            override fun setButtonView(itemLayout: RadioGroup?) {
                this@PoliceSettingActivity.itemGroup = itemLayout
            }
        })
        policeItemEditDialog = PoliceItemEditDialog(this, object : PoliceItemEditDialog.OnRelieveListener {
            override fun getEditView(editView: EditText?) {
                this@PoliceSettingActivity.itemEdit = editView
                EditManager.setRegion(editView, 100F, 70F, 0)
            }

            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType) {
                    // Only a confirm click is checked: empty input and values under 70 show a
                    // toast and keep the dialog open, while 70 itself passes; entering 85 stores
                    // "85" and shows "85%".
                    if (TextUtils.isEmpty(itemEdit?.text)) {
                        ToastUtils.showShortToast("请输入阈值")
                    } else if (itemEdit?.text.toString().toInt() < 70) {
                        ToastUtils.showShortToast("请输入大于70的阈值")
                    } else {
                        sensitivity_tv.text = itemEdit?.text.toString() + "%"
                        SharedPreferencesUtils.setParam("policeCount", itemEdit?.text.toString())
                        policeItemEditDialog?.dismiss()
                    }
                }
            }
        })
        // With no saved threshold, the label shows 70%, the lowest value the dialog accepts.
        if (TextUtils.equals(SharedPreferencesUtils.getParam("policeCount", "") as String, ""))
            sensitivity_tv.text = "70%"
        else
            sensitivity_tv.text = SharedPreferencesUtils.getParam("policeCount", "") as String + "%"
        // The stored name is shown without the ".wav" suffix added after a selection.
        if (TextUtils.equals(SharedPreferencesUtils.getParam("police", "") as String, ""))
            voice_tv.text = "vera_echo"
        else
            voice_tv.text = SharedPreferencesUtils.getParam("police", "") as String + ""
        getDevicesAlias()
    }

    fun getDevicesAlias(){
        if (UserInfoUtils.isLogin()) {
            val deviceMacs = DeviceMacs()
            // The alarm's own MAC and device type "9", as setDeviceAlias sends them.
            val devicetype = "9"
            deviceMacs.deviceMac = SharedPreferencesUtils.getParam("policeMac", "") as String
            deviceMacs.deviceType = devicetype
            deviceMacsList.add(deviceMacs)
            val json = gson.toJson(deviceMacsList)
            // The request runs in a background coroutine; launch(UI) awaits it so the views are
            // touched only on the main thread.
            async {
                UCNet.get(NetApi::class.java).getDeviceAlias(SharedPreferencesUtils.getParam("accountId", "") as String, json)
            }.run {
                launch(UI) {
                    val response = await()
                    if (response != null && response.isSuccess()) {
                        // An empty alias from the server falls back to the default label, which
                        // then becomes deviceName.
                        eidt_name.setText(
                                if (!TextUtils.equals(response.data?.get(0)?.deviceAlias,""))
                                    response.data?.get(0)?.deviceAlias
                                else "尿湿报警")

                        deviceName = eidt_name.text.toString()

                        // Caches the alias under the device MAC as key, the same key
                        // setDeviceAlias writes after a rename.
                        SharedPreferencesUtils.setParam(response.data?.get(0)?.deviceMac,response.data?.get(0)?.deviceAlias)
                    }else{
                        // On failure deviceName stays empty, so on exit the default label is
                        // treated as a new name and uploaded.
                        eidt_name.setText("尿湿报警")
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_voice_layout -> {
                voiceItemDialog?.showDialog()
            }
            R.id.back -> {
                setDeviceAlias()
            }
            R.id.sensitivity_set_layout -> {
                policeItemEditDialog?.showDialog()
            }
            R.id.item_change_mac -> {
                startActivity(Intent(this,PoliceChangeListActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Read here rather than in onCreate so a MAC picked in PoliceChangeListActivity shows on
        // return.
        item_mac.text = SharedPreferencesUtils.getParam("policeMac", "") as String
    }

    fun initData() {

    }

    /**
     * super is not called; the screen closes only through finish inside setDeviceAlias.
     */
    override fun onBackPressed() {
        setDeviceAlias()
    }

    fun setDeviceAlias(){
        // An empty or unchanged name skips the request and exits at once.
        if (!TextUtils.isEmpty(eidt_name.text) && !TextUtils.equals(eidt_name.text, deviceName)) {
            progressBar.visibility=View.VISIBLE
            val alias = if (!TextUtils.isEmpty(eidt_name.text)) eidt_name.text.toString() else ""
            if (UserInfoUtils.isLogin()) {
                async {
                    UCNet.get(NetApi::class.java).setDeviceAlias(SharedPreferencesUtils.getParam("accountId", "") as String, SharedPreferencesUtils.getParam("policeMac", "") as String, alias, "9")
                }.run {
                    launch(UI) {
                        val response = await()
                        if (response != null && response.isSuccess()) {
                            // Only a successful upload updates the cached alias; both branches
                            // hide the progress bar and finish.
                            SharedPreferencesUtils.setParam(SharedPreferencesUtils.getParam("policeMac", "") as String,alias)
                            ToastUtils.showShortToast("修改设备昵称成功")
                            progressBar.visibility=View.GONE
                            finish()
                        }else{
                            ToastUtils.showShortToast("修改设备昵称失败")
                            progressBar.visibility=View.GONE
                            finish()
                        }
                    }
                }
            } else {
                // Logged out, the new name is dropped and the screen closes.
                progressBar.visibility=View.GONE
                finish()
            }
        }else{
            finish()
        }
    }
}
