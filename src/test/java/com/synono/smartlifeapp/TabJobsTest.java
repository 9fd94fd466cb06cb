/*
 * Drives MainActivity's bottom tabs under Robolectric and checks what each tab's page shows and
 * which activity a tap starts. The tab helper selects a tab, calls idle(0) and reads the page back
 * from the FragmentFactroy singleton, so the assertions read the fragments the activity shows.
 * logOut empties the stored accountId, which the greeting and the service buttons treat as the
 * login state. Each started activity is taken in turn with next; where a tap must start nothing,
 * getNextStartedActivity is checked to be null.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.valnovia.mamhao.smartdevice.ui.MainBleFragment;

import com.project.mmhretail.chat.nurse.ChosePeopleActivity;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.login.LoginActivity;
import com.synono.smartlifeapp.selection.SelectionWebViewActivity;
import com.synono.smartlifeapp.selection.introduce.IntroduceDetailsActivity;
import com.synono.smartlifeapp.utils.FragmentFactroy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs: the Smart tab's greeting over the device dashboard,
 * the Selection tab's product introductions and shop pages and the nurse chat behind
 * each tab's service button.
 */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends AppJobsTestBase {

    /** The user taps a tab of the main screen; its page. */
    private static View tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(position).select();
        // The page is read only after idle(0), so the tab switch has been handled before its view
        // is looked at.
        idle(0);
        // The checks hold only if createMainFragment(position) hands back the same fragment the
        // activity shows for that tab, so getView is that tab's live page.
        return FragmentFactroy.getFragmentFactroy().createMainFragment(position).getView();
    }

    private static void logOut() {
        // An empty accountId counts as logged out: after this call the tests expect the logged-out
        // greeting and the login screen.
        SharedPreferencesUtils.setParam("accountId", "");
    }

    @Test
    public void theSmartTabGreetsTheUserByNicknameAboveTheDeviceDashboard() {
        MainActivity main = open(MainActivity.class, new Intent());
        View smart = tab(main, 0);
        // The greeting is the user's nickname followed by the fixed welcome suffix.
        assertEquals(user.get("nickName").getAsString() + "，欢迎您~", text(smart, R.id.item_title));
        // The device dashboard is a child fragment in the Smart tab's frame_layout, so it is found
        // through that tab's child fragment manager. It is then checked for being resumed and
        // visible, not merely added.
        Fragment board = FragmentFactroy.getFragmentFactroy().createMainFragment(0)
                .getChildFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(board instanceof MainBleFragment);
        assertTrue(board.isResumed());
        assertTrue(board.getView().isShown());
    }

    @Test
    public void theGreetingFollowsTheLoginAndTheNicknameTheMyselfTabLoads() throws Exception {
        // Logging out before the activity is created makes its first greeting the logged-out text.
        logOut();
        // control keeps the ActivityController rather than just the activity, so the same screen
        // can later be resumed as if the user came back to it.
        ActivityController<MainActivity> screen = control(MainActivity.class, new Intent());
        MainActivity main = screen.get();
        assertEquals("您当前未登录喔~", text(tab(main, 0), R.id.item_title));

        // The user logs in elsewhere and comes back; the server knows a newer nickname.
        SharedPreferencesUtils.setParam("accountId", user.get("accountId").getAsString());
        // Only the server's nickname changes, so the first resume still greets with the old
        // nickname from user.
        post("https://api.example/appService/modifySelfInfo", "accountId", user.get("accountId").getAsString(), "nickName", "小花妈妈");
        resume(screen);
        assertEquals(user.get("nickName").getAsString() + "，欢迎您~", text(tab(main, 0), R.id.item_title));
        // The new nickname reaches the greeting only after the Myself tab has loaded it. waitFor
        // polls until the profile name shows it, and the next resume refreshes the Smart greeting.
        View myself = tab(main, 3);
        waitFor("the profile", () -> "小花妈妈".equals(text(myself, R.id.myself_name)));
        resume(screen);
        assertEquals("小花妈妈，欢迎您~", text(tab(main, 0), R.id.item_title));
    }

    @Test
    public void theServiceButtonsOpenTheNurseChatOnlyAfterLogin() {
        MainActivity main = open(MainActivity.class, new Intent());
        // Tabs 0 to 2 each have a head_service button. Logged in, each click must start the nurse
        // chat picker, and next takes that start so the following iteration checks a fresh one.
        for (int position : new int[]{0, 1, 2}) {
            tab(main, position).findViewById(R.id.head_service).performClick();
            next(main, ChosePeopleActivity.class);
        }
        logOut();
        for (int position : new int[]{0, 1, 2}) {
            tab(main, position).findViewById(R.id.head_service).performClick();
            // Logged out, the same buttons start the login screen with type isLogin, and nothing
            // else is queued behind it.
            Intent login = next(main, LoginActivity.class);
            assertEquals("isLogin", login.getStringExtra("type"));
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void theSelectionTabIntroducesAProductAndOpensItsShopPage() {
        MainActivity main = open(MainActivity.class, new Intent());
        View selection = tab(main, 2);
        // The Selection tab holds two lists: the product introductions here and the kinds list
        // used in the next test.
        RecyclerView products = selection.findViewById(R.id.introduce_recyclerview);
        // The default kind lists five introductions, and row 0 is the fetal heart one.
        assertEquals(5, products.getAdapter().getItemCount());
        assertEquals("胎心介绍", text(rowAt(products, 0), R.id.item_title));
        rowAt(products, 0).performClick();
        Intent details = next(main, IntroduceDetailsActivity.class);
        // The row's title travels as the type extra, which the details page then shows as its
        // heading.
        assertEquals("胎心介绍", details.getStringExtra("type"));

        // The captured intent is opened as is, so the details page runs with exactly the extra the
        // list sent.
        IntroduceDetailsActivity page = open(IntroduceDetailsActivity.class, details);
        assertEquals("胎心介绍", text(page.getWindow().getDecorView(), R.id.head_title));
        RecyclerView pictures = page.findViewById(R.id.recyclerview);
        assertEquals(12, pictures.getAdapter().getItemCount());
        // For a product with a shop page, buy_but starts the web view activity, whose intent
        // carries the page to load.
        page.findViewById(R.id.buy_but).performClick();
        Intent shop = next(page, SelectionWebViewActivity.class);

        SelectionWebViewActivity web = open(SelectionWebViewActivity.class, shop);
        assertEquals("https://shop.example/item.html?itemID=1001",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theSelectionTabsSwitchListsAndUnlistedProductsAreComingSoon() {
        MainActivity main = open(MainActivity.class, new Intent());
        View selection = tab(main, 2);
        RecyclerView kinds = selection.findViewById(R.id.item_select_recyclerview);
        RecyclerView products = selection.findViewById(R.id.introduce_recyclerview);

        rowAt(kinds, 1).performClick();
        // Selecting a kind marks only that kind's title as selected. Row 1 of the products then
        // becomes the growth scale.
        assertTrue(rowAt(kinds, 1).findViewById(R.id.item_title).isSelected());
        assertTrue(!rowAt(kinds, 0).findViewById(R.id.item_title).isSelected());
        assertEquals("智能成长秤介绍", text(rowAt(products, 1), R.id.item_title));
        // The scale has a shop page straight from the list.
        rowAt(products, 1).findViewById(R.id.item_buy).performClick();
        assertEquals("https://shop.example/item.html?itemID=1002",
                next(main, SelectionWebViewActivity.class).getStringExtra("url"));
        // The urine alarm is not on sale and has no introduction yet.
        assertEquals("尿湿报警介绍", text(rowAt(products, 3), R.id.item_title));
        // A product without an introduction shows a coming-soon toast and starts nothing. idle(0)
        // lets the toast appear before it is read.
        rowAt(products, 3).performClick();
        idle(0);
        assertEquals("即将上市", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        rowAt(kinds, 2).performClick();
        // The third kind lists a single product.
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("空气净化器", text(rowAt(products, 0), R.id.item_title));

        // The thermometer has an introduction but no shop page.
        rowAt(kinds, 0).performClick();
        // Back in the first kind, row 1 is the thermometer. Its details page opens with four
        // pictures, but its buy button only toasts.
        rowAt(products, 1).performClick();
        Intent details = next(main, IntroduceDetailsActivity.class);
        IntroduceDetailsActivity page = open(IntroduceDetailsActivity.class, details);
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The toast from the earlier tap is cleared, so the check below can only pass on a toast
        // from this button.
        ShadowToast.reset();
        page.findViewById(R.id.buy_but).performClick();
        idle(0);
        assertEquals("即将上市", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
