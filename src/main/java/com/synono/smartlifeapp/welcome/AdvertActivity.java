/*
 * Splash screen that follows the welcome screen. It checks connectivity off the main thread, then
 * either requests an advert banner from the server or shows a locally cached image, runs a
 * five-second skip countdown and forwards to the main or login screen. onCreate goes through a
 * permission aspect's around advice, whose closure calls onCreateAroundBody to do the setup. A
 * worker thread posts countdown ticks to handler on the main thread. The last tick or a tap on the
 * counter calls startSkip. onDestroy nulls the shared fields, so delayed callbacks check them for
 * null first.
 */
package com.synono.smartlifeapp.welcome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.firefly1126.permissionaspect.PermissionAspect;
import com.synono.smartlifeapp.MainActivity;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.login.LoginActivity;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.GlideCacheUtils;
import com.synono.smartlifeapp.utils.ImageCacheAsyncTask;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.net.NetWorkUtil;
import com.synono.smartlifeapp.welcome.model.AdvertBean;
import com.synono.smartlifeapp.welcome.presenter.AdvertPresenter;
import com.synono.smartlifeapp.welcome.presenter.IAdvertView;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdvertActivity extends AppCompatActivity implements IAdvertView {
    /**
     * Built once in the static initializer and reused for every JoinPoint that onCreate creates.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    /**
     * Keeps startCountDown from starting the countdown thread a second time; a Thread can only be
     * started once.
     */
    boolean isFirst = true;
    @BindView(R.id.item_bg)
    ImageView itemBg;
    @BindView(R.id.item_num)
    TextView itemNum;
    Handler runHandler = new Handler();

    //倒计时线程
    Thread runnable = new Thread() {
        @Override
        public void run() {
            // Sends 5, 4, 3, 2, 1, sleeping one second before each, so the value 1 arrives about
            // five seconds after the thread starts.
            for (int i = 5; i > 0; i--) {
                SystemClock.sleep(1000);
                Message message = Message.obtain();
                message.obj = i;
                message.what = 0;
                // Reads the field into a local because onDestroy may null handler while the thread
                // sleeps.
                Handler current = handler;
                if (current != null) {
                    current.sendMessage(message);
                }
            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (itemNum != null) {
                    itemNum.setVisibility(View.VISIBLE);
                    itemBg.setVisibility(View.VISIBLE);
                    // Ticks before the last one only refresh the "跳过" label with the seconds left;
                    // the tick carrying 1 moves on to the next screen.
                    itemNum.setText("跳过\n" + msg.obj);
                    if ((int) msg.obj == 1) {
                        startSkip();
                    }
                }
            }
        }
    };
    private AdvertPresenter presenter;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AdvertActivity.java", AdvertActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.synono.smartlifeapp.welcome.AdvertActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 51);
    }

    /**
     * Runs when the aspect proceeds. The no-title feature is requested before setContentView, as
     * Android requires, then views are bound, the window goes full screen, the activity is
     * registered with AppManager and init starts loading.
     */
    static final void onCreateAroundBody(AdvertActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(activity.getLayoutId());
        ButterKnife.bind(activity);
        //全屏幕
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.getAppManager().addActivity(activity);
        activity.init();
    }

    //代码切面编程
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Hands the aspect a closure over this activity, the Bundle and the join point; the
            // aspect decides when onCreateAroundBody runs.
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.adviceOnActivityCreate(new AdvertOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    protected void init() {
        initData();
        initView();
    }

    protected void initData() {
        // The presenter is created before the ping starts, because successNet and failNet do
        // nothing while presenter is null.
        presenter = new AdvertPresenter(this);
        new NetPing().execute();
    }

    public void postImg() {

    }

    /*
    * 联网成功进行请求图片
    * */
    public void successNet() {
        // Called on the main thread by NetPing when the check returns "true"; the presenter
        // answers through showList or fail.
        Log.e("MLOG", "请求图片");
        if (presenter != null) {
            presenter.loadAdvert("http://app-server.example/appService/start");
        }
    }

    /*
    * 联网失败加载本地图片
    * */
    public void failNet() {
        // A null presenter means the screen was already destroyed, so nothing is loaded and no
        // navigation happens.
        if (presenter == null) {
            return;
        }
        // When offline, an advert image cached earlier at this path is shown with the usual
        // countdown; with no cached file the screen is skipped at once.
        File file = new File(GlideCacheUtils.getAdvicePath());
        if (file.exists()) {
            Glide.with(this).load(GlideCacheUtils.getAdvicePath()).centerCrop().into(itemBg);
            startCountDown();
        } else {  //直接跳转过
            startSkip();
        }
    }

    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Waits one second and then starts the thread, so with its five one-second sleeps startSkip
     * runs about six seconds after this call. isFirst makes repeated calls harmless.
     */
    public void startCountDown() {
        if (isFirst) {
            isFirst = false;
            runHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (runnable != null) {
                        runnable.start();
                    }
                    if (runHandler != null) {
                        runHandler.removeCallbacks(this);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Set by the first startSkip, so only one target activity is launched even if the countdown
     * end and a tap both arrive.
     */
    boolean isSkip = false;

    public void startSkip() {
        if (!isSkip) {
            isSkip = true;
            // Logged-in users go to the main screen; other users go there only if the stored
            // isSkip preference is true, and otherwise to login.
            if (UserInfoUtils.isLogin()) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                boolean isSkip = (boolean) SharedPreferencesUtils.getParam("isSkip", false);
                if (isSkip) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        }
        AppManager.getAppManager().finishActivity(this);
        overridePendingTransition(R.anim.stand, R.anim.splash);
    }


    protected int getLayoutId() {
        return R.layout.activity_advert;
    }


    @Override
    protected void onDestroy() {
        // The null checks in the countdown thread, the delayed runnable and the presenter
        // callbacks rely on these fields being nulled. The presenter is detached so it stops
        // calling back into this view.
        super.onDestroy();
        runnable = null;
        runHandler = null;
        handler = null;
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }

    @OnClick(R.id.item_num)
    public void onViewClicked() {
        startSkip();
    }

    @Override
    public void showList() {
        if (presenter != null) {
            // The countdown starts whenever the presenter reports, even with an empty list. Only
            // the first advert's banner is displayed and passed to ImageCacheAsyncTask.
            startCountDown();
            List<AdvertBean> list = presenter.getList();
            if (list != null && list.size() != 0) {
                AdvertBean advertBean = list.get(0);
                String banner = advertBean.getBanner();
                Log.i("MLOG", "banner:" + banner);
                itemBg.setVisibility(View.VISIBLE);
                Glide.with(this).load(banner).centerCrop().into(itemBg);
                new ImageCacheAsyncTask(this).execute(banner);
            }
        }
    }

    @Override
    public void fail() {

    }

    //不声明地重新抛出切面中的异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so any Throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Checks connectivity in the background and returns it as "true" or "false"; onPostExecute, on
     * the main thread, then chooses successNet or failNet.
     */
    class NetPing extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            boolean b = NetWorkUtil.weatherNetConnect();
            return b + "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                if (TextUtils.equals(s, "true")) {
                    successNet();
                } else {
                    failNet();
                    Log.e("MLOG", "网络不可用");
                }
            }
        }
    }

    /**
     * Lets the static onCreateAroundBody reach AppCompatActivity.onCreate, which it cannot call
     * through super itself.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
