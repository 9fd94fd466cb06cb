/*
 * Shows a fixed picker of three contact types, each pairing a title with an icon, in a vertical
 * RecyclerView handled by ChosePeopleAdapter.
 */
package com.project.mmhretail.chat.nurse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.model.ChosePeopleBean;
import com.project.mmhretail.chat.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天选择界面
 */

public class ChosePeopleActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    String title[] = {"医生", "护士", "家庭护理师"};
    int drawable_2[] = {R.drawable.yisheng, R.drawable.hushi, R.drawable.hulishi};

    @Override
    protected void initData() {
        List<ChosePeopleBean> mList = new ArrayList<>();
        // Titles and icons pair by index. The loop runs over title, so drawable_2 must have at
        // least as many entries as title.
        for (int i = 0; i < title.length; i++) {
            ChosePeopleBean bean = new ChosePeopleBean();
            bean.setTitle(title[i]);
            bean.setItemDrawable(drawable_2[i]);
            mList.add(bean);
        }
        // The whole list is built and attached here, which leaves initView with nothing to do.
        ChosePeopleAdapter adapter = new ChosePeopleAdapter(mList, this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_people;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }
}
