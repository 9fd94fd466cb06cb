/*
 * Edits the formalin alarm settings kept in shared preferences: the threshold text under
 * "formalinPoliceCount" and the on/off flag under "formalinPolice". The switch value is written on
 * every click. The threshold is saved only when leaving, and both the back button and system back
 * go through onBack, which will not close the screen while the field is empty. The air connection
 * switch is held off.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.utils.EditManager
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_formalin_setting.*

class FormalinSettingActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formalin_setting)
        initView()

    }

    fun initView() {
        back.setOnClickListener(this)
        item_change_mac.setOnClickListener(this)

        EditManager.dotReservedThree(edit_police)

        // Falls back to "0.08" when no threshold has been stored yet.
        val policeValue = SharedPreferencesUtils.getParam("formalinPoliceCount", "0.08") as String
        if (!TextUtils.equals(policeValue, "")) {
            edit_police.setText(policeValue)
        }

        val police = SharedPreferencesUtils.getParam("formalinPolice", false) as Boolean
        police_switch.isChecked = police

        police_switch.setOnClickListener {
            // The click has already toggled the switch, so isChecked is the new state being saved.
            SharedPreferencesUtils.setParam("formalinPolice", police_switch.isChecked)
        }


        air_conn_switch.isChecked = false

        air_conn_switch.setOnClickListener {
            // Turns the switch back off after each click, so it never stays on.
            air_conn_switch.isChecked=false
            ToastUtils.showShortToast("开发中...")
        }

    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.back -> onBack()
            R.id.item_change_mac -> startActivity(
                Intent(
                    this,
                    FormalinChangeListActivity::class.java
                )
            )

        }
    }

    fun onBack() {
        // Only emptiness is checked, so any non-empty text is saved as it stands; on empty input a
        // toast is shown and the activity stays open.
        if (!TextUtils.isEmpty(edit_police.text)) {
            SharedPreferencesUtils.setParam("formalinPoliceCount", edit_police.text.toString())
            finish()
        } else {
            ToastUtils.showShortToast("预警值不为空")
        }

    }

    // super is not called, so system back closes the screen only through finish in onBack, after
    // the threshold is saved.
    override fun onBackPressed() {
        onBack()
    }
}
