/*
 * Lets the user enter two pressure readings and a pulse by hand, pick a measurement date and time,
 * and send them to the server. The click handler sends each control to a date picker, a time
 * picker, or uploadData. uploadData first runs checkDataValid, then builds a SphyMeasureBean and
 * sends it in a background task. It attaches the logged-in account and the first family member
 * whose type is "0". When the server reports success, it records a local entry and closes the
 * screen.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.SphyMeasureBean
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import cn.valnovia.mamhao.smartdevice.utils.KeyboardUtils
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.input.NumberFilterInt
import com.bigkoo.pickerview.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_input_sphy.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class InputSphyActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Shared formats that keep date_tv and time_tv in the shape uploadData joins into
         * "yyyy-MM-dd HH:mm".
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_sphy)
        initView()
    }

    /**
     * Prefills today's date and the current time, so an upload works even if neither picker is
     * opened. Each input gets the same 299 and 0 limits that checkDataValid checks later.
     */
    private fun initView() {
        back.setOnClickListener(this)
        time_layout.setOnClickListener(this)
        date_layout.setOnClickListener(this)
        finish_tv.setOnClickListener(this)
        date_tv.text = dateFormat.format(Date())
        time_tv.text = timeFormat.format(Date())
        EditManager.setRegion(input_shrink_edit, 299f, 0f, 1)
        EditManager.setRegion(input_diastole_edit, 299f, 0f, 1)
        EditManager.setRegion(input_pulse_edit, 299f, 0f, 1)
    }

    /**
     * Only the back button hides the keyboard before acting; the date picker is opened without
     * hiding it.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                KeyboardUtils.hideKeyboard(this)
                finish()
            }
            R.id.date_layout -> selectDate()
            R.id.time_layout -> selectTime()
            R.id.finish_tv -> uploadData()
        }
    }

    /**
     * The picker allows 1 January 1989 up to now (Calendar month 0 is January) and starts on
     * today.
     */
    private fun selectDate() {
        val startDate = Calendar.getInstance()
        startDate.set(1989, 0, 1)
        val endDate = Calendar.getInstance()

        val dateSelectView = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val now = Date()
                // Compares full timestamps, so a date after now shows an error toast and leaves
                // date_tv unchanged.
                if (now.time < date!!.time) {
                    ToastUtils.showShortToast("选择的时间不合理")
                } else {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    findViewById<TextView>(R.id.date_tv).text = simpleDateFormat.format(date)
                }
            }
        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))
                .setSubmitColor(resources.getColor(R.color.applyTextColor))
                .isCyclic(false)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build()
        dateSelectView.show()
    }

    /**
     * The hour and minute wheels are cyclic and have no range, so a time later today is accepted.
     * Only the date picker rejects future values.
     */
    private fun selectTime() {
        KeyboardUtils.hideKeyboard(this)
        val mTimePickerView = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                findViewById<TextView>(R.id.time_tv).text = timeFormat.format(date)
            }
        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))
                .setSubmitColor(resources.getColor(R.color.applyTextColor))
                .isCyclic(true)
                .setType(TimePickerView.Type.HOURS_MINS)
                .build()
        mTimePickerView.show()
    }

    /**
     * Nothing happens unless all three fields pass checkDataValid. The method also returns
     * silently if there is no logged-in user, no family list, or no member of type "0". Only the
     * first matching member is sent.
     */
    private fun uploadData() {
        if (checkDataValid()) {
            val sphyMeasureBean = SphyMeasureBean()
            // Parsing falls back to 0 if the text is not a whole number, although checkDataValid
            // has already accepted it.
            sphyMeasureBean.highPressure = input_shrink_edit.text.toString().toIntOrNull() ?: 0
            sphyMeasureBean.lowPressure = input_diastole_edit.text.toString().toIntOrNull() ?: 0
            sphyMeasureBean.pulse = input_pulse_edit.text.toString().toIntOrNull() ?: 0
            val time = date_tv.text.toString() + ' ' + time_tv.text.toString()
            val currentUser = UserLoginManager.getCurrentLoginUser() ?: return
            val familyList = currentUser.familyList ?: return
            val familyMoms = familyList.filter { it.type == "0" }
            if (familyMoms.isEmpty()) {
                return
            }
            // The upload runs in the background; the result is handled on the UI thread
            val task = async {
                Log.d("LZW", "上传血压数据...")
                // Every value is sent as a string. The type string is derived from the high and
                // low readings only, and missing account ids are sent as empty strings.
                UCNet.get(NetApi::class.java).sendSphyData(sphyMeasureBean.highPressure.toString(),
                        sphyMeasureBean.lowPressure.toString(),
                        sphyMeasureBean.pulse.toString(),
                        time,
                        TypeUtils.getSphyTypeStr(sphyMeasureBean.highPressure, sphyMeasureBean.lowPressure),
                        currentUser.accountId ?: "",
                        currentUser.baseUserInfoId ?: "",
                        familyMoms[0].fUserInfoId!!,
                        familyMoms[0].roleName!!)
            }
            // On success, the local entry is stamped with the current time, not the chosen
            // measurement time, and then the screen closes. A null or unsuccessful response shows
            // a failure toast and keeps the screen open, so the user can retry.
            launch (UI){
                val response = task.await()
                if (response != null && response.isSuccess()) {
                    LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.SPHY_TYPE)
                    toast("数据上传成功")
                    finish()
                } else {
                    toast("数据上传失败")
                }
            }
        }
    }

    /**
     * Fields are checked in order: first high, then low, then pulse. The first one outside 0 to
     * 299 takes focus and stops the check. No message is shown.
     */
    private fun checkDataValid(): Boolean {
        if (!NumberFilterInt(0, 299).check(input_shrink_edit.text)) {
            input_shrink_edit.requestFocus()
            return false
        }
        if (!NumberFilterInt(0, 299).check(input_diastole_edit.text)) {
            input_diastole_edit.requestFocus()
            return false
        }
        if (!NumberFilterInt(0, 299).check(input_pulse_edit.text)) {
            input_pulse_edit.requestFocus()
            return false
        }
        return true
    }
}
