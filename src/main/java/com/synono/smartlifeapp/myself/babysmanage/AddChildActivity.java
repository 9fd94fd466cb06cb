/*
 * Adds a new baby profile or edits an existing one, depending on whether a FamilyListBean arrives
 * as the "bean" extra. initData fills the fields from that bean and records the sex label first
 * shown. initView builds the date picker and the presenter. The save button either validates and
 * calls addChild, or compares with the bean and calls updateChild only when something changed. Sex
 * comes from a two-option picker and the birthday from a date picker, both ending up as TextView
 * text. On success the presenter callbacks show a toast and close the screen.
 */
package com.synono.smartlifeapp.myself.babysmanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.KeyboardUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.babysmanage.presenter.AddChildPresenter;
import com.synono.smartlifeapp.myself.babysmanage.presenter.IAddChildView;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.PickerViewManager;
import com.synono.smartlifeapp.utils.TypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddChildActivity extends BaseActivity implements IAddChildView {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.user_sex)
    TextView userSex;
    @BindView(R.id.chose_date)
    TextView choseDate;
    private AddChildPresenter presenter;
    private TimePickerView mTimePickerView;
    /**
     * Non-null only in edit mode; it supplies the initial field values and is the baseline that
     * isUpdate compares against.
     */
    private UserBean.FamilyListBean familyListBean;

    @Override
    protected void initData() {
        itemTitle.setText("宝宝信息");
        headService.setText("保存");
        familyListBean = (UserBean.FamilyListBean) getIntent().getSerializableExtra("bean");
        if (familyListBean != null) {
            editName.setText(familyListBean.getRoleName());
            // Sex code "1" shows as male; every other value, including null, shows as female.
            if (TextUtils.equals(familyListBean.getSex(), "1")) {
                userSex.setText("男");
                sexType = "男";
            } else {
                userSex.setText("女");
                sexType = "女";
            }
            choseDate.setText(familyListBean.getBirthday());
        }
    }

    @Override
    protected void initView() {
        setTime();
        presenter = new AddChildPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_child;
    }

    @OnClick({R.id.back, R.id.date_layout, R.id.user_sex_layout, R.id.head_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.date_layout:
                // The keyboard is hidden before a picker opens so the picker is not covered.
                KeyboardUtils.hideKeyboard(this);
                mTimePickerView.show();
                break;
            case R.id.user_sex_layout:
                KeyboardUtils.hideKeyboard(this);
                // A new picker is built on every tap and is handed userSex as the view it fills.
                OptionsPickerView optionsPickerView = setSexView();
                optionsPickerView.show();
                break;
            case R.id.head_service:
                // Edit mode only requires a non-empty name, because sex and birthday already hold
                // the bean's values.
                if (familyListBean != null) {//修改宝宝信息
                    if (TextUtils.isEmpty(editName.getText())) {
                        ToastUtils.showShortToast("宝宝昵称不能为空");
                        return;
                    }
                    // Unchanged data skips the request but still shows the success toast and
                    // closes the screen.
                    if (isUpdate()) {//有修改，调接口
                        // The age string is derived from the birthday text by TypeUtils.getAgeStr,
                        // and the bean's id selects the record to modify.
                        presenter.updateChild("http://smart.vendor.example/appService/modifyBaby", editName.getText().toString(),
                                getSexType(userSex.getText().toString()), choseDate.getText().toString(),
                                TypeUtils.getAgeStr(choseDate.getText().toString()), familyListBean.getId());
                    } else {//没有修改
                        ToastUtils.showShortToast("保存成功");
                        AppManager.getAppManager().finishActivity();
                    }
                    // Returning here keeps edit mode from falling into the add-mode checks below.
                    return;
                }
                if (TextUtils.isEmpty(editName.getText())) {
                    ToastUtils.showShortToast("宝宝昵称不能为空");
                    return;
                }
                // In add mode sex and birthday start blank, so each must have been picked.
                if (TextUtils.isEmpty((userSex.getText()))) {
                    ToastUtils.showShortToast("宝宝性别不能为空");
                    return;
                }
                if (TextUtils.isEmpty((choseDate.getText()))) {
                    ToastUtils.showShortToast("宝宝生日不能为空");
                    return;
                }
                presenter.addChild("http://smart.vendor.example/appService/addBaby", editName.getText().toString(),
                        getSexType(userSex.getText().toString()), choseDate.getText().toString(), TypeUtils.getAgeStr(choseDate.getText().toString()));
                break;

        }
    }

    /**
     * Sex label shown when editing began; it stays empty in add mode, where isUpdate is never
     * reached.
     */
    String sexType = "";

    public String getSexType(String str) {
        // Maps the displayed label to the code sent to the server: "男" gives "1", and anything
        // else, even an empty label, gives "2".
        return TextUtils.equals(str, "男") ? "1" : "2";
    }

    //是否有修改
    public boolean isUpdate() {
        // Any single difference in sex label, birthday text or name counts as a change; for
        // example, renaming while leaving sex and date untouched returns true. familyListBean must
        // be non-null, which only edit mode guarantees.
        if (!TextUtils.equals(userSex.getText(), sexType) || !TextUtils.equals(familyListBean.getBirthday(), choseDate.getText())
                || !TextUtils.equals(familyListBean.getRoleName(), editName.getText())) {//有修改
            return true;
        }
        return false;
    }

    public OptionsPickerView setSexView() {
        List<String> sexList = new ArrayList<>();
        // The options are exactly the two labels that getSexType understands.
        String[] str = new String[]{"男", "女"};
        for (int i = 0; i < str.length; i++) {
            sexList.add(str[i]);
        }
        return PickerViewManager.createOnePicker(sexList, this, userSex);
    }

    //创建日期选择器
    public void setTime() {
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable date is a fixed instant written as epoch seconds times 1000; the
        // latest date, and the one first shown, is the current moment.
        startDate.setTimeInMillis(599587200L * 1000L);
        Calendar selectedDate = Calendar.getInstance();
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Dates are stored as yyyy-MM-dd text, the same text that isUpdate compares with
                // the bean's birthday and that getAgeStr reads.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String timeString = format.format(date);
                choseDate.setText(timeString);
            }
        }).setCancelColor(getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(getResources().getColor(R.color.applyTextColor)).setRangDate(startDate, selectedDate)
                .setDate(selectedDate).isCyclic(false).setType(TimePickerView.Type.YEAR_MONTH_DAY).build();
    }

    @Override
    public void addSuccess(String info) {
        // Success closes the screen, while failure leaves it open so the user can save again.
        ToastUtils.showShortToast(info);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void addFail(String info) {
        ToastUtils.showShortToast(info);
    }

    @Override
    public void updateSuccess(String info) {
        ToastUtils.showShortToast(info);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void updateFail(String info) {
        ToastUtils.showShortToast(info);
    }
}
