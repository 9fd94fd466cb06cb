package cn.valnovia.mamhao.smartdevice.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

/**
 * Picks the bracelet's daily step goal (1 000 to 30 000 steps in thousands), starting at the goal
 * passed in the "goal" extra. Saving stores it as text in the "walk_target_step" preference, which
 * the bracelet screens show, and returns RESULT_OK.
 */
class HandsetWalkGoalActivity : BaseActivity(), View.OnClickListener {

    private val goals = Array(30) { ((it + 1) * 1000).toString() }

    private lateinit var picker: NumberPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handset_walk_goal)
        findViewById<ImageView>(R.id.back)!!.setOnClickListener(this)
        findViewById<Button>(R.id.save_but)!!.setOnClickListener(this)
        picker = findViewById<NumberPicker>(R.id.goal_picker)!!
        picker.minValue = 0
        picker.maxValue = goals.size - 1
        picker.displayedValues = goals
        picker.wrapSelectorWheel = false
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // A goal not on the list (or none) starts the wheel at 8000, the screens' default.
        val goal = intent.getStringExtra("goal")
        val index = goals.indexOf(goal)
        picker.value = if (index >= 0) index else goals.indexOf("8000")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            R.id.save_but -> {
                SharedPreferencesUtils.setParam("walk_target_step", goals[picker.value])
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
