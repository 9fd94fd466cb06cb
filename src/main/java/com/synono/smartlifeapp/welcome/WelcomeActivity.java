/*
 * First screen of the app. After setup it waits for the first onResume. If write-storage
 * permission is already held it moves straight to AdvertActivity; otherwise it asks for the
 * permission and moves on from the grant callback. onCreate is routed through the permission
 * aspect, with WelcomeOnCreateClosure calling onCreateAroundBody. A launch that only brings an
 * existing task to the front finishes this screen at once.
 */
package com.synono.smartlifeapp.welcome;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mmhretail.chat.utils.PermissionUtils;

import com.firefly1126.permissionaspect.PermissionAspect;
import com.synono.smartlifeapp.R;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.net.NetWorkUtil;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WelcomeActivity extends AppCompatActivity {
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    @BindView(R.id.item_bg)
    ImageView itemBg;
    @BindView(R.id.item_num)
    TextView itemNum;
    /**
     * Makes the permission check and navigation in onResume happen once, not again when the user
     * returns from the permission dialog.
     */
    boolean isFirst = true;
    /**
     * Given to PermissionUtils for the request made in onResume. It opens the advert screen and
     * asks AppManager to finish an activity.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            startActivity(new Intent(WelcomeActivity.this, AdvertActivity.class));
            AppManager.getAppManager().finishActivity();
        }
    };

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.synono.smartlifeapp.welcome.WelcomeActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 41);
    }

    static final void onCreateAroundBody(WelcomeActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(activity.getLayoutId());
        //判断是否已打开
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            activity.finish();
        } else {
            ButterKnife.bind(activity);
            //全屏幕
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppManager.getAppManager().addActivity(activity);
            activity.init();
        }
    }

    //代码切面编程
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Same routing as in AdvertActivity: the aspect gets a closure over this activity, the
            // Bundle and the join point, and onCreateAroundBody runs when it proceeds.
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.adviceOnActivityCreate(new WelcomeOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the advice pass through unchanged.
            throw rethrow(throwable);
        }
    }

    protected void init() {
        initData();
    }

    protected void initData() {
    }

    //打开GPS
    private void openGPS() {
        // Prompts only when location services are off and no cityCode is stored. The positive
        // button opens the system location settings.
        boolean b = NetWorkUtil.isLocationEnabled(this);
        String code = (String) SharedPreferencesUtils.getParam("cityCode", "");
        if (!b && TextUtils.equals(code, "")) {
            new AlertDialog.Builder(this)
                    .setMessage("请开启定位服务")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;

            if (ApkUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startActivity(new Intent(this, AdvertActivity.class));
                AppManager.getAppManager().finishActivity();
            } else {
                // Runtime permission requests exist only from Android M (API 23), so the request
                // is made only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils.requestPermission(this, 8, mPermissionGrant);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the dialog result to PermissionUtils along with mPermissionGrant as the callback.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    //不声明地重新抛出切面中的异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked generic cast as in AdvertActivity, so checked throwables need no throws
        // clause.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Gives the static onCreateAroundBody access to the superclass onCreate.
        super.onCreate(savedInstanceState);
    }

}
