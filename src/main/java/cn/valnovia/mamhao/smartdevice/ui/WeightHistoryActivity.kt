/*
 * Shows a family member's weight and height history, one tab per member, with a scrolling list and
 * a line chart. initView reads the starting tab index from the intent and builds the tabs from the
 * logged-in user's family list. Selecting a tab sets currentFamilyMember, resets mPage to 1 and
 * fetches that member's records. A scroll listener fetches later pages into the same adapter.
 * Fetches run off the main thread with async, and their results are applied on the UI thread with
 * launch(UI).
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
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
import cn.valnovia.mamhao.smartdevice.net.model.UserWeightHeightResponse
import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import cn.valnovia.mamhao.smartdevice.utils.XViewSettingUtils
import cn.valnovia.mamhao.smartdevice.widgets.ScalerHistoryAdapter
import com.github.mikephil.charting.charts.LineChart
import java.util.Calendar
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class WeightHistoryActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View) {
        if (v.getId() == R.id.back) {
            finish()
        }
    }


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scaler_history)
        initView()
    }
    /**
     * Holds only the members that got a tab, in tab order, so a tab position indexes straight into
     * this list.
     */
    var familyMemberList: MutableList<FamilyMember> ?=ArrayList()
    private fun initTabLayout(familyMembers:List<FamilyMember>) {
        // The tabs and the list are cleared first so that a repeated call does not leave old
        // entries behind.
        findViewById<TabLayout>(R.id.familyTab).removeAllTabs()
        familyMemberList?.clear()
        // The listener is added before any tab exists. TabLayout selects the first tab added to an
        // empty layout, so onTabSelected already runs for that first tab inside the loop below.
        findViewById<TabLayout>(R.id.familyTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // setFillAfter keeps the end alpha, so an unselected tab stays at 0.8 and a
                // selected one returns to 1.
                var anim = AlphaAnimation(1F, 0.8F)
                anim.setDuration(200)
                anim.setFillAfter(true)
                p0?.getCustomView()?.startAnimation(anim)
                p0?.getCustomView()?.findViewById<TextView>(R.id.item_tv)?.setTextSize(12F)
                val imageView = p0?.getCustomView()
                        ?.findViewById<ImageView>(R.id.item_tab)
                updateImgStyle(imageView!!, 60f, 60f)
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                val anim1 = AlphaAnimation(0.8F, 1F)
                anim1.setDuration(200)
                anim1.setFillAfter(true)
                p0?.getCustomView()?.startAnimation(anim1)
                p0?.getCustomView()?.findViewById<TextView>(R.id.item_tv)?.setTextSize(14F)
                val imageView = p0?.getCustomView()
                        ?.findViewById<ImageView>(R.id.item_tab)
                updateImgStyle(imageView!!, 80f, 80f)
                Log.e("MLOG", "${p0!!.position.toString()}>>>>>>>>>>>>>")
                // A new member always starts again from the first page, so later loadMore calls
                // continue from 2.
                mPage = 1
                val t = p0.tag
                if (t != null) {
                    currentFamilyMember = t as FamilyMember
                    updateUserHistoryData(currentFamilyMember!!)
                }
                // Assigned after updateUserHistoryData is called. The response is handled later in
                // a UI coroutine, so by then this holds the selected position, and
                // updateUserHistoryData compares against it.
                histotyCount = p0.position

            }

        })

        for (member in familyMembers) {
            // Members whose type is "0" get no tab and are left out of familyMemberList.
            if (!TextUtils.equals("0", member.type)) {
            val tabName = member.roleName
                val tab=findViewById<TabLayout>(R.id.familyTab).newTab()
                tab?.setCustomView(R.layout.item_tab)

                if (TextUtils.equals("0", member.type)) {
                    tab.getCustomView()?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(R.drawable.ble_center_ui_resource_mum)
                } else {
                    // The icon is looked up by the member's sex in Constants.familyIconMap. A
                    // missing key falls back to the default drawable.
                    tab.getCustomView()?.findViewById<ImageView>(R.id.item_tab)?.setImageResource(Constants.familyIconMap.get(member.sex) ?: R.drawable.moren)
                }
                familyMemberList?.add(member)

                tab.getCustomView()?.findViewById<TextView>(R.id.item_tv)?.setText(tabName)
                tab.getCustomView()?.findViewById<TextView>(R.id.item_tv)?.setTextSize(12F)
                // The tag carries the member to onTabSelected, which reads it back as
                // currentFamilyMember.
                tab.setTag(member)
                findViewById<TabLayout>(R.id.familyTab).addTab(tab)
       }
        }
        // memberCount is the starting tab index passed in by the caller. For example, "2" selects
        // the third tab added.
        val tabAt = findViewById<TabLayout>(R.id.familyTab).getTabAt(memberCount.toInt());
        tabAt?.select()
    }

    fun updateImgStyle(imageView: ImageView, height: Float, width: Float) {
        // The sizes are given in dp and converted to pixels here. Selected tabs use 80 by 80 and
        // unselected tabs use 60 by 60.
        imageView.getLayoutParams()?.height = DisplayUtil.dip2px(this, height)
        imageView.getLayoutParams()?.width = DisplayUtil.dip2px(this, width)
        imageView.requestLayout()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<LineChart>(R.id.chartView).setNoDataText("暂无数据")
        findViewById<LineChart>(R.id.chartView).postInvalidate()
        // This must be read before initTabLayout runs, because that method selects the tab at this
        // index.
        memberCount =intent.getStringExtra("memberCount")
        val event = UserLoginManager.getCurrentLoginUser()?.let { UserLoginEvent(it) }
        event?.loginUser?.familyList?.let { initTabLayout(it) }
        setLoadHistoryData()
    }

    var linearLayoutManager:LinearLayoutManager? = null
    var histotyCount=0
    /**
     * One adapter serves both the first page and later pages. loadMore passes false to setData,
     * while the first-page paths pass true.
     */
    val adapter: ScalerHistoryAdapter by lazy { ScalerHistoryAdapter(this) }
    var mPage: Long = 1
    private var isLoading = false
    fun setLoadHistoryData() {
        var lastVisibleItem=0
        findViewById<RecyclerView>(R.id.dataHistoryView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //        重写滚动状态改变时触发的方法
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // More is loaded only when no request is running, scrolling has stopped, and the
                // last item is visible. For example, with 10 items, the last visible position must
                // be 9.
                if (!isLoading && newState==RecyclerView.SCROLL_STATE_IDLE&&
                    lastVisibleItem + 1 == adapter.getCount()) {
                    mPage++
                    loadMore()
                }
            }

            //            获取上拉位置的方法
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // linearLayoutManager is assigned in showHistoryData, after the first successful
                // fetch for a member.
                lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
            }
        })
    }

    fun loadMore(){
        if (currentFamilyMember==null){
            finish()
            return
        }
        // The requested page is kept so that a failure can undo the increment below. The undo
        // happens only if mPage has not moved since.
        val page = mPage
        isLoading = true
        val task = async {
            // With no logged-in user, the task returns null, which is handled as a failed load.
            val curUser = UserLoginManager.getCurrentLoginUser()
            if (curUser == null) {
                return@async null
            }
            val calendar=Calendar.getInstance()
            // The request always covers the current year and month. Calendar.MONTH counts from 0,
            // so 1 is added; March becomes "3".
            UCNet.get(NetApi::class.java).getUserWeightHistory(calendar.get(Calendar.YEAR).toString()
            , (calendar.get(Calendar.MONTH)+1).toString(),curUser?.accountId ?: "" ,currentFamilyMember!!.babyId,mPage)
        }
        launch(UI) {

            // The finally block clears isLoading even if await throws, so scrolling can trigger
            // loads again.
            val response : UserWeightHeightResponse? = try { task.await() } finally { isLoading = false }

            // An empty page counts as failure, so mPage falls back and the same page is asked for
            // on the next scroll to the end.
            if (response!=null && response.isSuccess() && (response.data?.size ?: 0) > 0){
                adapter.setData(response.data?: emptyList() , false)
                var xValues:ArrayList<String> = ArrayList<String>()
                var weightList:ArrayList<Float> = ArrayList<Float>()
                var heightList:ArrayList<Float> = ArrayList<Float>()

                // The chart is rebuilt from every row the adapter now holds, not just from the new
                // page.
                adapter.getData()?.let {
                    for (i in it) {

                        if (i==null || i.weight!=0f) {
                            weightList.add(TypeUtils.saveTwo(i?.weight!!.toString()).toFloat())
                        }

                        if (i==null || i.height!=0f) {
                        heightList.add(TypeUtils.saveTwo(i?.height!!.toString()).toFloat())
                        }

                    }
                }

                // Labels come from whichever series is longer. With 3 nonzero weights and 2
                // nonzero heights, the labels are the three weight values as strings.
                if(weightList.size>=heightList.size){
                    weightList.forEach {
                        xValues.add(it.toString())
                    }
                }else{
                    heightList.forEach {
                        xValues.add(it.toString())
                    }
                }
                // An empty weight series gets a single 0. Only when weights exist is an empty
                // height series given a single 0.
                if (weightList.size==0){
                    weightList.add(0f)
                }else if (heightList.size==0){
                    heightList.add(0f)
                }

                XViewSettingUtils.setLineChar(findViewById<LineChart>(R.id.chartView), xValues, weightList, heightList)

            }else if (mPage == page){
                // For example, scrolling from page 1 raises mPage to 2; if that fetch fails, mPage
                // goes back to 1.
                mPage--
            }
        }

    }

    /**
     * The request is built from currentFamilyMember, and member is used only to check that the
     * response still matches the selected tab.
     */
    fun updateUserHistoryData(member: FamilyMember) {
        if (currentFamilyMember==null){
            finish()
            return
        }
        val task = async {
            val curUser = UserLoginManager.getCurrentLoginUser()
            if (curUser == null) {
                return@async null
            }
            val calendar=Calendar.getInstance()
            UCNet.get(NetApi::class.java).getUserWeightHistory(calendar.get(Calendar.YEAR).toString()
            , (calendar.get(Calendar.MONTH)+1).toString(),curUser?.accountId ?: "" ,currentFamilyMember!!.babyId,mPage)
        }
        launch(UI) {

            val response : UserWeightHeightResponse? = task.await()

            if (response!=null && response.isSuccess()){
                // A response for a member whose tab is no longer selected is dropped, so a slow
                // earlier request cannot overwrite the current one.
                val f = familyMemberList?.get(histotyCount)
                if (f!=null&&f.id.equals(member.id)) {
                    showHistoryData(response)
                }
            }else{
                // On failure the list is emptied and the chart is redrawn with no labels and a
                // single zero point per series. The toast appears only if the member is still
                // selected.
                adapter.setData(emptyList(),true)
                var xValues:ArrayList<String> = ArrayList<String>()
                var weightList:ArrayList<Float> = ArrayList<Float>()
                var heightList:ArrayList<Float> = ArrayList<Float>()
                weightList.add(0f)
                heightList.add(0f)
                XViewSettingUtils.setLineChar(findViewById<LineChart>(R.id.chartView), xValues, weightList, heightList)
                val f = familyMemberList?.get(histotyCount)
                if (f!=null&&f.id.equals(member.id)) {
                    ToastUtils.showShortToast("没有历史记录")
                }
            }
        }

    }

    private var currentFamilyMember: FamilyMember? =null
    var memberCount:String=""
    private fun showHistoryData(response : UserWeightHeightResponse){
        // A new layout manager and adapter binding is set on every successful first-page load. The
        // scroll listener uses this manager to find the last visible row.
        linearLayoutManager= LinearLayoutManager(this@WeightHistoryActivity, LinearLayoutManager.VERTICAL, false)
        val mRecyclerView = findViewById<RecyclerView>(R.id.dataHistoryView)
        mRecyclerView.setLayoutManager(linearLayoutManager)
        mRecyclerView.setAdapter(adapter)

        // Zero weights or heights are skipped below, so the chart series can be shorter than the
        // list of rows. Kept values are rounded by TypeUtils.saveTwo before conversion back to
        // Float.
        adapter.setData(response.data?: emptyList() , true)
        var xValues:ArrayList<String> = ArrayList<String>()
        var weightList:ArrayList<Float> = ArrayList<Float>()
        var heightList:ArrayList<Float> = ArrayList<Float>()
        response.data?.let {
            for (i in it) {

                if (i==null || i.weight!=0f) {
                    weightList.add(TypeUtils.saveTwo(i?.weight!!.toString()).toFloat())
                }

                if (i==null || i.height!=0f) {
                    heightList.add(TypeUtils.saveTwo(i?.height!!.toString()).toFloat())
                }

            }
        }

        if(weightList.size>=heightList.size){
            weightList.forEach {
                xValues.add(it.toString())
            }
        }else{
            heightList.forEach {
                xValues.add(it.toString())
            }
        }

        // This uses the same padding rule as loadMore, so the chart always gets at least one
        // weight point.
        if (weightList.size==0){
            weightList.add(0f)
        }else if (heightList.size==0){
            heightList.add(0f)
        }

        XViewSettingUtils.setLineChar(findViewById<LineChart>(R.id.chartView), xValues, weightList, heightList)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
