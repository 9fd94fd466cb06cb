/*
 * A test screen that shows a CalendarView in a window as wide as the screen, as tall as its
 * content and pinned to the top. initData sets the visible range, the disabled range, the initial
 * month and a preselected date before calling init.
 */
package com.synono.smartlifeapp.myself.about;

import android.view.Gravity;
import android.view.WindowManager;

import butterknife.BindView;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.othershe.calendarview.weiget.CalendarView;

public class TestActivity extends BaseActivity {
    @BindView(R.id.calendarview)
    CalendarView calendarView;

    @Override
    protected void initData() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//设置窗体宽度
        getWindow().getAttributes().gravity = Gravity.TOP;//设置弹窗位置
        // The dates are plain strings whose format the calendar library parses; init must come
        // last, after all the setters.
        calendarView.setStartEndDate("2016.1", "2028.12")
                .setDisableStartEndDate("2016.10.10", "2028.10.10")
                .setInitDate("2017.9.15")
                .setSingleDate("2017.9.15")
                .init();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }
}
