/*
 * Processes a system information message. The "data" sub-bean is parsed into a KxMessage, and the
 * sender id is remembered under the "systeminfo" config key. The message is then acknowledged and
 * stored, and a conversation row keyed by the sender is saved with an incremented unread count. A
 * system-info notification is posted only when the application reports that notifying is allowed;
 * no mute setting is consulted.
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

public class MessageReceiveSystemPullInformation extends AbsTask{

	public MessageReceiveSystemPullInformation(int cmdid, DynamicBean dbean) {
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
			if(msgmodel == null) return;
			String strMsgId = msgmodel.getMsgid();
			String strFromId = msgmodel.getFromid();
			msgmodel.setHeadurl(msgmodel.getFromheadurl());
			msgmodel.setUserid(KxAppConfig.getUserIdByUser());
			// The displayed nickname is taken from msgcontent rather than the sender name, and the
			// conversation row repeats that choice below.
			msgmodel.setNickname(msgmodel.getMsgcontent());
			// Each system message writes this key again, so it holds the sender id of the latest
			// one handled.
			KxAppConfig.put("systeminfo", msgmodel.getFromid());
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
			record.setNickname(msgmodel.getMsgcontent());
			record.setHeadurl(msgmodel.getFromheadurl());
			record.setMsgtype(Integer.valueOf(msgmodel.getMsgtype()));
			record.setType(Integer.valueOf(msgmodel.getMediatype()));
			// If the query after the insert returns 0, the row records 1 unread.
			record.setMsgunread(iUnRead + 1); // 添加未读消息数
			// No msgstatus is set here, unlike the one-to-one and group handlers.
			KxAppDBRecordMsg.newInstance().addRecordFriend(record);
			
			Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.ECNoticeCls_SYSInfo);
			if(ApplicationBase.getInstance().needNotification(context, notifyClass)){//是否可以通知
				try {
					KxIMToUserBean iMToUserBean = new KxIMToUserBean();
					iMToUserBean.setNickname(msgmodel.getFromname());
					iMToUserBean.setUserid(msgmodel.getFromid());
					iMToUserBean.setMsgtype(msgmodel.getMsgtype());
					
					EcNotice ecNotice = new EcNotice();
					ecNotice.setMediatype(Integer.valueOf(msgmodel.getMediatype()));
					ecNotice.setbSound(false);
					// headurl was copied from fromheadurl earlier, so the icon is the sender's
					// avatar while the title is a fixed string.
					ecNotice.setIconUrl(msgmodel.getHeadurl());
					// The body shown is msgcontent rather than msgbody, matching the nickname
					// choice above.
					ecNotice.setMsgContent(msgmodel.getMsgcontent());
					ecNotice.setTickerText("您有新消息，点击查看!");
					ecNotice.setUserId(msgmodel.getFromid());
					ecNotice.setTitleName("趴趴象");
					ecNotice.setMsgtype(EcNoticeClass.ECNoticeCls_SYSInfo);//设置消息类型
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
