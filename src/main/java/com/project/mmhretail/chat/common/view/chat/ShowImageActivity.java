/*
 * Full-screen viewer for a single image whose path arrives in the path extra, shown by a
 * PhotoPagerAdapter inside a ViewPagerFixed. onCreate doesn't build the screen itself. It wraps
 * the activity, the bundle and a join point in a ShowImageActivity$AjcClosure1 and hands that to
 * PermissionAspect. The closure's run calls onCreate_aroundBody0, which does the real setup in a
 * fixed order, ending with initData before initView. A photo tap or the back key closes the screen
 * through AppManager, and onDestroy releases the ButterKnife bindings.
 */
package com.project.mmhretail.chat.common.view.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.firefly1126.permissionaspect.PermissionAspect;
import com.lidong.photopicker.PhotoPagerAdapter;
import com.lidong.photopicker.widget.ViewPagerFixed;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.utils.AppManager;

import java.util.ArrayList;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description	: 查看图片
 */
public class ShowImageActivity extends AppCompatActivity implements PhotoPagerAdapter.PhotoViewClickListener {
    /**
     * Static join-point descriptor for onCreate. ajc$preClinit fills it once when the class loads,
     * and every onCreate call reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private ArrayList<String> imageList = new ArrayList<>();
    private int position;
    private PhotoPagerAdapter mPagerAdapter;
    private Map<Integer, String> mImageMap;
    private int pathIndex;
    private Unbinder mBind;

    //ViewPager控件
    @BindView(R.id.vp_pager)
    ViewPagerFixed mViewPager;

    static {
        ajc$preClinit();
    }

    // 为 onCreate 织入 PermissionAspect 准备连接点
    private static void ajc$preClinit() {
        Factory factory = new Factory("ShowImageActivity.java", ShowImageActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.project.mmhretail.chat.common.view.chat.ShowImageActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 47);
    }

    /**
     * The real onCreate body, static so the closure can call it with the activity passed in. Order
     * matters: the no-title feature must be requested before setContentView, and ButterKnife.bind
     * must follow setContentView so vp_pager is found. init then needs mViewPager bound.
     */
    static final void onCreate_aroundBody0(ShowImageActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // A static method can't use super, so it reaches the superclass onCreate through
        // super$onCreate.
        activity.super$onCreate(savedInstanceState);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(activity.getLayoutId());
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.getAppManager().addActivity(activity);
        activity.mBind = ButterKnife.bind(activity);
        activity.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // Setup happens only when the closure's run is invoked.
            aspect.adviceOnActivityCreate(new ShowImageActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Passes any Throwable from the advice on unchanged, checked ones included.
            throw rethrow$(thrown);
        }
    }

    private void init() {
        initData();
        initView();
    }

    protected void initData() {
        Intent i = getIntent();
        position = i.getIntExtra("position", 0);
        String path = i.getStringExtra("path");
        // Each creation adds exactly one entry; a missing extra adds null.
        imageList.add(path);
    }

    protected void initView() {
        mPagerAdapter = new PhotoPagerAdapter(this, imageList);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(9);//预加载9张图片
        mViewPager.setCurrentItem(pathIndex, false);//从第几张图片开始

    }

    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }

    //图片单击事件的监听
    @Override
    public void OnPhotoTapListener(View view, float v, float v1) {
        // Any tap on the photo closes the viewer, just as the back key does.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closing goes through AppManager instead of super.onBackPressed.
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBind stays null if the setup body never reached ButterKnife.bind.
        if (mBind != null) mBind.unbind();
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception is thrown as is. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
