/*
 * Device tab fragment: initView puts the fragment from
 * FragmentFactory.INSTANCE.getMainBleFragment() into R.id.frame_layout, and initData sets the
 * header service icon and hides the back button. onResume refreshes the greeting from the login
 * state. Tapping the service header goes through LoginChatModelUtils to ChosePeopleActivity.
 */
package com.synono.smartlifeapp.smart;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.FragmentFactory;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.common.view.LazyLoadFragment;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;

public class SmartFragment extends LazyLoadFragment {

    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.back)
    TextView back;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look;
    }

    @Override
    public void initData() {
        DrawableManger.setTextViewDrawable(headService, R.drawable.kefu);
        // INVISIBLE rather than GONE keeps the back button's space, so the header layout does not
        // shift.
        back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {

        // replace rather than add means a repeated initView swaps the child fragment instead of
        // stacking a second copy.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, FragmentFactory.INSTANCE.getMainBleFragment())
                .commit();

    }


    @Override
    protected void lazyLoad() {

    }

    @OnClick({R.id.head_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_service:
                LoginChatModelUtils.isLoginJumpToUser(context, ChosePeopleActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume so the greeting catches a login or logout made on another screen.
        // If no nickName is stored, the greeting still shows but with an empty name.
        if (UserInfoUtils.isLogin()) {
            String nickName = (String) SharedPreferencesUtils.getParam("nickName", "");

            itemTitle.setText(nickName + "，欢迎您~");
        } else {
            itemTitle.setText("您当前未登录喔~");
        }
    }
}
