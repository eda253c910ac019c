package com.briribex.activity.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briribex.common.localdata.AppConfigBase;
import com.briribex.im.bean.LastUserInfo;
import com.briribex.socket.bean.KxRequestDataBase;

import java.util.List;

/**
 * The application of every process. The app's own subclass maps notice classes to its screens.
 */
public class ApplicationBase extends Application {

	private static ApplicationBase instance;

	public static ApplicationBase getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppState.init(this);
	}

	/**
	 * versionName of the manifest, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The IM user logged in last (lst_mmbid_kx, cleared on logout and kick-out) with the password
	 * kept by putLastUser; null when there is none.
	 */
	public LastUserInfo getLaseUserInfo() {
		final String userid = AppConfigBase.get("lst_mmbid_kx");
		if (userid.length() == 0) {
			return null;
		}
		final String pwd = AppConfigBase.getLastUserPwd();
		return new LastUserInfo() {
			@Override
			public String getBaseUserid() {
				return userid;
			}

			@Override
			public String getBasePwd() {
				return pwd;
			}
		};
	}

	/**
	 * The screen a notice of this EcNoticeClass opens. No screen here: the app's subclass gives
	 * them.
	 */
	public Class<?> onReadNotifyClass(int noticeClass) {
		return null;
	}

	/**
	 * false only while that screen is on top of the app's task.
	 */
	@SuppressWarnings("deprecation")
	public boolean needNotification(Context context, Class<?> cls) {
		if (cls == null) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null
				|| !cls.getName().equals(tasks.get(0).topActivity.getClassName());
	}

	public void playMoneyAudio(int rawRes) {
		try {
			MediaPlayer player = MediaPlayer.create(this, rawRes);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the HTTP login (the caller has stored lst_mmbid): remembers the member (lst_member from
	 * the login history) and logs its mobile into IM, as the guide screen does for a stored member.
	 */
	public void login(String mmbid) {
		String his = AppConfigBase.get("member_login_his");
		JSONArray members = his.length() == 0 ? new JSONArray() : JSON.parseArray(his);
		for (int i = 0; i < members.size(); i++) {
			JSONObject member = members.getJSONObject(i);
			if (mmbid != null && mmbid.equals(member.getString("mmbid"))) {
				AppConfigBase.put("lst_member", member.toJSONString());
				KxRequestDataBase.sendDataByLogin(member.getString("mobile"), "111111");
				return;
			}
		}
	}
}
