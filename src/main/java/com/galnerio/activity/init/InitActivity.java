/*
 * Splash screen that starts a sync check and shows a welcome background, plus a channel logo on a
 * channel's first launch. After 2000 ms it routes to the guide, the password lock or the main
 * screen. The route depends on whether the stored "key_guidepages" value equals the current
 * version name and whether the password lock is enabled. It also initialises push messaging:
 * opening a notification sends a push request carrying the message id, and the COMMANDID_PUSH
 * response opens its URL in OpenWebActivity.
 */
package com.galnerio.activity.init;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Response;
import com.briribex.common.jpushmsg.EcJPushMsgEntity;
import com.briribex.common.jpushmsg.EcJPushMsgInterface;
import com.briribex.common.jpushmsg.EcJPushMsgManager;
import com.briribex.common.util.StringUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.data.cfg.Server;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.bean.JPushMsgBean;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;
import com.galnerio.data.conn.RequestSyncData;
import com.galnerio.data.localdata.AppConfig;

import java.util.HashMap;

public class InitActivity extends BaseActivity {
	/**
	 * Holds the delayed routing task; onDestroy clears all its callbacks so a closed splash never
	 * navigates.
	 */
	private Handler mUiHandler = new Handler();
	private ImageView logobg;
	private ImageView logo;
	private LinearLayout thirdlogo;

	@Override
	public int getLayoutId() {
		return R.layout.activity_init;
	}

	@Override
	public void onCreate(Context context, Bundle saveInstanceState) {
		RequestSyncData.getInstance(this).checkSync();

		logobg = (ImageView) findViewById(R.id.logobg);
		if (logobg != null) {
			logobg.setBackgroundDrawable(getBitDrawable(R.drawable.welcome));
		}
		
		thirdlogo = (LinearLayout) findViewById(R.id.thirdlogo);
		logo = (ImageView) findViewById(R.id.falogo);
		
		Server channle = ConfigUtil.newInstance(this).getChannle();
		String channlefirst = channle.getChannlefirst();
		// The channel logo and the third-party logo row appear only when channlefirst is "1"; a
		// channel id that is not a number makes parseInt throw.
		if(!StringUtil.isEmpty(channlefirst) && "1".equals(channlefirst)){//第一次开启
			String channleid = channle.getChannleid();
			if(!StringUtil.isEmpty(channleid)){
				int chilid = Integer.parseInt(channleid);
				switch (chilid) {
				case 1001:// 360渠道
					if (logo != null) {
						logo.setBackgroundDrawable(getBitDrawable(R.drawable.logo_360));
					}
					break;
				default:
					break;
				}
			}
			thirdlogo.setVisibility(View.VISIBLE);
		}else{//非第一次开启
			thirdlogo.setVisibility(View.GONE);
		}

		mUiHandler.postDelayed(new Runnable() {
			public void run() {
				// A version mismatch, including a missing stored value, shows the guide;
				// GuideActivity stores the version, so the next launch skips it.
				if (!ApplicationBase.getVersionName(getApplicationContext())
						.equals(AppConfig.get("key_guidepages"))) {
					goGuide();
				} else {
					
					if(PwdLockActivity.getLockUse()){
						gotoPwdLock();
					}else{
						goMain();
					}
				}
			}
		}, 2000);

		// 极光推送
		EcJPushMsgManager.getInstance(getApplicationContext()).init();
		EcJPushMsgManager.getInstance(getApplicationContext())
				.setEcJPushMsgInterface(new EcJPushMsgInterface() {

					@Override
					public void onEcJPushMsgNotify(Intent intent,
							EcJPushMsgEntity ecJPushMsgEntity, Object obj) {
						// Only notification-opened events are handled; other push events are
						// ignored.
						if (ecJPushMsgEntity != null
								&& EcJPushMsgEntity.Type_NotificationOpened == ecJPushMsgEntity) {
							jPushOpen(obj);
						}
					}

				});
	}
	
	public void gotoPwdLock(){
		Intent login = new Intent(this, PwdLockActivity.class);
		// initGoto is set to "0" for PwdLockActivity to read.
		login.putExtra("initGoto", "0");
		startActivity(login);
		onFinish();
	}

	private void goMain() {
		Intent login = new Intent(this, MainActivity.class);
		startActivity(login);
		onFinish();
	}

	private void goGuide() {
		Intent login = new Intent(this, GuideActivity.class);
		startActivity(login);
		onFinish();
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	protected void DealDataError(String strMsg) {
		super.DealDataError(strMsg);

	}

	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case Command.COMMANDID_PUSH:
			jPushDealData(response);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean getFullScreen() {
		return true;
	}

	@Override
	public int getStatusBarTintColor() {
		return Color.rgb(243, 110, 116);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable and message, which cancels the 2000 ms route
		// if the screen closes early.
		mUiHandler.removeCallbacksAndMessages(null);
		if (logobg != null) {
			removeBitmapDrawable(logobg);
			logobg = null;
		}
		if (logo != null) {
			removeBitmapDrawable(logo);
			logo = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void jPushOpen(Object expras) {

		if (expras != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) expras;
			// The extras map must contain the message id key, otherwise toString on null throws.
			String msg_id = map.get("cn.jpush.android.MSG_ID").toString();
			sendData(RequestData.getRequestByPush(msg_id), true);
		}
	}

	private void jPushDealData(Response response) {
		JPushMsgBean jpBean = response.getObjectWhitKey(
				"msgdata", JPushMsgBean.class);
		// Every msg_type above 0 uses msg_url, so each case of the switch yields the same field; a
		// type of 0 or below opens nothing.
		if (jpBean != null && jpBean.getMsg_type() > 0) {
			String url = null;
			switch (jpBean.getMsg_type()) {
			case 1:
				url = jpBean.getMsg_url();
				break;
			case 2:
				url = jpBean.getMsg_url();
				break;
			case 3:
				url = jpBean.getMsg_url();
				break;
			case 4:
				url = jpBean.getMsg_url();
				break;
			case 5:
				url = jpBean.getMsg_url();
				break;
			default:
				url = jpBean.getMsg_url();
				break;
			}

			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", url);
			startActivity(intent);
		}
	}
}
