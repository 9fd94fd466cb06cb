/*
 * Lets the user create, edit or delete a reminder made of a device type, a set of weekdays and an
 * HH:mm time, stored in the greenDAO RemindBean table. A "position" extra, the record's index in
 * loadAll() order, switches the screen into edit mode, and without it the screen adds a new
 * record. The weekday text comes back from ChoseWeekActivity as an EventBus event, while the time
 * and the device come from picker dialogs. Each save, update or delete writes the local table and
 * then posts the whole table as JSON through the presenter. The screen closes once the presenter
 * reports success or failure.
 */
package com.synono.smartlifeapp.myself.remind;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.synono.smartlifeapp.myself.remind.model.IChoseWeekInfo;
import com.synono.smartlifeapp.myself.remind.presenter.IPostClockView;
import com.synono.smartlifeapp.myself.remind.presenter.PostClockPresenter;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.PickerViewManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddRemindActivity extends BaseActivity implements IPostClockView{
    @BindView(R.id.remind_time_tv)
    TextView remindTimeTv;
    @BindView(R.id.remind_device_tv)
    TextView remindDeviceTv;
    @BindView(R.id.remind_day_tv)
    TextView remindDayTv;
    private TimePickerView mTimePickerView;

    /**
     * Resolved when the activity object is constructed. remindBeanDao below is the table handle
     * used by the add, edit and delete paths.
     */
    BaseApp app = (BaseApp) BaseApp.getInstance();
    RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
    Gson gson = new Gson();
    /**
     * Bean written by the finish button: the stored record in edit mode, or a new one in add mode.
     */
    RemindBean upDateRemindBean;
    @BindView(R.id.delete_but)
    Button deleteBut;
    /**
     * Index of the edited record as a string, or null in add mode. It indexes the list returned by
     * loadAll(), the same order ClockFragment used when it passed it.
     */
    private String position;
    private PostClockPresenter presenter;

    @Override
    protected void initData() {
        // The isRegistered guard keeps a repeated initData from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        position = getIntent().getStringExtra("position");
        // In edit mode the three fields are filled from the stored record and the delete button is
        // shown. When adding, the button stays hidden.
        if (position != null) {
            deleteBut.setVisibility(View.VISIBLE);
            List<RemindBean> remindBeans = remindBeanDao.loadAll();
            RemindBean remindBean = remindBeans.get(Integer.parseInt(position));
            String remindTitle = remindBean.getRemindTitle();
            String time = remindBean.getTime();
            String dateStr = remindBean.getDateStr();
            remindTimeTv.setText(time);
            remindDeviceTv.setText(remindTitle);
            remindDayTv.setText(dateStr);
        }else {
            deleteBut.setVisibility(View.GONE);
        }
        presenter = new PostClockPresenter(this);
    }

    @Override
    protected void initView() {
        // setTime only builds the time picker. The picker is shown later, when the time row is
        // tapped.
        setTime();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_remind;
    }


    @OnClick({R.id.back, R.id.add_finish, R.id.remind_time_layout, R.id.remind_day_layout, R.id.remind_device_layout, R.id.delete_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.add_finish:
                // The checks run in the order day, device, time and stop at the first empty field,
                // so only one toast appears.
                if (TextUtils.isEmpty(remindDayTv.getText()) || TextUtils.equals(remindDayTv.getText().toString(), "")) {
                    ToastUtils.showShortToast("请选择日期");
                    return;
                }
                if (TextUtils.isEmpty(remindDeviceTv.getText())) {
                    ToastUtils.showShortToast("请选择设备类型");
                    return;
                }
                if (TextUtils.isEmpty(remindTimeTv.getText())) {
                    ToastUtils.showShortToast("请选择时间");
                    return;
                }
                // Edit mode reloads the record by index, so the duplicate check and the setters
                // act on the stored entry.
                if (position!=null){
                    List<RemindBean> list = remindBeanDao.loadAll();
                    upDateRemindBean = list.get(Integer.parseInt(position));
                }else {
                    upDateRemindBean = new RemindBean();
                }
                // The duplicate check runs before the setters, so it compares the screen values
                // with the other stored records, not with values already written into this bean.
                if (isHaveRepeat(upDateRemindBean)) {
                    ToastUtils.showShortToast("此记录已添加");
                    return;
                }
                upDateRemindBean.setRemindTitle(remindDeviceTv.getText().toString());
                upDateRemindBean.setIsOpen(true);
                upDateRemindBean.setDateStr(remindDayTv.getText().toString());
                upDateRemindBean.setTime(remindTimeTv.getText().toString());

                // Either branch ends with an upload, and the screen is closed from postSuccess or
                // postFail.
                if (position!=null){
                    updateData(upDateRemindBean);
                }else {
                    saveData(upDateRemindBean);
                }
                break;
            case R.id.remind_time_layout:
                mTimePickerView.show();
                break;
            case R.id.remind_day_layout:
                // The current day text is passed so ChoseWeekActivity can preselect those days.
                // The new choice comes back through setTimeData.
                startActivity(new Intent(this, ChoseWeekActivity.class).putExtra("data", remindDayTv.getText().toString()));
                break;
            case R.id.remind_device_layout:
                OptionsPickerView optionsPickerView = setDeviceView();
                optionsPickerView.show();
                break;
            // The button is visible only in edit mode, so position is non-null when this case
            // runs.
            case R.id.delete_but:
                List<RemindBean> remindBeans = remindBeanDao.loadAll();
                RemindBean bean = remindBeans.get(Integer.parseInt(position));
                deleteData(bean);
                break;
        }
    }

    /**
     * Returns true when another stored reminder has the same device title, an overlapping weekday
     * set according to weekIsEquals, and the same time text. All three values are read from the
     * screen, so the argument only decides which record to leave out. Example: a stored record
     * "体温"/"一、三"/"08:00" against a screen showing "体温"/"三"/"08:00" gives true.
     */
    public boolean isHaveRepeat(RemindBean remindBean) {
        BaseApp app = (BaseApp) BaseApp.getInstance();
        RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
        if (remindBeanDao != null) {
            List<RemindBean> mList = remindBeanDao.loadAll();

            // Removing the checked bean, when it already has a date string, keeps an edited record
            // from being compared with itself. List.remove matches by RemindBean equality.
            if (remindBean.getDateStr()!=null) {
                mList.remove(remindBean);
            }

            for (int i = 0; i < mList.size(); i++) {
                RemindBean bean = mList.get(i);
                if (TextUtils.equals(bean.getRemindTitle(), remindDeviceTv.getText())) {
                    String dateStr = bean.getDateStr();
                    String tvStr = remindDayTv.getText().toString();
                    if (weekIsEquals(dateStr,tvStr)) {
                        if (TextUtils.equals(bean.getTime(), remindTimeTv.getText())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Treats both day strings as "、"-separated sets and reports whether they share a day. If both
     * are lists, elements are compared pairwise: "一、三" and "三、五" match on "三". If only the stored
     * string is a list, it is searched for the single day: "一、三" contains "三" gives true.
     * Otherwise tvStr must contain dateStr, which for two single days means they are equal.
     */
    public boolean weekIsEquals(String dateStr,String tvStr){
        if (dateStr.contains("、")){
            if (tvStr.contains("、")){
                String[] dateStrArr = dateStr.split("、");
                String[] tvStrArr = tvStr.split("、");
                for (int i=0;i<dateStrArr.length;i++){
                    for (int n=0;n<tvStrArr.length;n++){
                        if (TextUtils.equals(dateStrArr[i],tvStrArr[n])){
                            return true;
                        }
                    }
                }
                return false;
            }else {
                if (dateStr.contains(tvStr)) return true;
                return false;
            }
        }else {
            if (tvStr.contains(dateStr)) return true;
            return false;
        }
    }

    /**
     * Receives the weekday string posted by ChoseWeekActivity.onBack on the main thread, where the
     * TextView may be updated. An empty string clears the field, so the finish check then asks for
     * a date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTimeData(IChoseWeekInfo info) {
        String data = info.getData();
        remindDayTv.setText(data);
    }


    /**
     * Builds the hours-and-minutes picker once. A selection is written in 24-hour HH:mm form, so
     * 7:05 pm becomes "19:05". This is the format the alarm code splits on ":" into hour and
     * minute.
     */
    public void setTime() {
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                remindTimeTv.setText(format.format(date));
            }
        }).setCancelColor(getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(getResources().getColor(R.color.applyTextColor))
                .isCyclic(true)
                .setType(TimePickerView.Type.HOURS_MINS)
                .build();
    }

    /**
     * Offers seven fixed device-type labels. The chosen title is what the duplicate check compares
     * and what ClockFragment matches against measurement types.
     */
    public OptionsPickerView setDeviceView() {
        List<String> list = new ArrayList<>();
        String[] name = {"胎心", "体温", "血糖", "血压", "血氧", "智能成长秤", "智能手环数据同步"};
        for (int i = 0; i < name.length; i++) {
            list.add(name[i]);
        }
        OptionsPickerView pickerView = PickerViewManager.createOnePicker(list, this, remindDeviceTv);
        return pickerView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded register in initData. Detaching and nulling
        // the presenter drops this view from it.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }

    @Override
    public void fail() {

    }

    @Override
    public void postSuccess() {
        // saveState records the outcome of the last upload: false after success, true after
        // failure. In both cases the screen closes.
        SharedPreferencesUtils.setParam("saveState", false);
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Writes the bean, then uploads the entire table serialized by Gson rather than the single
     * record. The outcome arrives in postSuccess or postFail.
     */
    public void saveData(RemindBean bean) {
        if (remindBeanDao != null) {
            remindBeanDao.save(bean);
            List<RemindBean> list = remindBeanDao.loadAll();
            String json = gson.toJson(list);
            presenter.postClock("http://api.example/appService/setDeviceAlias", "", json);
        }
    }

    /**
     * Performs the same upload as saveData, made after the delete so the posted list no longer
     * holds the removed record.
     */
    public void deleteData(RemindBean bean) {
        if (remindBeanDao != null) {
            remindBeanDao.delete(bean);
            List<RemindBean> list = remindBeanDao.loadAll();
            String json = gson.toJson(list);
            presenter.postClock("http://api.example/appService/setDeviceAlias", "", json);
        }
    }

    /**
     * Same steps as saveData. greenDAO's save inserts an entity without a key and updates one that
     * has a key, so the edited record is updated in place.
     */
    public void updateData(RemindBean bean) {
        if (remindBeanDao != null) {
            remindBeanDao.save(bean);
            List<RemindBean> list = remindBeanDao.loadAll();
            String json = gson.toJson(list);
            presenter.postClock("http://api.example/appService/setDeviceAlias", "", json);
        }
    }

    @Override
    public void postFail() {
        SharedPreferencesUtils.setParam("saveState", true);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void onBackPressed() {
        AppManager.getAppManager().finishActivity();
    }


    @Override
    public void showList() {

    }
}
