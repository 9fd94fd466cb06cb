/*
 * Covers the Myself tab and the screens it opens: the profile, logging out, editing the profile
 * with the area picker, the avatar from the album or the camera with a crop, and a change of phone
 * number. Tests reach the tab through myself(), which selects tab 3 and waits for the user's name,
 * or they open a screen directly with an intent. profileScreen() opens the profile as the tab does
 * and empties the list of screens started for a result. Results are checked on screen, in toasts,
 * in preferences and on the back end through profile(). Verification codes are read from
 * backend.codeSentTo.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.common.view.ExitDialog;
import com.synono.smartlifeapp.login.LoginActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.usermsg.ChangePhoneActivity;
import com.synono.smartlifeapp.myself.usermsg.UserMsgActivity;
import com.synono.smartlifeapp.myself.usermsg.VerifyPhoneActivity;
import com.synono.smartlifeapp.utils.FragmentFactroy;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Myself tab: the profile and logging out, editing the profile, the avatar and the
 * area, changing the phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppJobsTestBase {

    private String account() {
        return user.get("accountId").getAsString();
    }

    /**
     * The account's getSelfInfo data, read fresh on each call so a test sees the server's current
     * state.
     */
    private JsonObject profile() throws IOException {
        return post("http://api.example/appService/getSelfInfo", "accountId", account()).getAsJsonObject("data");
    }

    /** The Myself tab once the user's profile is on it. */
    private View myself(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(3).select();
        // Lets the tab's fragment build its view before the view is taken from the factory.
        idle(0);
        View page = FragmentFactroy.getFragmentFactroy().createMainFragment(3).getView();
        // The name is visible and filled only once the profile has loaded.
        waitFor("the profile", () -> page.findViewById(R.id.myself_name).getVisibility() == View.VISIBLE
                && !text(page, R.id.myself_name).isEmpty());
        return page;
    }

    /** The profile screen as the Myself tab opens it. */
    private UserMsgActivity profileScreen() {
        MainActivity main = open(MainActivity.class, new Intent());
        // Tapping the avatar on the tab starts the profile screen.
        tap(myself(main).findViewById(R.id.myself_icon));
        UserMsgActivity screen = open(UserMsgActivity.class, next(main, UserMsgActivity.class));
        // Robolectric keeps one list of the screens started for a result, this one's start included.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        // Emptied, so the next start-for-result a test reads is one this screen makes afterwards,
        // such as the crop or the camera.
        return screen;
    }

    /** A tap; ButterKnife takes the next tap only once the looper has run. */
    private static void tap(View view) {
        view.performClick();
        idle(0);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theMyselfTabShowsTheProfileAndTheBabies() throws Exception {
        // A baby aged 9 is added on the back end before the tab loads.
        post("http://smart.vendor.example/appService/addBaby", "accountId", account(), "babyName", "小米",
                "sex", "1", "birth", "2025-03-01", "age", "9");
        MainActivity main = open(MainActivity.class, new Intent());
        View page = myself(main);
        assertEquals(user.get("nickName").getAsString(), text(page, R.id.myself_name));
        // With one baby, the first slot is shown and the second is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.baby1_layout).getVisibility());
        assertEquals("小米", text(page, R.id.baby1_name));
        assertFalse(text(page, R.id.baby1_age).isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.baby2_layout).getVisibility());
        // The login button is hidden while a user is logged in.
        assertEquals(View.GONE, page.findViewById(R.id.myself_login).getVisibility());

        tap(page.findViewById(R.id.myself_icon));
        // The profile screen receives the user as the "userinfo" extra, for this account.
        UserBean shown = (UserBean) next(main, UserMsgActivity.class).getSerializableExtra("userinfo");
        assertEquals(account(), shown.getAccountId());
    }

    @Test
    public void loggingOutAsksFirstThenClearsTheLoginAndOpensLogin() {
        MainActivity main = open(MainActivity.class, new Intent());
        View page = myself(main);
        tap(page.findViewById(R.id.myself_exit));
        // The exit button first shows an ExitDialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog && ask.isShowing());
        // Cancelling closes the dialog and keeps the login.
        tap(ask.findViewById(R.id.cancel_but));
        assertFalse(ask.isShowing());
        assertEquals(account(), SharedPreferencesUtils.getParam("accountId", ""));

        tap(page.findViewById(R.id.myself_exit));
        // Confirming clears the saved account id and nick name, finishes the main screen and
        // starts login.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_but));
        assertEquals("", SharedPreferencesUtils.getParam("accountId", ""));
        assertEquals("", SharedPreferencesUtils.getParam("nickName", ""));
        assertTrue(main.isFinishing());
        // The result is unused; the wait inside next() is the check that login was started.
        next(main, LoginActivity.class);
    }

    @Test
    public void aLoggedOutMyselfTabOffersLoginInsteadOfTheProfile() {
        // Logged out before the main screen opens.
        SharedPreferencesUtils.setParam("accountId", "");
        MainActivity main = open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(3).select();
        // myself() cannot be used here, because it waits for a profile name that the logged-out
        // tab hides; half a second of idle takes its place.
        idle(500);
        View page = FragmentFactroy.getFragmentFactroy().createMainFragment(3).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.myself_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.myself_name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.myself_exit).getVisibility());
        // Tapping the avatar leads to login with type "isLogin", and no other screen is started.
        tap(page.findViewById(R.id.myself_icon));
        assertEquals("isLogin", next(main, LoginActivity.class).getStringExtra("type"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theProfileIsEditedWithTheAreaPickerAndSavedOnLeaving() throws Exception {
        UserMsgActivity screen = profileScreen();
        // The profile shows the account's mobile number.
        assertEquals(user.get("mobile").getAsString(), ((TextView) screen.findViewById(R.id.user_phone)).getText().toString());
        type(screen, R.id.edit_name, "豆豆妈");
        type(screen, R.id.edit_height, "165");
        type(screen, R.id.edit_weight, "52");
        // The area row opens three list dialogs in turn, for the province, the city and the
        // district; items 2, 1 and 2 give the dash-joined text checked below.
        tap(screen.findViewById(R.id.user_area_layout));
        for (int choice : new int[]{2, 1, 2}) {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        }
        assertEquals("广东省-深圳市-南山区", ((TextView) screen.findViewById(R.id.user_area)).getText().toString());

        // Leaving with back saves the profile: the progress bar shows, the screen finishes once
        // the save is done, and every field lands on the server.
        screen.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        waitFor("the save", screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = profile();
        assertEquals("豆豆妈", saved.get("nickName").getAsString());
        assertEquals("165", saved.get("height").getAsString());
        assertEquals("52", saved.get("weight").getAsString());
        assertEquals("广东省", saved.get("province").getAsString());
        assertEquals("深圳市", saved.get("city").getAsString());
        assertEquals("南山区", saved.get("area").getAsString());

        // Opened again, the profile shows what was saved; leaving unchanged saves nothing.
        post("https://api.example/appService/modifySelfInfo", "accountId", account(), "nickName", "别处改的");
        // Reopened with the saved profile as its userinfo extra, built by savedBean() through
        // Gson.
        UserMsgActivity again = open(UserMsgActivity.class, new Intent().putExtra("userinfo", savedBean(saved)));
        assertEquals("广东省-深圳市-南山区", ((TextView) again.findViewById(R.id.user_area)).getText().toString());
        tap(again.findViewById(R.id.back));
        assertTrue(again.isFinishing());
        idle(500);
        // The server still has the name set directly, so leaving without changes sent nothing.
        assertEquals("别处改的", profile().get("nickName").getAsString());
    }

    private static UserBean savedBean(JsonObject saved) {
        return new Gson().fromJson(saved, UserBean.class);
    }

    @Test
    public void aNewAvatarIsPickedCroppedAndUploaded() throws Exception {
        // The avatar choices are offered only with the camera permission, as the test that denies
        // it shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserMsgActivity screen = profileScreen();
        tap(screen.findViewById(R.id.user_icon_layout));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing the album closes the popup.
        tap(popup.getContentView().findViewById(R.id.send_buy_open_ablum));
        assertFalse(popup.isShowing());
        File photo = picture("photo.png");
        // The album hands this file back to the screen.
        pickInAlbum(screen, photo);
        ShadowActivity shadow = shadowOf(screen);
        // The screen then asks for a crop of the picked file's path.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo.getPath(), crop.intent.getData().getPath());

        Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The crop result carries a 100 by 100 bitmap under the "data" extra.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor("the new avatar", () -> {
            try {
                // The avatar counts as uploaded once the server's headImg points into the back
                // end's file store.
                return profile().get("headImg").getAsString().startsWith("http://api.example/files/");
            } catch (IOException e) {
                // The lambda cannot throw IOException, so the exception is rethrown unchecked and
                // fails the test.
                throw new AssertionError(e);
            }
        });
        // The success toast follows the upload.
        waitFor("the hint", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCameraPhotoIsCroppedAndACancelledPickChangesNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserMsgActivity screen = profileScreen();
        ShadowActivity shadow = shadowOf(screen);
        tap(screen.findViewById(R.id.user_icon_layout));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.send_buy_take_photo));
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera option starts an image capture for a result.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts no crop.
        assertEquals(null, shadow.getNextStartedActivityForResult());

        // A successful capture, even with an empty result intent, leads to a crop.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        // A cancelled crop uploads nothing, so headImg is as it was before the test.
        assertEquals("", profile().get("headImg").getAsString());
    }

    @Test
    public void withoutCameraPermissionTheAvatarCannotBeChanged() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        UserMsgActivity screen = profileScreen();
        // The popup from before the tap, kept so the check below can tell that no new popup
        // opened.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        tap(screen.findViewById(R.id.user_icon_layout));
        idle(0);
        // With the permission denied, the tap shows a toast instead of the popup.
        assertEquals("你禁止了相册和拍照的功能", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getLatestPopupWindow() == before);
    }

    @Test
    public void thePhoneNumberIsChangedAfterTheOldOneIsVerified() throws Exception {
        String old = user.get("mobile").getAsString();
        // The new number keeps the old one's digits from index 7 on behind a fixed seven-digit
        // prefix, so an 11-digit number keeps its last four digits and stays 11 digits long.
        String mobile = "1370000" + old.substring(7);
        MainActivity main = open(MainActivity.class, new Intent());
        tap(myself(main).findViewById(R.id.myself_icon));
        UserMsgActivity screen = open(UserMsgActivity.class, next(main, UserMsgActivity.class));
        tap(screen.findViewById(R.id.user_phone_layout));
        // Tapping the phone row first opens verification of the old number, passed as the "phone"
        // extra.
        Intent verifying = next(screen, VerifyPhoneActivity.class);
        assertEquals(old, verifying.getStringExtra("phone"));

        VerifyPhoneActivity verify = open(VerifyPhoneActivity.class, verifying);
        assertEquals("将发送验证码至手机号：" + old, text(verify.getWindow().getDecorView(), R.id.item_phone_hint));
        tap(verify.findViewById(R.id.get_code));
        // backend.codeSentTo gives the code the back end sent to a number, and the wait treats
        // null as none sent yet.
        waitFor("the code", () -> backend.codeSentTo(old) != null);
        type(verify, R.id.verify_code, backend.codeSentTo(old));
        tap(verify.findViewById(R.id.next_but));
        // A correct code for the old number moves on to the change screen.
        Intent changing = next(verify, ChangePhoneActivity.class);

        ChangePhoneActivity change = open(ChangePhoneActivity.class, changing);
        type(change, R.id.change_phone, mobile);
        tap(change.findViewById(R.id.get_code));
        waitFor("the new code", () -> backend.codeSentTo(mobile) != null);
        type(change, R.id.change_code, backend.codeSentTo(mobile));
        tap(change.findViewById(R.id.bind_but));
        waitFor("the change", change::isFinishing);
        // Finishing the change closes the verification screen too.
        assertTrue(verify.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server now holds the new number.
        assertEquals(mobile, profile().get("mobile").getAsString());
    }

    @Test
    public void wrongCodesAndATakenNumberAreRefused() throws Exception {
        String old = user.get("mobile").getAsString();
        VerifyPhoneActivity verify = open(VerifyPhoneActivity.class, new Intent().putExtra("phone", old));
        // Next with no code typed shows a toast asking for one.
        tap(verify.findViewById(R.id.next_but));
        idle(0);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(verify.findViewById(R.id.get_code));
        waitFor("the code", () -> backend.codeSentTo(old) != null);
        String code = backend.codeSentTo(old);
        // Whatever the real code is, the code typed differs from it.
        type(verify, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.next_but));
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the progress bar is hidden again and no screen has been started.
        assertEquals(View.GONE, verify.findViewById(R.id.progressBar).getVisibility());
        assertEquals(null, shadowOf(verify).getNextStartedActivity());

        // The number of another account cannot be taken, nor a number without its code.
        post("http://api.example/appService/getCode", "mobile", "13600009999");
        post("http://api.example/appService/loginByMobile", "mobile", "13600009999", "code", backend.codeSentTo("13600009999"));
        ChangePhoneActivity change = open(ChangePhoneActivity.class, new Intent());
        tap(change.findViewById(R.id.get_code));
        idle(0);
        // Asking for a code with no number typed is refused with a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.change_phone, "13600009999");
        tap(change.findViewById(R.id.get_code));
        waitFor("the code", () -> backend.codeSentTo("13600009999") != null);
        // A wrong five-digit code comes first, then the right one, which is refused as well
        // because the number belongs to the other account.
        type(change, R.id.change_code, "12345");
        tap(change.findViewById(R.id.bind_but));
        waitFor("the wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.change_code, backend.codeSentTo("13600009999"));
        tap(change.findViewById(R.id.bind_but));
        waitFor("the taken number", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The change screen stays open, and the account keeps its old number.
        assertFalse(change.isFinishing());
        assertEquals(View.GONE, change.findViewById(R.id.progressBar).getVisibility());
        assertEquals(old, profile().get("mobile").getAsString());
    }
}
