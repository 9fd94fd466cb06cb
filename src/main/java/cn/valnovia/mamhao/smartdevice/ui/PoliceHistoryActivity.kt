/*
 * Shows a paged history list and a count chart for the logged-in user's first family member whose
 * type is not "0". initData filters the family list into mBabyList, builds the RecyclerView, then
 * calls loadHistory. loadHistory runs the network call in an async block and handles the result on
 * the UI coroutine, filling the adapter and chart. When scrolling stops at the last item, page is
 * raised and loadMore fetches that page. isLoading blocks overlapping requests, and page is
 * stepped back after a failed load.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserHealthData
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.net.model.UserHealthDataResponse
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.widgets.PoliceHistoryAdapter

import com.yc.pedometer.utils.CalendarUtils

import kotlinx.android.synthetic.main.activity_police_history.*
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class PoliceHistoryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Only index 0 is ever queried, so the requests assume this list is non-empty.
     */
    var mBabyList: MutableList<FamilyMember> = mutableListOf()
    private var adapter: PoliceHistoryAdapter? = null
    /**
     * loadHistory always requests page 1, so the first scroll-triggered load asks for page 2.
     */
    var page: Long = 1
    /**
     * Set when loadMore starts and cleared in its finally block, so the scroll listener cannot
     * start a second request in the meantime.
     */
    private var isLoading = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police_history)
        initView()
        initData()
    }

    fun initView() {
        back.setOnClickListener(this)
    }

    /**
     * The order matters: mBabyList must be filled before loadHistory reads index 0, and
     * setRecycleview must create the adapter before the result arrives.
     */
    fun initData() {
        var loginUser = UserLoginManager.getCurrentLoginUser()
        mBabyList.clear()
        if (loginUser != null) {
            if (loginUser.familyList != null) {
                loginUser.familyList!!.forEach {
                    if (!TextUtils.equals(it.type, "0")) {
                        mBabyList.add(it)
                    }
                }
            }
        }
        setRecycleview()
        loadHistory()
    }

    fun loadHistory() {
        var loginUser = UserLoginManager.getCurrentLoginUser()
        // With members missing, a placeholder chart is drawn without a request; with no logged-in
        // user nothing is shown at all.
        if (loginUser != null && mBabyList.isEmpty()) {
            setCountChart(arrayListOf())
        } else if (loginUser != null) {
            // The async block runs the call off the main thread; launch(UI) then awaits it on the
            // main thread so views can be touched.
            async() {
                UCNet.get(NetApi::class.java).getUserHealthData("10", "", "", loginUser?.accountId ?: "", loginUser?.baseUserInfoId
                        ?: "", mBabyList.get(0).id.toString(), 1, 7)
            }.run {
                launch(UI) {
                    var responseAll: UserHealthDataResponse? = await()
                    if (responseAll != null && responseAll.isSuccess()) {
                        if (responseAll.data!= null) {
                            // Null data leaves the screen unchanged, while an empty list draws the
                            // placeholder chart and leaves the list hidden or as it was.
                            if (responseAll.data?.size == 0) {
                                setCountChart(arrayListOf())
                            } else {
                                recyclerview.setVisibility(View.VISIBLE)
                                adapter?.setDate(responseAll.data as MutableList<UserHealthData>, false)
                                setCountChart(responseAll.data as MutableList<UserHealthData>)
                            }
                        }
                    } else {
                        setCountChart(arrayListOf())
                    }
                }
            }
        }
    }

    /**
     * 设置图表
     */
    fun setCountChart(itemList: List<UserHealthData>) {
        var labels = mutableListOf<String>()
        var valsCount = mutableListOf<Float>()
        // Items with null times are skipped; a label is added only when recordTime contains both
        // "-" and a space, so "yyyy-MM-dd HH:mm" becomes "MM/dd", and otherwise a value gets no
        // label.
        for (i in itemList.indices) {
            if (itemList.get(i).times != null) {
                valsCount.add(itemList.get(i).times.toFloat())
                val recordTime = itemList.get(i).recordTime
                if (recordTime.contains("-") && recordTime.contains(" ")) {
                    val split = recordTime.split(" ")
                    var dateSplit = split[0].split("-")
                    val dataTime = dateSplit[1] + "/" + dateSplit[2]
                    labels.add(dataTime)
                    Log.e("MLOG", dataTime)
                }
            }
        }
        // For an empty list the chart gets seven zero points, one per day: i=0 gives offset -6 and
        // i=6 gives 0 (today).
        if (itemList.size == 0) {
            for (i in 0..6) {
                val date = CalendarUtils.getCalendar(0 - (6 - i))
                // Characters 4–5 become the month and the rest the day, so the string is expected
                // in yyyyMMdd form.
                val date_mm = date.substring(4, 6)
                val date_dd = date.substring(6)
                val dataTime = date_mm + "/" + date_dd
                labels.add(dataTime)
                valsCount.add(0f)
            }
        }

        XViewSettingUtils.setPoliceCountChart(chartView, labels, valsCount, "", 10f, null)
    }

    fun loadMore() {
        var loginUser = UserLoginManager.getCurrentLoginUser()
        if (loginUser != null) {
            isLoading = true
            async() {
                UCNet.get(NetApi::class.java).getUserHealthData("10", "", "", loginUser?.accountId ?: "", loginUser?.baseUserInfoId
                        ?: "", mBabyList.get(0).id.toString(), page, 7)
            }.run {
                launch(UI) {
                    // The finally block clears isLoading even when await throws, so later scrolls
                    // can still load.
                    var responseAll: UserHealthDataResponse? = try { await() } finally { isLoading = false }
                    if (responseAll != null && responseAll.isSuccess() && responseAll.data!= null) {
                        if (responseAll.data?.size == 0) {
                        } else {
                            recyclerview.setVisibility(View.VISIBLE)
                            adapter?.setDate(responseAll.data as MutableList<UserHealthData>, false)
                        }
                    } else if (page > 1) {
                        page--
                    }
                }
            }
        }
    }

    fun getAdapter(): PoliceHistoryAdapter? {
        return adapter
    }

    fun setAdapter(adapter: PoliceHistoryAdapter?) {
        this.adapter = adapter
    }

    fun setRecycleview() {
        adapter = PoliceHistoryAdapter(this)
        var linearLayoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = adapter
        // Written by onScrolled and read when scrolling stops, so the idle check sees the latest
        // position.
        var lastVisibleItem = 0;
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads only when scrolling is idle, no request is in flight and the last item
                    // is visible, e.g. position 6 with a count of 7.
                    if (!isLoading && lastVisibleItem + 1 == adapter?.count) {
                        page++
                        loadMore()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            }
        })
    }


    /**
     * Only the back button is handled; it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
        }
    }
}
