/*
 * Handles the server's notice that a friend request was accepted. It parses the other user from
 * the data entry and writes a conversation record for them, with a fixed accept text as the last
 * message and an unread count of 0. If the application asks for it, it also posts a silent notice.
 */
package com.briribex.im.handler;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.notification.EcNotice;
import com.briribex.common.notification.EcNoticeClass;
import com.briribex.common.notification.EcNoticeManager;
import com.briribex.common.util.TimeUtil;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.bean.KxUser;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveAgreeFriendTask extends AbsTask {

	public MessageReceiveAgreeFriendTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			// A null parse result skips both the record and the notice.
			KxUser user = JsonTools.getBean(strData, KxUser.class);
			if (user != null) {
				// The record links the logged-in user to the accepting user and is stamped with
				// the current time in milliseconds. It uses msgtype 1 and type 0, and the same
				// msgtype 1 also goes into the notice's click parameter.
				KxRecordFriend recordFriend = new KxRecordFriend();
				recordFriend.setUserid(KxAppConfig.getUserIdByUser());
				recordFriend.setFriendid(String.valueOf(user.getUserid()));
				recordFriend.setLstmsg("同意加好友,我们可以聊天了");
				recordFriend.setTimeline(TimeUtil.getNow_millisecond());
				recordFriend.setNickname(user.getNickname());
				recordFriend.setHeadurl(user.getHeadurl());
				recordFriend.setMsgtype(1);
				recordFriend.setType(0);
				recordFriend.setMsgunread(0);
				KxAppDBRecordMsg.newInstance().addRecordFriend(recordFriend);
				// Unlike the add-friend handler, this uses the person-to-person notice class, both
				// for the needNotification check and as the notice's msgtype.
				Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.EcNoticeCls_P2P);
				if (ApplicationBase.getInstance().needNotification(context, notifyClass)) {
					try {
						KxIMToUserBean imToUserBean = new KxIMToUserBean();
						imToUserBean.setNickname(user.getNickname());
						imToUserBean.setUserid(String.valueOf(user.getUserid()));
						imToUserBean.setMsgtype(String.valueOf(1));
						EcNotice ecNotice = new EcNotice();
						ecNotice.setbSound(false);
						ecNotice.setMediatype(0);
						ecNotice.setIconUrl(user.getHeadurl());
						ecNotice.setMsgContent(new StringBuilder(String.valueOf(user.getNickname()))
						.append("同意添加你为好友").toString());
						ecNotice.setTickerText("您有新消息，点击查看!");
						ecNotice.setUserId(String.valueOf(user.getUserid()));
						ecNotice.setTitleName(user.getNickname());
						ecNotice.setMsgtype(EcNoticeClass.EcNoticeCls_P2P);
						ecNotice.setMsgnotifyClass(notifyClass);
						ecNotice.setNotifyParamValue(imToUserBean.toString());
						EcNoticeManager.newInstance(context).notice(ecNotice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
