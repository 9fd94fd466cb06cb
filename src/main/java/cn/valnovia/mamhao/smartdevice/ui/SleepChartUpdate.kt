package cn.valnovia.mamhao.smartdevice.ui

import cn.valnovia.mamhao.smartdevice.bean.SleepDataBean
import cn.valnovia.mamhao.smartdevice.utils.MainBleManager
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils

import com.github.mikephil.charting.charts.BarChart

import kotlinx.coroutines.experimental.Deferred

suspend fun setSleepChart(task:Deferred<SleepDataBean?>, chartView:BarChart){

    val sleepDataBean = task.await()
    if(sleepDataBean!=null){
        val xValues = ArrayList<String>()
        val yValues = ArrayList<Float>()
        val yValues2 = ArrayList<Float>()
        MainBleManager.setDate(xValues)
        // Removes brackets and spaces so "[1, 2, 0]" splits into plain numbers; any other token
        // counts as no sleep.
        val sleep =sleepDataBean.sleep.replace("[","").replace(" ","").replace("]","").split(",")

        // 12 samples per x-axis entry; 2 counts as deep sleep, 1 as light sleep
        for (i in  0 until xValues.size ){
            var deepTime= 0f
            var lightTime= 0f
            // Entries missing past the end of sleep count as no sleep.
            for (j in i * 12 until i * 12 + 12){
                val state = sleep.getOrNull(j)?.toIntOrNull()
                if( state==1){
                    // 0.084 is roughly 1/12, so twelve samples of one state sum to 1.008.
                    lightTime+=0.084f
                }else if(state==2){
                    deepTime+=0.084f
                }
            }
            yValues.add(deepTime)
            yValues2.add(lightTime)
        }

        XViewSettingUtils.setMainBabySleepBarChart(chartView, xValues, yValues, yValues2, "", 10f,null)
    }else{
        MainBleManager.intSleepDate(chartView)
    }
}
