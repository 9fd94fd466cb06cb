/*
 * Asks the user to confirm dropping the current device. Cancel just closes the screen. Confirm
 * runs toJumpRelieve, which on API 19 or newer clears the saved last-connected address,
 * disconnects through BLEServiceOperate, and closes.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

import com.yc.pedometer.sdk.BLEServiceOperate

class RelieveActivity : BaseActivity() , View.OnClickListener  {
    override fun onClick(v: View?) {
     

        when(v?.id){
            R.id.cancel_but ->{
               finish()

            }
            R.id.sure_but ->{

                toJumpRelieve()
            }

        }



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_relieve)
        initView()
    }


    fun toJumpRelieve(){

        // Below API 19 the user only gets a toast saying the system version is too low, and the
        // screen stays open.
        if (Build.VERSION.SDK_INT < 19) {
            toast(this,"系统版本过低,不支持此功能")
            return
        }

        // The stored address is overwritten before the disconnect call is made.
        SharedPreferencesUtils.setParam(Constants.LAST_CONNECT_ADDRESS,"")
        BLEServiceOperate.getInstance(this).disConnect()
        finish()

    }

    fun initView(){
        findViewById<TextView>(R.id.cancel_but).setOnClickListener (this)
        findViewById<TextView>(R.id.sure_but).setOnClickListener (this)
    }

}
