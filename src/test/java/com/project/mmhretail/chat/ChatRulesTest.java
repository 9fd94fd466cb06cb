/*
 * These tests drive the chat screens under Robolectric against the back end that ChatTestBase
 * starts, with a fresh login for each test. They check how the consultant list labels, prices and
 * routes its rows, and that a coupon covering the fee leads straight into the chat. They also
 * check that failed or cancelled payments, star-less ratings and leave messages without a receiver
 * only raise a toast. The last two cover history paging, which adds only the missing rows, and the
 * socket service, which connects again after the back end restarts. Replies arrive on other
 * threads, so the tests poll with waitFor, which idles the main looper between checks.
 */
package com.project.mmhretail.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.common.bean.IWxPlayInfo;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.nurse.ChatListActivity;
import com.project.mmhretail.chat.nurse.ChatListAdapter;
import com.project.mmhretail.chat.nurse.CommentActivity;
import com.project.mmhretail.chat.nurse.CommentOrderActivity;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.nurse.PreferentialCardActivity;
import com.project.mmhretail.chat.nurse.leavechat.DoctorListActivity;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.common.view.chat.MessageInputToolBox;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.synono.base.websocket.IMsgInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** The rules and error paths the chat's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatTestBase {

    @Test
    public void rowLabelAndPriceFollowStatusMessageSupportAndKind() {
        // Row 0 is online and at work with a fee of 30 and 12000 receptions, row 1 is online but
        // resting with no message support, and row 2 supports messages and carries the account id
        // d-3.
        List<ChatListItemBean> beans = new Gson().fromJson("[{\"id\":1,\"nickname\":\"甲\",\"onlineStatus\":1,\"workStatus\":1,"
                + "\"consultationFee\":\"30\",\"receptionTims\":12000},{\"id\":2,\"nickName\":\"乙\",\"onlineStatus\":1,\"workStatus\":0,"
                + "\"supportMessage\":0},{\"id\":3,\"nickName\":\"丙\",\"supportMessage\":1,\"fAccountId\":\"d-3\"}]",
                new TypeToken<List<ChatListItemBean>>() {}.getType());
        // The list screen only serves as the adapter's context and as the activity whose started
        // screens are read back; the adapter is built apart from it so that the test alone decides
        // the rows.
        ChatListActivity host = open(ChatListActivity.class, new Intent().putExtra("type", "护士").putExtra("url", "http://api.example/none"));
        // The list is never attached to a window; row() measures and lays it out, so view holders
        // exist when they are asked for.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        ChatListAdapter adapter = new ChatListAdapter(new ArrayList<>(), host);
        list.setAdapter(adapter);
        adapter.setList(beans);
        adapter.setType("医生");

        // An online, working row offers to ask; the price is the fee after a ¥ sign, and 12000
        // comment count shows as 9999+, so counts above 9999 are capped.
        assertEquals("问Ta", rowText(list, 0, R.id.item_state));
        assertEquals("甲", rowText(list, 0, R.id.item_name));
        assertEquals("¥30", rowText(list, 0, R.id.item_price));
        assertEquals("9999+评论", rowText(list, 0, R.id.item_comment_count));
        // Online but not at work reads as resting, while row 2, which has no status but supports
        // messages, offers to leave a message.
        assertEquals("休息中", rowText(list, 1, R.id.item_state));
        assertEquals("留言", rowText(list, 2, R.id.item_state));

        // A resting row only toasts and starts nothing.
        row(list, 1).findViewById(R.id.item_state).performClick();
        assertEquals("休息中...", ShadowToast.getTextOfLatestToast());
        // A row that supports messages opens the leave-message screen and hands over its
        // fAccountId as the receiverId.
        row(list, 2).findViewById(R.id.item_state).performClick();
        Intent leave = shadowOf(host).getNextStartedActivity();
        assertEquals(LeaveChatActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals("d-3", leave.getStringExtra("receiverId"));

        // Under the nurse type the same row hides its price; row() lays the list out again before
        // it is read.
        adapter.setType("护士");
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_price).getVisibility());
    }

    @Test
    public void aCouponCoveringTheFeeSkipsPaymentAndThenTheSessionCheckOpensTheChat() throws Exception {
        CommentOrderActivity order = open(CommentOrderActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生").putExtra("cost", "30"));
        // The coupon screen that this click starts is opened for real from the recorded intent.
        order.findViewById(R.id.card_layout).performClick();
        PreferentialCardActivity cards = open(PreferentialCardActivity.class, shadowOf(order).getNextStartedActivity());
        RecyclerView coupons = cards.findViewById(R.id.recyclerview);
        // The back end offers two coupons; the second one covers the 30 fee, so the amount due on
        // the order screen falls to ¥0.
        waitFor("the coupons", () -> coupons.getAdapter().getItemCount() == 2);
        row(coupons, 1).performClick();
        assertEquals("¥0", ((TextView) order.findViewById(R.id.order_need_money)).getText().toString());
        // With nothing to pay, the pay button starts the chat with no payment step; the start may
        // follow a back end reply, hence the wait.
        order.findViewById(R.id.pay_but).performClick();
        assertEquals(NurseActivity.class.getName(), waitForStarted(order).getComponent().getClassName());

        // A raw socket logs in as doctor-201, so the back end reports that doctor online and the
        // doctor list offers to ask.
        online("doctor-201");
        DoctorListActivity doctors = open(DoctorListActivity.class, new Intent());
        RecyclerView list = doctors.findViewById(R.id.xrecyclerview);
        // Both entries must be loaded and row 0 relabelled before the tap, or the tap would hit a
        // stale label.
        waitFor("the doctor online", () -> list.getAdapter().getItemCount() == 2 && "问Ta".equals(rowText(list, 0, R.id.item_state)));
        row(list, 0).findViewById(R.id.item_state).performClick();
        Intent chat = waitForStarted(doctors);
        assertEquals(NurseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doctor-201", chat.getStringExtra("receiverId"));
    }

    @Test
    public void aFailedOrCancelledPaymentOnlyTellsTheUser() {
        CommentOrderActivity order = open(CommentOrderActivity.class, new Intent().putExtra("receiverId", "doctor-201")
                .putExtra("doctorId", "201").putExtra("name", "王医生").putExtra("cost", "30"));
        // The payment result comes in as an EventBus post; codes -1 and -2 each give their own
        // toast.
        EventBus.getDefault().post(new IWxPlayInfo(-1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new IWxPlayInfo(-2));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // Neither outcome moves on to another screen.
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aRatingWithTextButNoStarIsNotSent() {
        CommentActivity rate = open(CommentActivity.class, new Intent().putExtra("sessionId", "9").putExtra("doctorId", "201"));
        ((TextView) rate.findViewById(R.id.comment_edit)).setText("好");
        // Text alone is refused until at least one star is set.
        rate.findViewById(R.id.submit_but).performClick();
        assertEquals("至少评价一星", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeaveMessageWithNoReceiverIsRefused() {
        // With an empty baseLeaveMessageId, sending ends in the network-failure toast instead of a
        // sent message.
        LeaveChatActivity leave = open(LeaveChatActivity.class, new Intent().putExtra("baseLeaveMessageId", "").putExtra("name", "李医生"));
        MessageInputToolBox tool = leave.findViewById(R.id.message_tool);
        tool.getMessageEditText().setText("在吗");
        tool.findViewById(R.id.tool_send_button).performClick();
        assertEquals("网络异常发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderHistoryIsAddedAboveWithoutRepeatingTheRowsShown() throws Exception {
        String me = user.get("accountId").getAsString();
        // Twenty-five messages from doctor-202 are stored before the chat opens, so the first page
        // can only hold some of them.
        for (int i = 1; i <= 25; i++) {
            post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-202", "receiverId", me,
                    "content", "第" + i + "条", "msgType", "1");
        }
        NurseActivity chat = open(NurseActivity.class, new Intent().putExtra("receiverId", "doctor-202")
                .putExtra("doctorId", "202").putExtra("name", "李医生"));
        ListView messages = chat.findViewById(R.id.messageListview);
        // The newest page holds 20 rows.
        waitFor("the newest page", () -> messages.getAdapter().getCount() == 20);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull-down would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.swipe_layout))).onRefresh();
        // 25 is the 20 shown plus the 5 older ones; a repeated row would push the count past 25.
        waitFor("the older page", () -> messages.getAdapter().getCount() == 25);
        // Time moves on and the count is checked again, so that a late second load or a duplicate
        // would show.
        idle(500);
        assertEquals(25, messages.getAdapter().getCount());
    }

    @Test
    public void theSocketConnectsAgainAfterTheServerGoesAway() throws Exception {
        String me = user.get("accountId").getAsString();
        Received subscriber = new Received();
        EventBus.getDefault().register(subscriber);
        try {
            // Starting the service as the system would opens the app's socket for the logged-in
            // account.
            Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
            waitFor("the socket", () -> isOnline(me));
            // The static field is replaced, so isOnline, settle and close() all use the new back
            // end.
            backend.stop();
            backend = new Backend().start();
            // The socket's thread posts the heartbeat that connects again 5 s of looper time after it
            // has seen the drop, whenever that is; time moves on until the app is back.
            waitFor("the socket again", () -> {
                // Each poll moves looper time on by 1 s, so the 5 s reconnect delay passes within
                // a few polls.
                idle(1000);
                return isOnline(me);
            });
            // This message can only reach the app over the socket that connected again.
            post("http://chat-service.example/imService/sendMsgByApp", "accountId", "doctor-201", "receiverId", me,
                    "content", "还在吗", "msgType", "1");
            waitFor("the message", () -> subscriber.contents.contains("还在吗"));
        } finally {
            // The subscriber is unregistered even when a wait fails, so it cannot catch events in
            // later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Collects the content of every chat message that EventBus delivers to it.
     */
    public static class Received {
        /**
         * A copy-on-write list, since entries may be added on a thread other than the test's while
         * the test reads it.
         */
        final List<String> contents = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(IMsgInfo info) {
            contents.add(info.getData().getContent());
        }
    }
}
