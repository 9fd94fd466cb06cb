/*
 * Settings screen for a bound smart sleep mat. Taps on its rows open dialogs and pickers, and the
 * chosen settings go to the mat through BaseApp.sts300 or the BLEConnection command queue. Alias
 * and daytime-window requests run in async blocks, and their results are applied to views in
 * launch(UI). initDate must run in onCreate because it registers AppReceiver and builds every
 * dialog that onClick later shows. Mode switching is split into two parts: changeModel starts a
 * connect or disconnect, and connection broadcasts reach updateMatStatus. The two share
 * connectCount, isChangeListenter, progressBar and a timeout posted on changeHandler.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.isListenter
import cn.valnovia.mamhao.smartdevice.isLook
import cn.valnovia.mamhao.smartdevice.isWork
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.bean.DeviceMacs
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import cn.valnovia.mamhao.smartdevice.utils.KeyboardUtils
import com.project.mmhretail.chat.utils.MediaPlayerUtils
import cn.valnovia.mamhao.smartdevice.utils.PickerViewManager
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.widgets.AwakeEditDialog
import cn.valnovia.mamhao.smartdevice.widgets.EditDialog
import cn.valnovia.mamhao.smartdevice.widgets.RelieveDialog
import cn.valnovia.mamhao.smartdevice.widgets.VoiceItemDialog

import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.solnolix.sts300.mat.connection.BLEConnection
import com.solnolix.sts300.mat.connection.BLEConnectionState
import com.project.mmhretail.chat.utils.UserInfoUtils

import kotlinx.android.synthetic.main.activity_mats_setting.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class MatsSettingActivity : BaseActivity(), View.OnClickListener {


    /**
     * Confirm dialog for unbinding. On "yes" it clears the stored mode, stops scanning, unbinds
     * and disconnects the mat, then closes the screen.
     */
    var releveDialog: RelieveDialog? = null
    /**
     * Confirm dialog for factory reset. The result comes back later as a MAT_RESPONSE broadcast
     * whose message contains "Factory".
     */
    var resestDialog: RelieveDialog? = null
    var voiceItemDialog: VoiceItemDialog? = null
    var editDialog: EditDialog? = null
    var awakeEditDialog: AwakeEditDialog? = null
    /**
     * edit1, edit2 and awakeEdit are not created here. The dialogs' getEditView callbacks hand
     * them over, and the confirm handlers read them.
     */
    var edit1: EditText? = null
    var edit2: EditText? = null
    var awakeEdit: EditText? = null
    /**
     * Set by VoiceItemDialog.setButtonView. The voice confirm handler uses !! on its child count,
     * so this must be set before the user confirms.
     */
    var itemGroup: RadioGroup? = null
    /**
     * Number of BLE_NOT_CONNECTED broadcasts seen since the last switch to work mode. changeModel
     * resets it to 0, and updateMatStatus stops reconnecting once it reaches 40.
     */
    var connectCount = 0
    /**
     * True while the user is moving away from work mode (to listen or cloud mode). It tells
     * updateMatStatus not to treat the disconnect it receives as a failed connect to retry.
     */
    var isChangeListenter = false
    var gson = Gson()
    /**
     * Holds the single device entry that getDevicesAlias sends as JSON. Each call appends one more
     * entry, and that call runs once, from initDate.
     */
    var deviceMacsList: MutableList<DeviceMacs> = ArrayList()
    /**
     * Alias as last loaded from the server. setDeviceAlias only sends a request when the edited
     * name differs from this value.
     */
    var deviceName = ""
    /**
     * Runs the ten-second timeout for a switch to work mode. onDestroy clears it so the timeout
     * cannot touch views after the screen is gone.
     */
    var changeHandler = Handler()

    /**
     * Listens for the broadcast actions added in initDate, from registration there until
     * unregistration in onDestroy.
     */
    internal var receiver: BroadcastReceiver = AppReceiver()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mats_setting)
        initView()
        initDate()
    }

    fun initView() {
        back.setOnClickListener(this)
        model_change_layout.setOnClickListener(this)
        sensitivity_set_layout.setOnClickListener(this)
        factory_set_layout.setOnClickListener(this)
        mats_unbind_layout.setOnClickListener(this)
        breath_set_layout.setOnClickListener(this)
        awake_set_layout.setOnClickListener(this)
        setting_voice_layout.setOnClickListener(this)
        start_tv.setOnClickListener(this)
        end_tv.setOnClickListener(this)
        // The device-name row is only shown to logged-in users. The alias load and save also run
        // only when logged in.
        if (UserInfoUtils.isLogin()) {
            name_layout.visibility = View.VISIBLE
        } else {
            name_layout.visibility = View.GONE
        }
    }

    /**
     * Registers the receiver first, so replies to requestMatVersion and to later commands are
     * caught. It then builds all dialogs, restores the switch and voice states, and starts the
     * alias and daytime-window loads.
     */
    fun initDate() {
        var filter = IntentFilter()
        filter.addAction(BaseApp.ACCOUNT_REGISTER_ACTION)
        filter.addAction(BaseApp.MAT_CONNECTION_ACTION)
        filter.addAction(BaseApp.MAT_LIST_REFRESH)
        filter.addAction(BaseApp.MAT_RESPONSE)
        filter.addAction(BaseApp.MAT_BABY_STATUS_ADVERTISE)
        filter.addAction(BaseApp.MAT_BABY_STATUS_CONNECT)
        filter.addAction(BaseApp.MAT_SLEEP_LOG)
        registerReceiver(receiver, filter)
        releveDialog = RelieveDialog(this, object : RelieveDialog.OnRelieveListener {
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType) {
                    // Releases the media player and clears the stored mode before the BLE calls,
                    // so no mode is left behind once the mat is unbound.
                    MediaPlayerUtils.release()
                    deleteAllType()
                    BaseApp.sts300?.scanMat(false)
                    BaseApp.sts300?.unbindMat()
                    BaseApp.sts300?.disconnectMat()
                    finish()
                }
            }

            override fun getHintView(view: TextView?) {
                view?.text ="确定解绑智能睡垫吗？"
            }
        })
        // Asks the mat for its version. The text reaches the mats_version view later through a
        // MAT_RESPONSE message containing "version", split on ':'.
        BaseApp.sts300?.requestMatVersion()
        setMessage()
        resestDialog = RelieveDialog(this, object : RelieveDialog.OnRelieveListener {
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType) {
                    BaseApp.sts300?.requestFactoryReset()
                }
            }

            override fun getHintView(view: TextView?) {
                view?.text = "确定恢复出厂设置吗？"
            }
        })

        editDialog = EditDialog(this, object : EditDialog.OnRelieveListener {
            override fun getEditView(view1: EditText?, view2: EditText?) {
                edit1 = view1
                edit2 = view2
                // EditManager.setRegion is given bounds per field (20/10 for the first field, 80/0
                // for the second). What it enforces is decided inside EditManager.
                EditManager.setRegion(view1, 20f, 10f, 0)
                EditManager.setRegion(view2, 80f, 0f, 0)
            }

            // Checks the two breathing thresholds, shows them as "low~high" and sends them to the
            // mat as two hex bytes. Example with 40 and 15: both are at least 10; 40 <= 15 is
            // false but 40 >= 35 is true, so the first test passes. 15 > 20 is false, so no error.
            // The label shows "15~40", max is "28", min "f" is padded to "0f", and requestMatCount
            // gets "280f".
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType) {
                    if (!TextUtils.isEmpty(edit1?.text) && !TextUtils.isEmpty(edit2?.text)) {
                        // Either value below 10 is rejected before any other checks. An empty
                        // field never gets here because of the isEmpty test above.
                        if (Integer.parseInt(edit1?.text.toString()) < 10 || Integer.parseInt(edit2?.text.toString()) < 10) {
                            ToastUtils.showShortToast("请输入大于10的阈值")
                            return
                        }
                        // Passes when the first value is not above the second, or is at least 35.
                        // Example: 30 and 15 fail both tests and fall to the toast saying the
                        // maximum must exceed 35. Example: 12 and 40 pass, giving "12~40", min
                        // "0c" and max "28".
                        if (Integer.parseInt(edit1?.text.toString()) <= Integer.parseInt(edit2?.text.toString()) || Integer.parseInt(edit1?.text.toString()) >= 35) {
                            // Inside the accepted range, a pair whose first value is larger is
                            // still rejected when the second value exceeds 20. Example: 40 and 25
                            // show a toast here.
                            if (Integer.parseInt(edit1?.text.toString()) > Integer.parseInt(edit2?.text.toString()) && Integer.parseInt(edit2?.text.toString()) > 20) {
                                ToastUtils.showShortToast("最小阈值必须小于35")
                                return
                            }
                            var max: String
                            var min: String
                            // Whichever order the fields were typed in, the larger value becomes
                            // max and the smaller becomes min.
                            if (Integer.parseInt(edit1?.text.toString()) > Integer.parseInt(edit2?.text.toString())) {
                                breath_tv.text = "${edit2?.text}~${edit1?.text}"
                                max = Integer.toHexString((Integer.parseInt(edit1?.text.toString())))
                                min = Integer.toHexString(Integer.parseInt(edit2?.text.toString()))
                            } else {
                                breath_tv.text = "${edit1?.text}~${edit2?.text}"
                                min = Integer.toHexString(Integer.parseInt(edit1?.text.toString()))
                                max = Integer.toHexString(Integer.parseInt(edit2?.text.toString()))
                            }
                            // Integer.toHexString gives no leading zero. Values 10 to 15 become a
                            // single lowercase digit ("a" to "f"), so they are padded to two
                            // characters. The command then carries max followed by min as
                            // two-character fields.
                            if (min.length == 1) {
                                min = "0$min"
                            }
                            if (max.length == 1) {
                                max = "0$max"
                            }
                            Log.e("MLOG", "$max>>>>>>>$min")
                            requestMatCount("$max$min")
                            editDialog?.dismiss()
                        } else {
                            ToastUtils.showShortToast("最大阈值必须大于35")
                            return
                        }
                    } else {
                        ToastUtils.showShortToast("请输入阈值")
                    }
                }
            }
        })
        awakeEditDialog = AwakeEditDialog(this, object : AwakeEditDialog.OnRelieveListener {
            override fun getEditView(view1: EditText?) {
                awakeEdit = view1
                EditManager.setRegion(view1, 100f, 16f, 0)
            }

            // An empty field shows the "enter a threshold" toast. Any value below 16 is rejected.
            // Otherwise the label shows the value with the seconds unit and the value is sent as
            // hex. Since 16 is 0x10, every accepted value has at least two hex digits, so no
            // padding step is needed. Example: 20 becomes "14", and the command is "53060114FF".
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                if (clickType) {
                    if (TextUtils.isEmpty(awakeEdit?.text)) {
                        ToastUtils.showShortToast("请输入阈值")
                    } else {
                        if (Integer.parseInt(awakeEdit?.text.toString()) < 16) {
                            ToastUtils.showShortToast("请输入大于16的阈值")
                        } else {
                            awake_tv.text = awakeEdit?.text.toString() + "秒"
                            val nub = Integer.toHexString(Integer.parseInt(awakeEdit?.text.toString()))
                            requestMatAwakeCount(nub)
                            awakeEditDialog?.dismiss()
                        }
                    }
                }
            }
        })
        getDevicesAlias()
        voiceItemDialog = VoiceItemDialog(this, "voice", object : VoiceItemDialog.OnRelieveListener {
            override fun onYesOrNoDialogClick(clickType: Boolean) {
                // Stores the text of the checked radio button under "voice". If none is checked,
                // the stored value stays unchanged and is shown again below.
                for (i in 0..(itemGroup?.childCount!!) - 1) {
                    val rb = itemGroup?.getChildAt(i) as RadioButton
                    if (rb.isChecked) {
                        SharedPreferencesUtils.setParam("voice", rb.text.toString())
                    }
                }
                voice_tv.text = SharedPreferencesUtils.getParam("voice", "") as String
                voiceItemDialog?.dismiss()
            }

            override fun setButtonView(itemLayout: RadioGroup?) {
                itemGroup = itemLayout
            }
        })
        // With nothing stored under "voice", the label falls back to "vera_echo". Nothing is
        // written to preferences in that case.
        if (TextUtils.equals(SharedPreferencesUtils.getParam("voice", "") as String, "")) {
            voice_tv.text = "vera_echo"
        } else {
            voice_tv.text = "${SharedPreferencesUtils.getParam("voice", "") as String}" + ""
        }
        getLight()
    }

    /**
     * Back goes through the same alias save as the back button. setDeviceAlias finishes the
     * activity itself, so super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        setDeviceAlias()
    }

    /**
     * Sends a rename request only when the name field is non-empty and differs from deviceName;
     * otherwise the screen just closes. On a reply it stores the new alias under the bound mat's
     * MAC key and finishes, whether the request succeeded or failed.
     */
    fun setDeviceAlias() {
        if (!TextUtils.isEmpty(eidt_name.text) && !TextUtils.equals(eidt_name.text, deviceName)) {
            progressBar.visibility = View.VISIBLE
            var nickname = ""
            if (!TextUtils.isEmpty(eidt_name.text)) {
                nickname = eidt_name.text.toString()
            }
            if (UserInfoUtils.isLogin()) {
                val response = async {
                    var nickname = nickname
                    SetDeviceAliasTask(nickname).run()
                }
                launch(UI) {
                    val result = response.await()
                    if (result != null && result.isSuccess()) {
                        SharedPreferencesUtils.setParam(BaseApp.sts300?.bindedMat, nickname)
                        ToastUtils.showShortToast("修改设备昵称成功")
                        progressBar.visibility = View.GONE
                        finish()
                    } else {
                        ToastUtils.showShortToast("修改设备昵称失败")
                        progressBar.visibility = View.GONE
                        finish()
                    }
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Loads the alias for the bound mat, sent as a one-element JSON list with device type "8", and
     * shows the first entry's alias. An empty alias, or a failed request, shows the default "智能睡垫"
     * instead. deviceName is set only on success, from whatever the field then holds.
     */
    fun getDevicesAlias() {
        if (UserInfoUtils.isLogin()) {
            val mac = DeviceMacs()
            val type = "8"
            mac.deviceMac = BaseApp.sts300?.bindedMat
            mac.deviceType = type
            deviceMacsList.add(mac)
            var mac_types = gson.toJson(deviceMacsList)
            val response = async {
                GetDevicesAliasTask(mac_types).run()
            }
            launch(UI) {
                val result = response.await()
                if (result != null && result.isSuccess()) {
                    if (!TextUtils.equals(result.data?.get(0)?.deviceAlias, "")) {
                        eidt_name.setText(result.data?.get(0)?.deviceAlias)
                    } else {
                        eidt_name.setText("智能睡垫")
                    }
                    deviceName = eidt_name.text.toString()
                    // Caches the returned alias under the returned MAC as a preferences key.
                    // setDeviceAlias uses the same kind of key.
                    SharedPreferencesUtils.setParam(result.data?.get(0)?.deviceMac, result.data?.get(0)?.deviceAlias)
                } else {
                    eidt_name.setText("智能睡垫")
                }
            }
        }
    }


    /**
     * count is the four-hex-character max+min pair built in the breath dialog. It is wrapped with
     * the fixed prefix "5305" "02" and the suffix "FF". Example: "280f" becomes "530502280fFF".
     */
    fun requestMatCount(count: String) {
        val bleConnection = BLEConnection.getBleConnection(this)
        bleConnection.commandQueue.addCommand("5305" + "02" + "${count}" + "FF")


    }
    /**
     * count is the hex awake threshold without padding, wrapped in the fixed "5306" "01" prefix
     * and "FF" suffix.
     */
    fun requestMatAwakeCount(count: String) {
        val bleConnection = BLEConnection.getBleConnection(this)
        bleConnection.commandQueue.addCommand("5306" + "01" + "${count}" + "FF")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                setDeviceAlias()
            }
            R.id.model_change_layout -> {
                selectType()
            }
            // Sensitivity, factory reset, breath and awake settings are only opened when isWork()
            // is true. Otherwise a toast says the mat is not in work mode. Mode, unbind, voice and
            // time rows are always available.
            R.id.sensitivity_set_layout -> {
                if(isWork()) {
                //灵敏度
                selectSensitivityType()
                }else{
                    ToastUtils.showShortToast("当前不是工作模式，无法进行设置")
                }
            }
            R.id.factory_set_layout -> {
                //出厂设置
                if (isWork()) {
                    resestDialog?.showDialog()
                }else{
                    ToastUtils.showShortToast("当前不是工作模式，无法进行设置")
                }
            }
            R.id.mats_unbind_layout -> {
                releveDialog?.show()
            }
            R.id.breath_set_layout -> {
                if (isWork()) {
                    editDialog?.showDialog()
                } else {
                    ToastUtils.showShortToast("当前不是工作模式，无法进行设置")
                }
            }
            R.id.awake_set_layout -> {
                if (isWork()) {
                    awakeEditDialog?.show()
                } else {
                    ToastUtils.showShortToast("当前不是工作模式，无法进行设置")
                }
            }
            R.id.setting_voice_layout -> {
                //播报设置
                voiceItemDialog?.showDialog()

            }
            // Both time labels share selectDayTime. The flag tells it which end of the window is
            // being picked, so it knows which other label to check against.
            R.id.start_tv -> {
                selectDayTime(start_tv, true)

            }
            R.id.end_tv -> {
                //结束时间

                selectDayTime(end_tv, false)

            }
        }
    }

    /**
     * Shows a three-item picker. The chosen label is matched back to levels 1, 2 or 3 for
     * requestSetSensitivity. The outcome arrives as a MAT_RESPONSE message containing
     * "Sensitivity".
     */
    private fun selectSensitivityType() {
        val provinceDic = arrayListOf("1档", "2档", "3档")
        KeyboardUtils.hideKeyboard(this)
        val typePicker = PickerViewManager.createOnePickerListtenter(provinceDic, this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                sensitivity_tv.text = provinceDic[options1]
                when (sensitivity_tv.text.toString()) {
                    "1档" -> BaseApp.sts300?.requestSetSensitivity(1)
                    "2档" -> BaseApp.sts300?.requestSetSensitivity(2)
                    "3档" -> BaseApp.sts300?.requestSetSensitivity(3)
                }

            }

        })
        typePicker.show()
    }

    /**
     * Relabels the mode row from the stored state each time the screen returns. These labels use a
     * plain hyphen, unlike the picker labels that changeModel compares against.
     */
    override fun onResume() {
        super.onResume()
        if (isWork()) {
            mats_model.text = "本地-工作模式"
        } else if (isListenter()) {
            mats_model.text = "本地-监听模式"
        } else if (isLook()) {
            mats_model.text = "云端模式"
        } else {
            mats_model.text = ""
        }
    }

    /**
     * Each of the four switches starts from its stored flag (false if never set). It writes its
     * new checked state back on every click. Nothing is sent to the mat here.
     */
    fun setMessage() {
        quick_switch.isChecked = isOpenQuick()
        quick_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                SharedPreferencesUtils.setParam("isQuick", quick_switch.isChecked)
            }
        })
        slow_switch.isChecked = isOpenSlow()
        slow_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                SharedPreferencesUtils.setParam("isSlow", slow_switch.isChecked)
            }
        })
        move_switch.isChecked = isOpenMove()
        move_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                SharedPreferencesUtils.setParam("isMove", move_switch.isChecked)
            }
        })
        absence_switch.isChecked = isOpenAbsence()
        absence_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                SharedPreferencesUtils.setParam("isAbsence", absence_switch.isChecked)
            }
        })
    }

    fun isOpenQuick(): Boolean {
        return SharedPreferencesUtils.getParam("isQuick", false) as Boolean
    }

    fun isOpenSlow(): Boolean {
        return SharedPreferencesUtils.getParam("isSlow", false) as Boolean
    }

    fun isOpenMove(): Boolean {
        return SharedPreferencesUtils.getParam("isMove", false) as Boolean
    }

    fun isOpenAbsence(): Boolean {
        return SharedPreferencesUtils.getParam("isAbsence", false) as Boolean
    }

    fun deleteAllType() {
        SharedPreferencesUtils.setParam("model", "")
    }

    /**
     * The picker labels use a long dash, and changeModel matches the shown text against these
     * exact strings. Setting mats_model first is what lets changeModel read the choice.
     */
    private fun selectType() {
        val provinceDic = arrayListOf("本地—工作模式", "本地—监听模式", "云端模式")
        KeyboardUtils.hideKeyboard(this)
        val typePicker = PickerViewManager.createOnePickerListtenter(provinceDic, this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                mats_model.text = provinceDic[options1]
                changeModel()
            }

        })
        typePicker.show()
    }

    var hourList: ArrayList<String> = ArrayList()
    var minuteList: ArrayList<ArrayList<String>> = ArrayList()
    /**
     * Rebuilds both lists on every call. There are 24 hours, "00" to "23", and each hour gets the
     * same 12 minute steps, "00", "05" … "55", because only multiples of 5 in 0..55 are kept.
     */
    fun selectDayTime(itemTextView: TextView, isStartTv: Boolean) {
        hourList.clear()
        minuteList.clear()
        for (i in 0..23) {
            if (i < 10) {
                hourList.add("0$i")
            } else {
                hourList.add("" + i)
            }
        }
        for (i in 0..23) {
            var list2 = ArrayList<String>()
            for (i in 0..55) {
                if (i < 10) {
                    if (i % 5 == 0) {
                        list2.add("0$i")
                    }
                } else {
                    if (i % 5 == 0) {
                        list2.add("" + i)
                    }
                }
            }
            minuteList.add(list2)
        }
        KeyboardUtils.hideKeyboard(this@MatsSettingActivity)
        var typePicker = PickerViewManager.createTwoPicker(hourList, minuteList, this@MatsSettingActivity, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // If the other end of the window is empty, the picked time is only shown and
                // nothing is sent. If it is set, the pick is accepted when it keeps start at or
                // before end, and only then is setting called. Example: end is "08:30" and start
                // 08:15 is picked. The hours are equal and 30 >= 15, so the label updates and
                // setting("08","15","08","30") runs. Picking 09:00 instead shows the toast.
                if (isStartTv) {
                    if (TextUtils.isEmpty(end_tv.text)) {
                        itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                    } else {
                        // The other label is expected to hold "HH:mm", as written by this picker
                        // or by getLight. dates[0] is the hour and dates[1] the minute.
                        val dates = end_tv.text.split(":")
                        if (Integer.parseInt(dates[0]) > Integer.parseInt(hourList[options1])) {
                            itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                            setting(hourList[options1], minuteList.get(options1).get(options2), dates[0], dates[1])
                        } else {
                            if (TextUtils.equals(dates[0], hourList[options1])) {
                                if (Integer.parseInt(dates[1]) >= Integer.parseInt(minuteList.get(options1).get(options2))) {
                                    itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                                    setting(hourList[options1], minuteList.get(options1).get(options2), dates[0], dates[1])
                                } else {
                                    ToastUtils.showShortToast("开始时间不能小于结束时间")
                                }
                            } else {
                                ToastUtils.showShortToast("开始时间不能小于结束时间")
                            }
                        }

                    }
                } else {
                    // Same check as for the start time, in the other direction. The picked end
                    // must be in a later hour than the start, or in the same hour with a minute
                    // not before the start's minute.
                    if (TextUtils.isEmpty(start_tv.text)) {
                        itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                    } else {
                        val dates = start_tv.text.split(":")
                        if (Integer.parseInt(dates[0]) < Integer.parseInt(hourList[options1])) {
                            itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                            setting(dates[0], dates[1], hourList[options1], minuteList.get(options1).get(options2))
                        } else {
                            if (TextUtils.equals(dates[0], hourList[options1])) {
                                if (Integer.parseInt(dates[1]) <= Integer.parseInt(minuteList.get(options1).get(options2))) {
                                    itemTextView.text = hourList[options1] + ":" + minuteList.get(options1).get(options2)
                                    setting(dates[0], dates[1], hourList[options1], minuteList.get(options1).get(options2))
                                } else {
                                    ToastUtils.showShortToast("开始时间不能小于结束时间")
                                }
                            } else {
                                ToastUtils.showShortToast("开始时间不能小于结束时间")
                            }
                        }

                    }
                }
            }
        })
        typePicker.show()
    }

    /**
     * Sends the window in the background. The deferred result is handed to SettingAwaitTask on the
     * UI thread, which awaits it. The labels have already been updated by the caller.
     */
    fun setting(startHour: String, startMinute: String, endHour: String, endMinute: String) {
        var response = async {
            var startHour = startHour
            var startMinute = startMinute
            var endHour = endHour
            var endMinute = endMinute
            SettingDayLightTask(startHour, startMinute, endHour, endMinute).run()
        }
        launch(UI) { SettingAwaitTask(response).run() }
    }

    /**
     * Loads the saved window and fills both labels as "HH:mm". Any hour or minute with a single
     * character gets a leading "0". Example: hour "7" and minute "5" give "07:05". Nothing changes
     * if the request fails or returns no data.
     */
    fun getLight() {
        val response = async {
            GetLightTask().run()
        }
        launch(UI) {
            val result = response.await()
            if (result != null && result.isSuccess() && result.data != null) {
                val startHour = result.data?.startHour
                val startMinute = result.data?.startMinute
                val endHour = result.data?.endHour
                val endMinute = result.data?.endMinute
                if (startHour?.length == 1) {
                    if (startMinute?.length == 1) {
                        start_tv.setText("0" + startHour + ":" + "0" + startMinute)
                    } else {
                        start_tv.setText("0" + startHour + ":" + startMinute)
                    }
                } else {
                    if (startMinute?.length == 1) {
                        start_tv.setText(startHour + ":" + "0" + startMinute)
                    } else {
                        start_tv.setText(startHour + ":" + startMinute)
                    }
                }
                if (endHour?.length == 1) {
                    if (endMinute?.length == 1) {
                        end_tv.setText("0" + endHour + ":" + "0" + endMinute)
                    } else {
                        end_tv.setText("0" + endHour + ":" + endMinute)
                    }
                } else {
                    if (endMinute?.length == 1) {
                        end_tv.setText(endHour + ":" + "0" + endMinute)
                    } else {
                        end_tv.setText(endHour + ":" + endMinute)
                    }
                }
            }
        }
    }

    /**
     * Work mode is entered only if the mat is not already in it. The code scans, connects and
     * binds the bound MAC, shows the spinner and arms a ten-second timeout. Success is recorded
     * later by updateMatStatus. Listen and cloud modes store their mode name right away and
     * disconnect, with isChangeListenter set so the disconnect is not retried.
     */
    fun changeModel() {
        if (TextUtils.equals(mats_model.text.toString(), "本地—工作模式")) {
            if (!isWork()) {
                isChangeListenter = false
                connectCount = 0
                progressBar.visibility = View.VISIBLE
                BaseApp.sts300?.scanMat(true)
                BaseApp.sts300?.connectMat(BaseApp.sts300?.bindedMat)
                BaseApp.sts300?.bindMat(BaseApp.sts300?.bindedMat)
                // The timeout acts only if the spinner is still showing. In that case no connected
                // broadcast has hidden it, so the label is reset to the stored mode and a
                // switch-failure toast is shown.
                changeHandler.postDelayed(object : Runnable {
                    override fun run() {
                        if (progressBar != null && progressBar.visibility == View.VISIBLE) {
                            progressBar.visibility = View.GONE
                            if (isListenter()) {
                                mats_model.text = "本地-监听模式"
                            } else if (isLook()) {
                                mats_model.text = "云端模式"
                            }
                            ToastUtils.showShortToast("切换模式失败")
                        }
                    }
                }, 10000)
            }

        } else if (TextUtils.equals(mats_model.text.toString(), "本地—监听模式")) {
            isChangeListenter = true
            SharedPreferencesUtils.setParam("model", "Listenter")
            BaseApp.sts300?.disconnectMat()
        } else {
            isChangeListenter = true
            SharedPreferencesUtils.setParam("model", "Look")
            BaseApp.sts300?.disconnectMat()
        }
    }

    /**
     * Driven by MAT_CONNECTION_ACTION broadcasts, using the state BaseApp last recorded. Connected
     * hides the spinner and stores "Work". Each not-connected broadcast during a switch to work
     * mode retries the connect, up to the 39th. On the 40th, the label is reset and a failure
     * toast is shown if the spinner is still visible. A connection failure only hides the spinner.
     */
    public fun updateMatStatus() {
        if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTED) {
            progressBar?.visibility = View.GONE
            SharedPreferencesUtils.setParam("model", "Work")
        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTING) {
            Log.e("MLOG", "BLE_CONNECTING")
        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_NOT_CONNECTED) {
            Log.e("MLOG", "BLE_NOT_CONNECTED")
            if (!isChangeListenter){
                connectCount += 1
                if (connectCount < 40) {
                    BaseApp.sts300?.connectMat(BaseApp.sts300?.bindedMat)
                } else {
                    val tmpMac = BaseApp.sts300?.bindedMat
                    if (progressBar.visibility == View.VISIBLE) {
                        progressBar?.visibility = View.GONE
                        // With an empty bound MAC, only the spinner is hidden. There is no label
                        // reset and no toast.
                        if (!TextUtils.equals(tmpMac, "")) {
                            if (isListenter()) {
                                mats_model.text = "本地-监听模式"
                            } else if (isLook()) {
                                mats_model.text = "云端模式"
                            }
                            ToastUtils.showShortToast("切换模式失败")
                        }
                    }
                }
            }

        } else if (BaseApp.last_connection_status == BLEConnectionState.BLE_CONNECTION_FAIL) {
            Log.e("MLOG", "BLE_CONNECTION_FAIL")
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Pending timeouts are removed before the views go away. The receiver registered in initDate
     * is unregistered here.
     */
    override fun onDestroy() {
        changeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * Inner class, so it can call updateMatStatus and reach this activity's views. Mat replies
     * arrive as "key:value" strings, and the part after the first ':' is read as the value.
     */
    private inner class AppReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BaseApp.ACCOUNT_REGISTER_ACTION) {
            } else if (intent.action == BaseApp.MAT_LIST_REFRESH) {
                // On a list refresh, connects and binds the bound MAC again.
                BaseApp.sts300?.connectMat(BaseApp.sts300?.bindedMat)
                BaseApp.sts300?.bindMat(BaseApp.sts300?.bindedMat)
            } else if (intent.action == BaseApp.MAT_CONNECTION_ACTION) {
                updateMatStatus()
                val error_message = intent.getStringExtra("message")
                if (error_message.length != 0) {
                }
            } else if (intent.action == BaseApp.MAT_RESPONSE) {
                val message = intent.getStringExtra("message")
                Log.e("MLOG", "RESPONSE:" + message)
                // Checked in order: a message containing "version" shows its second part, while
                // "Factory" and "Sensitivity" toast success only when that part equals "true".
                if (message.contains("version")) {
                    val m = message.split(":")
                    findViewById<TextView>(R.id.mats_version).text = m[1]
                } else if (message.contains("Factory")) {
                    val m = message.split(":")
                    if (TextUtils.equals(m[1], "true")) {
                        ToastUtils.showShortToast("恢复出厂设置成功")
                    } else {
                        ToastUtils.showShortToast("恢复出厂设置失败")
                    }
                } else if (message.contains("Sensitivity")) {
                    val m = message.split(":")
                    if (TextUtils.equals(m[1], "true")) {
                        ToastUtils.showShortToast("设置灵敏度成功")
                    } else {
                        ToastUtils.showShortToast("设置灵敏度失败")
                    }
                }
            }
        }
    }
}
