/*
 * Handles one status message from the sleep mat for SleepMatsActivity. The keyword in the message
 * picks the interval given to the standby wait thread, and sleep status is reloaded at most once
 * every two seconds. The message then drives the on-screen state text, the two chart panels (item_
 * and look_), the lamp animation and the head background. The activity's typeMessage and
 * typeBreath fields hold the last state and the last alert, so event times are written only when
 * these change. mLastUpdateTime holds the time of the last reload check.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.isListenter
import cn.valnovia.mamhao.smartdevice.isWork
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.utils.AnimationUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import java.util.Date

fun SleepMatsActivity.onReceiveMessage(message: String?) {

    // The message must not be null. The voice prompt is played before any view changes.
    playVoiceStyle(message!!)

    if (isWork() || isListenter()) {
        item_lineChart_layout?.visibility = View.VISIBLE
    }

    //判断心跳包信息
    var recordTime:Long =500

    // The first keyword that matches wins, and a message with no listed keyword keeps 500. For
    // example, a message that contains both BABY_MOVEMENT and BABY_APNEA gets 300, because
    // MOVEMENT is checked first.
    if (message.contains("BABY_ABSENCE")) {
        recordTime = 500L
    } else if (message.contains("BABY_SLEEPING")) {
        recordTime = 500L
    } else if (message.contains("BABY_MOVEMENT")) {
        recordTime = 300L
    } else if (message.contains("BABY_TACHYPNEA")) {
        recordTime = 100L
    } else if (message.contains("BABY_BRADYPNEA")) {
        recordTime = 1000L
    } else if (message.contains("BABY_AWAKE")) {
        recordTime = 500L
    } else if (message.contains("BABY_APNEA")) {
        recordTime = 500L
    }

    startWaitWorkThread(10000L, recordTime, message)//如果10s之内还没收到别的信息就进入待机状态


    //间隔超过2秒才刷新睡眠状态
    if(System.currentTimeMillis() - mLastUpdateTime > 2000) {
        // mLastUpdateTime is reset even when the reload is skipped. Messages arriving 1500 ms and
        // then 2100 ms after the last update lead to only one reload, on the second.
        if (isWork() || isListenter()) {
            loadSleepStatus()
        }
        mLastUpdateTime = System.currentTimeMillis()
    }


    //页面控件显示控制
    connect_btn_text?.visibility = View.GONE
    // The text is reset while the button stays hidden, so it is ready if it is shown again.
    connect_btn_text?.text = "点击\n蓝牙连接"

    sleep_state_layout?.visibility = View.VISIBLE
    sleep_state?.visibility = View.VISIBLE


    if (isListenter()) {
        sleep_state_layout?.visibility = View.VISIBLE
        sleep_state_hint?.text = TypeUtils.getMatsStrTypeHint(message)
        sleep_state?.text = TypeUtils.getMatsStrState(message)
    }

    //状态判断
    if (message.contains("BABY_ABSENCE")) {
        item_lineChart_state?.text = (TypeUtils.getMatsStrState(message))
        // typeMessage blocks repeats, so a run of absence messages keeps the time of the first
        // one. The sdf output must contain a space, because index 1 of the split is the part after
        // that space.
        if (BaseApp.sdf.format(Date().time).contains(" ") && !TextUtils.equals(typeMessage, "离床了")) {
            item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            typeMessage = "离床了"
            //重置呼吸率嘈杂，超高，缓慢提示
            item_lineChart_iv?.setBackgroundResource(R.drawable.gray)
            look_lineChart_iv?.setBackgroundResource(R.drawable.gray)
            // The gray lamps and head background are set only on the change to absence, not on
            // each absence message.
            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_gray)
        }

        //看护时更新数据
        look_lineChart_state?.text = (TypeUtils.getMatsStrState(message))
        sleep_state_hint?.text = TypeUtils.getMatsStrTypeHint(message)
        sleep_state?.text = TypeUtils.getMatsStrState(message)
    } else if (message.contains("BABY_JUDGEMENT")) {//判断正在出来状态
        sleep_state?.text = TypeUtils.getMatsStrState(message)
    } else {

        // Any other message is treated as being in bed.
        sleep_state_hint?.text = TypeUtils.getMatsStrTypeHint(message)
        sleep_state?.text = TypeUtils.getMatsStrState(message)

        item_lineChart_state?.text = ("在床")
        if (BaseApp.sdf.format(Date().time).contains(" ") && !TextUtils.equals(typeMessage, "在床")) {
            item_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            look_lineChart_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            typeMessage = "在床"

        }

        //看护时更新数据
        look_lineChart_state?.text = ("在床")

    }


    //查看图表部分数据更新
    if (TextUtils.equals(item_lineChart_state?.text, "离床了")) {
        //如果离床了，清空异常状态
        item_lineChart_erro_state?.text = ("")
        look_lineChart_erro_state?.text = ("")
    } else {



        // This branch runs only when the chart label is not 离床了. Any message without the three
        // breathing keywords clears both error fields and turns the lamps green.
        if (!message.contains("BABY_TACHYPNEA") && !message.contains("BABY_BRADYPNEA")&&!message.contains("BABY_APNEA")) {
            //不是异常状况，将其重置为空
            item_lineChart_erro_time?.text = ("")
            look_lineChart_erro_time?.text = ("")
            item_lineChart_erro_state?.text = ("")
            look_lineChart_erro_state?.text = ("")

            //重置呼吸率嘈杂，超高，缓慢提示
            AnimationUtils.playAnimGreen(item_lineChart_iv, R.drawable.lamp_anim_green)
            AnimationUtils.playAnimGreen(look_lineChart_iv, R.drawable.lamp_anim_green)
            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_green)
        } else {
            //查看图表部分数据更新
            item_lineChart_erro_state?.text = (TypeUtils.getMatsStrState(message))
            look_lineChart_erro_state?.text = (TypeUtils.getMatsStrState(message))

            // 只记录异常状况发生的时刻，不记录稳定状况的时刻
            if (message.contains("BABY_TACHYPNEA") && !TextUtils.equals(typeBreath, "宝宝需要关注")) {
                // Each alert updates typeBreath and the event time only when the stored alert text
                // differs from the fixed string, so a repeated alert keeps its first time.
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }
            if(message.contains("BABY_BRADYPNEA") && !TextUtils.equals(typeBreath, "请关注宝宝")) {
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }

            if(message.contains("BABY_APNEA") && !TextUtils.equals(typeBreath, "请看看宝宝")) {
                typeBreath = TypeUtils.getMatsStrState(message)
                item_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
                look_lineChart_erro_time?.text = BaseApp.sdf.format(Date()).split(" ")[1]
            }
            //呼吸率嘈杂，超高，缓慢提示,总有一个呼吸率不正常时状态灯显示
            AnimationUtils.playAnimYellow(item_lineChart_iv, R.drawable.lamp_anim_yellow)
            AnimationUtils.playAnimYellow(look_lineChart_iv, R.drawable.lamp_anim_yellow)
            // The yellow lamps and orange background apply for any of the three keywords, even
            // when the time above was not rewritten.
            findViewById<ImageView>(R.id.head_bg_iv).setImageResource(R.drawable.mat_yuanfg_orange)

        }

    }



}
