/*
 * Collects a manually typed height and weight for the family member passed in the launching
 * intent, and uploads them. initView passes both fields to EditManager.dotReservedTwo and
 * setRegion. submit checks the input with checkVaild, runs the network call in an async task and
 * reads its result on the UI thread. The isCanPost flag stops a second submit until that result
 * arrives. On success it records a local test entry, posts UploadDataEvent and closes with a
 * fade-out.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.base.eventbus.UploadDataEvent
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * 描述：录入身高体重界面对应的Activity 提供手动录入身高、体重的入口。
 */
class InputWeightActivity : BaseActivity(),View.OnClickListener{
    /**
     * Cleared in submit before the request starts and set again in both result branches, so a tap
     * while a request is pending only shows a toast.
     */
    var isCanPost=true
    override fun onClick(v: View) {
        when (v.id) {
            R.id.closeBtn -> finishActivity()
            R.id.submitBtn -> if(!isCanPost){
                ToastUtils.showShortToast("正在提交中数据中")
            }else
                submit()
        }
    }

    private var currentFamilyMember: FamilyMember? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_weight)
        // Null when the "member" extra is absent, and checkVaild then rejects every submit.
        currentFamilyMember=intent.getParcelableExtra("member")
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.submitBtn).setOnClickListener(this)
        EditManager.dotReservedTwo(findViewById<EditText>(R.id.inputHeight))
        EditManager.dotReservedTwo(findViewById<EditText>(R.id.inputWeight))
        EditManager.setRegion(findViewById<EditText>(R.id.inputHeight),300f, 1f, 2)
        EditManager.setRegion(findViewById<EditText>(R.id.inputWeight),300f,1f,2)
    }

    /**
     * finishActivity runs after the default handling so that closing by back uses the same
     * fade-out as the close button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishActivity()
    }

    private fun finishActivity() {
        finish()
        // An enter animation of 0 means none; only the fade-out plays for this screen.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    private fun submit() {
        if (!checkVaild()) {
            ToastUtils.showShortToast("请填写正常的身高或体重值")
        } else {
            isCanPost=false
            // An empty or unparsable field becomes 0f, which checkVaild accepts when the other
            // value is at least 1.
            val height = findViewById<EditText>(R.id.inputHeight).text.toString().toFloatOrNull() ?: 0f
            val weight = findViewById<EditText>(R.id.inputWeight).text.toString().toFloatOrNull()?:0f
            // Runs the upload off the main thread; missing login or member IDs are sent as empty
            // strings, and the date is the current time in Constants.uploadDateFormat.
            val task = async {
                val currentLoginUser = UserLoginManager.getCurrentLoginUser()
                UCNet.get(NetApi::class.java).sendUserWeightAndHeight(
                        weight,
                        height,
                        Constants.uploadDateFormat.format(Date()),
                        currentLoginUser?.accountId?:"",
                        currentLoginUser?.baseUserInfoId?:"",
                        currentFamilyMember?.babyId?:"",
                        currentFamilyMember?.roleName?:""
                )
            }
            launch(UI) {
                val result = task.await()
                // A null result and a result whose isSuccess is false are both treated as a
                // failure, and the flag is reset either way.
                if (result != null && result.isSuccess()) {
                    isCanPost=true
                    LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()),LocalTestUtils.SCALE_TYPE)
                    toast(this@InputWeightActivity, "上传成功")
                    EventBus.getDefault().post(UploadDataEvent(true))
                    finishActivity()
                } else {
                    isCanPost=true
                    toast(this@InputWeightActivity, "上传失败,请稍候重试")
                }
            }
        }
    }

    private fun checkVaild(): Boolean {
        if (currentFamilyMember == null) {
            return false
        }
        // Fails only when both fields are empty, so one value alone can be sent.
        if (findViewById<EditText>(R.id.inputWeight).text.isNullOrEmpty()
                && findViewById<EditText>(R.id.inputHeight).text.isNullOrEmpty()) {
            return false
        }

        try {
            val height = findViewById<EditText>(R.id.inputHeight).text.toString().toFloatOrNull()?:0f
            val weight = findViewById<EditText>(R.id.inputWeight).text.toString().toFloatOrNull()?:0f
            // Each clause lets one value be 0 but needs the other to be in 1..300. For example,
            // weight 0 with height 170 passes, weight 60 with height 0 passes, and 0 with 0 or 0
            // with 0.5 fails.
            return ((weight in 0f..300f) && (height in 1f..300f))
                    || ((weight in 1f..300f) && (height in 0f..300f))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
