/*
 * Lets the user record one blood glucose reading, with its date, time and meal state, and upload
 * it. Clicks are routed through onClick either to a picker or to uploadData. Each picker writes
 * its choice into a text view, and uploadData later reads those texts back. Upload runs in two
 * steps: checkDataValid and a lookup of the logged-in user's family member of type "0" must both
 * pass. The request is then sent in an async coroutine, and its result is awaited on the UI
 * dispatcher, which closes the screen on success.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.toast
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

import kotlinx.android.synthetic.main.activity_input_blood.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class InputBloodActivity : BaseActivity(),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_blood)
        initView()
    }

    private fun initView(){
        back.setOnClickListener(this)
        time_layout.setOnClickListener(this)
        type_layout.setOnClickListener(this)
        date_layout.setOnClickListener(this)
        finish_tv.setOnClickListener(this)
        date_layout.setOnClickListener(this)
        // Date and time start at the current moment, so the empty-text checks in checkDataValid
        // pass unless these views are cleared elsewhere. Both use the same patterns as the
        // pickers, so the upload string keeps a single shape.
        date_tv.text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        time_tv.text = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date())
        EditManager.dotReservedOne(input_edit)
        // The submitted value is checked again at upload by NumberFilter(0.0, 30.0), independently
        // of how EditManager configures this field.
        EditManager.setRegion(input_edit,30f,0f,1)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.time_layout -> selectTime()
            R.id.date_layout -> selectDate()
            R.id.type_layout -> selectType()
            R.id.finish_tv -> uploadData()
        }
    }

    private fun selectTime() {
        //设置选中时间，格式：小时，分钟
        KeyboardUtils.hideKeyboard(this)
        // The second listener argument (the clicked view) is ignored; only the formatted hour and
        // minute reach time_tv.
        val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            val format = SimpleDateFormat("HH:mm", Locale.CHINA)
            time_tv.text = format.format(date)
        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))//取消按钮文字颜色
                .setSubmitColor(resources.getColor(R.color.applyTextColor))//确定按钮文字颜色
                .isCyclic(true)//循环
                .setType(TimePickerView.Type.HOURS_MINS)//时、分显示
                .build()
        pvTime.show()
    }

    private fun selectDate() {
        //设置起始时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the selectable range runs from 1 January 1989 to the
        // moment endDate was created.
        startDate.set(1989, 0, 1)
        //设置终止时间
        val endDate = Calendar.getInstance()
        KeyboardUtils.hideKeyboard(this)
        val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            if(Date().time<date.time){
                ToastUtils.showShortToast("选择的时间不合理")
            }else{
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                date_tv.text = format.format(date)
            }
        })
                .setCancelColor(resources.getColor(R.color.applyTextColor))//取消按钮文字颜色
                .setSubmitColor(resources.getColor(R.color.applyTextColor))//确定按钮文字颜色
                .isCyclic(false)//不循环
                .setDate(endDate)//系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build()
        pvTime.show()

    }


    private fun selectType() {
        KeyboardUtils.hideKeyboard(this)
        // The chosen label is written into type_tv. Its text is turned into a meal-state code by
        // TypeUtils.getEateType only at upload.
        val pvType = PickerViewManager.createOnePicker(listOf("餐前","餐后1H","餐后2H","餐后3H"),this,type_tv)
        pvType.show()
    }

    private fun uploadData(){
        if(!checkDataValid()){
            return
        }
        val currentLoginUser = UserLoginManager.getCurrentLoginUser()
        // A missing user or family list ends the upload with no message to the user, as does the
        // empty check below.
        if(currentLoginUser?.familyList==null){
            return
        }
        // Only the first family member whose type is "0" supplies the id and role name sent with
        // the reading.
        val familyMom = currentLoginUser.familyList!!.filter {it.type == "0" }
        if(familyMom.isEmpty()){
            return
        }
        // The field, type and date/time texts are read here on the UI thread, when the button is
        // pressed. Text that does not parse as a number is classified as 0.
        val value = input_edit.text.toString()
        val mealState = TypeUtils.getEateType(type_tv.text.toString())
        val dateTime = "${date_tv.text} ${time_tv.text}"
        // The request is built in an async block so the network call stays off the UI thread. For
        // example, a value of "5.6" is sent as text and also parsed to 5.6f for getGlucoseTypeStr.
        // The dateTime string has the shape "yyyy-MM-dd HH:mm".
        val deferred = async  {
            Log.d("DEV", "上传血糖数据...")
            val uploadBuild = UCNet.get(NetApi::class.java).sendGlucoseData(value,dateTime,mealState,
                    TypeUtils.getGlucoseTypeStr(value.toFloatOrNull() ?: 0f,mealState!!),currentLoginUser.accountId?:"",currentLoginUser.baseUserInfoId?:
                    "",familyMom[0].fUserInfoId,familyMom[0].roleName)
            uploadBuild
        }
        // Awaiting on the UI dispatcher lets the toasts and finish run on the main thread. A null
        // or unsuccessful result keeps the screen open so the user can submit again.
        launch(UI){
            val result = deferred.await()
            if(result!=null&&result.isSuccess()){
                // A local test entry stamped with the current time is recorded under the glucose
                // type before the screen closes.
                LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()),LocalTestUtils.GLUCOSE_TYPE)
                this@InputBloodActivity.toast("数据上传成功")
                finish()
            }else{
                this@InputBloodActivity.toast("数据上传失败")
            }

        }

    }

    /**
     * The checks run in order, and the first one that fails stops the rest. For example, "31"
     * passes the empty check but fails NumberFilter. That failure only focuses the field, with no
     * toast from this method.
     */
    private fun checkDataValid(): Boolean {
        if (TextUtils.isEmpty(date_tv.text)) {
            toast("请选择正确的日期")
            return false
        }
        if (TextUtils.isEmpty(time_tv.text)) {
            toast("请选择正确的时间")
            return false
        }
        if (TextUtils.isEmpty(input_edit.text)) {
            toast("数据未填写完整")
            input_edit.requestFocus()
            return false
        }
        val filter = NumberFilter(0.0, 30.0)
        if(!filter.check(input_edit.text)){
            input_edit.requestFocus()
            return false
        }
        return true
    }
}
