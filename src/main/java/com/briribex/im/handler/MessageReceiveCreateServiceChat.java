/*
 * Creates a service conversation locally. The session in the data entry becomes a conversation
 * record between the logged-in user and the session's user, with an empty last message, zero
 * unread messages and the current time.
 */
package com.briribex.im.handler;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.bean.SessionTalkBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveCreateServiceChat extends AbsTask {

	public MessageReceiveCreateServiceChat(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		ApplicationBase.getInstance().getApplicationContext();
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			SessionTalkBean session = JsonTools.getBean(strData, SessionTalkBean.class);
			if (session != null) {
				KxRecordFriend recordFriend = new KxRecordFriend();
				recordFriend.setUserid(KxAppConfig.getUserIdByUser());
				recordFriend.setFriendid(session.getUserid());
				recordFriend.setLstmsg("");
				recordFriend.setTimeline(System.currentTimeMillis());
				recordFriend.setNickname(session.getNickname());
				recordFriend.setHeadurl(session.getHeadurl());
				// msgtype 5 separates this record from the msgtype 1 records written when a friend
				// request is accepted. msgstatus is also set to 0 here, while the accept handler
				// leaves it unset.
				recordFriend.setMsgtype(5);
				recordFriend.setType(0);
				recordFriend.setMsgunread(0);
				recordFriend.setMsgstatus(0);
				KxAppDBRecordMsg.newInstance().addRecordFriend(recordFriend);
			}
		}
	}
}
