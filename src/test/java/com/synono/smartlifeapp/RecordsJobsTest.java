/*
 * Drives the collected-articles screen and the chat-record screens under Robolectric. Each test
 * first seeds the test backend with HTTP posts, then opens a screen, waits for its list to fill
 * and checks rows by position, how the lists page and which screen each tap starts. collect and
 * send are the only writers of test data. The chat tests depend on the order of send calls,
 * because records are sorted by send time and row indexes follow that order.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.view.chat.VideoActivity;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.nurse.SuggestDoctorActivity;
import com.synono.smartlifeapp.childcare.HomeDayDetailsActivity;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.common.view.ShowImgActivity;
import com.synono.smartlifeapp.myself.chat.ChatRecordActivity;
import com.synono.smartlifeapp.myself.chat.ChatRecordDetailsActivity;
import com.synono.smartlifeapp.myself.collect.CollectActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Job 18, the collected articles, and job 19, the records of past chats. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest extends AppJobsTestBase {

    /**
     * Posts one article id for the logged-in account. Posting the same id again uncollects it,
     * which is how the first test removes article 101.
     */
    private void collect(int article) throws Exception {
        post("http://api.example/appService/articleCollect", "accountId", user.get("accountId").getAsString(),
                "advertisementId", String.valueOf(article));
    }

    /**
     * Sends one message between two account ids with a type code. As the tests use them, "1" is
     * plain text, "3" a picture (an .mp3 path under "3" still plays as voice), "4" a video, "5" a
     * doctor-suggestion id list and "6" an instruction; in the list test "2" shows as voice.
     */
    private void send(String from, String to, String content, String type) throws Exception {
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", from, "receiverId", to,
                "content", content, "msgType", type);
        Thread.sleep(3); // the records are ordered by send time, in milliseconds
    }

    @Test
    public void collectedArticlesAreListedAPageAtATimeAndOpen() throws Exception {
        // Twelve articles, 101 through 112, so a first page of ten leaves exactly two for
        // loadMore.
        for (int article = 101; article <= 112; article++) collect(article);
        ActivityController<CollectActivity> controller = control(CollectActivity.class, new Intent());
        CollectActivity collected = controller.get();
        XRecyclerView list = collected.findViewById(R.id.xrecyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("新生儿黄疸怎么看", text(rowAt(list, 0), R.id.item_title));
        list.loadMore();
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);

        // Row 0 still holds article 101 after the second page is added, because loadMore appends
        // to the end of the list.
        rowAt(list, 0).performClick();
        Intent read = next(collected, HomeDayDetailsActivity.class);
        assertEquals("101", ((ArticleListBean) read.getSerializableExtra("bean")).getAdvertisementId());

        // Uncollected while reading: the list drops it on coming back.
        collect(101);
        // The screen reloads on resume and fetches only the first page again. With 11 articles
        // still collected, that gives 10 rows rather than 11.
        resume(controller);
        waitFor("the list without it", () -> list.getAdapter().getItemCount() == 10
                && !"新生儿黄疸怎么看".equals(text(rowAt(list, 0), R.id.item_title)));

        // The back button finishes the screen instead of starting another one.
        collected.findViewById(R.id.head_back).performClick();
        assertTrue(collected.isFinishing());
    }

    @Test
    public void aChatsRecordShowsEachKindOfMessage() throws Exception {
        String me = user.get("accountId").getAsString();
        String doctor = "doctor-201";
        // Seven messages, one of each kind, all with one doctor. Their row indexes 0 to 6 follow
        // this order because send pauses between calls.
        send(doctor, me, "宝宝今天怎么样", "1");
        send(me, doctor, "有点发烧", "1");
        send(me, doctor, "http://api.example/files/rash.png", "3");
        send(me, doctor, "http://api.example/files/cough.mp3", "3");
        send(me, doctor, "http://api.example/files/clip.mp4", "4");
        send(doctor, me, "201,202", "5");
        send(doctor, me, "多喝水，注意体温", "6");
        // The video row takes its thumbnail from the proxied URL. Registering a 32x24 frame under
        // that data source gives the shadow retriever a frame to return.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(BaseApp.getProxy().getProxyUrl("http://api.example/files/clip.mp4"),
                new HashMap<>()), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));

        ChatRecordActivity chats = open(ChatRecordActivity.class, new Intent());
        RecyclerView sessions = chats.findViewById(R.id.xrecyclerview);
        // All seven messages share one partner, so there is a single session, and its preview is
        // the last message sent, the type "6" text.
        waitFor("the chat", () -> sessions.getAdapter().getItemCount() == 1);
        assertEquals("王医生", text(rowAt(sessions, 0), R.id.item_name));
        assertEquals("多喝水，注意体温", text(rowAt(sessions, 0), R.id.item_context));

        rowAt(sessions, 0).performClick();
        Intent opened = next(chats, ChatRecordDetailsActivity.class);
        ChatRecordDetailsActivity record = open(ChatRecordDetailsActivity.class, opened);
        assertEquals("与王医生的沟通记录", ((TextView) record.findViewById(R.id.item_title)).getText().toString());
        RecyclerView messages = record.findViewById(R.id.xrecyclerview);
        waitFor("the messages", () -> messages.getAdapter().getItemCount() == 7);

        assertEquals("宝宝今天怎么样", text(rowAt(messages, 0), R.id.textTextView));
        // View type 0 is a received message and 1 a sent one, checked on rows 0 and 1.
        assertEquals("the doctor's on the left", 0, messages.getAdapter().getItemViewType(0));
        assertEquals("mine on the right", 1, messages.getAdapter().getItemViewType(1));
        assertEquals("有点发烧", text(rowAt(messages, 1), R.id.textTextView));

        rowAt(messages, 2).findViewById(R.id.photoImageView).performClick();
        assertEquals("http://api.example/files/rash.png", next(record, ShowImgActivity.class).getStringExtra("path"));

        // Row 3 was sent with the picture's type code, but its .mp3 path makes the row show the
        // voice layout and hide the image.
        View voice = rowAt(messages, 3);
        assertEquals("a sound sent as a picture plays as voice", View.VISIBLE, voice.findViewById(R.id.msg_item_voice_layout).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.photoImageView).getVisibility());

        // VideoActivity receives the proxied URL, not the raw file URL.
        rowAt(messages, 4).findViewById(R.id.video_play_iv).performClick();
        assertEquals(BaseApp.getProxy().getProxyUrl("http://api.example/files/clip.mp4"),
                next(record, VideoActivity.class).getStringExtra("video"));

        // Types "5" and "6" both show a hint layout, and a tap passes the message content on. The
        // id list goes to SuggestDoctorActivity as doctorsId; the text goes to
        // DoctorInstructionActivity as data.
        rowAt(messages, 5).findViewById(R.id.text_hint_layout).performClick();
        assertEquals("201,202", next(record, SuggestDoctorActivity.class).getStringExtra("doctorsId"));
        rowAt(messages, 6).findViewById(R.id.text_hint_layout).performClick();
        assertEquals("多喝水，注意体温", next(record, DoctorInstructionActivity.class).getStringExtra("data"));
    }

    @Test
    public void chatsAreListedTenAtATimeEachWithItsLastMessage() throws Exception {
        String me = user.get("accountId").getAsString();
        // Eleven chats with distinct partners. Newest first, the last three sends (picture, video,
        // voice) fill rows 0 to 2, and the oldest, the first friend, is row 10 on the second page.
        for (int i = 1; i <= 8; i++) send(me, "friend-" + i, "你好" + i, "1");
        send(me, "doctor-202", "http://api.example/files/a.mp3", "2");
        send(me, "carer-204", "http://api.example/files/b.mp4", "4");
        send(me, "nurse-203", "http://api.example/files/c.png", "3");

        ChatRecordActivity chats = open(ChatRecordActivity.class, new Intent());
        XRecyclerView list = chats.findViewById(R.id.xrecyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("张护士", text(rowAt(list, 0), R.id.item_name));
        assertEquals("[图片]", text(rowAt(list, 0), R.id.item_context));
        assertEquals("[视频]", text(rowAt(list, 1), R.id.item_context));
        assertEquals("[语音]", text(rowAt(list, 2), R.id.item_context));
        list.loadMore();
        waitFor("the last chat", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("你好1", text(rowAt(list, 10), R.id.item_context));

        // Refresh drops the appended row and reloads page one. The next loadMore then yields the
        // same 11th row, so paging starts over and does not continue from page two.
        list.refresh();
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
        list.loadMore();
        waitFor("the second page again", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("你好1", text(rowAt(list, 10), R.id.item_context));
    }
}
