/*
 * Full-screen viewer for one image whose path arrives in the "path" intent extra; it is shown in a
 * photo pager that closes on tap or back. onCreate does no setup itself. It packs the activity,
 * the Bundle and a join point into a ShowImgActivityOnCreateClosure for PermissionAspect, and the
 * closure's run calls onCreateBody to do super.onCreate, window setup, binding and init. The
 * static initializer fills onCreateStaticPart before any instance exists, since every join point
 * is built from it.
 */
package com.synono.smartlifeapp.common.view;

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
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.utils.AppManager;

import java.util.ArrayList;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description: 大图
 */

public class ShowImgActivity extends AppCompatActivity implements PhotoPagerAdapter.PhotoViewClickListener {
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    @BindView(R.id.view_pager_photos)
    ViewPagerFixed mViewPager;
    private PhotoPagerAdapter mPagerAdapter;

    private int pathIndex ; // show original pic first pic
    private int position;
    private ArrayList<String> imageList = new ArrayList<>();
    private Map<Integer, String> mImageMap;

    private Unbinder mBind;

    static {
        preClinit();
    }

    // Join point describing onCreate, used by PermissionAspect
    private static void preClinit() {
        Factory factory = new Factory("ShowImgActivity.java", ShowImgActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.synono.smartlifeapp.common.view.ShowImgActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 37);
    }

    /**
     * Order matters here. The no-title feature is requested before setContentView, as Android
     * requires. Views are bound only after the layout is set, and init runs last because initView
     * uses the bound mViewPager.
     */
    static final void onCreateBody(ShowImgActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(activity.getLayoutId());
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Adds the activity to AppManager, which is also what onBackPressed relies on to close it.
        AppManager.getAppManager().addActivity(activity);
        activity.mBind = ButterKnife.bind(activity);
        activity.init();
    }

    // onCreate runs through PermissionAspect's advice, which invokes onCreateBody
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            aspect.adviceOnActivityCreate(new ShowImgActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void init() {
        initData();
        initView();
    }

    protected void initData() {
        // If the intent has no "path" extra, getStringExtra returns null and that null becomes the
        // only list entry.
        String path  = this.getIntent().getStringExtra("path");
        //使用时清除集合数据
        imageList.clear();
        imageList.add(path);
    }

    protected void initView() {
        mPagerAdapter = new PhotoPagerAdapter(this, imageList);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        //增加预加载效果
        mViewPager.setOffscreenPageLimit(9);
        // pathIndex keeps its default of 0, so the pager opens on the single image from initData;
        // false skips the scroll animation.
        mViewPager.setCurrentItem(pathIndex, false);
    }

    protected int getLayoutId() {
        return R.layout.activity_show_img;
    }

    @Override
    public void OnPhotoTapListener(View view, float v, float v1) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBind is null if onCreateBody never reached ButterKnife.bind, and then unbind is
        // skipped; otherwise unbinding clears mViewPager.
        if (mBind != null) {
            mBind.unbind();
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach AppCompatActivity.onCreate, which it cannot call through
     * super itself.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
