/*
 * Drives the app's start-up screens under Robolectric against the Backend from the base class,
 * each test opening the screen a user would reach and checking what it shows, stores or starts
 * next. Tests share app-wide state: SharedPreferencesUtils values (accountId, isSkip, mobile), the
 * latest toast, EventBus and AsyncTask's serial executor. That is why login tests begin with
 * logOut and why an @After step drains queued AsyncTasks. Server replies arrive on background
 * threads while screens react on the main looper, so checks go through the base class's waitFor
 * and idle rather than asserting at once.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.common.view.UpdateDialog;
import com.synono.smartlifeapp.login.BindingActivity;
import com.synono.smartlifeapp.login.LoginActivity;
import com.synono.smartlifeapp.welcome.AdvertActivity;
import com.synono.smartlifeapp.welcome.WelcomeActivity;

import stubs.backend.Backend;

import cn.valnovia.mamhao.smartdevice.bean.LogBeanInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash and advert, logging in, skipping it, the main tabs, the
 * update check, socket notifications and WeChat login, each from the screen a user reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppJobsTestBase {

    /**
     * The advert caches its banner in an AsyncTask that waits for a Glide load, which Glide starts and
     * ends on the main looper. Robolectric drops the looper's messages when a test ends, so a task left
     * waiting never ends and holds AsyncTask's one-at-a-time queue for every later test in the JVM.
     */
    @After
    public void asyncTasksEnd() {
        // The runnable is queued behind every pending AsyncTask on the serial executor, which runs
        // one task at a time in order. It can only run once all tasks queued before it have ended,
        // so reached turning true proves the queue has drained.
        AtomicBoolean reached = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
        waitFor("the AsyncTasks this test started", reached::get);
    }

    private void logOut() {
        SharedPreferencesUtils.setParam("accountId", "");
        SharedPreferencesUtils.setParam("isSkip", false);
    }

    @Test
    public void splashShowsTheServersAdvertCountsDownAndSkips() {
        logOut();
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        // With the state just cleared, the splash hands off to the advert and finishes itself.
        next(welcome, AdvertActivity.class);
        assertTrue(welcome.isFinishing());

        AdvertActivity advert = open(AdvertActivity.class, new Intent());
        View banner = advert.findViewById(R.id.item_bg);
        TextView count = advert.findViewById(R.id.item_num);
        // The banner must be shown before the countdown is checked; idle(1000) then advances
        // looper time by a second so the label's text has been set.
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        idle(1000);
        waitFor("the countdown", () -> count.getText().toString().startsWith("跳过\n"));
        // Tapping the countdown label skips the advert; because of logOut it leads to
        // LoginActivity rather than the main screen.
        count.performClick();
        next(advert, LoginActivity.class);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void logsInWithPhoneAndSmsCodeAndRefusesAWrongCode() {
        logOut();
        String mobile = "13811112222";
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_user)).setText(mobile);
        login.findViewById(R.id.get_code).performClick();
        waitFor("the code", () -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from what the backend recorded for this number, so the test can type
        // the real one later.
        String code = backend.codeSentTo(mobile);
        assertNotNull(code);
        // After a send, the get-code button turns into a resend counter.
        assertTrue(((TextView) login.findViewById(R.id.get_code)).getText().toString().startsWith("重发("));

        // Picks a code that cannot match: if the real code is 000000 the wrong one is 111111,
        // otherwise it is 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_code)).setText(wrong);
        login.findViewById(R.id.login_but).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no spinner behind and store no account.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertEquals("", SharedPreferencesUtils.getParam("accountId", ""));

        idle(1000);
        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.findViewById(R.id.login_but).performClick();
        next(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores the number and a non-empty accountId.
        assertEquals(mobile, SharedPreferencesUtils.getParam("mobile", ""));
        assertFalse("".equals(SharedPreferencesUtils.getParam("accountId", "")));
    }

    @Test
    public void skippingLoginOpensTheMainScreenAndIsRemembered() {
        logOut();
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_skip).performClick();
        next(login, MainActivity.class);
        // Skipping is remembered, so the advert opened next leads to MainActivity instead of
        // LoginActivity as in the splash test.
        assertEquals(true, SharedPreferencesUtils.getParam("isSkip", false));

        AdvertActivity advert = open(AdvertActivity.class, new Intent());
        waitFor("the banner", () -> advert.findViewById(R.id.item_bg).getVisibility() == View.VISIBLE);
        idle(1000);
        advert.findViewById(R.id.item_num).performClick();
        next(advert, MainActivity.class);
    }

    @Test
    public void theMainScreenHasFourTabs() {
        MainActivity main = open(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.home_tab);
        ViewPager pages = main.findViewById(R.id.home_vp);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"智能", "育儿", "严选", "我的"};
        for (int i = 0; i < 4; i++) {
            // Each tab carries a custom view whose item_tab text holds its title, checked in tab
            // order.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.item_tab);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(4, pages.getAdapter().getCount());
        // Selecting a tab must move the pager to the same index, here 3 and then back to 1.
        tabs.getTabAt(3).select();
        assertEquals(3, pages.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aDifferentServerVersionOffersTheUpdate() {
        // With the installed version left as it is, the server's version differs, so the update
        // dialog must appear and be showing.
        open(MainActivity.class, new Intent());
        waitFor("the update dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof UpdateDialog && dialog.isShowing();
        });
    }

    @Test
    public void theSameVersionAsTheServersOffersNoUpdateAndTheCheckKeepsTheProfile() throws Exception {
        // Sets the installed versionName to 1.0.0, the version this test treats as the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        List<String> profiles = new ArrayList<>();
        SharedPreferences prefs = app.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener written = (shared, key) -> {
            if ("loginUser".equals(key)) {
                profiles.add(shared.getString(key, ""));
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(written);
        try {
            MainActivity main = open(MainActivity.class, new Intent());
            // versionBean is private, so it is read by reflection; once it is non-null the reply
            // has been handled and the absence of an UpdateDialog is meaningful.
            Field reply = MainActivity.class.getDeclaredField("versionBean");
            reply.setAccessible(true);
            waitFor("the version reply", () -> {
                try {
                    return reply.get(main) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            for (String profile : profiles) {
                assertTrue(profile, profile.contains(user.get("accountId").getAsString()));
            }
        } finally {
            prefs.unregisterOnSharedPreferenceChangeListener(written);
        }
    }

    @Test
    public void theLoginFormChecksItsFieldsAndHoldsTheResendForAMinute() {
        logOut();
        LoginActivity login = open(LoginActivity.class, new Intent());
        TextView getCode = login.findViewById(R.id.get_code);
        getCode.performClick();
        // An empty number is refused before any request; an empty code is refused the same way and
        // leaves the progress bar hidden.
        waitFor("the empty number refused", () -> "手机号不为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_user)).setText("13855556666");
        login.findViewById(R.id.login_but).performClick();
        waitFor("the empty code refused", () -> "验证码不为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());

        getCode.performClick();
        waitFor("the code", () -> backend.codeSentTo("13855556666") != null);
        String code = backend.codeSentTo("13855556666");
        // Worked timing: 10 s after the first send a second tap sends nothing new, so the recorded
        // code is unchanged; after 10000 + 1000 + 50000 = 61000 ms of looper time the minute has
        // passed and the label is reset.
        idle(10000);
        getCode.performClick();
        idle(1000);
        assertEquals(code, backend.codeSentTo("13855556666"));
        idle(50000);
        assertEquals("获取验证码", getCode.getText().toString());

        // A number the server refuses shows its reason.
        ((EditText) login.findViewById(R.id.login_user)).setText("1385555");
        getCode.performClick();
        waitFor("the refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Receives the event a login screen opened by another screen posts when it closes. */
    public static class LogEvents {
        /**
         * Collects every LogBeanInfo posted while registered; the class and method are public so
         * EventBus can call the subscriber.
         */
        final List<LogBeanInfo> seen = new ArrayList<>();

        @Subscribe
        public void on(LogBeanInfo event) {
            seen.add(event);
        }
    }

    @Test
    public void aLoginAskedForByAScreenReturnsToItInsteadOfTheMainScreen() {
        logOut();
        // The implicit login action with type isLog must resolve to LoginActivity through the
        // manifest, as another screen would start it.
        Intent asked = new Intent("com.synono.smartlifeapp.login").putExtra("type", "isLog");
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(asked, 0).activityInfo.name);
        LoginActivity skipped = open(LoginActivity.class, asked);
        // Skipping a login that was asked for only closes it and does not record isSkip.
        skipped.findViewById(R.id.login_skip).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(false, SharedPreferencesUtils.getParam("isSkip", false));

        LogEvents events = new LogEvents();
        EventBus.getDefault().register(events);
        try {
            String mobile = "13866667777";
            // Built through its own controller so the test can pause, stop and destroy it later;
            // setClass makes the intent explicit while keeping its action and extras.
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(asked).setClass(app, LoginActivity.class)).setup();
            LoginActivity login = screen.get();
            ((EditText) login.findViewById(R.id.login_user)).setText(mobile);
            login.findViewById(R.id.get_code).performClick();
            waitFor("the code", () -> backend.codeSentTo(mobile) != null);
            ((EditText) login.findViewById(R.id.login_code)).setText(backend.codeSentTo(mobile));
            login.findViewById(R.id.login_but).performClick();
            waitFor("the login", () -> login.isFinishing());
            ShadowActivity shadow = shadowOf(login);
            // Drains every activity the login started; none may be MainActivity.
            for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
                assertFalse(MainActivity.class.getName().equals(intent.getComponent().getClassName()));
            }
            assertEquals(mobile, SharedPreferencesUtils.getParam("mobile", ""));
            // The event is counted only after the screen is destroyed, and exactly one must have
            // been posted.
            screen.pause().stop().destroy();
            assertEquals(1, events.seen.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aLoggedInUserPassesLoginAndAnOfflineAdvertWithoutACachedBannerSkipsOn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        next(login, MainActivity.class);

        logOut();
        // With the backend stopped the advert can fetch no banner and none is cached, so the skip
        // label stays invisible and the logged-out user goes on to login.
        backend.stop();
        try {
            AdvertActivity advert = open(AdvertActivity.class, new Intent());
            next(advert, LoginActivity.class);
            assertEquals(View.INVISIBLE, advert.findViewById(R.id.item_num).getVisibility());
        } finally {
            // A new backend is started and stored in the shared field, so later code sees a
            // running server.
            backend = new Backend().start();
        }
    }

    @Test
    public void aSocketMessageBecomesANotificationThatOpensTheChat() throws Exception {
        String me = user.get("accountId").getAsString();
        open(MainActivity.class, new Intent());
        // The socket service is created and started by hand, then the test waits until the backend
        // sees this account online before sending.
        Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        waitFor("the socket", () -> backend.socket.online(me));
        // Sends a chat message from doctor-201 to this account through the chat service endpoint,
        // which should reach the app over the socket.
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "宝宝今天怎么样", "msgType", "1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the waiting lambda hand the matching notification out.
        Notification[] shown = new Notification[1];
        waitFor("the notification", () -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if ("宝宝今天怎么样".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    shown[0] = notification;
                    return true;
                }
            }
            return false;
        });
        Notification notification = shown[0];
        // The saved intent is what a tap on the notification would start: the chat screen,
        // addressed to the sender.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NurseActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("doctor-201", opens.getStringExtra("receiverId"));
    }

    @Test
    public void weChatLoginOfANewUserBindsAPhone() {
        logOut();
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.wx_login_but).performClick();
        // next returns the started intent, which must carry the WeChat openid the binding screen
        // needs.
        Intent binding = next(login, BindingActivity.class);
        assertNotNull(binding.getStringExtra("openid"));

        BindingActivity bind = open(BindingActivity.class, binding);
        String mobile = "13833334444";
        ((EditText) bind.findViewById(R.id.edit_user)).setText(mobile);
        bind.findViewById(R.id.get_code).performClick();
        waitFor("the code", () -> backend.codeSentTo(mobile) != null);
        ((EditText) bind.findViewById(R.id.edit_code)).setText(backend.codeSentTo(mobile));
        bind.findViewById(R.id.login_but).performClick();
        // Binding the phone with its real code logs in and stores the number and a new accountId.
        next(bind, MainActivity.class);
        assertEquals(mobile, SharedPreferencesUtils.getParam("mobile", ""));
        String account = (String) SharedPreferencesUtils.getParam("accountId", "");
        assertFalse(account.isEmpty());

        // The next WeChat login knows the account.
        logOut();
        idle(1000);
        LoginActivity again = open(LoginActivity.class, new Intent());
        again.findViewById(R.id.wx_login_but).performClick();
        next(again, MainActivity.class);
        // The same accountId shows the WeChat identity stayed linked to the bound account, so no
        // second binding is asked for.
        assertEquals(account, SharedPreferencesUtils.getParam("accountId", ""));
    }
}
