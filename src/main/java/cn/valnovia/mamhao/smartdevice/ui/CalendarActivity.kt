/*
 * Shows a month-by-month calendar in a window pinned to the top of the screen, where the user can
 * page between months and pick one day. The calendar view is set up once in initView. The
 * selectable range runs from a fixed first month up to the current month, and the preselected day
 * is today. Each page change rewrites the header. Choosing a day posts an ICalendarInfo on the
 * default EventBus and closes the screen, so the caller gets the date only through a subscriber.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseActivity
import cn.valnovia.mamhao.smartdevice.bean.ICalendarInfo
import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_calendar.*
import org.greenrobot.eventbus.EventBus
import java.util.Date

class CalendarActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.chose_calendar->{
                finish()
            }
            R.id.left_next_month->{
                lastMonth()
            }
            R.id.right_next_month->{
                nextMonth()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        // A full-width, content-height window with top gravity makes the activity appear as a
        // panel at the top rather than a full screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.TOP
        chose_calendar.setOnClickListener(this)
        left_next_month.setOnClickListener(this)
        right_next_month.setOnClickListener(this)
        initView()
    }

    fun lastMonth() {
        calendarview.lastMonth()
    }

    fun nextMonth() {
        calendarview.nextMonth()
    }

    fun initView() {
        // The state_bar spacer gets the status bar height from DisplayUtil, so the calendar
        // content starts below the status bar.
        var params=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusHeight(this))
        state_bar.layoutParams = params
        head_time.text = TimeUtils.getCaledarHeadTime(Date())
        // The range end, first shown month and preselected day each come from their own Date()
        // call, so all reflect the time of setup; init() applies the chained settings.
        calendarview.setStartEndDate("1989.1", TimeUtils.getCaledarMonthTime(Date()))
                .setDisableStartEndDate("1989.1.1", TimeUtils.getCaledarDayTime(Date()))
                .setInitDate(TimeUtils.getCaledarMonthTime(Date()))
                .setSingleDate(TimeUtils.getCaledarDayTime(Date()))
                .init()

        // yearMonth holds the year at index 0 and the month at index 1.
        calendarview.setOnPagerChangeListener { yearMonth ->
            head_time.text = "${yearMonth[0]}年  ${yearMonth[1]}月"
            ToastUtils.showShortToast("")
        }

        // The date is posted before finish(), so only an EventBus subscriber that is already
        // registered receives it.
        calendarview!!.setOnSingleChooseListener { view, date ->
            EventBus.getDefault().post(ICalendarInfo(date))
            finish()
        }
    }


}
