/*
 * Scans for formalin devices over BLE and lists each one found, so the user can pick one. The
 * shared FormalinBleConnection hands packets, with a device name and MAC, to getData. getData
 * keeps a MAC-to-name map, rebuilds the list from it on each accepted packet, and pushes the list
 * to the adapter on the UI thread. Tapping a row saves that row's MAC under "formalinMac" in
 * shared preferences and closes the screen. onDestroy stops the scan and drops the connection
 * reference.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.PoliceListBean
import cn.valnovia.mamhao.smartdevice.utils.FormalinBleConnection
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.widgets.BaseRecyclerAdapter
import cn.valnovia.mamhao.smartdevice.widgets.FormalinChangeListAdapter
import cn.valnovia.mamhao.smartdevice.widgets.OnItemViewClickListener
import kotlinx.android.synthetic.main.activity_formalin_change_list.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.util.HashMap

class FormalinChangeListActivity : BaseActivity(), View.OnClickListener, FormalinBleConnection.FormalinBleListenter {
    override fun failConn() {
    }

    override fun getData(data: ByteArray?, name : String?, mac : String?) {
        Log.e("MLOG", name + ">>>>>>")
        // Only packets longer than 21 bytes whose byte at index 8 is 0xFE are accepted. Masking
        // with 0xFF turns the signed byte -2 into 254 so the comparison can match.
        if (data!!.size > 21) {
            if (data!![8].toInt() and 0XFF == 0XFE){
                // Keying by MAC means repeated packets from one device overwrite its name instead
                // of adding rows. HashMap iteration order is not insertion order, so rows can
                // reorder between updates.
                map[mac!!] = name!!
                list.clear()
                for (entry in map.entries){
                    var policeListBean = PoliceListBean()
                    policeListBean.mac = entry.key
                    policeListBean.name = entry.value
                    list.add(policeListBean)
                }

                // The adapter update is dispatched through launch(UI) so the views are changed on
                // the main thread.
                launch(UI) {
                    adapter?.setData(list, true)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.back){
            finish()
        }
    }

    var adapter : FormalinChangeListAdapter?=null
    var list : MutableList<PoliceListBean> = mutableListOf()
    var bleConnection :FormalinBleConnection?= null
    /**
     * This map removes duplicate devices across scan callbacks; list is always rebuilt from it.
     */
    var map : HashMap<String, String> = hashMapOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formalin_change_list)
        initData()
        initView()
    }

    fun initData() {
        back.setOnClickListener(this)
        bleConnection = FormalinBleConnection.getBleConnection(this)
        // The listener is registered before scan(true) starts, so early results have a receiver.
        bleConnection?.setListenter(this)
        bleConnection?.scan(true)
    }


    fun initView() {
        adapter = FormalinChangeListAdapter(this)
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter?.setData(list, true)
        adapter?.setItemViewClickListener(object : OnItemViewClickListener{
            override fun onViewClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
                // The position indexes into list, which is rebuilt on every accepted packet.
                SharedPreferencesUtils.setParam("formalinMac",list.get(position).mac)
                finish()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the scan here keeps it from running after the screen closes.
        bleConnection?.scan(false)
        bleConnection = null
    }


}
