/*
 * Shows the signed-in user's health history as a paged list of 20 items per page. initView
 * attaches the adapter, loads the current page and then installs a scroll listener. The listener
 * asks for the next page once scrolling stops on the last item. The listener and loadHistoryData
 * share mPage and isLoading: isLoading blocks a second request while one is pending, and mPage
 * steps back when a later page fails.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.widgets.SphyAdapter

import kotlinx.android.synthetic.main.activity_sphy_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class SphyHistoryActivity : BaseActivity() {

    private val adapter by lazy { SphyAdapter(this@SphyHistoryActivity) }
    var mPage: Long = 1
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sphy_history)

        initView()
    }

    private fun initView() {
        back.setOnClickListener {
            finish()
        }
        val linearLayoutManager = LinearLayoutManager(this@SphyHistoryActivity)
        xrecyclerview.run {
            layoutManager = linearLayoutManager
            adapter = this@SphyHistoryActivity.adapter
        }
        loadHistoryData()
        setLoadHistoryData(linearLayoutManager)
    }
    fun setLoadHistoryData(linearLayoutManager: LinearLayoutManager){
        // This local is shared by both callbacks. It holds the last visible position from the
        // latest onScrolled call.
        var lastVisibleItem:Int = 0
        xrecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With 20 items loaded, position 19 visible gives 19+1 == 20, so an idle stop
                // requests the next page.
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getCount()) {
                    // The page number advances before the request. A failed load rolls it
                    // back.
                    mPage++
                    loadHistoryData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            }
        })

    }

    private fun loadHistoryData() {
        val currentUser = UserLoginManager.getCurrentLoginUser()

        if (currentUser != null) {
            // momId is the fUserInfoId of the first family member whose type is "0". If there is
            // no such member or that id is null, the method returns without sending a request.
            val momId = run {
                val u = (currentUser.familyList ?: ArrayList()).find {"0" == it.type}

                u?.fUserInfoId
            }?: return

            // Set before the request starts so the scroll listener cannot start an overlapping
            // load.
            isLoading = true
            val task = async {

                UCNet.get(NetApi::class.java)
                        .getUserHealthData("2",
                                "","",
                                currentUser.accountId?: "",
                                currentUser.baseUserInfoId?: "", momId, mPage, 20)
            }

            launch(UI) {

                // finally clears isLoading even when await throws.
                val response = try { task.await() } finally { isLoading = false }

                if (response?.isSuccess() == true) {

                    adapter.setData(response.data?: emptyList(),false)
                }else if (mPage > 1L) {

                    mPage--
                }else if (mPage==1L) {

                    toast(this@SphyHistoryActivity, "没有历史数据")
                }
            }
        }
    }
}
