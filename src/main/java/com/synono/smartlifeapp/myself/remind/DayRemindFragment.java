/*
 * Lists the reminders that fall on the current weekday and marks those for which a matching
 * measurement was taken today. On each resume it reloads all RemindBean rows and keeps those whose
 * date string contains the current week token. It converts them to DayRemindBean, then
 * setDataState checks them against today's local test records before the adapter gets the list.
 */
package com.synono.smartlifeapp.myself.remind;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.base.BaseApp;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.synono.smartlifeapp.myself.remind.model.DayRemindBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayRemindFragment extends BaseFragment {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private DayRemindAdapter adapter;
    /**
     * This list is rebuilt on every onResume, and the adapter is given this same instance.
     */
    List<DayRemindBean> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_day_remind;
    }

    @Override
    public void initData() {
        adapter = new DayRemindAdapter(context, mList);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));


    }

    @Override
    public void onResume() {
        super.onResume();
//需要获取dao对象
        BaseApp app = (BaseApp) BaseApp.getInstance();
        RemindBeanDao RemindBeanDao = app.getDaoSession().getRemindBeanDao();
        // Clearing first stops repeated resumes from adding the same reminders twice.
        mList.clear();
        if (RemindBeanDao != null) {
            // This local hides the field of the same name: it holds every stored row, while
            // setData appends to the field.
            List<RemindBean> mList = RemindBeanDao.loadAll();
            for (int i = 0; i < mList.size(); i++) {
                // The match is a substring test: a reminder is shown when its date string contains
                // the token TimeUtils.getWeekOfCount returns for today.
                String nowTime = TimeUtils.getWeekOfCount(new Date());
                String remindTime = mList.get(i).getDateStr();
                if (remindTime.contains(nowTime)) {
                    setData(mList, i);
                }
            }
        }
        // This must run after the list is rebuilt, because it only flags entries already in mList.
        setDataState();
        adapter.setList(mList);


    }

    public void setDataState() {
        List<LocalTestBean> nowDayTestData = LocalTestUtils.getInstance().getNowDayTestData();
        if (nowDayTestData != null) {
            for (int i = 0; i < mList.size(); i++) {
                DayRemindBean bean = mList.get(i);
                for (int n = 0; n < nowDayTestData.size(); n++) {
                    LocalTestBean bean1 = nowDayTestData.get(n);
                    String absTime = bean1.getTime();
                    String title = bean1.getTitleType();
                    // A test record counts only when its title type equals the reminder's title
                    // type.
                    if (TextUtils.equals(bean.getTitleType(), title)) {
                        // The window is ±15 minutes (15 * 60 * 1000 = 900000 ms) around the
                        // reminder time on the record's own date. That date is the part of the
                        // record's timestamp before the first space, joined to the reminder's
                        // time. For a reminder time T, any record from T − 15 min to T + 15 min
                        // inclusive matches.
                        if (TimeUtils.date2TimeStamp(absTime) >= TimeUtils.date2TimeStamp(absTime.split(" ")[0] + " " + bean.getTime()) - 15 * 60 * 1000 && TimeUtils.date2TimeStamp(absTime) <= TimeUtils.date2TimeStamp(absTime.split(" ")[0] + " " + bean.getTime()) + 15 * 60 * 1000) {
                            // Once set, the flag stays true even when other records fall outside
                            // the window.
                            bean.setMeasure(true);
                        }
                    }
                }

            }
        } else {
            Log.v("MLOG", "nowDayTestData=null");
        }
    }

    public void setData(List<RemindBean> mList, int i) {

        DayRemindBean bean = new DayRemindBean();
        // Each entry starts as not measured, and setDataState may set it later.
        bean.setMeasure(false);
        bean.setTime(mList.get(i).getTime());
        // remindTitle becomes titleType, the key that setDataState compares with each test
        // record's title.
        bean.setTitleType(mList.get(i).getRemindTitle());
        this.mList.add(bean);
    }

    @Override
    public void initView() {
    }

}
