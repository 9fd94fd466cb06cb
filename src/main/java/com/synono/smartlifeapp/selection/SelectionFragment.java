/*
 * Shows a fixed menu of three product categories on the left and a list of product introductions
 * that changes with the selected category. initView first fills the three IntroduceBean lists from
 * parallel title and drawable arrays, then setItemSelectRecyclerview builds both adapters. The
 * introduction adapter starts on the first category's list, which is why the lists must be filled
 * first. Tapping a category moves the single selected flag and swaps in that category's list.
 * initData sets up the header, and the service icon hands off to LoginChatModelUtils with
 * ChosePeopleActivity as the target.
 */
package com.synono.smartlifeapp.selection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.selection.introduce.IntroduceAdapter;
import com.synono.smartlifeapp.selection.introduce.IntroduceBean;
import cn.valnovia.mamhao.smartdevice.widgets.ItemSelectAdapter;
import cn.valnovia.mamhao.smartdevice.widgets.ItemSelectBean;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectionFragment extends BaseFragment {
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_select_recyclerview)
    RecyclerView itemSelectRecyclerview;
    @BindView(R.id.introduce_recyclerview)
    RecyclerView introduceRecyclerview;
    private IntroduceAdapter introduceAdapter;


    /**
     * selectionDraw and selectionStr are parallel by index, and that index is the pos that
     * choseItem switches on: 0, 1 and 2 pick mMmlist, mBabylist and mSmartlist.
     */
    int[] selectionDraw = {R.drawable.mm_look_selector, R.drawable.baby_look_selector, R.drawable.smart_use_selector};
    String[] selectionStr = {"妈妈看护", "宝宝看护", "智能用品"};
    List<ItemSelectBean> mList = new ArrayList<>();

    /**
     * Each title array must be no longer than its drawable array, because the fill loops index the
     * drawable array by the title index; today both pairs have 5 entries.
     */
    String[] mmLook = {"胎心介绍", "额温介绍", "血压介绍", "血糖介绍", "智能手环介绍"};
    String[] babyLook = {"额温介绍", "智能成长秤介绍", "智能睡垫介绍", "尿湿报警介绍", "血氧介绍"};
    int[] babyDraw = {R.drawable.nurse_main_ui_resource_thermometer
            , R.drawable.nurse_main_ui_resource_weighing_scale
            , R.drawable.nurse_main_ui_resource_sleeping_mat
            , R.drawable.nurse_main_ui_resource_wet_alarm
            , R.drawable.nurse_main_ui_resource_tblood_oxygen
    };
    int[] mmDraw = {R.drawable.nurse_main_ui_resource_fetal_heart
            , R.drawable.nurse_main_ui_resource_thermometer
            , R.drawable.nurse_main_ui_resource_blood_pressure
            , R.drawable.nurse_main_ui_resource_blood_sugar
            , R.drawable.nurse_main_ui_resource_bracelet
    };
    /**
     * The third category has a single entry, so its list always has one item.
     */
    String[] smartUse = {"空气净化器"};
    int[] smartDraw = {R.drawable.nurse_main_ui_resource_purifier};
    /**
     * These lists are filled once in initView and then handed to the introduction adapter, which
     * swaps between them.
     */
    List<IntroduceBean> mMmlist = new ArrayList<>();
    List<IntroduceBean> mBabylist = new ArrayList<>();
    List<IntroduceBean> mSmartlist = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_selection;
    }

    @Override
    public void initData() {
        // INVISIBLE hides the back button but keeps its space in the header, so the title does not
        // shift.
        back.setVisibility(View.INVISIBLE);
        itemTitle.setText("严选");
        DrawableManger.setTextViewDrawable(headService, R.drawable.kefu);
    }

    public void setItemSelectRecyclerview() {
        // The list is cleared first so that a second call rebuilds three items rather than six.
        mList.clear();
        for (int i = 0; i < selectionStr.length; i++) {
            ItemSelectBean itemSelectBean = new ItemSelectBean();
            itemSelectBean.setSelect(false);
            itemSelectBean.setTitle(selectionStr[i]);
            itemSelectBean.setSelectDraw(selectionDraw[i]);
            mList.add(itemSelectBean);

        }
        // The first category starts as selected, which matches the introduction adapter starting
        // on mMmlist.
        mList.get(0).setSelect(true);
        ItemSelectAdapter itemSelectAdapter = new ItemSelectAdapter(mList, context);
        itemSelectRecyclerview.setAdapter(itemSelectAdapter);
        // A staggered grid with one vertical span lays the categories out as a single column.
        itemSelectRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        introduceAdapter = new IntroduceAdapter(mMmlist, context);
        introduceRecyclerview.setAdapter(introduceAdapter);
        introduceRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        itemSelectAdapter.setItemEvent(new ItemSelectAdapter.ItemEventListenter() {
            @Override
            public void choseItem(int pos) {
                // Every flag is cleared before the tapped one is set, so exactly one category is
                // selected; for example, tapping pos 2 leaves only the third item selected.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                mList.get(pos).setSelect(true);
                itemSelectAdapter.setList(mList);
                // A pos outside 0 to 2 updates the selection flags but leaves the introduction
                // list unchanged.
                switch (pos) {
                    case 0:
                        introduceAdapter.setList(mMmlist);
                        break;
                    case 1:
                        introduceAdapter.setList(mBabylist);
                        break;
                    case 2:
                        introduceAdapter.setList(mSmartlist);
                        break;

                }
            }
        });
    }

    public void setMmIntroduceList() {
        // Each fill method clears its list first, so calling it again replaces the items instead
        // of adding to them. Every item gets empty content, with its title and drawable taken from
        // the same index.
        mMmlist.clear();
        for (int i = 0; i < mmLook.length; i++) {
            IntroduceBean introduceBean = new IntroduceBean();
            introduceBean.setContent("");
            introduceBean.setTitle(mmLook[i]);
            introduceBean.setIntroduceDraw(mmDraw[i]);
            mMmlist.add(introduceBean);
        }
    }

    public void setBabyIntroduceList() {
        mBabylist.clear();
        for (int i = 0; i < babyLook.length; i++) {
            IntroduceBean introduceBean = new IntroduceBean();
            introduceBean.setContent("");
            introduceBean.setTitle(babyLook[i]);
            introduceBean.setIntroduceDraw(babyDraw[i]);
            mBabylist.add(introduceBean);
        }
    }

    public void setSmartUseIntroduceList() {
        mSmartlist.clear();
        for (int i = 0; i < smartUse.length; i++) {
            IntroduceBean introduceBean = new IntroduceBean();
            introduceBean.setContent("");
            introduceBean.setTitle(smartUse[i]);
            introduceBean.setIntroduceDraw(smartDraw[i]);
            mSmartlist.add(introduceBean);
        }
    }

    @Override
    public void initView() {
        // The three lists are filled before setItemSelectRecyclerview, because that method gives
        // the adapter mMmlist and later switches to the others.
        setMmIntroduceList();
        setBabyIntroduceList();
        setSmartUseIntroduceList();
        setItemSelectRecyclerview();
    }

    @OnClick({R.id.head_service})
    public void onViewClicked() {
        LoginChatModelUtils.isLoginJumpToUser(context,ChosePeopleActivity.class);
    }
}
