package com.briribex.data.localdata;

import static org.junit.Assert.assertEquals;

import com.briribex.data.bean.KxRecordFriend;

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

    private static KxRecordFriend recent(String userid, String friendid, int msgtype, int unread) {
        KxRecordFriend r = new KxRecordFriend();
        r.setUserid(userid);
        r.setFriendid(friendid);
        r.setMsgtype(msgtype);
        r.setMsgunread(unread);
        return r;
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
