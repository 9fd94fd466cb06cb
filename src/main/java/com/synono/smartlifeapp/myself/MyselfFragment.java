/*
 * Runs the user's profile screen: it shows or hides the profile views by login state, fills a menu
 * grid that opens feature screens, and shows the avatar, nickname and up to two family members. On
 * every resume, showView resets visibility and a new UserPresenter requests the profile when the
 * user is logged in. The presenter calls back into returnSuccess or fail. returnSuccess stores the
 * result in userBean, which toJumpInfo later reads. onDestroy detaches whichever presenter was
 * created last.
 */
package com.synono.smartlifeapp.myself;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.common.view.CallDialog;
import com.synono.smartlifeapp.common.view.ExitDialog;
import com.synono.smartlifeapp.login.LoginActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.about.AboutActivity;
import com.synono.smartlifeapp.myself.advice.AdviceActivity;
import com.synono.smartlifeapp.myself.babysmanage.BabysManagerActivity;
import com.synono.smartlifeapp.myself.chat.ChatRecordActivity;
import com.synono.smartlifeapp.myself.collect.CollectActivity;
import com.synono.smartlifeapp.myself.health.HealthActivity;
import com.synono.smartlifeapp.myself.presenter.IUserView;
import com.synono.smartlifeapp.myself.presenter.UserPresenter;
import com.synono.smartlifeapp.myself.remind.ClockMainActivity;
import com.synono.smartlifeapp.myself.usermsg.UserMsgActivity;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.synono.smartlifeapp.utils.TypeUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyselfFragment extends BaseFragment implements IUserView {
    @BindView(R.id.myself_icon)
    ImageView myselfIcon;
    @BindView(R.id.myself_name)
    TextView myselfName;
    @BindView(R.id.baby1_age)
    TextView baby1_age;
    @BindView(R.id.baby1_layout)
    LinearLayout baby1_layout;
    @BindView(R.id.baby2_age)
    TextView baby2_age;
    @BindView(R.id.baby2_name)
    TextView baby2_name;
    @BindView(R.id.baby1_name)
    TextView baby1_name;
    @BindView(R.id.baby2_layout)
    LinearLayout baby2_layout;
    @BindView(R.id.myself_gv)
    GridView myselfGv;
    @BindView(R.id.myself_exit)
    ImageView myselfExit;
    @BindView(R.id.myself_login)
    TextView myselfLogin;

    private ExitDialog exitDialog;

    private UserPresenter presenter;

    /**
     * Stays null until returnSuccess runs, so toJumpInfo must handle a missing or empty list.
     */
    private List<UserBean> userBean;

    private CallDialog callDialog;

    /**
     * Parallel to myselfBg: index i pairs a title with its icon, and the click handler reads
     * myselfTitle by grid position, so both arrays must keep the same order and length.
     */
    String[] myselfTitle = {"健康档案","收藏","宝宝管理","闹钟提醒",
            "聊天记录","意见反馈","关于"};
    int[] myselfBg = {R.drawable.my_center_health, R.drawable.my_center_collect, R.drawable.my_center_babys,
            R.drawable.my_center_alarm_clock, R.drawable.my_center_chat,R.drawable.my_center_feedback,
            R.drawable.my_center_about};
    /**
     * The grid click switch matches on these values, so each must equal its title in myselfTitle
     * character for character; a title with no matching constant does nothing when tapped.
     */
    final String HEALTH = "健康档案";
    final String COLLECT = "收藏";
    final String BABYS = "宝宝管理";
    final String CHAT = "聊天记录";
    final String CLOCK = "闹钟提醒";
    final String ADVICES = "意见反馈";
    final String ABOUT = "关于";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myself;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The grid is built only once here, while showView also runs on every onResume.
        showView();
        setIntelligentItem();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        showView();
        // A fresh presenter replaces the field on every resume, and the data request is sent only
        // when someone is logged in.
        presenter = new UserPresenter(this);
        if (UserInfoUtils.isLogin()) {
            presenter.loadUserData("http://api.example/appService/getSelfInfo");
        }
    }

    /**
     * Logged out hides both family rows; logged in leaves them to returnSuccess, which shows only
     * the rows it has data for. Both dialogs are rebuilt on each call.
     */
    public void showView() {
        if (UserInfoUtils.isLogin()) {
            myselfName.setVisibility(View.VISIBLE);
            myselfExit.setVisibility(View.VISIBLE);
            myselfLogin.setVisibility(View.GONE);
        } else {
            myselfLogin.setVisibility(View.VISIBLE);
            myselfName.setVisibility(View.GONE);
            baby1_layout.setVisibility(View.GONE);
            baby2_layout.setVisibility(View.GONE);
            myselfExit.setVisibility(View.GONE);
        }
        exitDialog = new ExitDialog(context, new ExitDialog.OnRelieveListener() {
            @Override
            public void onYesOrNoDialogClick(boolean clickType) {
                // true means the user confirmed: stored user data is cleared, every activity
                // AppManager tracks is finished, and then the login screen is opened.
                if (clickType) {
                    UserInfoUtils.deleteAll();
                    //退出登录,进入登录页
                    AppManager.getAppManager().finishAllActivity();
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        callDialog = new CallDialog(context, new CallDialog.OnRelieveListener() {
            @Override
            public void onYesOrNoDialogClick(boolean clickType) {
                if (clickType) {
                    ApkUtils.callPhone(context, "1008611");
                }
            }
        });
    }

    /**
     * 菜单列表
     */
    private void setIntelligentItem() {
        // Each map holds one cell's "title" and "icon", and SimpleAdapter binds keys to views by
        // array position: "title" to item_title and "icon" to item_icon.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < myselfBg.length; i++) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("title", myselfTitle[i]);
            hashMap.put("icon", myselfBg[i]);
            list.add(hashMap);
        }
        SimpleAdapter intelligentAdapter = new SimpleAdapter(context, list, R.layout.item_grid_layout,
                new String[]{"title", "icon"}, new int[]{R.id.item_title, R.id.item_icon});
        myselfGv.setAdapter(intelligentAdapter);

        myselfGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes myselfTitle directly, so the grid's order decides the target.
                // Every entry except ABOUT goes through isLoginJumpToUser; ABOUT opens its screen
                // directly.
                switch (myselfTitle[position]) {
                    case HEALTH:
                        LoginChatModelUtils.isLoginJumpToUser(context, HealthActivity.class);

                        break;
                    case COLLECT:
                        LoginChatModelUtils.isLoginJumpToUser(context, CollectActivity.class);

                        break;
                    case BABYS:
                        LoginChatModelUtils.isLoginJumpToUser(context, BabysManagerActivity.class);

                        break;
                    case CHAT:
                        LoginChatModelUtils.isLoginJumpToUser(context, ChatRecordActivity.class);

                        break;
                    case CLOCK:
                        LoginChatModelUtils.isLoginJumpToUser(context, ClockMainActivity.class);

                        break;
                    case ADVICES:
                        LoginChatModelUtils.isLoginJumpToUser(context, AdviceActivity.class);

                        break;
                    case ABOUT:
                        startActivity(new Intent(context, AboutActivity.class));

                        break;
                }
            }

        });
    }

    /**
     * The icon opens login when logged out, or the user-info screen when logged in. Exit only
     * shows the confirm dialog. The login text acts only while logged out.
     */
    @OnClick({R.id.myself_icon, R.id.myself_exit, R.id.myself_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.myself_icon:
                if (!UserInfoUtils.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class).putExtra("type", "isLogin"));
                }else {
                    toJumpInfo();
                }
                break;
            case R.id.myself_exit:
                exitDialog.showDialog();
                break;
            case R.id.myself_login:
                if (!UserInfoUtils.isLogin()){
                    context.startActivity(new Intent(context, LoginActivity.class).putExtra("type", "isLogin"));
                }
                break;
        }
    }

    /**
     * Only the first UserBean is passed on. If the profile has not loaded yet, a toast is shown
     * and nothing opens.
     */
    public void toJumpInfo() {
        if (userBean == null || userBean.size() == 0) {
            ToastUtils.showShortToast("网络请求异常");
            return;
        }
        startActivity(new Intent(context,UserMsgActivity.class).putExtra("userinfo",userBean.get(0)));
    }

    /**
     * Uses only the first UserBean. Family entries of type "0" are dropped, and the rest decide
     * how many baby rows appear.
     */
    @Override
    public void returnSuccess() {
        if (presenter != null) {
            userBean = presenter.getUserBean();
            if (userBean == null || userBean.size() == 0) {
                return;
            }
            UserBean userMsgbean = userBean.get(0);
            List<UserBean.FamilyListBean> familyList = userBean.get(0).getFamilyList();

            for (int i = 0; i < familyList.size(); i++) {
                if (TextUtils.equals(familyList.get(i).getType(), "0")) {
                    // Decrementing i after a removal stops the next item from being skipped. For
                    // types ["0","0","1"], index 0 is removed twice and the loop ends with only
                    // "1" left.
                    familyList.remove(i);
                    i--;
                }
            }

            // One remaining entry fills row 1 and hides row 2, two fill both rows, and zero or
            // three or more hide both.
            if (familyList.size() == 1) {
                baby1_layout.setVisibility(View.VISIBLE);
                TypeUtils.setAgeTextview(baby1_age, familyList.get(0).getBirthday());
                baby1_name.setText(familyList.get(0).getRoleName());
                baby2_layout.setVisibility(View.GONE);
            } else if (familyList.size() == 2) {
                baby1_layout.setVisibility(View.VISIBLE);
                TypeUtils.setAgeTextview(baby1_age, familyList.get(0).getBirthday());
                baby1_name.setText(familyList.get(0).getRoleName());

                baby2_layout.setVisibility(View.VISIBLE);
                TypeUtils.setAgeTextview(baby2_age, familyList.get(1).getBirthday());
                baby2_name.setText(familyList.get(1).getRoleName());
            } else {
                baby1_layout.setVisibility(View.GONE);
                baby2_layout.setVisibility(View.GONE);
            }
            String nickName = userMsgbean.getNickName();
            String headImg = userMsgbean.getHeadImg();
            // The placeholder shows while the image loads and the same image replaces it on error;
            // the image is cropped to a circle.
            Glide.with(this).load(headImg).error(R.drawable.moren).placeholder(R.drawable.moren).bitmapTransform(new GlideCircleTransform(context)).into(myselfIcon);
            // Saves the nickname in shared preferences so other screens can read it.
            SharedPreferencesUtils.setParam("nickName", userMsgbean.getNickName());
            myselfName.setText(nickName);
        }
    }

    @Override
    public void fail(String hint) {
        // Shows the presenter's failure message as a short toast.
        ToastUtils.showShortToast(hint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and nulling the presenter keeps a late callback from reaching this fragment
        // after it is destroyed.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }
}
