/*
 * Shows the scale history layout and does nothing beyond inflating activity_scaler_history.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity

class ScaleHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scaler_history)
    }
}
