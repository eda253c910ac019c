/*
 * Builds and sends the client's socket requests. Each sendDataBy helper puts its arguments into a
 * fresh HashMap under the server's field names and passes the map, with an action code, to
 * returnSendData. returnSendData adds terminal and version fields, serializes the map to JSON
 * bytes and wraps them in a Remote, which TViewWatcher.newInstance().send delivers. Chat messages
 * skip the map and go through sendDataString with a ready-made string body. A few methods return
 * data instead of sending it: two login-related maps, and Remote or DynamicBean objects for
 * connection failure, connection error and logout.
 */
package com.briribex.socket.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.im.TViewWatcher;
import com.briribex.im.service.Remote;

import java.util.HashMap;
import java.util.Map;

import org.lorrevio.blue.model.DynamicBean;

/**
 * Has only static methods and no fields, so no state is kept between calls.
 */
public class KxRequestDataBase {

    /**
     * 返回消息回执（接收）
     *
     * @param userid
     * @param msgid
     */
    public static void sendDataByMessageBack(String userid, String msgid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("msgid", msgid);
        // Uses CMD_CODE_MESSAGE_SEND_P2P_RPT (2005) with only userid and msgid. sendDataBySendBack
        // below sends a fuller receipt that also carries teamid and msgtype under
        // CMD_CODE_SENDBACK (2022).
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_MESSAGE_SEND_P2P_RPT, dataMap));
    }

    /**
     * 创建群
     *
     * @param userid
     * @param memberids
     */
    public static void sendDataByGroupCreate(String userid, String memberids) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // memberids is a single String passed through unchanged, so several members must already
        // be joined in the form the server expects.
        dataMap.put("memberids", memberids);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_CREATE_GROUP, dataMap));
    }

    /**
     * 邀请人进群
     *
     * @param userid
     * @param memberids
     * @param teamid
     */
    public static void sendDataByInvitorPerson(String userid, String memberids, String teamid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("memberids", memberids);
        // Same payload as group creation plus teamid, sent under CMD_CODE_GROUP_INVITOR (2011).
        dataMap.put("teamid", teamid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GROUP_INVITOR, dataMap));
    }

    /**
     * 根据帐户名称获取群名称
     *
     * @param userid
     */
    public static void sendDataByGroupList(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // Only userid goes out; the action CMD_CODE_GET_GROUP (2007) tells the server which lookup
        // to run.
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GET_GROUP, dataMap));
    }

    /**
     * 申请加入群
     *
     * @param userid
     * @param teamid
     */
    public static void sendDataByJoinTeam(String userid, String teamid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_JOINTEAM, dataMap));
    }

    /**
     * 返回消息回执（发送）
     *
     * @param userid
     * @param teamid
     * @param msgid
     * @param msgtype
     */
    public static void sendDataBySendBack(String userid, String teamid, String msgid, String msgtype) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        dataMap.put("msgid", msgid);
        dataMap.put("msgtype", msgtype);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_SENDBACK, dataMap));
    }

    /**
     * 获取群成员
     *
     * @param userid
     * @param teamid
     */
    public static void sendDataByGroupMemberList(String userid, String teamid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GROUP_MEMBERLIST, dataMap));
    }

    /**
     * 修改群名称
     *
     * @param userid
     * @param teamid
     * @param groupname
     */
    public static void sendDataByModifyGroupName(String userid, String teamid, String groupname) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        // The groupname argument is sent under the key "teamname", so renaming the parameter does
        // not change the wire field.
        dataMap.put("teamname", groupname);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GROUP_NAMEMODIFY, dataMap));
    }

    /**
     * 发送公众号列表
     *
     * @param userid
     */
    public static void sendDataByXXTList(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_XXT_SEND, dataMap));
    }

    /**
     * 群静默
     *
     * @param userid
     * @param teamid
     * @param memberid
     * @param silence
     */
    public static void sendDataBySilence(String userid, String teamid, String memberid, String silence) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        dataMap.put("memberid", memberid);
        // silence is a String, not a boolean or number, so the JSON carries it quoted, e.g.
        // "silence":"1".
        dataMap.put("silence", silence);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_SENDSILENDECE, dataMap));
    }

    /**
     * 修改头像
     *
     * @param userid
     * @param headurl
     */
    public static void sendDataByUpdHeadurl(String userid, String headurl) {

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("headurl", headurl);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_UPDATE_HEAD, dataMap));
    }

    /**
     * 修改心情
     *
     * @param userid
     * @param mood
     */
    public static void sendDataByUpdMood(String userid, String mood) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // The mood text is sent under "remark", not "mood".
        dataMap.put("remark", mood);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_UPDATE_MOOD, dataMap));
    }

    /**
     * 修改昵称
     *
     * @param userid
     * @param nickname
     */
    public static void sendDataByUpdNickname(String userid, String nickname) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("nickname", nickname);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_UPDATE_NICKNAME, dataMap));
    }

    /**
     * 添加好友
     *
     * @param userid
     * @param friendphone
     */
    public static void sendDataByAddFriend(String userid, String friendphone) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // The friendphone argument is sent under "friendid". sendDataBySearchFriend sends the same
        // kind of argument under "kxcode" instead.
        dataMap.put("friendid", friendphone);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_ADD_FRIEND, dataMap));
    }

    /**
     * 群移除成员
     *
     * @param userid
     * @param memberids
     * @param teamid
     */
    public static void sendDataByDeleteGroupMember(String userid, String memberids, String teamid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("memberids", memberids);
        dataMap.put("teamid", teamid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_DELETE_MEMBER, dataMap));
    }

    /**
     * 解散群组
     *
     * @param userid
     * @param teamid
     */
    public static void sendDataByDisslutionGroup(String userid, String teamid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("teamid", teamid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_DISSOLUTION, dataMap));
    }

    /**
     * 处理好友添加请求
     *
     * @param userid
     * @param friendid
     */
    public static void sendDataByDealFriendReq(String userid, String friendid, int result, int type) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("friendid", friendid);
        // result and type are boxed ints, so fastjson writes them as JSON numbers, unlike the
        // String fields of most other requests here.
        dataMap.put("result", result);
        dataMap.put("type", type);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_DEAL_FRIEND_REQ, dataMap));
    }

    /**
     * 根据开信code查询用户
     *
     * @param userid
     * @param friendphone
     */
    public static void sendDataBySearchFriend(String userid, String friendphone) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);// 自己id
        // The search value goes under "kxcode", the same key that login and register use for the
        // account code.
        dataMap.put("kxcode", friendphone);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_SEARCH_FRIEND, dataMap));
    }

    /**
     * 发送成员状态
     *
     * @param userid
     * @param status
     */
    public static void sendDataByMemberStatus(String userid, int status) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("status", status);
        // Action 1022 is a bare literal with no named constant in KaiXinCode; status is written as
        // a JSON number.
        TViewWatcher.newInstance().send(returnSendData(1022, dataMap));
    }

    /**
     * 获取好友列表
     *
     * @param userid
     */
    public static void sendDataByGetFriendList(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);// 自己id
        // timeline is the int 0 here, while sendDataByGetContacts sends a long supplied by the
        // caller; both serialize as plain JSON numbers.
        dataMap.put("timeline", 0);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GET_FRIEND_LIST, dataMap));
    }

    /**
     * 加载离线消息
     *
     * @param userid
     */
    public static void sendDataByLoadOfflineMsg(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_LOADMSG, dataMap));
    }

    /**
     * 黑名单列表操作
     *
     * @param selfid
     * @param userid
     * @param status
     */
    public static void sendDataByUserBlackList(String selfid, String userid, String status) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("selfid", selfid);
        dataMap.put("userid", userid);
        // Sends both the caller's own id (selfid) and the target (userid); status is passed
        // through as a String.
        dataMap.put("status", status);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_BLACK_LIST, dataMap));
    }

    /**
     * 获取用户信息
     *
     * @param userid
     * @param selfid
     */
    public static void sendDataByGetUserinfo(String userid, String selfid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("selfid", selfid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GET_USERINFO, dataMap));
    }

    /**
     * 修改用户备注
     *
     * @param userid
     * @param selfid
     * @param alias
     */
    public static void sendDataByModifyUserInfoAlias(String userid, String selfid, String alias) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("selfid", selfid);
        dataMap.put("alias", alias);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_USERINFO_ALIAS, dataMap));
    }

    /**
     * 删除联系人
     *
     * @param userid
     * @param friendid
     */
    public static void sendDataByDeleteContactMember(String userid, String friendid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("friendid", friendid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_DELETE_CONTACT, dataMap));
    }

    /**
     * 获取联系人列表
     */
    public static void sendDataByGetContacts(String userid, long timeline) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("timeline", timeline);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GET_CONTACTS, dataMap));
    }

    /**
     * 发送注册请求
     *
     * @param userid
     * @param userpwd
     */
    public static void sendDataByRegister(String userid, String userpwd) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Register and login both send the account code under "kxcode" and the password exactly as
        // given; this method does no hashing.
        dataMap.put("password", userpwd);
        dataMap.put("kxcode", userid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_REGISATION, dataMap));
    }

    /**
     * 退出群组
     *
     * @param teamid
     * @param userid
     */
    public static void sendDataByGroupLogout(String teamid, String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("teamid", teamid);
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GROUP_LOGOUT, dataMap));
    }

    /**
     * 登陆
     *
     * @param userid
     * @param userpwd
     */
    public static void sendDataByLogin(String userid, String userpwd) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("password", userpwd);
        dataMap.put("kxcode", userid);
        // imei, brand and model come from the device info held by StorageUtil. mobinfo joins brand
        // and model with a hyphen, e.g. brand X and model Y give "X-Y". A null part shows up as
        // the text "null" through string concatenation.
        dataMap.put("imei", StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(),
                "imei"));
        dataMap.put("mobinfo",
                StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "brand") + "-"
                        + StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "model"));
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_LOGIN, dataMap));
    }

    /**
     * Sends an empty map, so once returnSendData adds terminal and ver, the body holds just those
     * two fields.
     */
    public static void sendDataByGetCustomerList() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_GET_CUSTOMER_LIST, dataMap));
    }

    /**
     * 登陆 获取Map
     *
     * @param userid
     * @param userpwd
     */
    public static Map<String, Object> getsendDataByLogin(String userid, String userpwd) {

        // Same fields as sendDataByLogin plus "userid". The map is returned rather than sent, and
        // it has no terminal or ver field unless it is later passed through returnSendData.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("password", userpwd);
        dataMap.put("kxcode", userid);
        dataMap.put("userid", userid);
        dataMap.put("imei", StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(),
                "imei"));
        dataMap.put("mobinfo",
                StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "brand") + "-"
                        + StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "model"));
        return dataMap;
    }

    /**
     * Builds, but does not send, the relogin payload of cookie and userid. Like
     * getsendDataByLogin, it adds no terminal or ver field itself.
     */
    public static Map<String, Object> sendReLogin(String userid, String cookies) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("cookie", cookies);
        dataMap.put("userid", userid);
        return dataMap;
    }

    /**
     * 退出登录
     *
     * @param userid
     */
    public static void sendDataByUpdLogout(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_LOGIN_OUT, dataMap));
    }

    /**
     * 发表动态
     *
     * @param userid
     * @param mmttext
     */
    public static void sendDataByAddInfo(String userid, String mmttext, String mediatype, String mediaid, String mmtscode, String labelid) {

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("mmttext", mmttext);
        dataMap.put("mediatype", mediatype);
        dataMap.put("mediaids", mediaid);
        // Argument names differ from wire keys: mediaid goes out as "mediaids", mmtscode as
        // "mmtscope" and labelid as "labelids". Each is one String, so several ids must arrive
        // already joined.
        dataMap.put("mmtscope", mmtscode);
        dataMap.put("labelids", labelid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_MOMENT, dataMap));
    }

    /**
     * 删除动态
     *
     * @param userid
     * @param cmmtid
     */
    public static void sendDataByDeleteInfo(String userid, String cmmtid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // The cmmtid argument is sent as "mmtid", while sendDataByDeleteSuggestion sends its
        // argument of the same name as "cmtid".
        dataMap.put("mmtid", cmmtid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_MOMENT_REMOVE, dataMap));
    }

    /**
     * Sends a comment on moment mmtid. fromid and toid are passed as given, with no check here
     * that either is set.
     */
    public static void sendDataBySendSuggestion(String userid, String mmtid, String fromid, String toid, String cmttext) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("mmtid", mmtid);
        dataMap.put("fromid", fromid);
        dataMap.put("toid", toid);
        dataMap.put("cmttext", cmttext);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_MOMENT_COMMENT, dataMap));
    }

    public static void sendDataByDeleteSuggestion(String userid, String cmmtid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("cmtid", cmmtid);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_MOMENT_COMMENT_REMOVE, dataMap));
    }

    /**
     * 微圈刷新
     */
    public static void sendDataByRefreshQuan(String userid, String qtll, String qtlf) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // Refresh and load-more send the same three fields and differ only in action code:
        // CMD_CODE_QUAN_READ (3200) versus CMD_CODE_QUAN_READHIS (3201).
        dataMap.put("qtll", qtll);
        dataMap.put("qtlf", qtlf);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_READ, dataMap));
    }

    /**
     * 微圈加载更多
     */
    public static void sendDataByLoadMore(String userid, String qtll, String qtlf) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        dataMap.put("qtll", qtll);
        dataMap.put("qtlf", qtlf);
        TViewWatcher.newInstance().send(returnSendData(KaiXinCode.CMD_CODE_QUAN_READHIS, dataMap));
    }

    /**
     * 获取排队
     */
    public static void sendDataByTransfer01(String sesid, String customerid, String nickname, String headurl) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("sesid", sesid);
        dataMap.put("customerid", customerid);
        dataMap.put("nickname", nickname);
        dataMap.put("headurl", headurl);
        // Actions 1201 to 1208, used here and by the methods that follow, are bare literals with
        // no named constants in KaiXinCode.
        TViewWatcher.newInstance().send(returnSendData(1201, dataMap));
    }

    /**
     * 接通后 移除
     */
    public static void sendDataByTalkoverByUser(String sesid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("sesid", sesid);
        TViewWatcher.newInstance().send(returnSendData(1202, dataMap));
    }

    /**
     * 按照队列 移除队列发送
     */
    public static void sendDataByTalkover(String sesid, String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("sesid", sesid);
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(1203, dataMap));
    }

    /**
     * 获取排队
     */
    public static void sendDataByTransfer04(String sesid, String customerid, String guestsid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("sesid", sesid);
        dataMap.put("guestsid", guestsid);
        dataMap.put("customerid", customerid);
        TViewWatcher.newInstance().send(returnSendData(1204, dataMap));
    }

    /**
     * 请求坐席列表
     */
    public static void sendDataByPaiduiList() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Like sendDataByGetCustomerList, it sends an empty map, leaving only terminal and ver in
        // the body.
        TViewWatcher.newInstance().send(returnSendData(1206, dataMap));
    }

    /**
     * 用户获取服务列表
     */
    public static void sendDataByServiceList(String userid) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        TViewWatcher.newInstance().send(returnSendData(1207, dataMap));
    }

    /**
     * 坐席配置最大并发
     */
    public static void sendDataByMaxReception(String userid, String maxcount) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userid", userid);
        // maxcount goes out as the String field "maxsession"; no range check is made here.
        dataMap.put("maxsession", maxcount);
        TViewWatcher.newInstance().send(returnSendData(1208, dataMap));
    }

    /**
     * 点对点数据发送
     *
     * @param message
     */
    public static void sendDataByNormalTalk(String message) {
        // The message string is the whole body, so unlike map-based requests it gets no terminal
        // or ver field. An empty or null message gives a Remote with no body.
        TViewWatcher.newInstance().send(sendDataString(KaiXinCode.CMD_CODE_MESSAGE_SEND_P2P, message));
    }

    /**
     * 点对群数据发送
     *
     * @param message
     */
    public static void sendDataByGroupTalk(String message) {
        // Uses CMD_CODE_MESSAGE_RECEIVE_P2T_SEND (2003) as the send action; the body follows the
        // same rules as sendDataByNormalTalk.
        TViewWatcher.newInstance().send(sendDataString(KaiXinCode.CMD_CODE_MESSAGE_RECEIVE_P2T_SEND, message));
    }

    /**
     * 点对公众号发送消息
     *
     * @param message
     */
    public static void sendDataByXxtTalk(String message) {
        TViewWatcher.newInstance().send(sendDataString(KaiXinCode.CMD_CODE_XXT_SEND_P2P, message));
    }

    /**
     * 连接失败
     */
    public static Object sendDataByConnFailed() {
        // Nothing is sent. The Remote with action 101 is returned to the caller, and its body
        // stays unset because the string is null.
        return sendDataString(KaiXinCode.NET_WORK_CONN_ERROR, null);
    }

    /**
     * 构造退出登录的返回数据
     */
    public static Object sendDataByLogout() {
        // Builds a reply-shaped DynamicBean locally, with returncode "0" and cmdid 1010 boxed as
        // an Integer. It is returned, not sent over the socket.
        DynamicBean dynamicBean = new DynamicBean();
        dynamicBean.put("returncode", "0");
        dynamicBean.put("returnmsg", "退出登录");
        dynamicBean.put("cmdid", Integer.valueOf(KaiXinCode.CMD_CODE_LOGIN_OUT));
        return dynamicBean;
    }

    /**
     * 连接错误
     */
    public static Object sendDataByConnError() {
        // Same as sendDataByConnFailed but with NET_WORK_ERROR (102).
        return sendDataString(KaiXinCode.NET_WORK_ERROR, null);
    }

    /**
     * 返回 Socket 发送数据
     */
    public static Remote returnSendData(int code, Map<String, Object> map) {
        // A null map is replaced, so callers may pass null. A non-null map is changed in place, so
        // the caller's own map also gains terminal and ver.
        if (map == null)
            map = new HashMap<String, Object>();
        // Every request built here gets terminal "2" and ver from ApplicationBase.getVersionName,
        // overwriting any caller values under those keys. For example, {userid:"u1"} becomes JSON
        // holding userid, terminal and ver, in HashMap order.
        map.put("terminal", "2");
        map.put("ver",   ApplicationBase.getVersionName(ApplicationBase.getInstance()));
        Remote remote = new Remote();
        remote.setAction(code);
        // After the two puts above, the map always has at least two entries, so this condition
        // always holds and every Remote from this method carries a body. getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        if (map != null && map.size() > 0)
            remote.setBody(JSON.toJSONString(map).getBytes());
        return remote;
    }

    /**
     * Wraps a body that is already serialized: the string's bytes go in as they are, with no
     * terminal or ver fields. Null or empty input leaves the body unset.
     */
    public static Remote sendDataString(int code, String senddata) {
        Remote remote = new Remote();
        remote.setAction(code);
        if (!TextUtils.isEmpty(senddata))
            remote.setBody(senddata.getBytes());
        return remote;
    }

}
