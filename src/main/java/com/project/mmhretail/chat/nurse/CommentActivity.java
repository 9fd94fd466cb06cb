/*
 * Shows a centered rating dialog with five tappable stars and a comment box, for the session and
 * doctor ids passed in the intent. Tapping a star selects it and every star before it. Submit
 * checks that there is text and at least one star, then sends the star count through
 * CommentPresenter. The screen closes when evaluateSuccess is called back.
 */
package com.project.mmhretail.chat.nurse;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.presenter.CommentPresenter;
import com.project.mmhretail.chat.nurse.presenter.ICommentView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements ICommentView {

    private CommentStartAdapter adapter;
    private CommentPresenter presenter;
    private String sessionId = "";
    private String doctorId;

    @BindView(R.id.star_recyclerview)
    RecyclerView starRecyclerview;
    @BindView(R.id.comment_edit)
    EditText commentEdit;

    @Override
    protected void initData() {
        sessionId = getIntent().getStringExtra("sessionId");
        doctorId = getIntent().getStringExtra("doctorId");
        // Sized like a dialog: full width, height wrapping the content, centered, and not closed
        // by a touch outside it.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setFinishOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        // Five stars, all unselected at the start.
        List<CommentStartBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CommentStartBean bean = new CommentStartBean();
            bean.setStart(false);
            list.add(bean);
        }
        // Five columns, so the five stars sit in one row.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        adapter = new CommentStartAdapter(list, this);
        starRecyclerview.setLayoutManager(gridLayoutManager);
        starRecyclerview.setAdapter(adapter);
        adapter.setItemEvent(new CommentStartAdapter.ItemEventListenter() {
            @Override
            public void start(int position) {
                // Selection always fills up to the tapped star: tapping position 2 selects stars
                // 0, 1 and 2, which gives a rating of 3.
                for (int i = 0; i < list.size(); i++) {
                    if (i <= position) {
                        list.get(i).setStart(true);
                    } else {
                        list.get(i).setStart(false);
                    }
                }
                adapter.setmList(list);
                adapter.notifyDataSetChanged();
            }
        });
        presenter = new CommentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @OnClick({R.id.submit_but, R.id.cancel_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_but:
                // Empty comment text stops the submit before any stars are counted.
                if (TextUtils.isEmpty(commentEdit.getText())) {
                    ToastUtils.showShortToast("请提交评价信息");
                } else {
                    int num = 0;
                    // Selection is always a run starting at the first star, so this count equals
                    // the tapped position plus one, and 0 means no star was ever tapped.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (adapter.getList().get(i).isStart()) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        ToastUtils.showShortToast("至少评价一星");
                    } else {
                        Log.e("MLOG", sessionId + "=sessionId," + doctorId + "=doctorId");
                        // The rating is sent as a string, for example "3" for three selected
                        // stars.
                        presenter.postEvaluate("http://chat.service.example/appService/evaluateDoctor"
                                , sessionId, "" + num, commentEdit.getText().toString(), doctorId);
                    }
                }
                break;
            case R.id.cancel_iv:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and its reference dropped when the screen is destroyed.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }

    @Override
    public void evaluateSuccess() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void evaluateFail() {

    }
}
