/*
 * Applies the same view changes as the other state screens, but with a starting label.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.view.View

fun showStartingState(activity: SleepMatsActivity) {
    activity.connect_btn_text?.visibility=View.GONE
    activity.sleep_state_layout?.visibility=View.VISIBLE

    activity.item_lineChart_layout?.visibility=View.INVISIBLE

    activity.sleep_state?.text="启动中";
}
