/*
 * Processes an incoming group chat message. The "data" sub-bean is parsed into a KxMessage,
 * stamped with the local user id, acknowledged to the server by message id and stored as a chat
 * message. It is then summarised into a conversation row keyed by the group id (toid) with the
 * group name, avatar and an incremented unread count. @-mentions are stored separately and the
 * sender may be saved as a contact. Finally a group notification is posted unless the group is
 * muted.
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
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.bean.MsgAtBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.conn.KxPackageUtil;

import java.util.List;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveGroupTask extends AbsTask{

	public MessageReceiveGroupTask(int cmdid, DynamicBean dbean) {
		super(cmdid, dbean);
	}

	@Override
	public void handler(int cmdid, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		//字符串转成实体类
		Object objdata = dbean.get("data");
		if(objdata instanceof DynamicBean){
			String strdata = KxPackageUtil.convert((DynamicBean)objdata);
			KxMessage msgmodel = JsonTools.getBean(strdata, KxMessage.class);
			if(msgmodel != null){
				String strMsgId = msgmodel.getMsgid();
				String strToid = msgmodel.getToid();
				msgmodel.setUserid(KxAppConfig.getUserIdByUser());
				msgmodel.setHeadurl(msgmodel.getFromheadurl());
				KxRequestDataBase.sendDataByMessageBack(
						KxAppConfig.getUserIdByUser(), strMsgId);

				// Mediatype "1" leaves the read flag as parsed; every other mediatype is stored
				// with readmsg 1.
				if(!msgmodel.getMediatype().equals(String.valueOf(1))){//文本不算未读消息
					msgmodel.setReadmsg(1);
				}
				KxAppDBRecordMsg.newInstance().addChatMsg(msgmodel);
				//更新未读消息数并记录
				int iUnRead = KxAppDBRecordMsg.newInstance().selectUnreadMsg(KxAppConfig.getUserIdByUser(), strToid,Integer.valueOf(msgmodel.getMsgtype()));
				
				// 记录缓存
				KxRecordFriend record = new KxRecordFriend();
				record.setUserid(KxAppConfig.getUserIdByUser());
				// The row is keyed by the group id rather than the sender, so messages from every
				// member of the group update the same conversation row.
				record.setFriendid(strToid);
				record.setLstmsg(msgmodel.getMsgbody());
				record.setTimeline(msgmodel.getTimeline());
				record.setNickname(msgmodel.getTeamname());
				record.setHeadurl(msgmodel.getTeamheadurl());
				// Integer.valueOf throws NumberFormatException for a non-numeric msgtype or
				// mediatype. These calls run after addChatMsg and outside the try block, so such a
				// message is stored but gets no conversation row or notification.
				record.setMsgtype(Integer.valueOf(msgmodel.getMsgtype()));
				record.setType(Integer.valueOf(msgmodel.getMediatype()));
				// The count is queried after the new message was inserted, and one is added on
				// top; a query result of 2 stores 3 on the row.
				record.setMsgunread(iUnRead + 1); // 添加未读消息数
				record.setMsgstatus(2); // 群消息用同一的status
				KxAppDBRecordMsg.newInstance().addRecordFriend(record);
				//记录 @ 信息
				List<MsgAtBean> atlist = msgmodel.getAtlist();
				// A null or empty mention list skips this insert.
				if(atlist != null && atlist.size()>0){
					KxAppDBRecordMsg.newInstance().addMsgAt(msgmodel, atlist);
				}
				String strClientType = KxAppConfig.get("client_type");
				if("1".equals(strClientType)){
					KxFriend model = new KxFriend();
					model.setFriendid(msgmodel.getFromid());
					model.setUserid(KxAppConfig.getUserIdByUser());
					model.setHeadurl(msgmodel.getFromheadurl());
					model.setIsfriend("1");
					model.setMobilekey("13666666666");
					KxAppDBUser.newInstance().addContact(model);
				}
				// The mute flag is read per group under "noticegroup_kx" plus the group id, so
				// group 42 uses "noticegroup_kx42". It defaults to 0, and only the value 1
				// suppresses the notification.
				int istatusgroup = KxAppConfig.get("noticegroup_kx"+strToid, 0);//是否为免打扰
				
				Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.EcNoticeCls_Group);
				if(ApplicationBase.getInstance().needNotification(context, notifyClass) && istatusgroup != 1){
					// Failures while building or posting the notification are caught and printed,
					// so the message and conversation row already saved are kept.
					try {
						KxIMToUserBean iMToUserBean = new KxIMToUserBean();
						iMToUserBean.setNickname(msgmodel.getTeamname());
						iMToUserBean.setUserid(msgmodel.getToid());
						iMToUserBean.setMsgtype(msgmodel.getMsgtype());
						
						EcNotice ecNotice = new EcNotice();
						ecNotice.setbSound(false);
						ecNotice.setMediatype(Integer.valueOf(msgmodel.getMediatype()));
						ecNotice.setIconUrl(msgmodel.getTeamheadurl());
						ecNotice.setMsgContent(msgmodel.getMsgbody());
						ecNotice.setTickerText("您有新消息，点击查看!");
						ecNotice.setUserId(msgmodel.getToid());
						ecNotice.setTitleName(msgmodel.getTeamname());
						ecNotice.setMsgtype(EcNoticeClass.EcNoticeCls_Group);//设置消息类型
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

}
