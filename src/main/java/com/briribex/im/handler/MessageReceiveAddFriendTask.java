/*
 * Handles a server notice that someone added the current user as a friend. It reads that user from
 * the bean's data entry and stores them as a contact of the logged-in user. When the application
 * says the new-friend class needs a notification, it also posts a silent notice naming that user.
 */
package com.briribex.im.handler;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.notification.EcNotice;
import com.briribex.common.notification.EcNoticeClass;
import com.briribex.common.notification.EcNoticeManager;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxUser;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

//收到服务器回复增加好友
public class MessageReceiveAddFriendTask extends AbsTask {

	public MessageReceiveAddFriendTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		// Anything other than a nested DynamicBean under data is ignored, and a null parse result
		// also stops the handler before any write.
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			KxUser user = JsonTools.getBean(strData, KxUser.class);
			if (user != null) {
				KxFriend friend = new KxFriend();
				friend.setFriendid(String.valueOf(user.getUserid()));
				friend.setUserid(KxAppConfig.getUserIdByUser());
				friend.setHeadurl(user.getHeadurl());
				// isfriend is set to "0" here, and mobilekey is read from the raw data bean rather
				// than from the parsed KxUser.
				friend.setIsfriend("0");
				friend.setMobilekey(((DynamicBean) object).getString("mobilekey"));
				friend.setNickname(user.getNickname());
				KxAppDBUser.newInstance().addContact(friend);
				Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.EcNoticeCls_NewFriend);
				if (ApplicationBase.getInstance().needNotification(context, notifyClass)) {
					// Failures while building or posting the notice are only logged; the contact
					// has already been saved by this point.
					try {
						KxIMToUserBean imToUserBean = new KxIMToUserBean();
						imToUserBean.setNickname(user.getNickname());
						imToUserBean.setUserid(String.valueOf(user.getUserid()));
						EcNotice ecNotice = new EcNotice();
						ecNotice.setbSound(false);
						ecNotice.setMediatype(0);
						ecNotice.setIconUrl(user.getHeadurl());
						ecNotice.setMsgContent(new StringBuilder(String.valueOf(user.getNickname()))
						.append("添加你为好友").toString());
						ecNotice.setTickerText("您有新消息，点击查看!");
						ecNotice.setUserId(String.valueOf(user.getUserid()));
						ecNotice.setTitleName(user.getNickname());
						ecNotice.setMsgtype(EcNoticeClass.EcNoticeCls_NewFriend);
						ecNotice.setMsgnotifyClass(notifyClass);
						// The click parameter is the toString form of a bean holding the adder's
						// nickname and id.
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
