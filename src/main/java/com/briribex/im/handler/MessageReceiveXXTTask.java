/*
 * Processes an incoming XXT message much like a one-to-one message. The "data" sub-bean becomes a
 * KxMessage, which is acknowledged and stored. A conversation row keyed by the sender then records
 * the last body, the sender's name and avatar, and an incremented unread count. The notification
 * differs: its title and payload nickname join pusername and fromname with an underscore, and its
 * icon is pheadurl.
 */
package com.briribex.im.handler;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.notification.EcNotice;
import com.briribex.common.notification.EcNoticeClass;
import com.briribex.common.notification.EcNoticeManager;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

/**
 * 接收 XXT 类型的消息
 *
 */
public class MessageReceiveXXTTask extends AbsTask {

	public MessageReceiveXXTTask(int cmdid, DynamicBean dbean) {
		super(cmdid, dbean);
	}

	@Override
	public void handler(int cmdid, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		// 字符串转成实体类
		Object objdata = dbean.get("data");
		if (objdata instanceof DynamicBean) {
			String strdata = KxPackageUtil.convert((DynamicBean) objdata);
			KxMessage msgmodel = JsonTools.getBean(strdata, KxMessage.class);
			if (msgmodel == null)
				return;
			String strMsgId = msgmodel.getMsgid();
			String strFromName = msgmodel.getFromname();
			// The conversation row and the notification are keyed by the sender.
			String strFromId = msgmodel.getFromid();
			// pusername is used only in the notification; the stored conversation row uses
			// fromname alone.
			String strPUserName = msgmodel.getPusername();
			msgmodel.setHeadurl(msgmodel.getFromheadurl());
			msgmodel.setUserid(KxAppConfig.getUserIdByUser());
			KxRequestDataBase.sendDataByMessageBack(
					KxAppConfig.getUserIdByUser(), strMsgId);
			// Mediatype "1" keeps readmsg as parsed; other mediatypes are saved with readmsg 1.
			if (!msgmodel.getMediatype().equals(
					String.valueOf(1))) {// 文本不算未读消息
				msgmodel.setReadmsg(1);
			}
			KxAppDBRecordMsg.newInstance().addChatMsg(msgmodel);
			//更新未读消息数并记录
			int iUnRead = KxAppDBRecordMsg.newInstance().selectUnreadMsg(KxAppConfig.getUserIdByUser(), strFromId,Integer.valueOf(msgmodel.getMsgtype()));
			// 记录缓存
			KxRecordFriend record = new KxRecordFriend();
			record.setUserid(KxAppConfig.getUserIdByUser());
			record.setFriendid(strFromId);
			record.setLstmsg(msgmodel.getMsgbody());
			record.setTimeline(msgmodel.getTimeline());
			record.setNickname(msgmodel.getFromname());
			record.setHeadurl(msgmodel.getFromheadurl());
			record.setMsgtype(Integer.valueOf(msgmodel.getMsgtype()));
			record.setType(Integer.valueOf(msgmodel.getMediatype()));
			// The query ran after the insert, so a result of 4 stores 5 on the row.
			record.setMsgunread(iUnRead + 1); // 添加未读消息数
			// No msgstatus is set on this row.
			KxAppDBRecordMsg.newInstance().addRecordFriend(record);
			Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.EcNoticeCls_XXT);
			if (ApplicationBase.getInstance().needNotification(context, notifyClass)) {// 是否可以通知
				try {
					KxIMToUserBean iMToUserBean = new KxIMToUserBean();
					// With pusername "A" and fromname "B" the label is "A_B"; string concatenation
					// turns a null pusername into "null_B".
					iMToUserBean.setNickname(strPUserName + "_" + strFromName);
					iMToUserBean.setUserid(strFromId);
					iMToUserBean.setMsgtype(msgmodel.getMsgtype());
					
					EcNotice ecNotice = new EcNotice();
					ecNotice.setbSound(false);
					ecNotice.setMediatype(Integer.valueOf(msgmodel.getMediatype()));
					// The icon comes from pheadurl, whereas the conversation row stores
					// fromheadurl.
					ecNotice.setIconUrl(msgmodel.getPheadurl());
					ecNotice.setMsgContent(msgmodel.getMsgbody());
					ecNotice.setTickerText("您有新消息，点击查看!");
					ecNotice.setUserId(strFromId);
					ecNotice.setTitleName(strPUserName + "_" + strFromName);
					ecNotice.setMsgtype(EcNoticeClass.EcNoticeCls_XXT);//设置消息类型
					ecNotice.setMsgnotifyClass(notifyClass);
					ecNotice.setNotifyParamValue(iMToUserBean.toString());
					EcNoticeManager.newInstance(context).notice(ecNotice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
