/*
 * Shows a history list: after the layout is inflated, a RecyclerView gets a SleepHistoryAdapter
 * filled from LocationList.createNumList and a vertical layout, and the back image closes the
 * screen.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.utils.LocationList
import cn.valnovia.mamhao.smartdevice.widgets.SleepHistoryAdapter
import kotlinx.android.synthetic.main.activity_state_history.*
import org.jetbrains.anko.find

class StateHistoryActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and initData, which look up back and recyclerview in this
        // layout.
        setContentView(R.layout.activity_state_history)
        initView()
        initData()
    }

    fun initView() {
        find<ImageView>(R.id.back).setOnClickListener(this)
    }

    fun initData() {
        val adapter = SleepHistoryAdapter(StateHistoryActivity@ this)
        recyclerview.adapter = adapter
        val numList = LocationList.createNumList()
        // The cast works only if createNumList returns an ArrayList; any other list type throws
        // ClassCastException here.
        adapter.setData(numList as ArrayList<String>)
        recyclerview.layoutManager = LinearLayoutManager(StateHistoryActivity@ this)
    }

    override fun onClick(v: View?) {
        // Only a click on back finishes; any other id, or a null view, is ignored.
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            else -> {
            }
        }
    }


}
