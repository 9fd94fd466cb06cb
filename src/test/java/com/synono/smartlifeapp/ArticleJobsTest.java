/*
 * Drives the ChildCare tab and an article's page against the test back end, then checks both the
 * screens and the server's records. Each test opens MainActivity and selects tab 1 through
 * articles(), which waits until the list has filled. It then taps a row, takes the started
 * HomeDayDetailsActivity intent with next() and opens that page itself. Collecting is checked
 * three ways: by the collect icon's drawable, by the toast, and by the ids that collected() reads
 * from the back end.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.childcare.HomeDayDetailsActivity;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.login.LoginActivity;
import com.synono.smartlifeapp.utils.FragmentFactroy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The ChildCare tab's banner and articles and an article's page: reading it, collecting it
 * and seeing it collected, sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends AppJobsTestBase {

    /** The ChildCare tab's list once the server's articles are in it. */
    private static RecyclerView articles(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(1).select();
        // Lets queued work run so the selected tab's fragment has built its view before it is
        // looked up.
        idle(0);
        // The list is read from the fragment the factory returns for index 1, the tab just
        // selected; the test relies on this being the instance the tab shows.
        RecyclerView list = FragmentFactroy.getFragmentFactroy().createMainFragment(1).getView().findViewById(R.id.xrecyclerview);
        // Row 0 is the banner, so a count above 1 means at least one article from the server has
        // arrived.
        waitFor("the articles", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /**
     * True when the collect button shows the collected drawable; the assertion makes any drawable
     * other than the two collect icons fail the test instead of reading as not collected.
     */
    private static boolean collectedIcon(HomeDayDetailsActivity page) {
        int shown = shadowOf(((ImageView) page.findViewById(R.id.item_collect)).getDrawable()).getCreatedFromResId();
        assertTrue(shown == R.drawable.home_collecton || shown == R.drawable.home_collect);
        return shown == R.drawable.home_collecton;
    }

    /** The ids of the articles the server keeps as collected by the user. */
    private List<String> collected() throws IOException {
        // Asks the back end for the logged-in account's collected articles and keeps each row's
        // advertisementId, in the server's order.
        JsonArray rows = post("http://api.example/appService/myArticle", "accountId", user.get("accountId").getAsString())
                .getAsJsonArray("rows");
        List<String> ids = new ArrayList<>();
        for (JsonElement row : rows) ids.add(row.getAsJsonObject().get("advertisementId").getAsString());
        return ids;
    }

    @Test
    public void theChildCareTabShowsTheBannerAndTheArticles() {
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView list = articles(main);
        // 11 rows: the banner at 0 and ten articles at 1 through 10, so row 10 is the last
        // article.
        assertEquals(11, list.getAdapter().getItemCount());
        ViewPager banner = rowAt(list, 0).findViewById(R.id.item_banner_vp);
        // The banner's pager gets its adapter only after the list row is bound; three pages are
        // expected.
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        assertEquals("新生儿黄疸怎么看", text(rowAt(list, 1), R.id.item_title));
        assertEquals("大多数新生儿黄疸是生理性的，出生后两周内会自行消退。", text(rowAt(list, 1), R.id.item_context));
        assertEquals("预防接种时间表", text(rowAt(list, 10), R.id.item_title));
    }

    @Test
    public void anArticleOpensFromTheListIsCollectedAndShowsCollectedWhenOpenedAgain() throws Exception {
        // Opened through control() so the list screen can be brought back with resume() once the
        // article page is done.
        ActivityController<MainActivity> screen = control(MainActivity.class, new Intent());
        MainActivity main = screen.get();
        RecyclerView list = articles(main);
        rowAt(list, 2).performClick();
        Intent opened = next(main, HomeDayDetailsActivity.class);
        // Position 2, the second article after the banner, carries the article with id 102 in its
        // bean extra.
        assertEquals("102", ((ArticleListBean) opened.getSerializableExtra("bean")).getAdvertisementId());

        HomeDayDetailsActivity page = open(HomeDayDetailsActivity.class, opened);
        assertEquals("http://story.example/article/102", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Not yet collected before the first tap.
        assertTrue(!collectedIcon(page));
        page.findViewById(R.id.item_collect).performClick();
        waitFor("the collect", () -> collectedIcon(page));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The server's collection now holds exactly this one article.
        assertEquals(List.of("102"), collected());

        // Back on the list, reloaded once (not doubled), the article is marked; opened again it
        // shows collected.
        resume(screen);
        // Each try taps the row and looks at the intent it started; the condition holds only once
        // the reloaded list hands out a bean with isCollected "1", so the retries wait out the
        // reload.
        waitFor("the reload", () -> {
            rowAt(list, 2).performClick();
            Intent again = shadowOf(main).getNextStartedActivity();
            return again != null && "1".equals(((ArticleListBean) again.getSerializableExtra("bean")).getIsCollected());
        });
        // Still 11 rows: the reload replaced the rows rather than appending a second copy.
        assertEquals(11, list.getAdapter().getItemCount());
        // The retries above left started intents behind; clearing them lets next() find the one
        // from the tap that follows.
        shadowOf(main).clearNextStartedActivities();
        rowAt(list, 2).performClick();
        HomeDayDetailsActivity again = open(HomeDayDetailsActivity.class, next(main, HomeDayDetailsActivity.class));
        assertTrue(collectedIcon(again));

        // A second tap takes it back out of the collection.
        again.findViewById(R.id.item_collect).performClick();
        // A tap on the collected icon removes the article, and the server's collection goes back
        // to having none.
        waitFor("the cancel", () -> !collectedIcon(again));
        assertEquals(List.of(), collected());
    }

    @Test
    public void aLoggedOutReaderIsSentToLoginToCollect() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView list = articles(main);
        rowAt(list, 1).performClick();
        Intent opened = next(main, HomeDayDetailsActivity.class);
        // The account id is cleared only after the list has opened the article, so the page itself
        // is the one that sees a reader who is not logged in.
        SharedPreferencesUtils.setParam("accountId", "");
        HomeDayDetailsActivity page = open(HomeDayDetailsActivity.class, opened);
        page.findViewById(R.id.item_collect).performClick();
        // The login screen is started with the type extra "isLogin".
        assertEquals("isLogin", next(page, LoginActivity.class).getStringExtra("type"));
        // Half a second later the icon is still uncollected and the server still lists nothing for
        // the account.
        idle(500);
        assertTrue(!collectedIcon(page));
        assertEquals(List.of(), collected());
    }

    @Test
    public void anArticleIsSharedToWeChatFromThePopup() {
        MainActivity main = open(MainActivity.class, new Intent());
        rowAt(articles(main), 3).performClick();
        HomeDayDetailsActivity page = open(HomeDayDetailsActivity.class, next(main, HomeDayDetailsActivity.class));
        page.findViewById(R.id.item_share).performClick();
        // The share button's popup is the latest popup window the application has shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.invite_wx).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts keeps the second wait from passing on the first share's
        // toast.
        ShadowToast.reset();
        popup.getContentView().findViewById(R.id.invite_py).performClick();
        waitFor("the moments share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancel closes the popup.
        popup.getContentView().findViewById(R.id.invite_cancel).performClick();
        assertTrue(!popup.isShowing());
    }
}
