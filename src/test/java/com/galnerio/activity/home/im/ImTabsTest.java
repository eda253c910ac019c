/*
 * Tests the three pages of the home screen's chat tab against ImServer and the local message and
 * contact stores: recent chats with unread counts, contacts with the letter index, and the
 * discover entries. A Peer created for another account sends messages that show up in the recent
 * list; clicks are checked through the intent each one starts, and deletions through both the list
 * and the local database. The helpers, the main activity and ME come from ImScreens.
 */
package com.galnerio.activity.home.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBUser;
import com.galnerio.R;
import com.galnerio.activity.home.HomeFragment;
import com.galnerio.activity.im.CalcQRCodeActivity;
import com.galnerio.activity.im.ContactMemberInfoActivity;
import com.galnerio.activity.im.ImScreens;
import com.galnerio.activity.im.NewFriendKListActivity;
import com.galnerio.activity.im.PPSystemListActivity;
import com.galnerio.activity.im.QunChatListActivity;
import com.galnerio.activity.im.ShakeActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.activity.web.OpenGPSWebActivity;
import com.galnerio.activity.web.OpenWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The chat tab's pages: recent chats, contacts and discover. */
public class ImTabsTest extends ImScreens {

    /**
     * Two messages from 10002 give a single recent row with an unread count of 2 showing the
     * latest text, while the system-messages header still shows no news.
     */
    @Test
    public void recentChatsCountUnreadOpenAChatAndDeleteIt() throws Exception {
        Peer red = peer("13800000002");
        red.say("10002", "在吗");
        red.say("10002", "回话");
        until(() -> rows(page(0), R.id.listview) == 1 && "2".equals(text(row(page(0), R.id.listview, 0), R.id.count)));
        View chat = row(page(0), R.id.listview, 0);
        assertEquals("小红", text(chat, R.id.name));
        assertEquals("回话", text(chat, R.id.content));
        assertEquals("暂无最新消息", text(page(0), R.id.content));

        // Clicking the row opens NormalTalkActivity with the peer serialized as a KxIMToUserBean
        // in recentperson_url, and clicking the page's header opens the system messages list.
        chat.findViewById(R.id.layout).performClick();
        Intent open = started(main);
        assertEquals(NormalTalkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10002", JSON.parseObject(open.getStringExtra("recentperson_url"), KxIMToUserBean.class).getUserid());
        page(0).findViewById(R.id.layout).performClick();
        assertEquals(PPSystemListActivity.class.getName(), started(main).getComponent().getClassName());

        // Deleting the row and confirming removes it from the list and also removes the stored
        // recent record for 10002.
        chat.findViewById(R.id.item_contact_rightback_view_delete).performClick();
        ok();
        assertEquals(0, rows(page(0), R.id.listview));
        assertNull(KxAppDBRecordMsg.newInstance().queryFriendByID(ME, "10002"));
    }

    @Test
    public void contactsIndexOpenNewFriendsGroupsAProfileAndDeleteAContact() throws Exception {
        // Rows 0 and 1 are the fixed entries, row 2 is the X index header, and rows 3 and 4 are
        // the two contacts in pinyin order.
        View tab = page(1);
        // 新的朋友, 群聊组, then the "X" header over 小刚 (xiaogang) and 小红 (xiaohong)
        assertEquals("X", text(row(tab, R.id.contact_listview, 2), R.id.item_contact_index_layout_name));
        assertEquals("小红", text(row(tab, R.id.contact_listview, 4), R.id.item_contact_text_layout_name));

        View letters = tab.findViewById(R.id.contact_indexletterlistview);
        // The index bar holds 27 slots, A to Z plus #, so X is slot 23 and 23.5/27 of the height
        // is the middle of its slot.
        float y = letters.getHeight() * 23.5f / 27; // "X" of A..Z#
        long t = SystemClock.uptimeMillis();
        // Pressing shows the letter overlay with X, and lifting the touch hides it again as
        // INVISIBLE.
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("X", text(tab, R.id.contact_indexletterwhat));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.contact_indexletterwhat).getVisibility());
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.contact_indexletterwhat).getVisibility());

        row(tab, R.id.contact_listview, 0).findViewById(R.id.item_contact_text_layout).performClick();
        assertEquals(NewFriendKListActivity.class.getName(), started(main).getComponent().getClassName());
        row(tab, R.id.contact_listview, 1).findViewById(R.id.item_contact_text_layout).performClick();
        assertEquals(QunChatListActivity.class.getName(), started(main).getComponent().getClassName());
        row(tab, R.id.contact_listview, 4).findViewById(R.id.item_contact_text_layout).performClick();
        Intent profile = started(main);
        assertEquals(ContactMemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the contact as JSON with the numeric memberid 10002.
        assertEquals(10002, JSON.parseObject(profile.getStringExtra("recentperson_url")).getIntValue("memberid"));

        // Row 3 (10003) is deleted and confirmed; the list still has five rows at this point,
        // since the count only drops to four in the wait below, so row 4 is still 10002, whose
        // deletion is cancelled.
        row(tab, R.id.contact_listview, 3).findViewById(R.id.item_contact_rightback_view_delete).performClick();
        ok();
        row(tab, R.id.contact_listview, 4).findViewById(R.id.item_contact_rightback_view_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_off).performClick(); // before the reply
        until(() -> rows(tab, R.id.contact_listview) == 4);
        assertFalse(KxAppDBUser.newInstance().getFriendID(ME).contains("10003"));
        assertTrue(KxAppDBUser.newInstance().getFriendID(ME).contains("10002"));

        // Adds a second contact with the same nickname as 10002 and one whose name sorts under A,
        // straight into the local store.
        for (String[] f : new String[][] {{"10008", "小红"}, {"10009", "阿"}}) { // a second xiaohong; pinyin "a"
            KxFriend friend = new KxFriend();
            friend.setFriendid(f[0]);
            friend.setNickname(f[1]);
            friend.setIsfriend("1");
            KxAppDBUser.newInstance().addContact(friend);
        }
        ((HomeFragment) main.getCurrentFragment()).onReceive(1001, 0, null);
        // The A header and 阿 come before X, and both 小红 entries stay as separate rows.
        assertEquals(7, rows(tab, R.id.contact_listview)); // 新的朋友, 群聊组, A, 阿, X, 小红, 小红
        assertEquals("阿", text(row(tab, R.id.contact_listview, 3), R.id.item_contact_text_layout_name));
    }

    @Test
    public void discoverEntriesOpenTheirScreens() throws Exception {
        main.findViewById(R.id.home_fragment_tab_quan).performClick();
        until(() -> page(2) != null);
        // Each entry is a view id, the activity it must start and the expected ec_url; null means
        // that extra must be absent.
        Object[][] entries = {{R.id.fragment_im_quan_quan, OpenWebActivity.class, "html/chat/find.html"},
                {R.id.fragment_im_quan_daren, OpenWebActivity.class, "html/find/find_darenlist.html"},
                {R.id.fragment_im_quan_shake, ShakeActivity.class, null},
                {R.id.fragment_im_quan_qrcode, CalcQRCodeActivity.class, null},
                {R.id.fragment_im_quan_neary, OpenGPSWebActivity.class, "html/me/nearfriend.html"}};
        for (Object[] e : entries) {
            page(2).findViewById((Integer) e[0]).performClick();
            Intent open = started(main);
            assertEquals(((Class<?>) e[1]).getName(), open.getComponent().getClassName());
            assertEquals(e[2], open.getStringExtra("ec_url"));
        }
    }
}
