/*
 * Shows devices found by a BLE scan and lets the user pick one. onCreate wires the back button,
 * then starts scanning through the shared PoliceBleConnection with this activity as listener, and
 * then builds the RecyclerView. Each scan report arrives in getData, which merges it into a
 * mac-to-name map and rebuilds the list the adapter shows. Tapping a row saves that row's mac
 * under "policeMac" and closes the screen. onDestroy stops the scan.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.PoliceListBean
import cn.valnovia.mamhao.smartdevice.utils.PoliceBleConnection
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.widgets.BaseRecyclerAdapter
import cn.valnovia.mamhao.smartdevice.widgets.BaseViewHolder
import cn.valnovia.mamhao.smartdevice.widgets.OnItemViewClickListener
import cn.valnovia.mamhao.smartdevice.widgets.PoliceChangeListAdapter

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class PoliceChangeListActivity : BaseActivity(), View.OnClickListener, PoliceBleConnection.PoliceBleListenter {

    /**
     * Kept so onDestroy can stop the scan that initData started.
     */
    var bleConnection:PoliceBleConnection? = null
    var list: MutableList<PoliceListBean> = mutableListOf()
    /**
     * Keyed by mac, so a device reported many times gives one row, and a later report replaces its
     * name.
     */
    var map:HashMap<String,String> = hashMapOf()
    var adapter: PoliceChangeListAdapter? = null


    /**
     * Rebuilds list from the whole map on every call, so reports for A, B, then A give two rows,
     * not three.
     */
    override fun getData(data: ByteArray?, name: String?, mac: String?) {
        Log.e("MLOG", name + ">>>>>>")
        list.clear()
        map[mac!!] = name!!
        for (k in map){
            val policeListBean = PoliceListBean()
            policeListBean.mac = k.key
            policeListBean.name = k.value
            list.add(policeListBean)
        }
        // Hands the rebuilt list to the adapter on the main thread through the UI dispatcher.
        launch(UI){
            adapter?.setData(list,true)
        }

    }

    override fun failConn() {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police_conn_list)
        // Scanning starts before the adapter exists. Reports that arrive earlier still fill list,
        // which initView then passes to the adapter.
        initData()
        initView()
    }

    fun initData(){
        findViewById<ImageView>(R.id.back).setOnClickListener (this)
        bleConnection = PoliceBleConnection.getBleConnection(this)
        bleConnection?.setListenter(this)
        bleConnection?.scan(true)

    }

    fun initView(){


        adapter = PoliceChangeListAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)

        adapter?.setData(list,true)

        adapter?.setItemViewClickListener(object : OnItemViewClickListener {
            override fun onViewClick(adapter: BaseRecyclerAdapter<out BaseViewHolder>, view: View, position: Int) {

                // The position indexes list, the same list last given to the adapter.
                SharedPreferencesUtils.setParam("policeMac",list[position].mac)
                finish()


            }
        })

    }

    override fun onClick(v: View?) {

        when(v?.id){

            R.id.back -> {
                finish()

            }


        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops scanning and drops the reference, so no later reports are asked for.
        bleConnection?.scan(false)
        bleConnection = null

    }
}
