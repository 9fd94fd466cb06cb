/*
 * Video screen whose onCreate is wrapped by PermissionAspect. onCreate packs itself, the saved
 * Bundle and a JoinPoint into a VideoActivity$AjcClosure1 and passes it to adviceOnActivityCreate.
 * When the closure runs, onCreate_aroundBody0 performs the real setup, so the layout and initData
 * run only if the aspect proceeds with that closure. Back navigation finishes with a fade-out, and
 * onDestroy releases the ButterKnife bindings.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valnovia.mamhao.smartdevice.base.TransStatusActivity;

import com.firefly1126.permissionaspect.PermissionAspect;
import com.synono.smartlifeapp.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.Nullable;

public class VideoActivity extends TransStatusActivity {
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private Unbinder unbinder;
    @BindView(R.id.videoView)
    VideoView mVideoView;

    static {
        // This runs once at class load, so onCreateStaticPart is already set before any onCreate
        // builds a JoinPoint from it.
        initStaticParts();
    }

    // Describes the onCreate execution join point handed to the permission aspect
    private static void initStaticParts() {
        Factory factory = new Factory("VideoActivity.java", VideoActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.synono.smartlifeapp.selection.introduce.VideoActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }

    /**
     * The order matters: the layout must be set before ButterKnife binds mVideoView, and binding
     * must happen before initData calls start on it.
     */
    static final void onCreate_aroundBody0(VideoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super.onCreate, so the call goes through the superOnCreate
        // helper.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(activity.getLayoutId());
        activity.unbinder = ButterKnife.bind(activity);
        activity.initData();
        activity.initView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.adviceOnActivityCreate(new VideoActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    protected void initData() {
        mVideoView.start();
        //视频资源可获得焦点
        mVideoView.requestFocus();
    }

    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        finish();
        // Passing 0 as the enter animation means the screen revealed underneath appears without
        // animation while this one fades out.
        overridePendingTransition(0, android.R.anim.fade_out); //渐出动画
    }

    protected int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView = null;
        }
        if (unbinder != null)
            unbinder.unbind();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
