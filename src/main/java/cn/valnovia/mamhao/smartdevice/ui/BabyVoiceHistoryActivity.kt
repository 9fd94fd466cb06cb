/*
 * Lists the logged-in user's health records page by page in a RecyclerView, 20 rows per request.
 * initView sets up the adapter and layout manager, fetches page 1, then adds a scroll listener
 * that asks for the next page when scrolling stops on the last row. The listener and the request
 * share mPage and isLoading. isLoading stays true until the response is handled on the UI thread,
 * and a failed later page steps mPage back.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.widgets.BabyVoiceAdapter

import com.github.mikephil.charting.data.LineDataSet

import kotlinx.android.synthetic.main.activity_baby_voice_history.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class BabyVoiceHistoryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Current page number, starting at 1. The scroll listener raises it, and it is lowered again
     * when a later page fails.
     */
    var mPage = 1L
    /**
     * True from the start of a request until its response is handled, so the listener cannot
     * request another page meanwhile.
     */
    private var isLoading = false
    private val chartDataSet = LineDataSet(ArrayList(), "胎心率")
    private val adapter by lazy { BabyVoiceAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_voice_history)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        val mLAdapter = adapter
        xrecyclerview.adapter = mLAdapter
        val layoutManager = LinearLayoutManager(this)
        xrecyclerview.layoutManager = layoutManager
        loadHistoryData()

        setLoadHistoryData(layoutManager)
    }

    // Loads the next page once the list comes to rest on its last item.
    fun setLoadHistoryData(linearLayoutManager: LinearLayoutManager) {
        // Held in the closure. onScrolled keeps it at the last visible position so the idle check
        // can compare it with the item count.
        var lastVisibleItem = 0
        xrecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when scrolling stops with the last row visible: with 20 rows loaded,
                // last visible position 19 gives 19 + 1 == 20, so page 2 is requested. Each stop
                // at the bottom while no request is pending advances the page again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && lastVisibleItem + 1 == adapter.getCount()) {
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
        // Returns without any request when no user is logged in or no family entry has type "0".
        // In that case isLoading stays false and mPage is unchanged.
        val loginUser = UserLoginManager.getCurrentLoginUser() ?: return
        // The family member of type "0" is the mother whose data is listed.
        val momId = loginUser.familyList?.find { it.type == "0" }?.let { it.id.toString() } ?: return

        isLoading = true
        // The network call runs off the UI thread. launch(UI) waits for it, then updates the
        // adapter and shows toasts on the main thread.
        val task1 = async {
            UCNet.get(NetApi::class.java).getUserHealthData("4", "", "", loginUser.accountId
                    ?: "", loginUser.baseUserInfoId
                    ?: "", momId, mPage, 20L)
        }
        launch(UI) {
            val response = task1.await()
            isLoading = false
            if (response != null && response.isSuccess()) {
                adapter.setData(response.data ?: emptyList(), false)
                response.data?.run {
                    val list = map { it.result.toFloatOrNull() ?: 0f }
                }
            } else {
                // A failed first page shows nothing. A failed later page rolls mPage back: if page
                // 3 fails, mPage returns to 2, and the next stop at the bottom asks for page 3
                // again.
                if (mPage != 1L) {
                    toast("没有历史数据")
                    mPage--
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
        }
    }
}
