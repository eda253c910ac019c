package com.briribex.data.localdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxRecordFriend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KxAppDBRecordMsgTest {
    private final KxAppDBRecordMsg db = KxAppDBRecordMsg.newInstance();

    @Before
    public void logIn() {
        KxAppConfig.put("currUserId_kx", "1");
    }

    private static KxMessage message(String from, String to, String msgtype, long timeline) {
        KxMessage m = new KxMessage();
        m.setUserid("1");
        m.setFromid(from);
        m.setToid(to);
        m.setMsgtype(msgtype);
        m.setMediatype("0");
        m.setMsgbody("m" + timeline);
        m.setMsgkey("k" + timeline);
        m.setTimeline(timeline);
        return m;
    }

    private static KxRecordFriend recent(String userid, String friendid, int msgtype, int unread) {
        KxRecordFriend r = new KxRecordFriend();
        r.setUserid(userid);
        r.setFriendid(friendid);
        r.setMsgtype(msgtype);
        r.setMsgunread(unread);
        return r;
    }

    @Test
    public void chatPagesGoNewestFirstAndKeepEachConversationApart() {
        for (int i = 1; i <= 25; i++) {
            db.addChatMsg(i % 2 == 0 ? message("1", "2", "1", i) : message("2", "1", "1", i));
        }
        db.addChatMsg(message("2", "5", "2", 100)); // user 2 in team 5
        db.addChatMsg(message("3", "1", "1", 101)); // another friend

        List<KxChatMsgEntity> page1 = db.getChatMsgRecordChatEntity("1", "2", 1, 20);
        assertEquals(20, page1.size());
        assertEquals(25, page1.get(0).getDate());
        assertTrue(page1.get(0).getMsgType()); // 25 came from friend 2
        assertFalse(page1.get(1).getMsgType());
        assertEquals("m25", page1.get(0).getContent());
        List<KxChatMsgEntity> page2 = db.getChatMsgRecordChatEntity("1", "2", 2, 20);
        assertEquals(5, page2.size());
        assertEquals(1, page2.get(4).getDate());
        assertTrue(db.getChatMsgRecordChatEntity("1", "2", 3, 20).isEmpty());

        List<KxChatMsgEntity> team = db.getChatMsgRecordGroupChatEntity("1", "5", 1, 20);
        assertEquals(1, team.size());
        assertEquals("2", team.get(0).getUserid());
    }

    @Test
    public void unreadCountsArePerConversationAndSummedPerUser() {
        assertEquals(0, db.selectUnreadMsg("1", "2", 1));
        db.addRecordFriend(recent("1", "2", 1, 2));
        db.addRecordFriend(recent("1", "2", 2, 3)); // team 2, same id as friend 2
        db.addRecordFriend(recent("9", "2", 1, 7)); // another account on this device
        assertEquals(2, db.selectUnreadMsg("1", "2", 1));
        assertEquals(3, db.selectUnreadMsg("1", "2", 2));
        assertEquals(5, db.selectUnreadMsgCount("1"));

        db.updateUnreadMsg("1", "2", 1, 0);
        assertEquals(3, db.selectUnreadMsgCount("1"));
        db.addRecordFriend(recent("1", "2", 2, 4));
        assertEquals(4, db.selectUnreadMsgCount("1"));
    }
}
