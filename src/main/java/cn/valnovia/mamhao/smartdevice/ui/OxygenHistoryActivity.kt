/*
 * Loads the signed-in user's oxygen history for the current month and shows it in a list. onCreate
 * sets the layout, then initView hides the chart and wires the back button, then initData calls
 * loadHistoryData. That method picks a baby id from the user's family, runs the network request in
 * a background coroutine and applies the result on the UI thread. A successful response fills the
 * adapter and goes to setOxygenChart; any other outcome clears the adapter.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.net.model.OxygenDataResponse
import cn.valnovia.mamhao.smartdevice.widgets.OxygenHistoryAdapter
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_oxygen_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class OxygenHistoryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built on first access and then reused, so the same adapter instance is attached on every
     * successful load.
     */
    val adapter: OxygenHistoryAdapter by lazy {
        OxygenHistoryAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oxygen_history)
        initView()
        initData()
    }

    fun initView() {
        chartView.visibility = View.GONE
        chartView.setNoDataText("暂无数据")
        chartView.postInvalidate()

        back.setOnClickListener(this)
    }

    fun initData() {
        loadHistoryData()
    }

    private fun loadHistoryData() {
        Log.d("MLOG", "loadHistoryData")
        // With no logged-in user nothing is requested and the list stays as the layout left it.
        UserLoginManager.getCurrentLoginUser()?.let { user ->
            // the first family member of type "0" supplies the id for the query
            var babyId: String? = null
            for (member in user.familyList.orEmpty()) {
                if ("0" == member.type) {
                    babyId = member.babyId
                    break
                }
            }

            // If no family member matched, no request is made.
            babyId?.let {
                val calendar = Calendar.getInstance()
                val task1 = async {
                    UCNet.get(NetApi::class.java).run {
                        // Calendar.MONTH is zero-based, so March reads 2 and is sent as "3"; a
                        // null account id is sent as an empty string.
                        getUserOxygenHistory(calendar.get(Calendar.YEAR).toString(), (calendar.get(Calendar.MONTH) + 1).toString(), user.accountId.orEmpty(), it)
                    }
                }

                launch(UI) {
                    // A null result or one whose isSuccess is false takes the run branch below.
                    task1.await()?.takeIf { it.isSuccess() }?.let {
                        dataHistoryView.visibility = View.VISIBLE
                        dataHistoryView.layoutManager = LinearLayoutManager(this@OxygenHistoryActivity, LinearLayoutManager.VERTICAL, false)
                        dataHistoryView.adapter = adapter
                        adapter.setData(it.data.orEmpty(), true)
                        setOxygenChart(it)
                    } ?: run {
                        adapter.setData(emptyList(), true)
                    }
                }
            }
        }
    }

    fun setOxygenChart(response: OxygenDataResponse) {
        var xValueList = arrayListOf<String>()
        var oxygenList = arrayListOf<Float>()
        // Entries with heartRate 0 add no value but still add an index label, so three entries
        // with one zero yield three labels and two values.
        response.data?.forEachIndexed { index, oxygen ->
            if (oxygen.heartRate != 0) {
                oxygenList.add(oxygen.heartRate.toFloat())
            }
            xValueList.add(index.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back button is handled; other clicks do nothing.
            R.id.back -> finish()
        }
    }
}
