/*
 * Weekday chooser that shows seven weekday rows, preselects the days named in the incoming "data"
 * string, and records checkbox changes in the shared item list. On either the back button or the
 * system back key, the selected days are joined into a "、"-separated string without the "周"
 * prefix. That string is posted as IChoseWeekInfo for AddRemindActivity, and then the screen
 * closes.
 */
package com.synono.smartlifeapp.myself.remind;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.remind.model.DateItemBean;
import com.synono.smartlifeapp.myself.remind.model.IChoseWeekInfo;
import com.project.mmhretail.chat.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoseWeekActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * These are the row titles. Their first character is dropped when the result is built, so "周一"
     * is sent as "一".
     */
    String[] date = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};


    /**
     * This builder is reused across onBack calls, which is why onBack clears it first.
     */
    StringBuilder dateStr = new StringBuilder();
    List<DateItemBean> list = new ArrayList<>();

    @Override
    protected void initData() {
        for (int i = 0; i < date.length; i++) {
            DateItemBean dateItemBean = new DateItemBean();
            dateItemBean.setTitle(date[i]);
            dateItemBean.setSelect(false);
            list.add(dateItemBean);
        }

        // The caller always passes its current day text, which may be empty. Each day gets the "周"
        // prefix back before it is matched to a title, so "一、三" selects 周一 and 周三. An empty string
        // selects nothing.
        String data = getIntent().getStringExtra("data");
        if (data.contains("、")) {
            String[] splitStr = data.split("、");
            for (int i = 0; i < splitStr.length; i++) {
                for (int n = 0; n < list.size(); n++) {
                    if (TextUtils.equals("周" + splitStr[i],list.get(n).getTitle())) {
                        list.get(n).setSelect(true);
                    }
                }
            }
        } else {
            for (int n = 0; n < list.size(); n++) {
                if (TextUtils.equals("周" + data, list.get(n).getTitle())) {
                    list.get(n).setSelect(true);
                }
            }
        }

    }

    @Override
    protected void initView() {
        setRecycleview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_week;
    }

    private void setRecycleview() {
        DateChooseAdapter adapter = new DateChooseAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(manager);
        // The listener keeps the model list in step with the checkboxes, so onBack reads
        // selections from list rather than from the views.
        adapter.setCheckEvent(new DateChooseAdapter.ItemCheckListener() {
            @Override
            public void check(int position, boolean isChecked) {
                list.get(position).setSelect(isChecked);
            }
        });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        onBack();
    }

   /**
    * Example: with 周一 and 周三 checked the builder holds "一、三、", and deleting the trailing separator
    * gives "一、三". With nothing checked an empty string is posted, which AddRemindActivity treats
    * as no day chosen.
    */
   public void onBack(){
        //清空StringBuilder
        dateStr.delete(0, dateStr.length());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                String substring = list.get(i).getTitle().substring(1);
                dateStr.append(substring+"、");
            }
        }
        if (dateStr.length() != 0)
            dateStr.delete(dateStr.length() - 1, dateStr.length());
        if (dateStr.length() == 0) {
            EventBus.getDefault().post(new IChoseWeekInfo(""));
        } else {
            EventBus.getDefault().post(new IChoseWeekInfo(dateStr.toString()));
        }
        AppManager.getAppManager().finishActivity();
    }

    /**
     * System back also goes through onBack, so a choice is posted before the screen closes.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }
}
