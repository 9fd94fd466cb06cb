/*
 * Loads saved formalin readings from shared preferences, stored as a JSON list under
 * "formalinHistory", then shows them both in a list and in a chart. onCreate inflates the layout
 * and then calls initView, which must fill mHistoryList before setChatView reads it. The chart
 * gets three value series per record (hightCount, mean, lowCount) and an x label cut from each
 * record's time.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.FormalinBean
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.widgets.FormalinHistoryAdapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_formalin_history.*

class FormalinHistoryActivity : BaseActivity(), View.OnClickListener {

    var mHistoryList: MutableList<FormalinBean> = mutableListOf()
    var gson: Gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formalin_history)
        initView()
    }

    fun initView() {
        back.setOnClickListener(this)

        // An empty string means nothing is stored, so the list stays empty and the adapter and
        // chart both get no entries.
        val recordData = SharedPreferencesUtils.getParam("formalinHistory", "") as String
        val turnsType = object : TypeToken<List<FormalinBean>>() {}.type
        if (!TextUtils.equals(recordData, "")) {
            // Gson returns a read-only List, so it is copied into a mutable one.
            mHistoryList = gson.fromJson<List<FormalinBean>>(recordData, turnsType).toMutableList()
        }

        val createAdapter = FormalinHistoryAdapter(this)

        // The adapter and the chart are given the same list instance.
        createAdapter.setData(mHistoryList)
        recyclerview.adapter = createAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)

        setChatView()
    }


    fun setChatView() {
        var chatListX: MutableList<String> = mutableListOf()
        var chatListY1: MutableList<Float> = mutableListOf()
        var chatListY2: MutableList<Float> = mutableListOf()
        var chatListY3: MutableList<Float> = mutableListOf()

        if(mHistoryList != null){
            // One index drives all four lists, so the x label and the three y values at each
            // position come from the same record.
            for (x in 0 until mHistoryList!!.size) {
                chatListY1.add(mHistoryList!![x].hightCount.toFloat())
                chatListY2.add(mHistoryList!![x].mean.toFloat())
                chatListY3.add(mHistoryList!![x].lowCount.toFloat())

                val time=mHistoryList!![x].time
                // This drops the first five characters of the time, and a time shorter than five
                // characters throws.
                val substring = time.substring(5, time.length)
                chatListX.add(substring)
            }
            XViewSettingUtils.setFormalinHistoryChar(chartView, chatListX, chatListY1,chatListY2,chatListY3)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
        }
    }
}
