/*
 * Processes an incoming one-to-one chat message. The "data" sub-bean is parsed into a KxMessage,
 * stamped with the local user id, acknowledged to the server and stored. It is then summarised
 * into a conversation row keyed by the sender, holding the sender's name, avatar, last body and an
 * incremented unread count. Depending on client_type the sender is saved as a contact, and a P2P
 * notification is posted when the application allows it.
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
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveTask extends AbsTask{

	public MessageReceiveTask(int cmdid, DynamicBean dbean) {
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
			// A string that does not map to a KxMessage ends handling before any acknowledgement
			// is sent.
			if(msgmodel == null) return;
			String strMsgId = msgmodel.getMsgid();
			String strFromId = msgmodel.getFromid();
			msgmodel.setHeadurl(msgmodel.getFromheadurl());
			msgmodel.setUserid(KxAppConfig.getUserIdByUser());
			// The acknowledgement goes out before the local insert, so the server has been told of
			// receipt even if a later step throws.
			KxRequestDataBase.sendDataByMessageBack(
					KxAppConfig.getUserIdByUser(), strMsgId);
			// Mediatype "1" keeps readmsg as parsed; any other mediatype is stored with readmsg 1.
			if(!msgmodel.getMediatype().equals(String.valueOf(1))){//文本不算未读消息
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
			// The query ran after the insert; a result of 1 stores 2 on the row.
			record.setMsgunread(iUnRead + 1); // 添加未读消息数
			// Msgtype "5" gives the conversation row status 0; every other msgtype gets 2.
			if("5".equals(msgmodel.getMsgtype())){
				record.setMsgstatus(0);
			}else{
				record.setMsgstatus(2);
			}
			KxAppDBRecordMsg.newInstance().addRecordFriend(record);
			
			String strClientType = KxAppConfig.get("client_type");
			// Only client_type "1" saves the sender as a contact flagged as a friend; any other
			// value skips this.
			if("1".equals(strClientType)){
				KxFriend model = new KxFriend();
				model.setFriendid(msgmodel.getFromid());
				model.setUserid(KxAppConfig.getUserIdByUser());
				model.setHeadurl(msgmodel.getFromheadurl());
				model.setIsfriend("1");
				model.setMobilekey("13666666666");
				KxAppDBUser.newInstance().addContact(model);
			}
			
			Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.EcNoticeCls_P2P);
			if(ApplicationBase.getInstance().needNotification(context, notifyClass)){//是否可以通知
				// Exceptions while building or posting the notification, such as a non-numeric
				// mediatype, are caught and printed, so the stored message and row are unaffected.
				try {
					KxIMToUserBean iMToUserBean = new KxIMToUserBean();
					iMToUserBean.setNickname(msgmodel.getFromname());
					iMToUserBean.setUserid(msgmodel.getFromid());
					iMToUserBean.setMsgtype(msgmodel.getMsgtype());
					
					EcNotice ecNotice = new EcNotice();
					ecNotice.setMediatype(Integer.valueOf(msgmodel.getMediatype()));
					ecNotice.setbSound(false);
					ecNotice.setIconUrl(msgmodel.getHeadurl());
					ecNotice.setMsgContent(msgmodel.getMsgbody());
					ecNotice.setTickerText("您有新消息，点击查看!");
					ecNotice.setUserId(msgmodel.getFromid());
					ecNotice.setTitleName(msgmodel.getFromname());
					ecNotice.setMsgtype(EcNoticeClass.EcNoticeCls_P2P);//设置消息类型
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
