/*
 * Base activity whose onCreate hands its real setup to PermissionAspect's advice through an
 * AspectJ join point and BaseActivity$AjcClosure1. The setup calls super.onCreate, hides the
 * title, inflates the subclass layout and colours the status bar on API 21 and later. It then
 * registers with AppManager, binds ButterKnife, and calls initBefore and then init, which runs
 * initData before initView. Subclasses supply getLayoutId, initData and initView, and onDestroy
 * releases the binding.
 */
package com.project.mmhretail.chat.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.firefly1126.permissionaspect.PermissionAspect;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.utils.AppManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static description of the onCreate execution. It is built once in the static initializer and
     * reused for every join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private Unbinder mBind;
    private Intent service;
    private String wsUrl;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.project.mmhretail.chat.base.BaseActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 36);
    }

    // Actual onCreate body, run by PermissionAspect through BaseActivity$AjcClosure1
    static final void onCreate_aroundBody0(BaseActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // The framework requires super.onCreate to run first. The title feature must be requested
        // before setContentView, and ButterKnife binds only after the layout is inflated, so its
        // views exist.
        activity.superOnCreate(savedInstanceState);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(activity.getLayoutId());
        // A failure while colouring the status bar is only logged, so creation continues.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.translucent_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppManager.getAppManager().addActivity(activity);
        activity.mBind = ButterKnife.bind(activity);
        activity.initBefore(savedInstanceState);
        activity.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            // The order activity, bundle, join point must match the indexes read in
            // BaseActivity$AjcClosure1.run. The setup runs only if the advice runs this closure.
            aspect.adviceOnActivityCreate(new BaseActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the advice pass through unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    public void setUrl(String url) {
        this.wsUrl = url;
    }

    public void initBefore(Bundle savedInstanceState) {

    }

    protected abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        // Back goes to AppManager, and super.onBackPressed is not called.
        AppManager.getAppManager().finishActivity();
    }

    protected void init() {
        initData();
        initView();
    }

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBind != null) {
            mBind.unbind();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static body call the superclass onCreate on the given activity, which a static
     * method cannot do with super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
