/*
 * Decides from the last stored user info whether the core service is wanted: a non-empty base user
 * id means yes. startServiceIfNeeded then starts it, passing the caller's action number through.
 */
package com.briribex.im.service.watcher;

import android.content.Context;
import android.text.TextUtils;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.im.bean.LastUserInfo;
import com.briribex.im.service.KxCoreService;

/**
 * 启动服务
 */
public class ServiceTrigger {
	public static final void startServiceIfNeeded(Context context,int actionNo) {
		boolean needService = needService();
		if (needService) {
			KxCoreService.startService(context, actionNo);
		} else {
			// With no stored user id the whole process ends here, so callers never return from
			// this branch.
			System.exit(0);
		}
	}

	public static final boolean needService() {
		LastUserInfo logined = ApplicationBase.getInstance().getLaseUserInfo();
		return (logined != null && !TextUtils.isEmpty(logined.getBaseUserid()));
	}
}
