/*
 * Drives screens of the app under Robolectric using the helpers of AppJobsTestBase (open, waitFor,
 * idle, next). It checks feedback input limits, the update download with its package and signature
 * check and its install via the unknown-sources permission, a payment result reaching the order
 * screen, and a push token reaching its receiver. Background results are awaited by polling for
 * toasts, dialogs, started intents or log lines.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mmhretail.chat.nurse.CommentOrderActivity;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.synono.smartlifeapp.common.view.UpdateDialog;
import com.synono.smartlifeapp.myself.about.AboutActivity;
import com.synono.smartlifeapp.myself.advice.AdviceActivity;
import com.synono.smartlifeapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 21, feedback; job 22 (and 7), About with the update's download and install; job 23, the
 * WeChat pay result reaching the order screen; job 24, the Huawei push token. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest extends AppJobsTestBase {

    /**
     * Waits for the latest toast to show this text, then resets the toasts so a later call cannot
     * match a stale toast with the same text.
     */
    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void feedbackIsSentWithItsCharacterCount() {
        AdviceActivity advice = open(AdviceActivity.class, new Intent());
        EditText edit = advice.findViewById(R.id.advice_edit);
        TextView count = advice.findViewById(R.id.num_tv);
        // The counter shows length/300; sending while empty is refused with a toast.
        assertEquals("0/300", count.getText().toString());
        advice.findViewById(R.id.send_but).performClick();
        toast("提交意见不为空");

        edit.setText("宝宝 夜里总醒");
        // Spaces are stripped as the text is typed, so six characters are counted.
        assertEquals("spaces are left out", "宝宝夜里总醒", edit.getText().toString());
        assertEquals("6/300", count.getText().toString());
        idle(1000);
        advice.findViewById(R.id.send_but).performClick();
        toast("上传成功");

        StringBuilder tooLong = new StringBuilder();
        // 301 characters are capped at 300.
        for (int i = 0; i < 301; i++) tooLong.append('字');
        edit.setText(tooLong);
        assertEquals("300/300", count.getText().toString());
    }

    private File apk() {
        // Where the downloaded update is saved, in the app's files directory.
        return new File(app.getFilesDir().getPath() + "/smartlife.apk");
    }

    /** The update offered from About and confirmed: the About screen, downloading. */
    private AboutActivity downloadTheUpdate(PackageInfo archive) {
        // Registers archive info for that path, so the app's check reads the given package name
        // and signature from the downloaded file.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertEquals("Ver 1.8.20181201.03beta", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_update).performClick();
        // The dialog appears only after background work, so it is polled for.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_but).performClick();
        // The confirm button is disabled while the download runs.
        assertFalse("no second tap while downloading", dialog.findViewById(R.id.sure_but).isEnabled());
        return about;
    }

    private PackageInfo signedBy(String packageName, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(certificate)};
        return info;
    }

    /** This app as signed with the given certificate. */
    private void installedSignedBy(byte[] certificate) {
        // Overwrites the installed package's signatures so the comparison has a known value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
    }

    /**
     * Drains started intents until one has the given action; earlier non-matching intents are
     * consumed and lost.
     */
    private static Intent startedWith(Activity activity, String action) {
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * A single pass over the intents started so far, with no waiting.
     */
    private static boolean started(Activity activity, String action) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void anUpdateSignedAsThisAppIsInstalledOnceUnknownSourcesAreAllowed() throws Exception {
        byte[] ours = {1, 2, 3, 4};
        installedSignedBy(ours);

        AboutActivity about = downloadTheUpdate(signedBy(app.getPackageName(), ours));
        // Install first asks for the unknown-sources setting for this package; only after a
        // RESULT_OK comes back is the view intent with the APK MIME type started.
        Intent settings = startedWith(about, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertTrue(apk().exists());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadowOf(about).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = startedWith(about, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anUpdateOfAnotherSignatureOrPackageIsDeletedNotInstalled() throws Exception {
        byte[] ours = {1, 2, 3, 4};
        installedSignedBy(ours);
        // A different signature deletes the file, closes the dialog and starts neither intent.
        AboutActivity about = downloadTheUpdate(signedBy(app.getPackageName(), new byte[]{9, 9, 9, 9}));
        toast("安装包校验失败");
        assertFalse(apk().exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(started(about, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) || started(about, Intent.ACTION_VIEW));

        // The same signature on another package name is rejected in the same way.
        AboutActivity again = downloadTheUpdate(signedBy("com.example.other", ours));
        toast("安装包校验失败");
        assertFalse(apk().exists());
        assertFalse(started(again, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) || started(again, Intent.ACTION_VIEW));
    }

    @Test
    public void weChatsPayResultReachesTheOrderScreen() {
        CommentOrderActivity order = open(CommentOrderActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生").putExtra("cost", "30"));
        order.findViewById(R.id.pay_but).performClick();
        // Paying without the payment app installed only shows a toast.
        toast("您还没有安装微信");

        PayResp cancelled = new PayResp();
        // Error code -2 counts as cancelled: the entry screen finishes and no chat screen is
        // started from the order.
        cancelled.errCode = -2;
        WXPayEntryActivity back = open(WXPayEntryActivity.class, new Intent());
        back.onResp(cancelled);
        toast("支付取消");
        assertTrue(back.isFinishing());
        for (Intent intent; (intent = shadowOf(order).getNextStartedActivity()) != null; ) {
            assertFalse("no chat after a cancelled payment", intent.getComponent() != null
                    && NurseActivity.class.getName().equals(intent.getComponent().getClassName()));
        }

        PayResp paid = new PayResp();
        paid.errCode = 0;
        // Code 0 counts as paid: a chat opens with the order's receiverId, and the order screen
        // finishes.
        open(WXPayEntryActivity.class, new Intent()).onResp(paid);
        Intent chat = next(order, NurseActivity.class);
        assertEquals("doctor-201", chat.getStringExtra("receiverId"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void theHuaweiPushTokenReachesItsReceiver() {
        ShadowLog.clear();
        // setPackage limits the broadcast to this app; the token is passed as bytes.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("device_token", "token-1".getBytes()));
        // The receiver is proven to have run by an MLOG log line that mentions the token.
        waitFor("the receiver", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MLOG")) {
                if (item.msg.contains("token")) return true;
            }
            return false;
        });
    }
}
