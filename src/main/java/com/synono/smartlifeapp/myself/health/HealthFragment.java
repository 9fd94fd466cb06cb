/*
 * Shows one month of health records for a family member chosen from a tab strip. loadJsonData
 * parses the family members from a JSON string stored in shared preferences, and each member
 * becomes a custom tab. Selecting a tab stores that member's id and type, then calls loadHealt,
 * which asks HealthListPresenter for the member's measurement series for the current year and
 * month. Type "0" requests six series; any other type requests temperature and weight. The
 * presenter answers through showList, which copies all the series into HealthAdapter. The month
 * arrows rewrite the header, parse year and month from it again and reload after half a second.
 */
package com.synono.smartlifeapp.myself.health;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.DisplayUtil;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.base.UrlContants;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.health.model.HealthBean;
import com.synono.smartlifeapp.myself.health.presenter.HealthListPresenter;
import com.synono.smartlifeapp.myself.health.presenter.IHealthListView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.project.mmhretail.chat.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 健康档案
 */

public class HealthFragment extends BaseFragment implements IHealthListView {
    @BindView(R.id.health_tab)
    TabLayout healthTab;
    @BindView(R.id.item_time)
    TextView itemTime;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_title)
    TextView itemTitle;

    private HealthAdapter adapter;
    private HealthListPresenter presenter;
    /**
     * The id and type of the member on the selected tab, set in onTabSelected and read by
     * loadHealt; a type of "0" selects the six-series request set.
     */
    private String fUserInfoId="";
    private String type="";
    /**
     * Year and month strings parsed from the header text; they are sent with every request and
     * updated by initData and changeDate.
     */
    String year = "";
    String month = "";
    String[] nameTitle = {"妈妈", "宝宝"};
    /**
     * getTabView uses index 0 when the role name contains 宝妈, index 1 when sex contains "1", and
     * index 2 otherwise.
     */
    int[] nameSrc = {R.drawable.ble_center_ui_resource_mum, R.drawable.my_center_ui_resource_baby_boy, R.drawable.my_center_ui_resource_baby_girl};

    /**
     * title and titleDraw are parallel arrays: initData pairs entry i of each into one row, so
     * both must stay the same length (seven).
     */
    String[] title = {"胎心","额温", "血压", "血糖", "步数", "成长", "血氧",};
    int[] titleDraw = {R.drawable.taixin_001,R.drawable.tiwen_mama, R.drawable.xueya_001, R.drawable.xuetang_001, R.drawable.bushu_001, R.drawable.tizhong, R.drawable.xueyang};

    List<HealthBean> mList = new ArrayList<>();

    private   List<UserBean.FamilyListBean> familyListBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health;
    }

    @Override
    public void initData() {
        headService.setVisibility(View.GONE);
        presenter = new HealthListPresenter(this);
        itemTitle.setText("健康档案");
        itemTime.setText(TimeUtils.getHealtTime(new Date()));

        // The header is parsed as the text before 年 for the year and the text between 年 and the
        // last character for the month; changeDate parses it the same way.
        int yearIndex = itemTime.getText().toString().indexOf("年");
        year = itemTime.getText().toString().substring(0, yearIndex);
        month = itemTime.getText().toString().substring(yearIndex + 1, itemTime.getText().toString().length() - 1);
        setList();
        // Creates one adapter row per metric, only once; later loads change the adapter's series
        // lists, not these rows.
        for (int i =0;i<title.length;i++){
            HealthBean itemBean = new HealthBean();
            itemBean.setTitle(title[i]);
            itemBean.setTitleDrawable(titleDraw[i]);
            mList.add(itemBean);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HealthAdapter(mList, context);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Requests the six series for every member whose type is "0" and switches the adapter to type
     * "0"; members of any other type are skipped here.
     */
    public void initLoad(){
        if(familyListBeanList!=null) {
            for (int i = 0;i<familyListBeanList.size();i++){
                if(TextUtils.equals("0", familyListBeanList.get(i).getType())) {
                    String fUserInfoId = familyListBeanList.get(i).getId();
                    presenter.getTemHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    presenter.getVoiceHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    presenter.getWalkHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    presenter.getGlucoseHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    presenter.getSpyhHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    presenter.getOxygenHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                    adapter.setType("0");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void initView() {
        loadJsonData();
        if(familyListBeanList!=null) {
            initLoad();
        }
    }
    public void loadJsonData(){
        // Uses "" when the key is absent; familyListBeanList can end up null, which callers check
        // before building tabs or loading.
        String familyJson = (String)SharedPreferencesUtils.getParam("familyJson", "");
        familyListBeanList = (List<UserBean.FamilyListBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<UserBean.FamilyListBean>>() {
        }.getType(), familyJson);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the family list on each resume so the tabs follow the stored JSON; setTabLayout
        // rebuilds the tabs and selects the first one, which triggers a load.
        loadJsonData();
        if(familyListBeanList!=null) {
            setTabLayout();
            healthTab.getTabAt(0).select();
        }
    }

    /**
     * 生成tab视图
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.item_tv);
        ImageView imageView = (ImageView) v.findViewById(R.id.item_tab);
        // Picks the mother icon by role name; all others are split by whether sex contains "1".
        if (familyListBeanList.get(position).getRoleName().contains("宝妈")) {
            imageView.setImageResource(nameSrc[0]);
        } else {
            if(familyListBeanList.get(position).getSex().contains("1")) {
                imageView.setImageResource(nameSrc[1]);
            }else{
                imageView.setImageResource(nameSrc[2]);
            }
        }
        tv.setText(familyListBeanList.get(position).getRoleName());
        tv.setTextSize(12);
        return v;
    }


    /**
     * 设置tab+
     */
    public void setTabLayout() {
        // onResume calls this method every time, so the old tabs and listeners are removed first;
        // otherwise tabs would pile up and each selection would fire several loads.
        healthTab.removeAllTabs();
        healthTab.clearOnTabSelectedListeners();
        // The listener is added before the tabs, so the selection at the end reaches
        // onTabSelected. A selected tab grows to 14sp text and an 80dp icon; an unselected one
        // returns to the 12sp and 60dp it started with.
        healthTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View select = tab.getCustomView();
                ((TextView) (select.findViewById(R.id.item_tv))).setTextSize(14);
                updateImgStyle((ImageView) select.findViewById(R.id.item_tab), 80f, 80f);
                // A tab's position equals its member's index because tabs are added in list order
                // below.
                fUserInfoId = familyListBeanList.get(tab.getPosition()).getId();
                type = familyListBeanList.get(tab.getPosition()).getType();
                loadHealt();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View normal = tab.getCustomView();
                ((TextView) normal.findViewById(R.id.item_tv)).setTextSize(12);
                updateImgStyle((ImageView) normal.findViewById(R.id.item_tab), 60f, 60f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //添加tab
        for (int i = 0; i < familyListBeanList.size(); i++) {
            TabLayout.Tab tab = healthTab.newTab();
            tab.setCustomView(getTabView(i));
            healthTab.addTab(tab);
        }
        healthTab.getTabAt(0).select();
    }

    /**
     * 改tab的大小
     *
     * @param imageView
     * @param height
     * @param width
     */
    public void updateImgStyle(ImageView imageView, Float height, Float width) {
        // The dp sizes are converted to pixels for the screen density; requestLayout is needed
        // because changing LayoutParams fields in place does not trigger a new measure.
        imageView.getLayoutParams().height = DisplayUtil.dip2px(context, height);
        imageView.getLayoutParams().width = DisplayUtil.dip2px(context, width);
        imageView.requestLayout();
    }


    public void setList() {
    }

    @OnClick({R.id.back, R.id.item_left, R.id.item_right,R.id.head_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.item_left:
                changeDate(-1);
                break;
            case R.id.item_right:
                String now = TimeUtils.getHealtTime(new Date());
                String hint = itemTime.getText().toString();
                // Moving forward is refused when the header equals the current month's text; the
                // check compares strings, so the header must stay in the format getHealtTime
                // produces.
                if (TextUtils.equals(now, hint)) {
                    ToastUtils.showShortToast("当前时间无法切换");
                } else {
                    changeDate(1);
                }
                break;
            case R.id.head_service:
                LoginChatModelUtils.toJump(context);
                break;
        }
    }

    /**
     * 改变日期
     *
     * @param which
     */
    public void changeDate(int which) {
        int cmonth;
        int cyear;
        String hint = itemTime.getText().toString();
        int index = hint.indexOf("年");
        String year = hint.substring(0, index);
        String month = hint.substring(index + 1, hint.length() - 1);
        // A month outside 1 to 12 wraps into the next or previous year. For example, month 12 with
        // which = 1 gives 13, which becomes month 1 of year + 1; month 1 with which = -1 gives 0,
        // which becomes month 12 of year - 1.
        int mon = Integer.parseInt(month) + which;

        if (mon == 0) {
            cmonth = 12;
            cyear = Integer.parseInt(year) + which;
            if (cyear == 0) {
                ToastUtils.showShortToast("当前年份无法切换");
            }
        } else if (mon == 13) {
            cmonth = 1;
            cyear = Integer.parseInt(year) + which;
            if (cyear == 0) {
                ToastUtils.showShortToast("当前年份无法切换");
            }
        } else {
            cmonth = mon;
            cyear = Integer.parseInt(year);

        }

        // Rewrites the header and parses the year and month fields from it again, so the next
        // request uses the new values.
        itemTime.setText(cyear + "年" + cmonth + "月");
        int cIndex = itemTime.getText().toString().indexOf("年");
        this.year = itemTime.getText().toString().substring(0, cIndex);
        this.month = itemTime.getText().toString().substring(cIndex + 1, itemTime.getText().toString().length() - 1);
        //延时0.5s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHealt();
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    /**
     * Runs the delayed reload; onDestroy clears its pending callbacks.
     */
    Handler handler = new Handler();

    /**
     * 加载数据
     */
    public void loadHealt() {
        if (presenter != null) {
            // The adapter type is set to match the request set, so type "0" uses the six-series
            // layout and any other type uses "1".
            if(TextUtils.equals(type, "0")) {
                presenter.getTemHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                presenter.getVoiceHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                presenter.getWalkHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                presenter.getGlucoseHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                presenter.getOxygenHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                presenter.getSpyhHealth(UrlContants.getHealthDataUrl(),fUserInfoId, year, month);
                adapter.setType("0");
                adapter.notifyDataSetChanged();
            }else {
                presenter.getTemHealth(UrlContants.getHealthDataUrl(), fUserInfoId, year, month);
                presenter.getWeightHealth(UrlContants.getHealthDataUrl(), fUserInfoId, year, month);
                adapter.setType("1");
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showList() {
        // Copies all seven series from the presenter, including ones not requested for the current
        // type.
        if (adapter != null && presenter != null) {

            adapter.setmTemList(presenter.getTemList());
            adapter.setmBabyVoiceList(presenter.getBabyVoiceList());
            adapter.setmWalkList(presenter.getWalkList());
            adapter.setmGlucoseList(presenter.getGlucoseList());
            adapter.setmSpyList(presenter.getSpyList());
            adapter.setmOxygenList(presenter.getOxygenList());
            adapter.setmWeightList(presenter.getWeightList());
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view and drops any pending delayed reload so no callback reaches the
        // destroyed fragment; the handler is cleared only when a presenter exists.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
