/*
 * Runs the chat module's user journeys under Robolectric. They cover choosing and listing nurses
 * with an online chime, a profile with its ratings, ordering with a coupon, text, emoji and media
 * messages, rating a consultation, instruction and suggested-doctor cards, left messages, and the
 * image and video viewers. Each test seeds the back end with post requests, opens the activity,
 * clicks through its views, then checks adapters, toasts, started intents and what the back end
 * returns. Results from other screens, such as the camera, the video recorder and the payment
 * event, are fed back by hand through shadows or EventBus. Two tests post their seed messages five
 * milliseconds apart to fix the history's order.
 */
package com.project.mmhretail.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.bean.IWxPlayInfo;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.common.view.chat.MessageInputToolBox;
import com.project.mmhretail.chat.common.view.chat.ShowImageActivity;
import com.project.mmhretail.chat.common.view.chat.VideoActivity;
import com.project.mmhretail.chat.common.view.chat.VideoRecordActivity;
import com.project.mmhretail.chat.common.view.chat.voice.AudioRecorderButton;
import com.project.mmhretail.chat.nurse.ChatListActivity;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;
import com.project.mmhretail.chat.nurse.CommentActivity;
import com.project.mmhretail.chat.nurse.CommentOrderActivity;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.nurse.PeopleDetailActivity;
import com.project.mmhretail.chat.nurse.PreferentialCardActivity;
import com.project.mmhretail.chat.nurse.SuggestDoctorActivity;
import com.project.mmhretail.chat.nurse.leavechat.DoctorListActivity;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.base.BleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.Backend;

/**
 * The chat module's jobs, each from the screen a user reaches, against the stand-in back end.
 * The user logs in on the back end first and the test keeps what the login screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {

    @Test
    public void choosingNursesListsThemAndChimesWhenOneComesOnline() throws Exception {
        // Every media player created is recorded, so the test can count the chimes.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Uri chime = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.msg_online);
        // Registers the chime resource with a 300 ms duration and no preparation delay, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chime), new ShadowMediaPlayer.MediaInfo(300, 0));

        ChosePeopleActivity kinds = open(ChosePeopleActivity.class, new Intent());
        RecyclerView rows = kinds.findViewById(R.id.recyclerview);
        // Three kinds are offered; the row at position 1 leads to ChatListActivity.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(kinds).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), next.getComponent().getClassName());

        ChatListActivity list = open(ChatListActivity.class, next);
        RecyclerView nurses = list.findViewById(R.id.xrecyclerview);
        waitFor("the nurse list", () -> nurses.getAdapter().getItemCount() == 1);
        // An offline nurse shows the leave-a-message state, and no chime has been played yet.
        assertEquals("留言", rowText(nurses, 0, R.id.item_state));
        assertTrue(players.isEmpty());

        online("nurse-203");
        // The list is polled every 5 s of looper time; time moves on until a poll shows her online.
        waitFor("the nurse shown online", () -> {
            idle(1000);
            return "问Ta".equals(rowText(nurses, 0, R.id.item_state));
        });
        // Exactly one player was created, for the chime, when she came online.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, chime), players.get(0).getDataSource());
    }

    @Test
    public void profileShowsTheProfessionalAndTheirRatings() throws Exception {
        // A 4-star rating with text for doctor 203 is posted before the list opens, so the profile
        // has one rating to show.
        post("http://chat.service.example/appService/evaluateDoctor", "accountId", user.get("accountId").getAsString(),
                "doctorId", "203", "sessionId", "", "evaluate", "4", "content", "很耐心");
        ChatListActivity list = open(ChatListActivity.class, new Intent().putExtra("type", "护士")
                .putExtra("url", "http://api.example/appService/nurseList"));
        RecyclerView nurses = list.findViewById(R.id.xrecyclerview);
        waitFor("the nurse list", () -> nurses.getAdapter().getItemCount() == 1);
        row(nurses, 0).performClick();

        PeopleDetailActivity detail = open(PeopleDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("育儿护士", ((TextView) detail.findViewById(R.id.item_job)).getText().toString());
        RecyclerView ratings = detail.findViewById(R.id.recyclerview);
        waitFor("the ratings", () -> ratings.getAdapter().getItemCount() == 1);
        assertEquals("很耐心", rowText(ratings, 0, R.id.item_content));
    }

    @Test
    public void askingAnUnpaidDoctorOpensTheOrderScreen() throws Exception {
        // The doctor is put online first; the wait needs both list rows and the ask state on row
        // 0, which only an online doctor shows.
        online("doctor-201");
        DoctorListActivity doctors = open(DoctorListActivity.class, new Intent());
        RecyclerView list = doctors.findViewById(R.id.xrecyclerview);
        waitFor("the doctor list", () -> list.getAdapter().getItemCount() == 2
                && "问Ta".equals(rowText(list, 0, R.id.item_state)));
        // Tapping the state of the unpaid doctor opens the order screen, carrying the cost of 30
        // and the receiver id.
        row(list, 0).findViewById(R.id.item_state).performClick();

        Intent order = waitForStarted(doctors);
        assertEquals(CommentOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("30", order.getStringExtra("cost"));
        assertEquals("doctor-201", order.getStringExtra("receiverId"));
    }

    @Test
    public void orderTakesTheChosenCouponOffAndAsksWeChatToPay() throws Exception {
        CommentOrderActivity order = open(CommentOrderActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生").putExtra("cost", "30"));
        order.findViewById(R.id.card_layout).performClick();
        PreferentialCardActivity cards = open(PreferentialCardActivity.class, shadowOf(order).getNextStartedActivity());
        RecyclerView coupons = cards.findViewById(R.id.recyclerview);
        waitFor("the coupons", () -> coupons.getAdapter().getItemCount() == 2);
        row(coupons, 0).performClick();
        // The amount due, ¥20, is the cost of 30 less the chosen coupon.
        assertEquals("¥20", ((TextView) order.findViewById(R.id.order_need_money)).getText().toString());

        order.findViewById(R.id.pay_but).performClick();
        // Paying ends with a toast saying the payment app is not installed. The chosen coupon is
        // already gone from the back end: only the other coupon, worth 30, is left.
        waitFor("the WeChat answer", () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray left = post("http://api.shop.example/appService/userCashCoupons", "accountId",
                user.get("accountId").getAsString()).getAsJsonArray("rows");
        assertEquals(1, left.size());
        assertEquals("30", left.get(0).getAsJsonObject().get("amount").getAsString());

        // Posting IWxPlayInfo(0) on the default EventBus makes the order screen start the chat.
        EventBus.getDefault().post(new IWxPlayInfo(0));
        Intent chat = shadowOf(order).getNextStartedActivity();
        assertEquals(NurseActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void chatShowsHistorySendsTextAndEmojiAndReceivesOverTheSocket() throws Exception {
        String me = user.get("accountId").getAsString();
        // One message from the doctor is seeded, so the history shows one entry.
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "宝宝今天怎么样？", "msgType", "1");
        // The socket service is created and started by hand; the test waits until the back end
        // sees the account online.
        SocketService service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).get();
        waitFor("the socket", () -> isOnline(me));

        NurseActivity chat = open(NurseActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生"));
        ListView messages = chat.findViewById(R.id.messageListview);
        waitFor("the history", () -> messages.getAdapter().getCount() == 1);

        MessageInputToolBox tool = chat.findViewById(R.id.messageInputToolBox);
        tool.getMessageEditText().setText("发烧了");
        // The cursor is put after the three characters, so the first emoji is appended to the end
        // and the text reaches the doctor as the text followed by [微笑].
        tool.getMessageEditText().setSelection(3);
        tool.findViewById(R.id.tool_face_toggle).performClick();
        android.widget.GridView faces = tool.findViewById(R.id.tool_face_grid);
        faces.performItemClick(null, 0, 0);
        tool.findViewById(R.id.tool_send_button).performClick();
        // The sent message is listed at once, before any reply.
        assertEquals(2, messages.getAdapter().getCount());
        waitFor("the text at the doctor", () -> history("doctor-201", me).toString().contains("发烧了[微笑]"));

        // The doctor's reply arrives over the socket and is added to the open chat as the third
        // entry.
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "多喝水", "msgType", "1");
        waitFor("the reply over the socket", () -> messages.getAdapter().getCount() == 3);
        // A message from another sender appears as a notification, not in this chat, so the count
        // stays 3.
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "nurse-203", "receiverId", me,
                "content", "有空聊聊", "msgType", "1");
        NotificationManager notices = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor("the other sender's notification", () -> shadowOf(notices).getAllNotifications().stream()
                .anyMatch(n -> "有空聊聊".equals(String.valueOf(shadowOf(n).getContentText()))));
        assertEquals(3, messages.getAdapter().getCount());
        assertNotNull(service);
    }

    @Test
    public void chatSendsVoiceImageVideoAndFetalHeartThroughUploads() throws Exception {
        String me = user.get("accountId").getAsString();
        NurseActivity chat = open(NurseActivity.class, new Intent().putExtra("receiverId", "nurse-203")
                .putExtra("doctorId", "203").putExtra("name", "张护士"));
        ListView messages = chat.findViewById(R.id.messageListview);
        MessageInputToolBox tool = chat.findViewById(R.id.messageInputToolBox);

        AudioRecorderButton recorder = tool.findViewById(R.id.tool_record_button);
        // Calls the recorder's finish callback directly with a length of 3 and a file, as a
        // finished recording would; the voice reaches the nurse as type 2.
        recorderCallback(recorder).onFinish(3, file("voice.m4a").getPath());
        idle(1000);
        waitFor("the voice at the nurse", () -> types("nurse-203", me).contains("2"));

        tool.findViewById(R.id.tool_func_album).performClick();
        // An album pick sends an image, type 3.
        pickInAlbum(chat, picture("photo.jpg"));
        waitFor("the image at the nurse", () -> types("nurse-203", me).contains("3"));

        // The camera permission is granted before the video button, so the button goes straight to
        // the recorder with request code 100.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tool.findViewById(R.id.tool_func_video).performClick();
        ShadowActivity.IntentForResult toRecorder = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(100, toRecorder.requestCode);
        Activity videoRecorder = open(VideoRecordActivity.class, new Intent(toRecorder.intent));
        // The system camera records into the file it is handed.
        Intent camera = shadowOf(videoRecorder).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The clip is written where the camera was told to save it: the movies directory plus the
        // last segment of EXTRA_OUTPUT.
        File clip = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), output.getLastPathSegment());
        write(clip, "clip");
        // A 40x30 frame is registered for the clip so a thumbnail can be taken from it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The camera returns RESULT_OK. The recorder's result must name a non-empty file in
        // "imgPath", and is then passed back to the chat as the result for its request; the video
        // reaches the nurse as type 4.
        shadowOf(videoRecorder).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent recorded = shadowOf(videoRecorder).getResultIntent();
        assertTrue(new File(recorded.getStringExtra("imgPath")).length() > 0);
        shadowOf(chat).receiveResult(toRecorder.intent, shadowOf(videoRecorder).getResultCode(), recorded);
        waitFor("the video at the nurse", () -> types("nurse-203", me).contains("4"));

        // The fetal-heart button sends the file at getMp3Path, so it is created with content
        // first, and the picture path is stored under "voiceImg".
        File mp3 = new File(chat.getMp3Path());
        mp3.getParentFile().mkdirs();
        write(mp3, "fetal heart");
        SharedPreferencesUtils.setParam("voiceImg", file("voiceImg.png").getPath());
        tool.findViewById(R.id.tool_func_baby_voice).performClick();
        waitFor("the fetal-heart sound and its picture", () -> count(history("nurse-203", me), ".mp3") == 1
                && count(history("nurse-203", me), ".png") == 1);
        // The .mp3 must be sent as a voice message, type 2.
        for (JsonElement message : history("nurse-203", me)) {
            if (message.getAsJsonObject().get("content").getAsString().endsWith(".mp3")) {
                assertEquals("the sound goes as a voice", "2", message.getAsJsonObject().get("msgType").getAsString());
            }
        }
        // Five entries: voice, image, video, the fetal-heart sound and its picture.
        assertEquals(5, messages.getAdapter().getCount());
    }

    @Test
    public void ratingAConsultationSendsStarsAndText() throws Exception {
        CommentActivity rate = open(CommentActivity.class, new Intent().putExtra("sessionId", "9").putExtra("doctorId", "202"));
        // Submitting with no stars or text is refused with a toast.
        rate.findViewById(R.id.submit_but).performClick();
        assertEquals("请提交评价信息", ShadowToast.getTextOfLatestToast());
        // Runs pending looper tasks so the star list has its rows before one is tapped.
        idle(0);
        RecyclerView stars = rate.findViewById(R.id.star_recyclerview);
        // The star at index 3 gives a rating of 4, index plus one.
        row(stars, 3).findViewById(R.id.item_start).performClick();
        ((TextView) rate.findViewById(R.id.comment_edit)).setText("回答很专业");
        rate.findViewById(R.id.submit_but).performClick();
        waitFor("the screen closing", rate::isFinishing);
        JsonObject rating = post("http://api.shop.example/appService/evaluateList", "doctorId", "202")
                .getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals(4, rating.get("evaluate").getAsInt());
        assertEquals("回答很专业", rating.get("content").getAsString());
    }

    @Test
    public void instructionAndSuggestedDoctorCardsOpenTheirScreens() throws Exception {
        String me = user.get("accountId").getAsString();
        // An instruction card (type 6) is seeded, then a suggested-doctor card (type 5) whose
        // content is doctor 202's id.
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "每天补充维生素D", "msgType", "6");
        Thread.sleep(5); // the history is ordered by send time, in milliseconds
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "202", "msgType", "5");
        NurseActivity chat = open(NurseActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生"));
        ListView messages = chat.findViewById(R.id.messageListview);
        waitFor("the cards", () -> messages.getAdapter().getCount() == 2);

        // The instruction card opens a screen showing its text.
        messageView(messages, 0).findViewById(R.id.text_hint_layout).performClick();
        DoctorInstructionActivity instruction = open(DoctorInstructionActivity.class, started(chat, DoctorInstructionActivity.class));
        assertEquals("每天补充维生素D", ((TextView) instruction.findViewById(R.id.content_tv)).getText().toString());

        // The suggested-doctor card opens a list holding the doctor with that id.
        messageView(messages, 1).findViewById(R.id.text_hint_layout).performClick();
        SuggestDoctorActivity suggested = open(SuggestDoctorActivity.class, started(chat, SuggestDoctorActivity.class));
        RecyclerView doctors = suggested.findViewById(R.id.recyclerview);
        waitFor("the suggested doctor", () -> doctors.getAdapter().getItemCount() == 1);
        assertEquals("李医生", rowText(doctors, 0, R.id.item_name));
    }

    @Test
    public void leavingAMessageStartsAThreadInTheMessageList() throws Exception {
        // An empty thread id means a new thread; sending the text starts it.
        LeaveChatActivity leave = open(LeaveChatActivity.class, new Intent().putExtra("receiverId", "doctor-202")
                .putExtra("baseLeaveMessageId", "").putExtra("name", "李医生"));
        MessageInputToolBox tool = leave.findViewById(R.id.message_tool);
        tool.getMessageEditText().setText("孩子咳嗽一周了");
        tool.findViewById(R.id.tool_send_button).performClick();

        DoctorListActivity doctors = open(DoctorListActivity.class, new Intent());
        android.support.design.widget.TabLayout tabs = doctors.findViewById(R.id.doctor_tab);
        // The second tab of the doctor screen lists the threads.
        tabs.getTabAt(1).select();
        idle(0);
        List<RecyclerView> lists = new ArrayList<>();
        // Each try gathers every RecyclerView in the window anew and accepts any one whose single
        // row shows the sent text.
        waitFor("the thread list", () -> {
            lists.clear();
            findAll(doctors.getWindow().getDecorView(), lists);
            return lists.stream().anyMatch(l -> l.getAdapter() != null && l.getAdapter().getItemCount() == 1
                    && "孩子咳嗽一周了".equals(rowText(l, 0, R.id.item_content)));
        });
        // Takes the first list holding exactly one row as the thread list.
        RecyclerView threads = lists.stream().filter(l -> l.getAdapter().getItemCount() == 1).findFirst().get();
        // The thread time is shown as four-digit year, month and day, then hours and minutes.
        assertTrue(rowText(threads, 0, R.id.item_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        row(threads, 0).performClick();
        Intent thread = shadowOf(doctors).getNextStartedActivity();
        assertEquals(LeaveChatActivity.class.getName(), thread.getComponent().getClassName());
        LeaveChatActivity again = open(LeaveChatActivity.class, thread);
        ListView history = again.findViewById(R.id.rl_message_list);
        // Reopening the thread shows its one message.
        waitFor("the thread's messages", () -> history.getAdapter().getCount() == 1);
    }

    @Test
    public void imageAndVideoMessagesOpenTheirViewers() throws Exception {
        String me = user.get("accountId").getAsString();
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "http://api.example/files/x.png", "msgType", "3");
        Thread.sleep(5); // the history is ordered by send time, in milliseconds
        post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                "content", "http://api.example/files/x.mp4", "msgType", "4");
        // Registers a 320x240 frame under the video's proxied URL with no headers, so a thumbnail
        // can be drawn for the video message.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(BaseApp.getProxy().getProxyUrl("http://api.example/files/x.mp4"), new HashMap<>()),
                0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        NurseActivity chat = open(NurseActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生"));
        ListView messages = chat.findViewById(R.id.messageListview);
        waitFor("the media", () -> messages.getAdapter().getCount() == 2);

        // Tapping the image opens the viewer with one page, and the image URL in the "path" extra.
        messageView(messages, 0).findViewById(R.id.photoImageView).performClick();
        Intent image = started(chat, ShowImageActivity.class);
        ShowImageActivity viewer = open(ShowImageActivity.class, image);
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.vp_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("http://api.example/files/x.png", image.getStringExtra("path"));

        // Tapping the play icon opens the video player on the message's URL.
        messageView(messages, 1).findViewById(R.id.video_play_iv).performClick();
        VideoActivity player = open(VideoActivity.class, started(chat, VideoActivity.class));
        VideoView video = findFirst(player.getWindow().getDecorView(), VideoView.class);
        assertEquals("http://api.example/files/x.mp4", shadowOf(video).getVideoPath());
    }
}
