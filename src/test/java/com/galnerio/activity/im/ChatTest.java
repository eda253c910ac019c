package com.galnerio.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briribex.common.util.MessageManager;
import com.briribex.data.bean.KxChatModelBean;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.galnerio.R;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** One-to-one chat, group chat and the system-messages list. */
public class ChatTest extends ImScreens {

    /**
     * Serializes a chat target the way the chat screens read it from their intent extras; msgtype
     * is passed as the callers give it.
     */
    private static String talk(String id, String name, String msgtype) {
        KxIMToUserBean to = new KxIMToUserBean();
        to.setUserid(id);
        to.setNickname(name);
        to.setMsgtype(msgtype);
        return to.toString();
    }

    /**
     * Opens a one-to-one chat with 10002; a non-null shared value is a JSON list of templates sent
     * when the chat opens.
     */
    private NormalTalkActivity chatWithRed(String shared) {
        return show(NormalTalkActivity.class, new Intent().putExtra("recentperson_url", talk("10002", "小红", "1"))
                .putExtra("sharedfriend_url", shared));
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.imtalk_edit_message)).setText(text);
        chat.findViewById(R.id.imtalk_btn_msg_sendmsg).performClick();
    }

    /**
     * Counts rows of the message list in the activity's root view.
     */
    private static int rows(Activity a) {
        return rows(root(a), R.id.imtalk_msg_listview);
    }

    private static View row(Activity a, int i) {
        return row(root(a), R.id.imtalk_msg_listview, i);
    }

    @Test
    public void oneToOneChatSendsTextAndEmojiReceivesAndLoadsEarlierPages() throws Exception {
        // Stores 25 incoming messages with timelines 1 to 25, more than one page, so paging back
        // can be checked.
        for (int i = 1; i <= 25; i++) {
            KxMessage m = new KxMessage();
            m.setFromid("10002");
            m.setToid(ME);
            m.setUserid(ME);
            m.setMsgtype("1");
            m.setMediatype("0");
            m.setMsgbody("旧" + i);
            m.setTimeline(i);
            KxAppDBRecordMsg.newInstance().addChatMsg(m);
        }
        Peer red = peer("13800000002");
        NormalTalkActivity chat = chatWithRed(null);
        // The first page holds the 20 newest, 旧6 to 旧25, so 旧6 comes first; onRefresh then loads
        // the remaining five and 旧1 becomes row 0.
        assertEquals(20, rows(chat));
        assertEquals("旧6", text(row(chat, 0), R.id.tv_chatcontent));
        chat.onRefresh();
        idle(10);
        assertEquals(25, rows(chat));
        assertEquals("旧1", text(row(chat, 0), R.id.tv_chatcontent));

        ((EditText) chat.findViewById(R.id.imtalk_edit_message)).setText("你好");
        // The emoji is appended to the typed text, so the peer receives 你好[微笑] as one text message
        // with mediatype 0.
        chat.onEmojiSelected("[微笑]");
        chat.findViewById(R.id.imtalk_btn_msg_sendmsg).performClick();
        JSONObject got = red.next(2001);
        assertEquals("你好[微笑]", got.getString("msgbody"));
        assertEquals("0", got.getString("mediatype"));
        // The sent message is row 25, after the 25 stored ones; its progress bar is hidden once
        // sending is done.
        until(() -> row(chat, 25).findViewById(R.id.chat_progressBar).getVisibility() == View.GONE);

        red.say("10002", "收到");
        // The reply becomes row 26, and because the chat is open it is stored as already read.
        until(() -> rows(chat) == 27);
        assertEquals("收到", text(row(chat, 26), R.id.tv_chatcontent));
        assertEquals(0, KxAppDBRecordMsg.newInstance().selectUnreadMsg(ME, "10002", 1));
    }

    @Test
    public void oneToOneChatSendsASharedTemplateAPictureAVoiceMessageAndACard() throws Exception {
        Peer red = peer("13800000002");
        KxChatModelBean model = new KxChatModelBean();
        model.setTitle("纯棉衬衫");
        model.setActionurl("html/buy/goods.html?gdid=5001");
        // Opening the chat with one shared template sends it straight away as mediatype 5 and
        // shows it as the first row.
        NormalTalkActivity chat = chatWithRed(JSON.toJSONString(Collections.singletonList(model)));
        assertEquals("5", red.next(2001).getString("mediatype"));
        View shared = row(chat, 0);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.im_chat_model_layout_1).getVisibility());
        assertEquals("纯棉衬衫", text(shared, R.id.im_chat_model_layout_1_titleview));

        File picture = new File(chat.getCacheDir(), "pic.png");
        // Three bytes are enough for a picture file here; the message sent for it is mediatype 3
        // with a body starting with upload/.
        new FileOutputStream(picture).write(new byte[] {1, 2, 3});
        chat.showImgWithPhoto(Arrays.asList(picture.getPath()), null);
        until(() -> rows(chat) == 2);
        JSONObject sent = red.next(2001);
        assertEquals("3", sent.getString("mediatype"));
        assertTrue(sent.getString("msgbody").startsWith("upload/"));

        // External storage must report mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.imtalk_btn_msg_switch_audio).performClick();
        View talk = chat.findViewById(R.id.btn_talk_audio_bar);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audio_recording_dlg).getVisibility());
        // Writes one byte to farmworklogaudio.mp3 in external storage, so that file exists with
        // content when the press ends.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "farmworklogaudio.mp3")).write(7);
        Thread.sleep(1100); // presses of 1 s or less are dropped
        // The up event is stamped 1100 ms after the down, and the real sleep above makes the
        // wall-clock hold just as long.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> rows(chat) == 3);
        assertEquals("1", red.next(2001).getString("mediatype"));

        // Choosing media item 1 starts a picker intent; the test opens BCardActivity with that
        // intent, picks row 2, and hands its result back to the chat, which then sends the card as
        // mediatype 6 naming 10002.
        chat.onFileMediaSelected(1);
        Intent pick = started(chat);
        BCardActivity cards = show(BCardActivity.class, new Intent(pick));
        row(root(cards), R.id.contact_listview, 2).findViewById(R.id.item_contact_text_layout).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        JSONObject card = red.next(2001);
        assertEquals("6", card.getString("mediatype"));
        assertEquals("10002", JSON.parseObject(card.getString("msgbody")).getString("userid"));
    }

    @Test
    public void aRecreatedChatDoesNotSendTheSharedTemplateAgain() throws Exception {
        Peer red = peer("13800000002");
        // The first chat sends its template and is recreated; the next frame the peer receives is
        // the message typed in a fresh chat, not a second template.
        chatWithRed("[{\"title\":\"衬衫\"}]").recreate();
        assertEquals("5", red.next(2001).getString("mediatype"));
        type(chatWithRed(null), "好");
        assertEquals("好", red.next(2001).getString("msgbody"));
    }

    /** A recorder whose stop fails as on an empty recording, and whose start fails while noMic is set. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static, so the test resets both fields before it starts; released counts every release
         * call.
         */
        static boolean noMic;
        static int released;

        @Implementation
        protected void start() {
            if (noMic) throw new IllegalStateException("no microphone");
        }

        @Implementation
        protected void stop() {
            throw new IllegalStateException("no audio");
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aFailedRecordingIsReleasedAndSendsNothing() throws Exception {
        FailingRecorder.noMic = false;
        FailingRecorder.released = 0;
        NormalTalkActivity chat = chatWithRed(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "farmworklogaudio.mp3")).write(7); // an earlier one
        chat.findViewById(R.id.imtalk_btn_msg_switch_audio).performClick();
        View talk = chat.findViewById(R.id.btn_talk_audio_bar);
        // The first press is lifted immediately and the second is held 1100 ms with start failing;
        // each press must still release the recorder exactly once.
        for (int press = 0; press < 2; press++) { // released at once, then held past 1 s with no microphone
            long t = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Thread.sleep(press * 1100);
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(press + 1, FailingRecorder.released);
            FailingRecorder.noMic = true;
        }
        // Waits and idles so that any late send would show up; the list must stay empty even
        // though a file from an earlier recording exists.
        Thread.sleep(1000);
        idle(100);
        assertEquals(0, rows(chat));
    }

    @Test
    public void groupChatResendsAFailedMessageToTheGroupAndReceives() throws Exception {
        Peer red = peer("13800000002");
        // Command 2006 makes a group of 10003 and 10002, and the reply to the peer carries the new
        // teamid.
        red.send(2006, "userid", "10002", "memberids", "10003,10002");
        String team = red.next(2006).getString("teamid");
        GroupTalkActivity chat = show(GroupTalkActivity.class,
                new Intent().putExtra("recentgroup_url", talk(team, "小红的群", "2")));
        type(chat, "在吗"); // not a member yet: the server refuses it
        idle(100);
        // Moves every pending message's timeline back 21000 ms, so after the clock advance the
        // unanswered message is treated as failed and its alert icon shows.
        for (KxMessage m : MessageManager.getInstance().getHistory().values()) {
            m.setTimeline(m.getTimeline() - 21000); // sent 21 s ago
        }
        idle(5000);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chatMessageAlert).getVisibility());

        // Command 2011 adds ME to the group; waiting for its reply makes sure the membership
        // exists before the resend.
        red.send(2011, "userid", "10002", "memberids", ME, "teamid", team);
        red.next(2011);
        // A long click on the alert and confirming resends the same text as a group message
        // (2003), after which both the alert and the progress bar are hidden.
        row(chat, 0).findViewById(R.id.chatMessageAlert).performLongClick();
        ok();
        assertEquals("在吗", red.next(2003).getString("msgbody"));
        until(() -> row(chat, 0).findViewById(R.id.chatMessageAlert).getVisibility() == View.GONE
                && row(chat, 0).findViewById(R.id.chat_progressBar).getVisibility() == View.GONE);

        // An incoming group message from 10002 adds a second row showing the sender's name.
        red.send(2003, "fromid", "10002", "toid", team, "msgtype", "2", "mediatype", "0", "msgbody", "欢迎",
                "msgkey", "k-1");
        until(() -> rows(chat) == 2);
        assertEquals("小红", text(row(chat, 1), R.id.chat_name));
    }

    @Test
    public void systemMessagesListShowsPushesReadOnlyAndKeepsItsStyleAfterAPull() throws Exception {
        JSONObject notice = new JSONObject().fluentPut("fromid", "9").fluentPut("toid", ME).fluentPut("msgtype", "3")
                .fluentPut("mediatype", "0").fluentPut("msgbody", "欢迎").fluentPut("msgid", "1")
                .fluentPut("fromname", "趴趴象").fluentPut("timeline", System.currentTimeMillis());
        im.push(ME, 2026, notice);
        until(() -> "您有1条未读消息".equals(text(page(0), R.id.content)));
        page(0).findViewById(R.id.layout).performClick();
        // Opening the list marks the push as read and hides the input bar, since these messages
        // are read-only.
        PPSystemListActivity list = next(main, PPSystemListActivity.class);
        assertEquals(1, rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.imtalk_msg_bottom).getVisibility());
        assertEquals(0, KxAppDBRecordMsg.newInstance().selectUnreadMsg(ME, "9", 3));

        // A second push with a new msgid appears live in the open list; after a pull, row 1 must
        // still use the system message background.
        im.push(ME, 2026, notice.fluentPut("msgbody", "第二条").fluentPut("msgid", "2"));
        until(() -> rows(list) == 2);
        list.onRefresh();
        idle(10);
        assertEquals(R.drawable.shape_systeminfo_bg, shadowOf(row(list, 1).findViewById(R.id.chat_bg_layout)
                .getBackground()).getCreatedFromResId());
    }
}
