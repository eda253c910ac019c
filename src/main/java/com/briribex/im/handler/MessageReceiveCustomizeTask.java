/*
 * Shows a custom system notice pushed by the server. The data entry is parsed as KxNotifyBean, and
 * its title, summary, icon and context are copied into an EcNotice of the system class. Unlike the
 * friend handlers, it posts without first asking needNotification.
 */
package com.briribex.im.handler;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.notification.EcNotice;
import com.briribex.common.notification.EcNoticeClass;
import com.briribex.common.notification.EcNoticeManager;
import com.briribex.data.bean.KxNotifyBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveCustomizeTask extends AbsTask {

	public MessageReceiveCustomizeTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			KxNotifyBean kxNotifyBean = JsonTools.getBean(strData, KxNotifyBean.class);
			if (kxNotifyBean != null) {
				String paramTag = "ec_value";
				// Notify types 1, 2 and 3 all end with the tag "ec_url", because each case falls
				// through to the single break; any other type keeps "ec_value".
				switch (kxNotifyBean.getNotifytype()) {
					case 1:
						paramTag = "ec_url";
					case 2:
						paramTag = "ec_url";
					case 3:
						paramTag = "ec_url";
						break;
				}
				Class<?> notifyClass = ApplicationBase.getInstance().onReadNotifyClass(EcNoticeClass.ECNoticeCls_SYS);
				EcNotice ecNotice = new EcNotice();
				ecNotice.setbSound(false);
				ecNotice.setMediatype(0);
				ecNotice.setIconUrl(kxNotifyBean.getIcon());
				ecNotice.setMsgContent(kxNotifyBean.getSummary());
				ecNotice.setTickerText(kxNotifyBean.getTitle());
				// The notice's user id is the message id followed by the current user id, so msgid
				// 12 for user 34 gives "1234".
				ecNotice.setUserId(new StringBuilder(String.valueOf(kxNotifyBean.getMsgid()))
					.append(KxAppConfig.getUserIdByUser()).toString());
				ecNotice.setTitleName(kxNotifyBean.getTitle());
				ecNotice.setMsgtype(EcNoticeClass.ECNoticeCls_SYS);
				ecNotice.setMsgnotifyClass(notifyClass);
				ecNotice.setNotifyParamTag(paramTag);
				ecNotice.setNotifyParamValue(kxNotifyBean.getContext());
				EcNoticeManager.newInstance(context).notice(ecNotice);
			}
		}
	}
}
