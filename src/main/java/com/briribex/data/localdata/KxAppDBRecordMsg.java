package com.briribex.data.localdata;

import com.briribex.common.dbutil.Dataset;
import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.bean.KxTeam;
import com.briribex.data.bean.MsgAtBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages (raw/record: chatmsg), the recent-conversation rows with their unread counts
 * (recent), @ mentions (msgat) and teams (raw/team).
 */
public class KxAppDBRecordMsg extends Dataset {
    private static KxAppDBRecordMsg recordMsg = new KxAppDBRecordMsg();

    public static KxAppDBRecordMsg newInstance() {
        return recordMsg;
    }

    private static Map<String, Object> param(String userid, String friendid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("friendid", friendid);
        return map;
    }

    public void addChatMsg(KxMessage message) {
        insert("addChatMsg", message);
    }

    /**
     * The msgunread of the conversation row, 0 when there is none.
     */
    public int selectUnreadMsg(String userid, String friendid, int msgtype) {
        Map<String, Object> map = param(userid, friendid);
        map.put("msgtype", msgtype);
        Integer unread = (Integer) queryForObject("selectUnreadMsg", map);
        return unread == null ? 0 : unread;
    }

    /**
     * The sum of the unread counts of all conversations of userid.
     */
    public int selectUnreadMsgCount(String userid) {
        Integer count = (Integer) queryForObject("selectUnreadMsgCount", userid);
        return count == null ? 0 : count;
    }

    /**
     * Adds or replaces the conversation row (userid, friendid, msgtype).
     */
    public void addRecordFriend(KxRecordFriend record) {
        insert("addRecordFriend", record);
    }

    public void updateUnreadMsg(String userid, String friendid, int msgtype, int count) {
        Map<String, Object> map = param(userid, friendid);
        map.put("msgtype", msgtype);
        map.put("msgunread", count);
        update("updateUnreadMsg", map);
    }

    public void updateRecentName(String userid, String friendid, int msgtype, String name) {
        Map<String, Object> map = param(userid, friendid);
        map.put("msgtype", msgtype);
        map.put("nickname", name);
        update("updateRecentName", map);
    }

    /**
     * Conversations of userid, newest first, except the one with friendid.
     */
    public List<KxRecordFriend> getRecordFriendListWithoutFriendId(String userid, String friendid) {
        return queryForList("getRecordFriendListWithoutFriendId", param(userid, friendid == null ? "" : friendid));
    }

    public KxRecordFriend queryFriendByID(String userid, String friendid) {
        return (KxRecordFriend) queryForObject("queryFriendByID", param(userid, friendid));
    }

    public void addMsgAt(KxMessage message, List<MsgAtBean> atlist) {
        for (MsgAtBean at : atlist) {
            Map<String, Object> map = param(message.getUserid(), null);
            map.put("teamid", message.getToid());
            map.put("msgid", message.getMsgid());
            map.put("atinfo", at.toString());
            insert("addMsgAt", map);
        }
    }

    public void addTeam(KxTeam team) {
        Map<String, Object> map = param(KxAppConfig.getUserIdByUser(), null);
        map.put("teamid", team.getTeamid());
        map.put("teamname", team.getTeamname());
        map.put("headurl", team.getHeadurl());
        insert("addTeam", map);
    }

    public void deleteTeam(String teamid) {
        Map<String, Object> map = param(KxAppConfig.getUserIdByUser(), null);
        map.put("teamid", teamid);
        delete("deleteTeam", map);
    }

    /**
     * Stores the server's msgid on the logged-in user's message with this msgkey once it is
     * acknowledged.
     */
    public void modifyMsgFriend(String msgid, String msgkey) {
        Map<String, Object> map = param(KxAppConfig.getUserIdByUser(), null);
        map.put("msgid", msgid);
        map.put("msgkey", msgkey);
        update("modifyMsgFriend", map);
    }

    public void modifyMsgReadStatus(String msgid, String msgkey) {
        Map<String, Object> map = param(KxAppConfig.getUserIdByUser(), null);
        map.put("msgid", msgid);
        map.put("msgkey", msgkey);
        update("modifyMsgReadStatus", map);
    }

    /**
     * Removes the conversation with a friend or team and its messages.
     */
    public void deleteChatRecordById(String userid, String friendid) {
        delete("deleteRecentById", param(userid, friendid));
        delete("deleteChatById", param(userid, friendid));
    }

    /**
     * Keeps only the group conversations of the teams in teamids ("12,15"), the teams the user is
     * still in.
     */
    public void deleteGroupChatRecordById(String userid, String teamids) {
        Map<String, Object> map = param(userid, null);
        map.put("teamids", teamids);
        delete("deleteGroupRecentNotIn", map);
        delete("deleteGroupChatNotIn", map);
    }

    public void deleteChatMsgById(String userid, String friendid, long timeline) {
        Map<String, Object> map = param(userid, friendid);
        map.put("timeline", timeline);
        delete("deleteChatMsgById", map);
    }

    /**
     * Page (from 1) of the 1:1 messages with friendid, newest first.
     */
    public List<KxChatMsgEntity> getChatMsgRecordChatEntity(String userid, String friendid, int page, int pageSize) {
        return queryForList("getChatMsgRecordChatEntity", pageParam(userid, friendid, page, pageSize));
    }

    /**
     * Page (from 1) of the messages of team teamid, newest first.
     */
    public List<KxChatMsgEntity> getChatMsgRecordGroupChatEntity(String userid, String teamid, int page, int pageSize) {
        return queryForList("getChatMsgRecordGroupChatEntity", pageParam(userid, teamid, page, pageSize));
    }

    /**
     * Page (from 1) of the system messages from sysid, newest first.
     */
    public List<KxChatMsgEntity> getChatMsgURLRecordChatEntity(String userid, String sysid, int page, int pageSize) {
        return queryForList("getChatMsgURLRecordChatEntity", pageParam(userid, sysid, page, pageSize));
    }

    private static Map<String, Object> pageParam(String userid, String friendid, int page, int pageSize) {
        Map<String, Object> map = param(userid, friendid);
        map.put("pagesize", pageSize);
        map.put("offset", Math.max(0, page - 1) * pageSize);
        return map;
    }
}
