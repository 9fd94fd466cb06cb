/*
 * Runs the About screen: it checks the server for a newer version, offers an update dialog,
 * downloads the APK with Aria, verifies it and hands it to the installer. A tap on the update item
 * asks VersionPresenter for the latest version, and the answer returns through getVersionSuccess,
 * which stores versionBean and shows the dialog when the version differs. Confirming the dialog
 * calls downApk, which sets apkPath and starts the download. MySchedulerListener then reports
 * progress and, on completion, passes the file to checkIsAndroid. On Android O and later, missing
 * install permission sends the user to system settings, and onActivityResult finishes the install.
 * Every install path first requires the archive to carry this app's package name and signatures.
 */
package com.synono.smartlifeapp.myself.about;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.utils.PermissionUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.common.view.UpdateDialog;
import com.synono.smartlifeapp.myself.about.model.VersionBean;
import com.synono.smartlifeapp.myself.about.presenter.IVersionView;
import com.synono.smartlifeapp.myself.about.presenter.VersionPresenter;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import com.project.mmhretail.chat.utils.AppManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AboutActivity extends BaseActivity implements IVersionView {
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.about_version)
    TextView aboutVersion;
    @BindView(R.id.about_update)
    TextView aboutUpdate;
    /**
     * sureBut and itemUpdateCount stay null until UpdateDialog passes them in through
     * getDialogView. downApk, onTaskComplete and onTaskRunning use them without a null check.
     */
    TextView sureBut;
    TextView itemUpdateCount;

    private UpdateDialog updateDialog;

    private VersionPresenter presenter;
    private String apkPath;
    private VersionBean versionBean;

    /**
     * Both PermissionUtils calls share this callback, and its body is empty, so a grant triggers
     * nothing here; the user must tap the update button again.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {

        }
    };


    @Override
    protected void initData() {
            // Runtime permissions exist only from API 23, so older devices skip the request; the
            // same request code 8 is used again in the dialog handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //需要动态授权（检查 常用权限工具类 中的判断）
                PermissionUtils.requestPermission(this, 8, mPermissionGrant);
            }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils so it can evaluate the grant and call
        // mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions,
                grantResults, mPermissionGrant);
    }

    @Override
    protected void initView() {
        itemTitle.setText("关于");
        headService.setVisibility(View.GONE);
        String version = ApkUtils.getVersion(this);
        int i = version.lastIndexOf(".");
        String substring = ApkUtils.getVersion(this).substring(0, i);
        aboutVersion.setText("Ver 1.8.20181201.03beta");

        // The presenter reports back to this activity through the IVersionView methods
        // getVersionSuccess and getVersionFail.
        presenter = new VersionPresenter(this);
        //更新dialog初始化
        updateDialog = new UpdateDialog(this, new UpdateDialog.OnRelieveListener() {
            @Override
            public void onYesOrNoDialogClick(boolean clickType) {
                // Only a true click type acts; a false one is ignored and leaves the dialog to
                // handle itself.
                if (clickType) {
                    // versionBean stays null until getVersionSuccess finds at least one version,
                    // so confirming before that only shows the failure toast.
                    if (versionBean != null) {
                        // From M up, the download starts only with storage permission. Otherwise
                        // permission is asked again and nothing downloads, so the user has to tap
                        // again after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ApkUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                downApk(versionBean.getDownloadUrl());
                            }else{
                                PermissionUtils.requestPermission(AboutActivity.this, 8, mPermissionGrant);
                                ToastUtils.showShortToast("你禁止了app更新下载功能");
                            }
                        } else {
                            downApk(versionBean.getDownloadUrl());
                        }
                    } else {
                        ToastUtils.showShortToast("更新失败");
                    }
                }
            }

            @Override
            public void getDialogView(TextView sureTv, TextView itemUpdateCountTv) {
                // These views belong to the dialog and are kept so the download callbacks can
                // update the button and the progress text.
                sureBut = sureTv;
                itemUpdateCount = itemUpdateCountTv;
            }
        });

        //初始化aria监听,用于下载
        Aria.download(this).addSchedulerListener(new MySchedulerListener());
        //弹窗关闭时取消下载
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (versionBean != null) {
                    Aria.download(AboutActivity.this).load(versionBean.getDownloadUrl()).cancel();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick({R.id.back, R.id.about_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                //关闭当前页面
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.about_update:
                //检查更新
                presenter.updateVersion("http://api.example/appService/getNewVersion");
                break;
        }
    }

    /**
     * Takes the first entry as the latest version and compares its string exactly with the
     * installed version: for example "1.8.3" against installed "1.8.2" opens the dialog, while
     * "1.8.2" against "1.8.2" only shows the up-to-date toast. Any difference, including a lower
     * server version, counts as an update.
     */
    @Override
    public void getVersionSuccess() {
        if (presenter != null) {
            List<VersionBean> versionList = presenter.getVersionList();
            // A null or empty list shows nothing, and versionBean keeps its previous value.
            if (versionList != null && versionList.size() != 0) {
                //返回的最新版本
                versionBean = versionList.get(0);
                //如果返回的版本号和手机版本号一样。不用更新
                //不一样，则提醒用户更新
                if (TextUtils.equals(versionList.get(0).getVersion(), ApkUtils.getVersion(this))) {
                    ToastUtils.showShortToast("当前已是最新版本");
                } else {
                    if (updateDialog != null) {
                        updateDialog.showDialog();
                    }
                }
            }
        }
    }

    /**
     * The failure hint is dropped, so a failed check shows no message on this screen.
     */
    @Override
    public void getVersionFail(String hint) {
    }

    //下载apk
    public void downApk(String url) {
        //显示下载进度条
        itemUpdateCount.setVisibility(View.VISIBLE);
        //更改下载按钮，设为不可操作
        sureBut.setBackgroundResource(R.drawable.dialog_gray_bg);
        sureBut.setEnabled(false);
        //应用私有目录路径，其他应用无法改写
        apkPath = getFilesDir().getPath() + "/smartlife.apk";
        Aria.download(this)
                .load(url)     //读取下载地址
                .setDownloadPath(apkPath) //设置文件保存的完整路径
                .start();   //启动下载
    }

    //校验安装包与当前应用的包名和签名是否一致
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !TextUtils.equals(getPackageName(), archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both the number and the order of
            // signatures must match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the rejected file so it is not installed later from the same path; dismissing the
     * dialog also fires its dismiss listener, which cancels the download.
     */
    private void rejectApk(File file) {
        file.delete();
        ToastUtils.showShortToast("安装包校验失败");
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    //安装apk
    private void checkIsAndroid(File file) {
        // Verification comes before any install attempt, so a rejected file never reaches the
        // installer or the settings screen.
        if (!isSignedAsThisApp(file)) {
            rejectApk(file);
            return;
        }
        // From Android O, installing needs this app's own unknown-sources permission; older
        // versions go straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                //有安装apk权限
                ApkUtils.openFile(AboutActivity.this, file);
            } else {
                //没有未知来源安装权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The user's choice returns in onActivityResult under request code 0.
                startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            //安装apk
            ApkUtils.openFile(AboutActivity.this, file);
        }
    }

    final int INSTALL_PACKAGES_REQUESTCODE = 0;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK for this request code shows the hint and closes the dialog,
        // which also cancels any running download.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // apkPath is null when downApk has not run in this instance, so the path is rebuilt
            // the same way downApk builds it.
            if (apkPath == null) {
                apkPath = getFilesDir().getPath() + "/smartlife.apk";
            }
            File file = new File(apkPath);
            // The file is read again after the settings round trip, so it is checked once more
            // before install.
            if (!isSignedAsThisApp(file)) {
                rejectApk(file);
                return;
            }
            //安装
            ApkUtils.openFile(AboutActivity.this, file);
        } else {
            ToastUtils.showShortToast("请设置-允许安装未知来源,否则安装失败");
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }

    //下载进度监听类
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

        /**
         * Restores the red, enabled confirm button so the user can retry; the null check covers a
         * dialog whose views were never passed in.
         */
        @Override
        public void onTaskFail(DownloadTask task) {
            ToastUtils.showShortToast("下载失败");
            if (sureBut != null) {
                sureBut.setBackgroundResource(R.drawable.dialog_red_bg);
                sureBut.setEnabled(true);
            }
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            ToastUtils.showShortToast("下载完成");
            //判断文件路径权限.安装
            if (apkPath != null) {
                File file = new File(apkPath);
                if (file.exists()) {
                    checkIsAndroid(file);
                } else {
                    // The button is restored and the dialog closed only while a dialog exists; the
                    // toast is shown either way.
                    if (updateDialog != null) {
                        //恢复下载按钮，设为可操作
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
            // Progress text such as "正在下载数据42%" is built from Aria's percent value.
            itemUpdateCount.setText("正在下载数据" + task.getPercent() + "%");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and clearing the presenter means a late getVersionSuccess finds it null and
        // does nothing.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }
}
