/*
 * Records one temperature reading for a member of the logged-in user's family and uploads it. Date
 * and time labels start at the current moment and can be changed through picker dialogs. A role
 * picker lists the family members, and an input field takes the temperature. Tapping finish first
 * validates every field in a fixed order. It then sends the values through NetApi from a
 * coroutine, and on success it logs a local test entry and closes the screen.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import cn.valnovia.mamhao.smartdevice.utils.KeyboardUtils
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.PickerViewManager
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.widgets.input.NumberFilter

import com.bigkoo.pickerview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class InputThermomterActivity : BaseActivity(), View.OnClickListener {


    /**
     * Shared formatters that set the initial date and time labels, so the texts later joined for
     * upload follow the same patterns.
     */
    companion object {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_thermomter)
        initView()
    }

    /**
     * The temperature field gets the same 32 to 42.9 bounds that checkDataValid enforces with
     * NumberFilter, so the limits appear in two places and must be changed together.
     */
    private fun initView() {
        findViewById<View>(R.id.date_tv).apply {
            (this as TextView).text = dateFormat.format(Date())
        }
        findViewById<View>(R.id.time_tv).apply {
            (this as TextView).text = timeFormat.format(Date())
        }
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.finish_tv).setOnClickListener(this)
        findViewById<View>(R.id.time_layout).setOnClickListener(this)
        findViewById<View>(R.id.type_layout).setOnClickListener(this)
        findViewById<View>(R.id.date_layout).setOnClickListener(this)
        findViewById<View>(R.id.input_edit).apply {
            EditManager.dotReservedOne(this as EditText)
            EditManager.setRegion(this, 42.9f, 32f, 1)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.time_layout -> selectTime()
            R.id.date_layout -> selectDate()
            R.id.type_layout -> selectType()
            R.id.finish_tv -> {
                uploadData()
            }
        }
    }

    /**
     * The picker range runs from 1 January 1989 to the moment the dialog opens, and it starts on
     * that moment.
     */
    private fun selectDate() {
        val startDate = Calendar.getInstance()
        startDate.set(1989, 0, 1)
        val endDate = Calendar.getInstance()

        val dateSelecView = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val now = Date()
                // This compares against a fresh Date taken at selection time, so a day later than
                // the current instant is rejected with a toast and the label keeps its old value.
                if (now.time < date.time) {
                    ToastUtils.showShortToast("选择的时间不合理")
                } else {
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    findViewById<View>(R.id.date_tv).apply {
                        (this as TextView).text = format.format(date)
                    }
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

        //弹出时间选择器
        dateSelecView.show()
    }

    /**
     * Only hours and minutes are picked, and there is no check against the current time, so a
     * future time on today's date is accepted.
     */
    private fun selectTime() {
        KeyboardUtils.hideKeyboard(this)
        val mTimePickerView = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                //选中事件回调
                findViewById<View>(R.id.time_tv).apply {
                    (this as TextView).text = InputSphyActivity.timeFormat.format(date)
                }
            }

        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))
                .setSubmitColor(resources.getColor(R.color.applyTextColor))
                .isCyclic(true)

                .setType(TimePickerView.Type.HOURS_MINS)

                .build()

        //弹出时间选择器
        mTimePickerView.show()
    }

    /**
     * Nothing is sent, and no message is shown, when validation fails or when no user is logged
     * in.
     */
    private fun uploadData() {
        KeyboardUtils.hideKeyboard(this)
        if (checkDataValid()) {
            val user = UserLoginManager.getCurrentLoginUser()
            if (user != null) {
                val task = async {
                    // Text that does not parse as a float is sent as 0f; checkDataValid has
                    // already passed it through NumberFilter before this point.
                    val temp = findViewById<View>(R.id.input_edit).let {
                        (it as EditText).text.toString().toFloatOrNull() ?: 0f
                    }
                    val api = UCNet.get(NetApi::class.java)
                    // The second argument joins the two labels with a space, giving text in the
                    // form "yyyy-MM-dd HH:mm". Missing account or profile ids are sent as empty
                    // strings, and a missing category id is sent as "0".
                    return@async api.sendUserTemperData(
                            temp,
                            "${findViewById<View>(R.id.date_tv).let { (it as TextView).text }} ${findViewById<View>(R.id.time_tv).let { (it as TextView).text }}",
                            TypeUtils.getThermomterStr(temp),
                            user.accountId ?: "",
                            user.baseUserInfoId ?: "",
                            PickerViewManager.getCategoryId() ?: "0",
                            findViewById<View>(R.id.type_tv).let { (it as TextView).text.toString() }
                    )
                }
                // The result is awaited on the UI context, so the toasts and finish run on the
                // main thread.
                launch(UI) {
                    val result = task.await()
                    if (result != null && result.isSuccess()) {
                        // A local test record of temperature type, stamped with the current time,
                        // is added only after the server reports success.
                        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.TEM_TYPE)
                        toast("上传成功")
                        finish()
                    } else {
                        toast("系统错误,数据未上传")
                    }
                }
            }
        }
    }

    /**
     * 数据校验
     */
    private fun checkDataValid(): Boolean {
        if (TextUtils.isEmpty(findViewById<View>(R.id.date_tv).let { (it as TextView).text })) {
            toast("请选择测量日期")
            return false
        }
        if (TextUtils.isEmpty(findViewById<View>(R.id.time_tv).let { (it as TextView).text })) {
            toast("请选择测量时间")
            return false
        }
        if (TextUtils.isEmpty(findViewById<View>(R.id.type_tv).let { (it as TextView).text })) {
            toast("请选择角色")
            return false
        }
        val filter = NumberFilter(32.0, 42.9)
        if (!filter.check(findViewById<View>(R.id.input_edit).let { (it as EditText).text })) {
            (findViewById<View>(R.id.input_edit) as EditText).requestFocus()
            return false
        }
        return true
    }

    /**
     * Role names and baby ids are mapped from the same familyList in the same order, so each index
     * in one list matches the same index in the other. With no user or no family list, both lists
     * are empty.
     */
    private fun selectType() {
        KeyboardUtils.hideKeyboard(this)

        val user = UserLoginManager.getCurrentLoginUser()

        val types = user?.familyList?.map {
            it.roleName
        } ?: listOf()
        val ids = user?.familyList?.map {
            it.babyId
        } ?: listOf()

        // The picker writes its choice into type_tv, and uploadData reads that label along with
        // PickerViewManager.getCategoryId().
        PickerViewManager.createCategoryPicker(types, ids, this@InputThermomterActivity, findViewById<View>(R.id.type_tv) as TextView).show()

    }
}
