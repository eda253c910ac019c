/*
 * Base screen for the app's activities: it wires the shared title bar and bottom toolbar, the
 * progress dialog and the photo, date and area pickers, then hands control to subclasses through
 * the onCreate(Context, Bundle) hook. Outgoing requests go through sendData, which adds common
 * device and member parameters and sends them asynchronously. Replies come back on the UI thread
 * and go to DealData or DealDataError, except version-check replies, which open the update dialog.
 * Socket messages arriving through onReceive update the stored login state before reaching the
 * same handlers. onStop sets a shared lock flag and onResume consumes it by opening the password
 * lock screen.
 */
package com.galnerio.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briribex.activity.EcBaseActivity;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.area.AreaCaptureCallback;
import com.briribex.common.area.AreaCaptureMode;
import com.briribex.common.area.AreaCaptureView;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.conn.async.AsyncCacheTask;
import com.briribex.common.conn.async.AsyncHttpRequest;
import com.briribex.common.conn.async.AsyncObserverCallback;
import com.briribex.common.datepicker.DatePickerView;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.photocapture.PhotoCaptureCallback;
import com.briribex.common.photocapture.PhotoCaptureMode;
import com.briribex.common.photocapture.PhotoCaptureView;
import com.briribex.common.share.ShareUtil;
import com.briribex.common.util.DateUtil;
import com.briribex.common.util.HttpUtil;
import com.briribex.common.util.NetworkUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.watcher.ScreenListener;
import com.briribex.data.bean.CityBean;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxLoginBean;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.bean.KxSyncBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBSync;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.im.TViewWatcher;
import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.utils.EcActivityManager;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.bean.KxResponseData;
import com.briribex.socket.conn.KxPackageUtil;
import com.galnerio.R;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.init.PwdLockActivity;
import com.galnerio.activity.pay.ParamPublic;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.activity.web.PhotoLocalAlbumActivity;
import com.galnerio.data.bean.VersionBean;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.MyProgressDialog;
import com.galnerio.utils.UpdateManager;

import java.util.List;
import java.util.Map;

import org.lorrevio.blue.model.DynamicBean;

public abstract class BaseActivity extends EcBaseActivity implements
		PhotoCaptureCallback, DatePickerView.OnDataChangeFinishedListenr,
		AreaCaptureCallback, AsyncCacheTask {
	/**
	 * Static, so it is shared by every activity; this class only ever sets it to true, in
	 * onFinish.
	 */
	public static boolean isFinish = false;
	private PhotoCaptureView photoCaptureView;// 图片选择框
	private DatePickerView datePickerView;// 日期选择框
	private AreaCaptureView areaCaptureView;// 地区选择框
	protected InputMethodManager imm;// 输入法
	/**
	 * Cached result of PwdLockActivity.getPwdLoseInfo(), read in onCreate and again in
	 * programJudge; when true, the lock screen is never raised.
	 */
	private boolean isNeedPwdLose = false;// 锁屏
	/**
	 * Built with this activity as its context, so it exists before onCreate runs; it is started in
	 * onCreate and unregistered in onDestroy.
	 */
	private ScreenListener screenListener = new ScreenListener(this);// 锁屏事件

	protected View vTitleLayout;
	protected TextView titleTextView;
	protected Button btnTitleBack;
	protected Button btnTitleRight;
	protected Button btnTitleRightSubmit;// 提交按键
	private PowerManager powerManager;

	private AnimationDrawable progressAnimationDrawable;
	protected MyProgressDialog progressDialog;

	protected ImageView vToolbarImgHome;
	protected ImageView vToolbarImgFind;
	protected ImageView vToolbarImgTie;
	protected ImageView vToolbarImgBuy;
	protected ImageView vToolbarImgUser;
	protected Button vToolbarBtnHome;
	protected Button vToolbarBtnFind;
	protected Button vToolbarBtnTie;
	protected Button vToolbarBtnBuy;
	protected Button vToolbarBtnUser;
	protected View vToolBarHome;
	protected View vToolBarFind;
	protected View vToolBarTie;
	protected View vToolBarBuy;
	protected View vToolBarUser;

	protected TextView unreadText;
	protected ImageView vToolbarImgUseCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the launching intent's action with the Weibo SDK request action before anything
		// later reads the intent.
		getIntent().setAction("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The title and toolbar lookups run right after super.onCreate, and every view they find
		// is null-checked, so layouts without a title bar or toolbar still work.
		initTitle();
		initToolbar();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registers this activity with the shared manager; onFinish later asks the same manager to
		// pop it.
		EcActivityManager.getInstance().pushActivity(this);
		initProgressDialog();
		photoCaptureView = new PhotoCaptureView(this);
		datePickerView = new DatePickerView(this);
		areaCaptureView = new AreaCaptureView(this);
		isNeedPwdLose = PwdLockActivity.getPwdLoseInfo();

		// Subclass hook, called only after the dialogs and pickers above exist, so subclasses can
		// use them straight away.
		onCreate(getApplicationContext(), savedInstanceState);
		screenListener.begin(new ScreenListener.ScreenStateListener() {// 返回软件监听事件
					public void onUserPresent() {
						onSendAppEvent("back");
					}

					public void onScreenOn() {
					}

					public void onScreenOff() {
						// isBackground returns true when the app process has foreground
						// importance, so "leave" is reported only in that case.
						if (isBackground()) {
							onSendAppEvent("leave");
						}
					}
				});
	}

	@Override
	public int getStatusBarTintColor() {
		return getResources().getColor(R.color.title_bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consumes the lock flag that programJudge may have set in onStop.
		programJudgeReturn();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void initTitle() {
		btnTitleBack = (Button) findViewById(R.id.leftBtn);
		btnTitleRight = (Button) findViewById(R.id.rightBtn);
		vTitleLayout = findViewById(R.id.title_bar_layout);
		if (btnTitleBack != null) {
			btnTitleBack.setBackgroundResource(R.drawable.btn_arrow_left);
			btnTitleBack.setVisibility(View.VISIBLE);
			btnTitleBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					onReturnBack();
				}
			});
		}

		btnTitleRightSubmit = (Button) findViewById(R.id.rightSubmit);
		// The no-argument setTitle supplies the text; if it returns null, the title view is left
		// unchanged.
		setTitle(setTitle());
	}

	public void setTitle(String strTitle) {
		if (strTitle != null) {
			titleTextView = (TextView) findViewById(R.id.title_text);
			if (titleTextView != null)
				titleTextView.setText(strTitle);
		}
	}

	/**
	 * 返回事件
	 */
	protected boolean onReturnBack() {
		// Hides the keyboard before finishing, so it does not stay open over the screen
		// underneath.
		hideSoftInput(null);
		onFinish();
		return false;
	}

	public void hideSoftInput() {
		hideSoftInput(null);
	}

	/**
	 * 返回键退出
	 */
	protected void onFinish() {
		isFinish = true;
		// If the shared manager does not pop this activity, it is finished directly, so the back
		// action always closes the screen.
		if (!EcActivityManager.getInstance().popActivity(BaseActivity.this)) {
			finish();
		}
	}

	/**
	 * 通知未读
	 */
	public void onNotifyMsgUnread(boolean bHidden) {
		if (unreadText != null) {
			if (bHidden) {
				unreadText.setVisibility(View.GONE);
			} else {
				// With no logged-in user id the badge is hidden and no database lookup is made.
				if (StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
					unreadText.setVisibility(View.GONE);
					return;
				}
				int countRecord = KxAppDBRecordMsg.newInstance()
						.selectUnreadMsgCount(
								KxAppConfig.getUserIdByUser());
				List<KxFriend> listFriend = KxAppDBUser.newInstance()
						.getContactByType(KxAppConfig.getUserIdByUser(),
								"0");
				// Any pending contact of type "0" adds exactly one to the badge, whatever their
				// number; for example, 3 unread messages plus 2 such contacts shows 4.
				if (listFriend != null && listFriend.size() > 0) {
					countRecord = countRecord + 1;
				}
				if (countRecord != 0) {
					if (unreadText.getVisibility() == View.GONE) {
						unreadText.setVisibility(View.VISIBLE);
					}
					// The badge is capped: a count of 120 shows "99+", and a count of 99 shows
					// "99".
					if (countRecord > 99) {
						unreadText.setText("99+");
					} else {
						unreadText.setText(String.valueOf(countRecord));
					}
				} else {
					unreadText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Set by onDealVersionUpdate and read in the sendData callback, where a failed version check
	 * then shows a "latest version" toast instead of the error message.
	 */
	private boolean isShowUpdateToast = false;

	/**
	 * 版本更新
	 */
	public void onDealVersionUpdate(boolean isManualUpdate) {
		isShowUpdateToast = isManualUpdate;
		String olddate = KxAppConfig.get("updatetime_kx");
		String currentdate = DateUtil.getToday();
		// An automatic check runs at most once per day: if the stored date equals
		// DateUtil.getToday(), nothing is sent unless the check is manual.
		if (!currentdate.equals(olddate) || isManualUpdate) {
			// The date is stored before the request is sent, so a request that fails or is skipped
			// still counts as today's check.
			KxAppConfig.put("updatetime_kx", currentdate);
			String versionName = ApplicationBase.getVersionName(this);
			if (!StringUtil.isEmpty(versionName)) {
				Request request = RequestData
						.getCurrentUpdateVersion(versionName);
				sendData(request);
			}
		}
	}

	/**
	 * 更新升级
	 */
	public void showVersionUpdateDialog(final String versionurl,
			boolean isNeedUpdate) {
		if (StringUtil.isEmpty(versionurl)) {
			return;
		}
		final AlertDialogBase dialog = new AlertDialogBase(this);
		dialog.setMessage(R.string.dialog_text_update_mesg);
		dialog.setTitle(R.string.dialog_title_update);
		dialog.setCanceledOnTouchOutside(false);
		dialog.addPositiveButton(getString(R.string.dialog_text_ok),
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						UpdateManager update = new UpdateManager(
								BaseActivity.this);
						update.setApkUrl(versionurl);
						update.showDownloadDialog();
					}
				});
		// A forced update gets only the OK button, and setCancelable(false) below blocks the back
		// key, so the dialog can only lead to the download.
		if (!isNeedUpdate)
			dialog.addNegativeButton(getString(R.string.dialog_text_cancel),
					new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * All five toolbar items route their clicks through onClickToolbar; subclasses change the
	 * behaviour by overriding onChgToolbar.
	 */
	private void initToolbar() {
		vToolBarHome = findViewById(R.id.toolbar_home);
		vToolBarFind = findViewById(R.id.toolbar_find);
		vToolBarTie = findViewById(R.id.toolbar_tie);
		vToolBarBuy = findViewById(R.id.toolbar_buy);
		vToolBarUser = findViewById(R.id.toolbar_user);
		unreadText = (TextView) findViewById(R.id.msgcount);

		vToolbarImgHome = (ImageView) findViewById(R.id.toolbar_home_img);
		vToolbarImgFind = (ImageView) findViewById(R.id.toolbar_find_img);
		vToolbarImgTie = (ImageView) findViewById(R.id.toolbar_tie_img);
		vToolbarImgBuy = (ImageView) findViewById(R.id.toolbar_buy_img);
		vToolbarImgUser = (ImageView) findViewById(R.id.toolbar_user_img);
		vToolbarImgUseCount = (ImageView) findViewById(R.id.usecount);

		vToolbarBtnHome = (Button) findViewById(R.id.toolbar_home_btn);
		vToolbarBtnFind = (Button) findViewById(R.id.toolbar_find_btn);
		vToolbarBtnTie = (Button) findViewById(R.id.toolbar_tie_btn);
		vToolbarBtnBuy = (Button) findViewById(R.id.toolbar_buy_btn);
		vToolbarBtnUser = (Button) findViewById(R.id.toolbar_user_btn);

		if (vToolBarHome != null) {
			vToolBarHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
		if (vToolBarUser != null) {
			vToolBarUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
		if (vToolBarFind != null) {
			vToolBarFind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
		if (vToolBarTie != null) {
			vToolBarTie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
		if (vToolBarBuy != null) {
			vToolBarBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickToolbar(v);
				}
			});
		}
	}

	protected void onClickToolbar(View v) {
		onChgToolbar(v);
	}

	protected void onChgToolbar(View v) {
	}

	private void initProgressDialog() {
		// Created once, so a second call keeps the existing dialog; cancelProgress and
		// showProgress both rely on it being non-null.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(BaseActivity.this,
					R.style.new_circle_progress);
			progressDialog.setBackCancel(true);
			progressDialog.setTitle("");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void onReceive(Message msg) {
		super.onReceive(msg);
		// Unpacks the platform Message into its what, arg1 and obj fields for the overload below.
		onReceive(msg.what, msg.arg1, msg.obj);
	}

	protected void onReceive(int what, int arg1, Object object) {
		switch (what) {
		// Only what == 2 carrying a DynamicBean is handled; any other message is ignored here.
		case 2:
			if (object != null) {
				String str = "";
				if (object instanceof DynamicBean) {
					str = KxPackageUtil
							.convert((DynamicBean) object);
					Response response = new Response();
					response.setEntity(str);
					response.setCommandID(String.valueOf(KxResponseData
							.getCommandId((DynamicBean) object)));
					// The progress dialog is dismissed before the success check, so it closes
					// whether the socket reply succeeds or fails.
					cancelProgress();
					if (response.isSuccess()) {
						KxResponseData.dealNotifyMsg(this, response);
						KxLoginBean entity = null;
						switch (response.getCommandID()) {
						// On login, the member record, user id and kxcode are stored, the last
						// user is saved, the heartbeat starts and watchers get event 1001; the
						// reply then still reaches DealData.
						case 1002:// 登录返回
							entity = response.getObjectWhitKey(
									"data", KxLoginBean.class);
							if (entity != null) {
								KxAppConfig.put("lst_member_kx", entity.toString());
								KxAppConfig.put("currUserId_kx", entity.getUserid());
								KxAppConfig.put("lst_mmbid_kx", entity.getKxcode());
								KxAppConfig.putLastUser(entity.getKxcode(),
										entity.getPassword());
								// 网络登录连接
								TViewWatcher.newInstance().startKxHeart();
								TViewWatcher.newInstance().notifyAll(
										1001, 0, 1);
							}
							break;
						// On logout, the three stored login keys are blanked, the heartbeat stops
						// and watchers get event 1000, and the reply still reaches DealData.
						case 1010:
							// 退出
							KxAppConfig.put("lst_member_kx", "");
							KxAppConfig.put("currUserId_kx", "");
							KxAppConfig.put("lst_mmbid_kx", "");
							TViewWatcher.newInstance().stopKxHeart();
							TViewWatcher.newInstance().notifyAll(
									1000, 0, 1);
							break;
						// On a login from another place, the session is cleared, the web member id
						// is set to "0" and the login page opens, but only while a user id is
						// stored; in both cases the method returns, so DealData never sees this
						// reply.
						case 1011:
							 if (!StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
							 KxAppConfig.put("lst_member_kx", "");
							 KxAppConfig.put("currUserId_kx", "");
							 KxAppConfig.put("lst_mmbid_kx", "");
							 EcWebConfig.put(this, "lst_mmbid", "0");
							 ToastUtil.showToast(this, "您的账号在另一地点登录。");
							 TViewWatcher.newInstance().stopKxHeart();
							 TViewWatcher.newInstance().notifyAll(1000, 0, 1);
							 // 跳转登录
							 Intent i = new Intent();
							 i.setClass(BaseActivity.this, OpenWebActivity.class);
							 i.putExtra("ec_url", "html/me/login.html?type=login");
							 startActivity(i);
							 }
							 return;
						}
						DealData(response);
					} else {
						DealDataError(response.getReturnmsg());
					}
					return;
				}
			}
			break;
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param response
	 */
	protected void DealDataErrorResponse(Response response) {
		DealDataError(response.getReturnmsg());
	}

	/**
	 * 错误信息
	 * 
	 * @param strMsg
	 */
	@Override
	protected void DealDataError(String strMsg) {
		ToastUtil.showToast(this, strMsg);
		// When IsAutoCancelProgressDlg returns true, the sendData callback has already dismissed
		// the dialog, so only the manual mode dismisses it here.
		if (!IsAutoCancelProgressDlg()) {
			cancelProgress();
		}
	}

	public void cancelProgress() {
		// Posted to the UI thread, so network callbacks and socket handlers can call it from any
		// thread; it also stops the loading animation if it is running.
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (progressAnimationDrawable != null
						&& progressAnimationDrawable.isRunning())
					progressAnimationDrawable.stop();
			}
		});
	}

	/**
	 * Subclasses return false to keep the dialog open after a reply, and then dismiss it
	 * themselves.
	 */
	protected boolean IsAutoCancelProgressDlg() {
		return true;
	}

	public void showProgress(String strMsg) {
		if (strMsg == null) {
			strMsg = getString(R.string.dialog_msg_process);
		}
		// Skipped when the dialog is already showing or the activity is finishing, so repeated
		// calls never stack dialogs.
		if (!progressDialog.isShowing() && !isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.show();
					// The content view is set after show(), and the frame animation is started on
					// its image each time the dialog is shown.
					progressDialog.setContentView(R.layout.activity_pro);
					ImageView imageView = (ImageView) progressDialog
							.findViewById(R.id.pro_gifview);
					imageView.setBackgroundResource(R.anim.dw_loading_list);
					progressAnimationDrawable = (AnimationDrawable) imageView
							.getBackground();
					progressAnimationDrawable.start();
				}
			});
		}
	}

	public void sendData(final Request request) {
		sendData(request, true);
	}

	/**
	 * 上送
	 */
	public void sendData(final Request request, boolean isShowDlg) {
		// Without a network, DealDataError shows the message before any dialog is opened, and
		// nothing is sent.
		if (!NetworkUtil.isNetAvailable(this)) {
			DealDataError("网络错误！请检查网络配置");
			return;
		}
		// A null request or an empty URI returns quietly, with no dialog and no error.
		if (request == null || StringUtil.isEmpty(request.getUri())) {
			return;
		}

		if (isShowDlg) {
			showProgress(null);
		}

		// Every request carries the web member id, the device id, the channel ids and the app
		// version, whatever its command.
		request.put("app_mmbid", EcWebConfig.get(getApplicationContext(),"lst_mmbid"));
		request.put("app_dev_id", StorageUtil.readMobileInfoWithKey(
				getApplicationContext(), "imei"));
        request.put("app_channel_id", StorageUtil.readMobileInfoWithKey(getApplicationContext(), "channelid"));
		request.put("app_channel_first", StorageUtil.readMobileInfoWithKey(getApplicationContext(), "channelfirst"));
	    request.put("ver", ApplicationBase.getVersionName(this));
		AsyncHttpRequest.sendData(BaseActivity.this, request,
				new AsyncObserverCallback() {
					public void response(final Response response) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (IsAutoCancelProgressDlg()) {
									cancelProgress();
								}
								if (response != null) {
									if (!response.isSuccess()) {
										// A failed version check in manual mode shows "当前是最新版本"
										// instead of the server's error message.
										if (response.getCommandID() == Command.COMMANDID_UPDATE
												&& isShowUpdateToast) {
											ToastUtil
													.showToast(
															BaseActivity.this,
															"当前是最新版本");
										} else {
											DealDataErrorResponse(response);
										}
									} else {
										// 版本再检查
										if (response.getCommandID() == Command.COMMANDID_UPDATE) {
											VersionBean bean = response
													.getObjectWhitKey(
															"data",
															VersionBean.class);
											if (bean != null) {
												// Only upd_required "0" (optional) or "1" (forced)
												// opens the dialog; any other value or a null bean
												// shows nothing.
												if ("0".equals(bean
														.getUpd_required()))// 可选
												{
													showVersionUpdateDialog(
															bean.getApkurl(),
															false);
												} else if ("1".equals(bean
														.getUpd_required())) // 强制
												{
													showVersionUpdateDialog(
															bean.getApkurl(),
															true);
												}
											}
										} else {
											DealData(response);
										}
									}
								}
							}
						});
					}
				}, this);
	}

	@Override
	public void cacheTask(Response response) {
	}

	// 上传图片相关
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (photoCaptureView != null) {
			// The result is offered to the photo picker, and then, whatever it returns, to the
			// Weibo SSO handler when one is set and to the share callback.
			if (photoCaptureView.onActivityResult(requestCode, resultCode, data)) {
			}
		}

		if (ParamPublic.ssoHandler != null)
			ParamPublic.ssoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		ShareUtil.ShareSinaSsoCallBack(requestCode, resultCode, data);
	}

	/**
	 * 显示图片
	 * 
	 * @param imgUrlList
	 * @param listBitmap
	 */
	@Override
	public void showImgWithPhoto(List<String> imgUrlList,
			List<Bitmap> listBitmap) {

	}

	/**
	 * 地区选择窗口
	 */
	public void showAreaPop(EcWebView webView,
			final AreaCaptureMode areaCaptureMode, Map<String, Object> paramMap) {
		if (areaCaptureView == null) {
			areaCaptureView = new AreaCaptureView(this, this);
		}
		areaCaptureView.setAreaCaptureCallback(this);
		areaCaptureView.setParamMap(paramMap);
		areaCaptureView.setAreaCaptureMode(areaCaptureMode);

		// The web view is dereferenced directly, so it must not be null; the popup opens only
		// after its keyboard-hide callback fires.
		final EcWebView parentView = webView;
		parentView.hideKeyBoard(new EcWebView.EcWebHideSoftCall() {
			@Override
			public void onEcWebHideSoftChanged() {
				areaCaptureView.showAreaPop(parentView, areaCaptureMode);
			}
		});
	}

	/**
	 * 图片选择窗口
	 */
	public void showPhotoPop(int currentSize, int totalPicCount,
			String isCropPic, View parent,
			final PhotoCaptureMode photoCaptureMode) {
		if (photoCaptureView == null) {
			photoCaptureView = new PhotoCaptureView(this, this);
		}
		Intent photoLocalIntent = new Intent(this,
				PhotoLocalAlbumActivity.class);
		photoCaptureView.setPhotoLocalIntent(photoLocalIntent);
		photoCaptureView.setPhotoTotalCount(totalPicCount);
		photoCaptureView.setPhotoCurrentSize(currentSize);
		photoCaptureView.setPhotoCaptureCallback(this);
		photoCaptureView.setPhotoCaptureMode(photoCaptureMode);

		boolean cropPic = false;
		// Only the exact string "1" turns cropping on; null, an empty string or "0" leave it off.
		if (!StringUtil.isEmpty(isCropPic) && isCropPic.equals("1")) {
			cropPic = true;
		}
		photoCaptureView.setCropPic(cropPic);

		final View parentView = parent;
		// Only an EcWebView parent waits for its keyboard to hide; any other view gets the popup
		// at once.
		if (parentView instanceof EcWebView) {
			((EcWebView) parentView).hideKeyBoard(new EcWebView.EcWebHideSoftCall() {
				@Override
				public void onEcWebHideSoftChanged() {
					photoCaptureView.showPhotoPop(parentView);
				}
			});
		} else {
			photoCaptureView.showPhotoPop(parentView);
		}
	}

	public void showDatePicker(EcWebView webView, final String format) {
		if (datePickerView == null) {
			datePickerView = new DatePickerView(this, this);
		}
		datePickerView.setOnDataChangeFinishedListenr(this);
		final EcWebView parentView = webView;
		parentView.hideKeyBoard(new EcWebView.EcWebHideSoftCall() {
			@Override
			public void onEcWebHideSoftChanged() {
				datePickerView.showDatePop(parentView, format);
			}
		});
	}

	@Override
	public void onDataFinished(String formatDate, int year, int month, int day,
			int hour, int min, int sec) {
	}

	/**
	 * 上传图片
	 * 
	 */
	protected void onUploadImageWhitEcWeb(final EcWebView ecWebView,
			final List<String> picPath) {
		// With no network, or a null or empty list, the web view is told -1 at once on the calling
		// thread, and picPath is left as it was.
		if (NetworkUtil.isNetAvailable(this) && picPath != null
				&& picPath.size() > 0) {
			final Thread thread = new Thread(new Runnable() {
				public void run() {
					Request request = RequestData
							.getRequestByUploadImage2(picPath);
					// A blocking HTTP call, which is why it runs on its own thread; the web view
					// is only touched back on the UI thread.
					Response response = HttpUtil.sendData(request);
					if (response != null && response.isSuccess()) {
						final List<String> pathList = (List<String>) response
								.get("data");
						runOnUiThread(new Runnable() {
							public void run() {
								ecWebView.loadPriceExcCallBackGetPhoto(0,
										pathList);
								if (pathList != null)
									pathList.clear();
								// Both the returned path list and the caller's picPath are cleared
								// after the web view gets code 0, so the caller must not reuse
								// them.
								picPath.clear();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								ecWebView.loadPriceExcCallBackGetPhoto(-1, null);
								// On failure the caller's list is also cleared, and the web view
								// gets -1 with no paths.
								picPath.clear();
							}
						});
					}
				};
			});
			thread.start();
		} else {
			ecWebView.loadPriceExcCallBackGetPhoto(-1, null);
		}
	}

	@Override
	public void onAreaChangeFinished(CityBean province, CityBean city,
			CityBean area) {
	}

	public Fragment getCurrentFragment() {
		return null;
	}

	/**
	 * 是否显示编辑器
	 * 
	 * @param bShow
	 */
	public void onShowRichEditor(boolean bShow, String inner, String extra) {
	}

	/**
	 * 发送通知消息
	 */
	public void sendMsgToFriend(String friendId, String lstMsg, long timeLine,
			String nickName, String headUrl, int msgType, int messageType,
			int msgUnRead) {
		KxRecordFriend item = new KxRecordFriend();
		item.setUserid(KxAppConfig.getUserIdByUser());
		item.setFriendid(friendId);
		item.setLstmsg(lstMsg);
		item.setTimeline(timeLine);
		item.setNickname(nickName);
		item.setHeadurl(headUrl);
		item.setMsgtype(msgType);
		item.setType(messageType);
		item.setMsgunread(msgUnRead);
		// The record is stored before the badge refresh, so the new count includes it; the refresh
		// is always sent to MainActivity's instance, not to this activity.
		KxAppDBRecordMsg.newInstance().addRecordFriend(item);
		// 未读计数发送
		MainActivity.getInstance().onNotifyMsgUnread(false);
	}

	/**
	 * 同步联系人数据
	 */
	public void onSyncContact() {
		// Runs only for a logged-in user; sync type 1 selects which stored sync marker is sent
		// along with the contact request.
		if (!StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
			KxSyncBean item = new KxSyncBean();
			item.setUserid(KxAppConfig.getUserIdByUser());
			item.setSynctype(1);
			KxRequestDataBase.sendDataByGetContacts(
					KxAppConfig.getUserIdByUser(), KxAppDBSync
							.newInstance().getSyncByTypeId(item));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so leaving any screen can set the shared lock flag.
		programJudge();
	}

	/**
	 * 程序锁屏判断
	 */
	public void programJudge() {
		isNeedPwdLose = PwdLockActivity.getPwdLoseInfo();
		// The lock is set only when the lose flag is false, the member id is not "0", and either
		// the process is still foreground or the screen is off.
		if (!isNeedPwdLose && (!isBackground()
				|| !powerManager.isScreenOn())
				&& !"0".equals(EcWebConfig.get(this, "lst_mmbid"))) {
			ParamPublic.isLock = true;
			// PwdLockActivity.SaveLockUse("0") is recorded with the flag; programJudgeReturn reads
			// only the flag.
			PwdLockActivity.SaveLockUse("0");
		}
	}

	public void programJudgeReturn() {
		// Checks the same conditions as programJudge; the lock screen opens once, and the flag is
		// then cleared so the next resume does not open it again.
		if (ParamPublic.isLock && !isNeedPwdLose
				&& !"0".equals(EcWebConfig.get(this, "lst_mmbid"))) {
			Intent intent = new Intent();
			intent.setClass(this, PwdLockActivity.class);
			startActivity(intent);
			ParamPublic.isLock = false;
		}
	}

	/**
	 * 程序进程是否处于前台
	 * 
	 * @return true前台，false非前台
	 */
	public boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not foreground.
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// True only when a process named exactly like the package has foreground importance.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	protected BitmapDrawable getBitDrawable(int drawableId) {
		// The cast throws ClassCastException if the resource is not a BitmapDrawable, for example
		// a shape or vector drawable.
		return (BitmapDrawable) getResources().getDrawable(
				drawableId);
	}

	/**
	 * 清除图片
	 * 
	 * @param background
	 */
	protected void removeBitmapDrawable(View background) {
		// Views that are not ImageViews are left untouched; for an ImageView, both the image and
		// the background are cleared.
		if (background != null && background instanceof ImageView) {
			((ImageView) background).setImageDrawable(null);
			background.setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenListener != null) {
			// Unregisters the screen listener started in onCreate, so its callbacks stop once the
			// activity is destroyed.
			screenListener.unregisterListener();// 删除用户事件监听
		}
		System.gc();
	}

	/**
	 * 上传事件
	 * 
	 * @param eventType
	 */
	protected void onSendAppEvent(String eventType) {
		Request request = RequestData.getRequestByAppEvent(this,
				EcWebConfig.get(this, "lst_mmbid"), eventType);
		// Sent without a progress dialog; like any sendData call, it is dropped when there is no
		// network, after an error toast.
		sendData(request, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports "off" on the key-down of HOME and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onSendAppEvent("off");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean getFullScreen() {
		return false;
	}

	@Override
	public boolean isSlidingMenu() {
		return false;
	}

}
