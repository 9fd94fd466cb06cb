/*
 * Shows a family member's temperature history as a paged list and a line chart, with one tab per
 * member of the logged-in user's family. Setup builds the tabs and selects the tab at the index
 * given by the memberCount extra. Each tab selection resets the page to 1 and fetches the first
 * page through initHistoryData, and scrolling to the last item fetches the next page through
 * loadMore. Both loaders make the network call in async and handle the result in launch(UI), where
 * they drop the result if the selected member has changed. The loaders share currentFamilyMember,
 * historyCount and mPage, which are set on tab selection.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.base.Constants
import cn.valnovia.mamhao.smartdevice.base.eventbus.UserLoginEvent
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.widgets.ThermomterAdapter

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import kotlinx.android.synthetic.main.activity_thermomter_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class ThermomterHistoryActivity : BaseActivity(), View.OnClickListener {

    private val adapter by lazy { ThermomterAdapter(this) }
    var familyMemberList: List<FamilyMember>? = ArrayList()
    /**
     * Member whose history is shown. It is set on tab selection and read by the scroll listener
     * and by loadMore, which discards a response whose member id no longer matches it.
     */
    private var currentFamilyMember: FamilyMember? = null
    /**
     * Index of the tab to preselect, kept as the string from the memberCount intent extra and
     * parsed with toInt() once the tabs are built.
     */
    var memberCount = "0"
    /**
     * Page number sent with each request, 20 records per page. It is reset to 1 on tab selection,
     * incremented before loadMore, and decremented when that page fails.
     */
    var mPage: Long = 1
    /**
     * True while a loadMore request is pending, so the scroll listener does not start a second
     * one.
     */
    private var isLoading = false
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Position of the selected tab, used by initHistoryData to look up the selected member in
     * familyMemberList.
     */
    var historyCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thermomter_history)

        initView()

    }

    private fun initView() {

        linearLayoutManager = LinearLayoutManager(this)

        xrecyclerview.adapter = adapter
        xrecyclerview.layoutManager = linearLayoutManager

        back.setOnClickListener(this)

        // Read before userLogin so that initTabLayout knows which tab to select.
        val stringExtra = intent.getStringExtra("memberCount")
        memberCount = stringExtra

        val loginUser = UserLoginManager.getCurrentLoginUser()

        if (loginUser != null) {
            userLogin(UserLoginEvent(loginUser))
        }

        // Draws the placeholder chart: a single 0 value at offset 0, which keeps the fixed 0 to 10
        // axis ranges.
        initLineChart(listOf(0f), 0)

        // Registers the paging scroll listener once, and it stays attached across tab switches.
        setLoadHistoryData()


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
        }
    }

    //Tablayout 的选项卡
    fun userLogin(event: UserLoginEvent) {
        Log.d("LZW", "userLogin Event:$event")
        // Reads the login user again instead of taking it from the event. With no user nothing
        // changes, and an empty or missing family list hides the tab row.
        val currentUser = UserLoginManager.getCurrentLoginUser()
        if (currentUser != null) {
            val familyList = currentUser.familyList
            if (familyList != null && !familyList.isEmpty()) {
                type_tab.visibility = View.VISIBLE
                initTabLayout(familyList)
            } else {
                type_tab.visibility = View.GONE
            }
        }
    }

    private fun initTabLayout(familyMembers: List<FamilyMember>) {

        // Kept so that initHistoryData can map historyCount back to a member.
        familyMemberList = familyMembers

        // Registered before any tab is added, so the selection TabLayout makes when the first tab
        // is added to it already reaches onTabSelected during the loop below.
        type_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView?.findViewById<TextView>(R.id.item_tv)?.isSelected = false
                p0?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 12f


                val imageView = p0?.customView?.findViewById<ImageView>(R.id.item_tab)
                // An unselected tab shrinks to a 60dp icon and 12sp text, and the selected tab
                // grows to 80dp and 14sp.
                updateImgStyle(imageView!!, 60f, 60f)

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.customView?.findViewById<TextView>(R.id.item_tv)?.isSelected = true
                p0?.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 14f

                val imageView = p0?.customView?.findViewById<ImageView>(R.id.item_tab)
                updateImgStyle(imageView!!, 80f, 80f)
                //通过TAG 进行网络请求
                val tag = p0?.tag

                // Each member's history starts again at page 1.
                mPage = 1
                historyCount = p0!!.position

                // The tag is the FamilyMember attached in the loop below. A tab without one
                // changes only its styling, the page and the position.
                if (tag != null) {
                    currentFamilyMember = tag as FamilyMember
                    initHistoryData(tag as FamilyMember)
                }
            }
        })

        for (familyMember in familyMembers) {

            val tab = type_tab.newTab()
            tab?.setCustomView(R.layout.item_tab)

            // Type "0" gets the mum icon. Other members get the icon mapped from their sex in
            // Constants.familyIconMap, or R.drawable.moren when the map has no entry.
            if (TextUtils.equals("0", familyMember.type)) {
                tab.customView?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(R.drawable.ble_center_ui_resource_mum)
            } else {
                val integer = Constants.familyIconMap[familyMember.sex]
                tab.customView?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(integer ?: R.drawable.moren)
            }
            tab.customView?.findViewById<TextView>(R.id.item_tv)?.text = familyMember.roleName
            tab.customView?.findViewById<TextView>(R.id.item_tv)?.textSize = 12f
            tab.tag = familyMember

            type_tab.addTab(tab)
        }

        // getTabAt returns null for an index outside the tab count, and then no extra selection
        // happens. Selecting the tab that is already selected goes to onTabReselected, which does
        // nothing.
        val tabAt = type_tab.getTabAt(memberCount.toInt())
        tabAt?.select()
    }


    fun setLoadHistoryData() {

        // Shared by both callbacks: onScrolled records the last visible position, and
        // onScrollStateChanged compares it once scrolling stops.
        var lastVisibleItem = 0


        xrecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Loads when scrolling settles with the last item in view. With 20 items, a last
                // visible position of 19 gives 19 + 1 == 20, so mPage becomes 2.
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()) {
                    mPage++
                    loadMore(currentFamilyMember!!)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
            }

        })

    }

    fun loadMore(familyMember: FamilyMember?) {

        Log.d("LZW", "initHistoryData:$familyMember")

        if (familyMember != null) {
            // Set before the request and cleared in the finally below, so an await that throws
            // does not block later paging.
            isLoading = true
            // The network call runs inside async, away from the UI block, and mPage is read when
            // this block runs.
            val task = async {

                val userLoginBean = UserLoginManager.getCurrentLoginUser()

                if (userLoginBean != null) {
                    return@async UCNet.get(NetApi::class.java).getUserHealthData("1", null, null,
                            userLoginBean.accountId ?: "", userLoginBean.baseUserInfoId ?: "", familyMember.babyId, mPage, 20)
                } else {
                    return@async null
                }
            }

            launch(UI) {
                val healthDatas = try { task.await() } finally { isLoading = false }
                // A tab switch during the request changes currentFamilyMember, so the stale page
                // is dropped.
                if (currentFamilyMember?.id != familyMember.id) {
                    return@launch
                }
                if (healthDatas != null && healthDatas.isSuccess()) {
                    // Passes false, where initHistoryData passes true. The chart is then rebuilt
                    // from the adapter's whole list at offset 1.
                    adapter.setData(healthDatas.data, false)
                    initLineChart(adapter.getData()?.map { it.temperature }, 1)
                } else {
                    // Undoes the increment made by the scroll listener, so the same page is
                    // requested next time.
                    mPage--
                }

            }
        }

    }

    /**
     * 修改Tablayout 的size
     */
    fun updateImgStyle(imageView: ImageView, height: Float, width: Float) {

        // Sizes are given in dp and converted to pixels by DisplayUtil.dip2px. requestLayout makes
        // the new size take effect.
        imageView.layoutParams?.height = DisplayUtil.dip2px(this, height)

        imageView.layoutParams?.width = DisplayUtil.dip2px(this, width)

        imageView.requestLayout()

    }

    /**
     * 根据FamilyMember  的ID  获取对应的历史健康数据
     */
    private fun initHistoryData(familyMember: FamilyMember?) {

        Log.d("LZW", "initHistoryData:$familyMember")

        if (familyMember != null) {
            // Same request as loadMore, for page mPage, which the tab selection has just set to 1.
            val task = async {

                val userLoginBean = UserLoginManager.getCurrentLoginUser()

                if (userLoginBean != null) {
                    return@async UCNet.get(NetApi::class.java).getUserHealthData("1", null, null,
                            userLoginBean.accountId ?: "", userLoginBean.baseUserInfoId ?: "", familyMember.babyId, mPage, 20)
                } else {
                    return@async null
                }
            }

            launch(UI) {
                val healthDatas = task.await()
                if (healthDatas != null && healthDatas.isSuccess()) {


                    // historyCount holds the position of the selected tab, so a response for a
                    // member that is no longer selected leaves the list and the chart unchanged.
                    val selectedMember = familyMemberList?.get(historyCount)

                    if (selectedMember?.id == familyMember.id) {
                        adapter.setData(healthDatas.data, true)
                        // The chart shows only this first page, at offset 1.
                        initLineChart(healthDatas.data?.map { it.temperature }, 1)
                    }

                } else {
                    // The toast shows, and the list and chart are cleared, only for the selected
                    // member.
                    val selectedMember = familyMemberList?.get(historyCount)
                    if (selectedMember?.id == familyMember.id) {
                        ToastUtils.showShortToast("没有历史记录")

                        adapter.setData(emptyList(), true)
                        initLineChart(listOf(0f), 0)
                    }
                }

            }
        }

    }


    /**
     * 根据获取的数据填充 Linechart
     */
    private fun initLineChart(healthData: List<Float>?, count: Int) {

        // Points use the list in reversed order, with x = index + count. For [36.5, 37.0, 36.8]
        // and count 1, the points are (1, 36.8), (2, 37.0) and (3, 36.5).
        val entries = ArrayList<Entry>()

        healthData?.asReversed()?.forEachIndexed { index, value ->

            entries.add(Entry(index.toFloat() + count, value))
        }

        val description = Description()
        // An empty description text hides the chart's description label.
        description.text = ""

        val lineDataSet = LineDataSet(entries, "额温记录")
        lineDataSet.color = Color.RED
        lineDataSet.setCircleColor(Color.RED)
        lineDataSet.circleRadius = 1f
        lineDataSet.setDrawValues(false)


        val data = LineData(lineDataSet)

        val legend = history_chart.legend
        legend.form = Legend.LegendForm.CIRCLE

        val leftAxis = history_chart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // Fixed ranges are 0 to 10 on the y axis and 1 to 10 on the x axis, with one x label per
        // whole step. The maximums are reset below for real data.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 10f

        val axisRight = history_chart.axisRight
        axisRight.isEnabled = false

        val xAxis = history_chart.xAxis
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.axisMinimum = 1f
        xAxis.granularity = 1f
        xAxis.axisMaximum = 10f
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // a single 0 value is the empty placeholder and keeps the fixed axis range
        if (healthData == null || healthData.firstOrNull() != 0f) {
            // resetAxisMaximum lets MPAndroidChart derive the maximum from the data, so
            // temperatures above 10 are not cut off, while both minimums stay. The check reads the
            // list before reversal, so any list starting with 0f keeps the fixed range, and an
            // empty or null list resets it.
            leftAxis.resetAxisMaximum()
            xAxis.resetAxisMaximum()
        }

        history_chart.setPinchZoom(false)
        history_chart.isDoubleTapToZoomEnabled = false

        history_chart.setMaxVisibleValueCount(20)
        history_chart.setNoDataText("暂无数据")
        history_chart.setNoDataTextColor(Color.BLACK)
        history_chart.description = description
        history_chart.data = data

        // Redraws the chart with the data set just above.
        history_chart.invalidate()

    }
}
