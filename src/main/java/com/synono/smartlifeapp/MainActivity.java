/*
 * Hosts four tabbed fragments and wires up the app's background work. initData registers for
 * EventBus, starts SocketService and ClockIntentService, may prompt for location services and
 * builds the alarm dialog, and each resume runs a connectivity check that can start location
 * lookup. initView requests permissions and asks VersionPresenter for the latest version; when it
 * differs from the installed one, an update dialog lets Aria download the APK into private
 * storage, and the file reaches ApkUtils.openFile only if its package name and signatures match
 * this app. IMsgInfo events become a notification that opens NurseActivity, and IAlarmBean events
 * are batched into the alarm dialog's title. Dialog views, apkPath and versionBean are shared
 * between these callbacks.
 */
package com.synono.smartlifeapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.valnovia.mamhao.smartdevice.utils.FragmentFactory;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import com.project.mmhretail.chat.utils.PermissionUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.synono.base.websocket.IMsgInfo;
import com.synono.base.websocket.MsgBean;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.common.adapter.TabLayoutAdapter;
import com.synono.smartlifeapp.common.view.AlarmDialog;
import com.project.mmhretail.chat.common.view.NoScrollViewPager;
import com.synono.smartlifeapp.common.view.UpdateDialog;
import com.synono.smartlifeapp.myself.about.model.VersionBean;
import com.synono.smartlifeapp.myself.about.presenter.IVersionView;
import com.synono.smartlifeapp.myself.about.presenter.VersionPresenter;
import com.synono.smartlifeapp.myself.remind.ClockIntentService;
import com.synono.smartlifeapp.myself.remind.model.IAlarmBean;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.FragmentFactroy;
import com.project.mmhretail.chat.utils.net.NetWorkUtil;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements IVersionView {
    /**
     * Fixed id for every message notification, so each new notify call replaces the one already
     * shown rather than adding another.
     */
    private static final int NOTIFICATION_FLAG = 3;
    @BindView(R.id.home_vp)
    NoScrollViewPager homeVp;
    @BindView(R.id.home_tab)
    TabLayout homeTab;
    /**
     * Progress label and confirm button of the update dialog, handed over through getDialogView;
     * downApk and onTaskRunning use them without a null check, so that callback must have run
     * first.
     */
    TextView itemUpdateCount;
    TextView sureBut;
    private UpdateDialog updateDialog;
    private Intent service;

    @Override
    protected void initData() {
        // Guarded because EventBus rejects registering the same subscriber twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Socket address saved in SharedPreferences, empty when never stored; bind passes it on
        // with an empty port.
        String address = (String) SharedPreferencesUtils.getParam("socketAddress", "");
        bind("", address, "");
        openGPS();
        openSyncClock();
        // Must run before any IAlarmBean arrives, since showDilaog uses alarmDialog without a null
        // check.
        setAlarmDialog();
    }

    public void openSyncClock() {
        // From API 26 startForegroundService is needed to start a service while the app may be in
        // the background, and the service must then call startForeground promptly; older versions
        // use startService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, ClockIntentService.class));
        } else {
            startService(new Intent(this, ClockIntentService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new NetPing each time, because an AsyncTask instance can be executed only once.
        new NetPing().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Shared by the requests with codes 5 and 8; requestCode is ignored, so any grant just reruns
     * the connectivity check.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            new NetPing().execute();
        }
    };

    /**
     * Checks connectivity off the main thread and returns the boolean as the text "true" or
     * "false", which onPostExecute compares on the main thread.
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
                    String cityCode = (String) SharedPreferencesUtils.getParam("cityCode", "");
                    // Location lookup starts only when online, no city code has been saved and
                    // location services are on; once a city code exists this does nothing.
                    if (TextUtils.equals(cityCode, "")) {
                        if (NetWorkUtil.isLocationEnabled(MainActivity.this)) {
                            FragmentFactory.INSTANCE.initLocation();
                        }
                    }
                } else {
                    Log.e("MLOG", "网络不可用");
                }
            }
        }
    }

    /**
     * Puts address and port into the intent as extras and starts SocketService; a second call on a
     * running service delivers the new intent to the same instance instead of creating another.
     */
    public void bind(String url, String address, String port) {
        service = new Intent(this, SocketService.class);
        service.putExtra("socketAddress", address);
        service.putExtra("socketPort", port);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    private VersionPresenter presenter;
    /**
     * First entry of the latest version list; read by the update dialog's confirm handler and its
     * dismiss listener.
     */
    private VersionBean versionBean;

    /**
     * Acts only if updateDialog already exists and the first listed version differs as text from
     * ApkUtils.getVersion; an empty list keeps any earlier versionBean. Being a text comparison,
     * server "1.0.9" against installed "1.1.0" counts as different and still shows the dialog.
     */
    @Override
    public void getVersionSuccess() {
        if (updateDialog != null) {
            List<VersionBean> list = presenter.getVersionList();
            if (list != null && list.size() != 0) {
                versionBean = list.get(0);
            }
            if (versionBean != null) {
                String version = versionBean.getVersion();
                if (!TextUtils.equals(version, ApkUtils.getVersion(this))) {
                    updateDialog.showDialog();
                }
            }
        }
    }

    @Override
    public void getVersionFail(String str) {
    }

    /**
     * Prompts only when location services are off and no city code is stored; the negative button
     * has no listener, so it just closes the dialog, while the positive one opens the system
     * location settings.
     */
    private void openGPS() {
        if (!NetWorkUtil.isLocationEnabled(this)) {
            if (TextUtils.equals((String) SharedPreferencesUtils.getParam("cityCode", ""), "")) {
                new AlertDialog.Builder(this).setMessage("请开启定位服务")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void initView() {
        // Runtime permissions exist only from API 23, so earlier versions skip this request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //动态获取权限
            PermissionUtils.requestPermission(this, 5, mPermissionGrant);
        }
        presenter = new VersionPresenter(this);
        if (presenter != null) {
            // The version check starts before updateDialog is created below; a result delivered
            // before then finds updateDialog null and shows nothing.
            presenter.updateVersion("http://api.example/appService/getNewVersion");
        }
        // On confirm, with a known versionBean, the download starts when storage access is granted
        // (or below API 23) and a download URL exists; every other case toasts a failure, and a
        // negative click does nothing.
        updateDialog = new UpdateDialog(this, new UpdateDialog.OnRelieveListener() {
            @Override
            public void onYesOrNoDialogClick(boolean mDialogClick) {
                if (mDialogClick) {
                    if (versionBean != null) {
                        // From API 23 storage permission is checked first. Without it the
                        // permission is requested (code 8), and the grant callback does not start
                        // the download.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean hasPermission = ApkUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasPermission) {
                                if (versionBean.getDownloadUrl() != null) {
                                    downApk(versionBean.getDownloadUrl());
                                } else {
                                    ToastUtils.showShortToast("更新失败");
                                }
                            } else {
                                PermissionUtils.requestPermission(MainActivity.this, 8, mPermissionGrant);
                            }
                        } else {
                            if (versionBean.getDownloadUrl() != null) {
                                downApk(versionBean.getDownloadUrl());
                            } else {
                                ToastUtils.showShortToast("更新失败");
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("更新失败");
                    }
                }
            }

            @Override
            public void getDialogView(TextView sureBut, TextView itemUpdateCount) {
                MainActivity.this.sureBut = sureBut;
                MainActivity.this.itemUpdateCount = itemUpdateCount;
            }
        });
        // Registers the listener whose callbacks show progress, re-enable the button after a
        // failure and start installation after completion.
        Aria.download(this).addSchedulerListener(new MySchedulerListener());
        // Every dismissal, including those made by checkIsAndroid and onActivityResult, cancels
        // the Aria task for versionBean's download URL, so closing the dialog mid-download stops
        // it.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (versionBean != null) {
                    Aria.download(MainActivity.this).load(versionBean.getDownloadUrl()).cancel();
                }
            }
        });
        setPagerAdapter(homeVp, homeTab);
        setTabAndViewpager();
        // An offscreen limit of array.length (4) keeps all four fragments created as tabs change.
        homeVp.setOffscreenPageLimit(array.length);
        homeVp.setNoScroll(true);
    }

    /**
     * Download target, set by downApk and read by onTaskComplete and onActivityResult.
     */
    private String apkPath;
    /**
     * Request code for the unknown-sources settings screen opened by checkIsAndroid and matched in
     * onActivityResult.
     */
    final int INSTALL_PACKAGES_REQUESTCODE = 0;

    /**
     * Greys out and disables the confirm button so a second tap cannot start another download;
     * onTaskFail re-enables it.
     */
    public void downApk(String downloadUrl) {
        itemUpdateCount.setVisibility(View.VISIBLE);
        sureBut.setBackgroundResource(R.drawable.dialog_gray_bg);
        sureBut.setEnabled(false);
        // A fixed file name in the app's private files, so every download overwrites the previous
        // file and no other app can replace it.
        apkPath = getFilesDir().getPath() + "/smartlife.apk";
        Aria.download(this).load(downloadUrl).setDownloadPath(apkPath).start();
    }

    /**
     * True only if the file parses as an APK with signatures, its package name equals this app's,
     * and its signature array equals the installed package's element by element in the same order;
     * an unreadable file or a missing installed package gives false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !TextUtils.equals(getPackageName(), archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The signature check comes first; on failure the dialog is dismissed, which also cancels the
     * download task. On API 26 and up, without permission to install packages, this app's
     * unknown-sources settings screen opens and the flow continues in onActivityResult.
     */
    private void checkIsAndroid(File file) {
        if (!hasSameSignature(file)) {
            ToastUtils.showShortToast("更新失败");
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            return;
        }
        //8.0以上需要检查允许安装外部apk应用权限
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                ApkUtils.openFile(this, file);
            } else {
                //请求安装未知应用来源的权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            ApkUtils.openFile(this, file);
        }
    }

    /**
     * Only RESULT_OK for request code 0 proceeds; any other result shows the unknown-sources hint
     * and dismisses the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // apkPath is null when this activity instance never ran downApk, for example after
            // being recreated while the settings screen was open, so the same fixed path is
            // rebuilt.
            if (apkPath == null) {
                apkPath = getFilesDir().getPath() + "/smartlife.apk";
            }
            File file = new File(apkPath);
            // The signature is checked again because, after recreation, this instance has not
            // checked the file itself.
            if (hasSameSignature(file)) {
                ApkUtils.openFile(this, file);
            } else {
                ToastUtils.showShortToast("更新失败");
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
            }
        } else {
            ToastUtils.showShortToast("请设置-允许安装未知来源,否则安装失败");
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }

    /**
     * Links tabs and pager both ways: choosing a tab jumps the pager without animation, and page
     * changes select the matching tab through TabLayoutOnPageChangeListener. The selected flag on
     * each tab's item_tab text lets state-dependent drawables and colours follow the selection.
     */
    private void setTabAndViewpager() {
        homeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabTv = customView.findViewById(R.id.item_tab);
                    tabTv.setSelected(true);
                }
                homeVp.setCurrentItem(tab.getPosition(), false);
                if (tab.getPosition() == 2) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tabTv = customView.findViewById(R.id.item_tab);
                        tabTv.setSelected(false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        homeVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(homeTab));
    }

    AlarmDialog alarmDialog;
    TextView mTextTitle;

    /**
     * Creates one fragment and one custom tab per title in index order, so fragment i, tab i and
     * array[i] stay aligned; the adapter receives the same list and titles.
     */
    private void setPagerAdapter(ViewPager viewPager, TabLayout tabLayout) {
        List<Fragment> mList = new ArrayList<>();
        Fragment fragmentFactroy;
        for (int a = 0; a < array.length; a++) {
            fragmentFactroy = FragmentFactroy.getFragmentFactroy().createMainFragment(a);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(getTabView(a));
            tabLayout.addTab(tab);
            mList.add(fragmentFactroy);
        }
        TabLayoutAdapter adapter = new TabLayoutAdapter(getSupportFragmentManager(), mList, array);
        viewPager.setAdapter(adapter);
    }

    /**
     * Tab titles; imageTab must match them in length and order because getTabView indexes both by
     * position, and array.length sets the tab count.
     */
    String[] array = {"智能", "育儿", "严选", "我的"};
    int[] imageTab = {R.drawable.smart_selector, R.drawable.baby_look_selector, R.drawable.selection_selector, R.drawable.myself_selector};

    public View getTabView(int pos) {
        Drawable drawableTop = getResources().getDrawable(imageTab[pos]);
        View view = LayoutInflater.from(this).inflate(R.layout.item_home_tab, null);
        TextView tabTv = view.findViewById(R.id.item_tab);
        tabTv.setText(array[pos]);
        // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
        // drawable's minimum width and height first.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        tabTv.setCompoundDrawables(null, drawableTop, null, null);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at 10,000 ms shows the hint and stores 10,000;
        // one at 11,500 gives 1,500 and finishes all activities; one at 12,500 instead gives
        // 2,500, shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().finishAllActivity();
        }
    }

    /**
     * Only the two-argument variant is overridden, with an empty body, so nothing reaches the
     * persistable bundle; the one-argument onSaveInstanceState is not affected.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus delivering events to this destroyed activity; the presenter
        // is then detached and dropped so it no longer calls back into it.
        EventBus.getDefault().unregister(this);
        if (myConn != null)
            unbindService(myConn);
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }

    /**
     * Delivered on the main thread; a sender nickname equal to the text "0" is replaced by a fixed
     * label, which then appears both in the notification title and in the extras passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void getMsgInfo(IMsgInfo iMsgInfo) {
        MsgBean data = iMsgInfo.getData();
        if (TextUtils.equals(data.getSenderNickName(), "0")) {
            data.setSenderNickName("提示");
        }
        showNotification(data.getContent(), data.getSenderNickName(), data);
    }

    /**
     * Shared by showDilaog: countTime is the time in ms of the last alarm event (0 before any),
     * and title holds the names collected in the current batch.
     */
    Long countTime = 0L;
    StringBuilder title = new StringBuilder();

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void showNotification(String content, String name, MsgBean data) {
        if (TextUtils.equals(name, "0")) {
            name = "提示";
        }
        NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Bitmap largeIcon = BitmapFactory.decodeResource(BaseApp.getContext().getApplicationContext().getResources(),
                R.drawable.ic_launcher);
        Intent intent = new Intent(this, NurseActivity.class);
        intent.putExtra("receiverId", data.getSenderId());
        intent.putExtra("name", data.getSenderNickName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest sender's id and name.
        PendingIntent pressIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(BaseApp.getContext().getApplicationContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setTicker(BaseApp.getContext().getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentTitle(name).setContentText(content).setContentIntent(pressIntent).setShowWhen(false).setDefaults(Notification.DEFAULT_ALL).build();
            // Overwrites the DEFAULT_ALL set on the builder, keeping only default lights, and sets
            // an explicit sound from this package's resources.
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131165184");
        } else {
            notification = new Notification.Builder(BaseApp.getContext().getApplicationContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setTicker(BaseApp.getContext().getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentTitle(name).setContentText(content).setContentIntent(pressIntent).getNotification();
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/2131165184");
        }
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notifyMgr.notify(NOTIFICATION_FLAG, notification);
        largeIcon.recycle();
    }

    /**
     * Built with the application context; confirming releases MediaPlayerUtils and cancels the
     * timer held by BaseApp.INSTANCE, and onTitle hands over the title view that showDilaog writes
     * to.
     */
    public void setAlarmDialog() {
        alarmDialog = new AlarmDialog(getApplicationContext(), new AlarmDialog.OnRelieveListener() {
            @Override
            public void onYesOrNoDialogClick(boolean mDialogClick) {
                if (mDialogClick) {
                    MediaPlayerUtils.release();
                    cn.valnovia.mamhao.smartdevice.base.BaseApp.INSTANCE.getTimer().cancel();
                }
            }

            @Override
            public void onTitle(TextView textTitle) {
                mTextTitle = textTitle;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDilaog(IAlarmBean info) {
        String data = info.getData();
        Log.i("MLOG",data+">>>>>>>>>>>>>>>>>");
        // Trace: "A" with countTime 0 clears title, appends "A、", shows the dialog and trims the
        // separator, giving "A". "B" 30,000 ms later while the dialog shows is under 59,000, so
        // title becomes "AB、" with no redraw. After dismissal, "C" 20,000 ms later shows "AB、C". A
        // gap over 59,000 ms starts a new batch.
        if ((new Date().getTime() - countTime > 59000 || countTime == 0)) {
            title.delete(0, title.length());
        }
        countTime = new Date().getTime();
        title.append(data + "、");
        if (!alarmDialog.isShowing()) {
            alarmDialog.showDialog();
            title.delete(title.length() - 1, title.length());
            // Needs mTextTitle, which only onTitle sets.
            mTextTitle.setText("开始测量" + title + ",是否关闭闹钟？");
        }
    }

    MyConn myConn;

    /**
     * Both callbacks are empty, so connection events are ignored.
     */
    class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private class MySchedulerListener extends Aria.DownloadSchedulerListener {
        @Override
        public void onTaskStart(DownloadTask task) {
        }

        @Override
        public void onTaskStop(DownloadTask task) {
            ToastUtils.showShortToast("停止下载");
        }

        @Override
        public void onTaskCancel(DownloadTask task) {
        }

        @Override
        public void onTaskFail(DownloadTask task) {
            // After a failure the button returns to its red background and is enabled, so the user
            // can start the download again.
            ToastUtils.showShortToast("下载失败");
            if (sureBut != null) {
                sureBut.setBackgroundResource(R.drawable.dialog_red_bg);
                sureBut.setEnabled(true);
            }
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            ToastUtils.showShortToast("下载完成");
            // apkPath is only set by downApk; if it is null no install is attempted.
            if (apkPath != null) {
                File file = new File(apkPath);
                if (file != null) {
                    // Passes the finished file through the signature and install-permission checks
                    // before anything is installed.
                    checkIsAndroid(file);
                } else {
                    if (updateDialog != null) {
                        sureBut.setBackgroundResource(R.drawable.dialog_red_bg);
                        sureBut.setEnabled(true);
                        updateDialog.dismiss();
                    }
                    ToastUtils.showShortToast("下载文件已删除");
                }
            } else {
                ToastUtils.showShortToast("你禁止了获取文件权限");
            }
        }

        @Override
        public void onTaskRunning(DownloadTask task) {
            // Progress text: a task at 42 percent shows a label ending in "42%"; itemUpdateCount
            // must already be set.
            itemUpdateCount.setText("正在下载数据" + task.getPercent() + "%");
        }
    }

}
