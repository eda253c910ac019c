/*
 * Carries out the requests a page makes through the bridge: onWebPriceCallBack dispatches on the
 * parsed mode to open screens, pickers and popups, or replies at once with loadPriceExcCallBack.
 * HTTP requests run on a new thread and are answered on the UI thread. JavaScript dialogs become
 * app dialogs. Logout clears the IM and page member state. For the PIN lock, the page is parked in
 * static ParamPublic fields so that the lock screen can answer it later.
 */
package com.galnerio.activity.web;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.area.AreaCaptureMode;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.photocapture.PhotoCaptureMode;
import com.briribex.common.util.HttpUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxChatModelBean;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.im.TViewWatcher;
import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcActivityManager;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.org.widget.webview.utils.EcWebViewMode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.WebBaseFragment;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.activity.init.PwdLockActivity;
import com.galnerio.activity.pay.ParamPublic;
import com.galnerio.activity.pay.weChatPay.weChatActivity.Util;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.photosgallery.PhotosGalleryActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the page bridge: each price://mode a page sends (EcWebViewClient) is done with
 * what the screens offer and answered through the page's excCallBack. Pay and third-party sign-in
 * are not available here: toPay answers unpaid and call3thLogin answers a failure.
 */
public class EcWebDealData {

	/**
	 * Returning true tells the chrome client the dialog is handled, so the page's script waits
	 * until a button calls confirm or cancel on result.
	 */
	public static boolean onJsShowDialog(BaseActivity act, EcWebViewMode mode, WebView view, String url,
			String message, final JsResult result) {
		final AlertDialogBase dialog = new AlertDialogBase(act);
		dialog.setMessage(message);
		// Not cancelable, so it cannot be dismissed without answering result.
		dialog.setCancelable(false);
		dialog.addPositiveButton(act.getString(R.string.dialog_text_ok), new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				result.confirm();
			}
		});
		// Alerts get only OK; any other mode also gets Cancel, which resolves the page's confirm
		// as false.
		if (mode != EcWebViewMode.WebView_Alert) {
			dialog.addNegativeButton(act.getString(R.string.dialog_text_cancel), new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					result.cancel();
				}
			});
		}
		dialog.show();
		return true;
	}

	/**
	 * Returning null lets every resource load normally.
	 */
	public static Object loadResource(EcWebView view, String url) {
		return null;
	}

	/**
	 * Every branch returns null except Price_GetData, whose value is returned directly; the other
	 * modes answer the page through loadPriceExcCallBack, later or not at all.
	 */
	public static Object onWebPriceCallBack(BaseActivity act, EcWebView view, EcPriceMode mode, int callid,
			String iface, Map<String, Object> p) {
		// a tab page's date and area results come back through its fragment
		Fragment current = act.getCurrentFragment();
		// Null when the current fragment is not a web tab; the date and area pickers then fall
		// back to the activity.
		WebBaseFragment tab = current instanceof WebBaseFragment ? (WebBaseFragment) current : null;
		switch (mode) {
		case Price_GetPhoto_All:
		case Price_GetPhoto_Camera:
		case Price_GetPhoto_Album:
			// count arrives as text, and a missing or empty count means one photo. Camera and
			// Album map to their own capture modes, and Price_GetPhoto_All maps to
			// PhotoCapture_All.
			String count = (String) p.get("count");
			act.showPhotoPop(0, StringUtil.isEmpty(count) ? 1 : Integer.parseInt(count), (String) p.get("crop"), view,
					mode == EcPriceMode.Price_GetPhoto_Camera ? PhotoCaptureMode.PhotoCapture_Camera
							: mode == EcPriceMode.Price_GetPhoto_Album ? PhotoCaptureMode.PhotoCapture_Album
									: PhotoCaptureMode.PhotoCapture_All);
			break;
		case Price_GetDate:
			if (tab != null) {
				tab.showDatePicker(view, (String) p.get("format"));
			} else {
				act.showDatePicker(view, (String) p.get("format"));
			}
			break;
		case Price_GetAddr:
		case Price_GetAddr_Province:
		case Price_GetAddr_City:
		case Price_GetAddr_Area:
			// Province, City and Area pick their matching mode; plain Price_GetAddr falls through
			// to AreaCapture_Defalut.
			AreaCaptureMode areaMode = mode == EcPriceMode.Price_GetAddr_Province ? AreaCaptureMode.AreaCapture_Province
					: mode == EcPriceMode.Price_GetAddr_City ? AreaCaptureMode.AreaCapture_City
							: mode == EcPriceMode.Price_GetAddr_Area ? AreaCaptureMode.AreaCapture_Area
									: AreaCaptureMode.AreaCapture_Defalut;
			if (tab != null) {
				tab.showAreaPop(view, areaMode, p);
			} else {
				act.showAreaPop(view, areaMode, p);
			}
			break;
		case Price_GetData:
			// keys the page store lacks: the device's (imei, brand, model, ...)
			return StorageUtil.readMobileInfoWithKey(act, (String) p.get("key"));
		case Price_Trigger:
			// Only login and logout reach the success reply; any other iface answers -1 and breaks
			// first, so the page gets one answer. Login answers success even when sendIMLogin
			// sends nothing.
			if ("login".equals(iface)) {
				sendIMLogin(act);
			} else if ("logout".equals(iface)) {
				TriggerLogout();
				// "0" is what sendIMLogin treats as no member, so later login triggers send
				// nothing until the page stores a new id.
				EcWebConfig.put(act, "lst_mmbid", "0");
			} else {
				view.loadPriceExcCallBack(mode, -1, "未知事件", "");
				break;
			}
			view.loadPriceExcCallBack(mode, 0, "success", "");
			break;
		case Price_OpenWeb:
			Intent web = new Intent(act, OpenWebActivity.class);
			web.putExtra("ec_url", (String) p.get("url"));
			act.startActivity(web);
			break;
		case Price_CloseWeb:
			closeUrlView(act, p, true);
			break;
		case Price_CallRichEditor:
		case Price_CloseRichEditor:
			// One handler opens or closes the editor; the page is told success at once, not when
			// editing ends.
			act.onShowRichEditor(mode == EcPriceMode.Price_CallRichEditor, (String) p.get("content"),
					(String) p.get("hint"));
			view.loadPriceExcCallBack(mode, 0, "success", "");
			break;
		case Price_CallIMKaiXin:
			KxIMToUserBean user = new KxIMToUserBean();
			user.setUserid((String) p.get("userid"));
			user.setNickname((String) p.get("nickname"));
			user.setHeadurl((String) p.get("headurl"));
			// The target reaches the chat screen as the bean's toString text under
			// recentperson_url, with msgtype fixed at "1".
			user.setMsgtype("1");
			Intent talk = new Intent(act, NormalTalkActivity.class);
			talk.putExtra("recentperson_url", user.toString());
			act.startActivity(talk);
			break;
		case Price_Call3thLogin:
			view.loadPriceExcCallBack(mode, -1, "第三方登录不可用", "");
			break;
		case Price_ToPay:
			view.loadPriceExcCallBack(mode, -1, "未支付", "");
			break;
		case Price_CallPhotoGallery:
			Intent gallery = new Intent(act, PhotosGalleryActivity.class);
			gallery.putExtra("tab_bigpic_url", (String) p.get("urls"));
			act.startActivity(gallery);
			break;
		case Price_CallAppPwdLock:
			// PwdLockActivity answers the page when it closes
			ParamPublic.ecWebView = view;
			// The fields are static and hold one page, so a second lock request before the first
			// screen closes replaces the page to answer.
			ParamPublic.ecPriceMode = mode;
			Intent lock = new Intent(act, PwdLockActivity.class);
			lock.putExtra("type", (String) p.get("type"));
			act.startActivity(lock);
			break;
		case Price_OpenWindow:
			// the post composer: type "fatie" (forum post, with boardid) or another (circle post)
			Intent post = new Intent(act, TiePostActivity.class);
			// String.valueOf turns a missing type into "null"; the whole param map is also passed
			// on as JSON.
			post.putExtra("type", String.valueOf(p.get("type")));
			post.putExtra("param", JSON.toJSONString(p));
			act.startActivity(post);
			break;
		case Price_CheckAppVersion:
			act.onDealVersionUpdate(true);
			view.loadPriceExcCallBack(mode, 0, "success", "");
			break;
		case Price_ShareContent:
			KxChatModelBean item = new KxChatModelBean();
			item.setTitle((String) p.get("title"));
			item.setDescription((String) p.get("description"));
			item.setThumbimg((String) p.get("thumbimg"));
			item.setActionurl((String) p.get("actionurl"));
			List<KxChatModelBean> items = new ArrayList<KxChatModelBean>();
			items.add(item);
			Intent share = new Intent(act, ShareFriendActivity.class);
			share.putExtra("sharedfriend_url", items.toString());
			act.startActivity(share);
			view.loadPriceExcCallBack(mode, 0, "success", "");
			break;
		case Price_LoadUrl:
			// The page's url is joined to the weblocal head and loaded in the same view, with no
			// reply to the page.
			view.loadUrl(StringUtil.joinLocalUrl(ConfigUtil.newInstance(act).getLinkUrlHeadByType("weblocal"),
					(String) p.get("url")));
			break;
		case Price_HttpGet:
		case Price_HttpPost:
			onHttp(act, view, mode, p);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Sends the page's request (param "url" under the "project" head, the other params as fields)
	 * off the UI thread; the page gets the server's returncode and its whole reply as "data".
	 */
	private static void onHttp(final BaseActivity act, final EcWebView view, final EcPriceMode mode,
			final Map<String, Object> p) {
		// url and callid are removed from the caller's map before any loop, so neither is sent as
		// a field or query parameter.
		final String url = StringUtil.joinUrl(ConfigUtil.newInstance(act).getLinkUrlHeadByType("project"),
				(String) p.remove("url"));
		p.remove("callid");
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				int code = -1;
				String msg = "error";
				if (mode == EcPriceMode.Price_HttpGet) {
					String query = "";
					try {
						for (Map.Entry<String, Object> e : p.entrySet()) {
							// Example: entries a=1 and b="x y" give ?a=1&b=x+y, in the map's
							// iteration order; a null value is sent as the text null. If encoding
							// fails, the query built so far is sent.
							query += (query.length() == 0 ? "?" : "&") + e.getKey() + "="
									+ URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8");
						}
					} catch (Exception e) {
					}
					// GET success means a 2xx reply with a readable body, giving code 0; otherwise
					// the page gets -1 and "error".
					body = Util.httpGet(url + query);
					if (body != null) {
						code = 0;
						msg = "success";
					}
				} else {
					Request request = new Request();
					request.setUrl(url);
					for (Map.Entry<String, Object> e : p.entrySet()) {
						request.put(e.getKey(), e.getValue());
					}
					// The remaining params go as fields; code and msg come from the server's
					// reply, and a null response leaves -1 and "error".
					Response response = HttpUtil.sendData(request);
					if (response != null) {
						body = response.toString();
						code = response.getReturncode();
						msg = response.getReturnmsg();
					}
				}
				// Text starting with { or [ after trimming is passed raw, and any other body is
				// quoted as a JSON string. Example: body ok gives data:"ok", body {"a":1} gives
				// data:{"a":1}, and no body gives empty data.
				final String data = body == null ? "" : "data:" + (body.trim().startsWith("{")
						|| body.trim().startsWith("[") ? body : JSON.toJSONString(body));
				final int fcode = code;
				final String fmsg = msg;
				// The reply drives the WebView, which must be used on the UI thread.
				act.runOnUiThread(new Runnable() {
					public void run() {
						view.loadPriceExcCallBack(mode, fcode, fmsg, data);
					}
				});
			}
		}).start();
	}

	/**
	 * Leaves a page's screen (not the main screen, whose tabs are pages). The screen below is told
	 * through BaseActivity.isFinish and sends its page "resume".
	 */
	public static void closeUrlView(BaseActivity act, Object data, boolean finish) {
		// Set even when nothing is finished, so the screen below still gets the signal.
		BaseActivity.isFinish = true;
		// Screens known to EcActivityManager are removed and finished there; other screens are
		// finished directly.
		if (finish && !(act instanceof MainActivity) && !EcActivityManager.getInstance().popActivity(act)) {
			act.finish();
		}
	}

	/**
	 * Logs out of IM: the server is told, the IM keys and the page's member are cleared and the
	 * screens hear 1000. The caller marks the web member logged out.
	 */
	public static void TriggerLogout() {
		String userid = KxAppConfig.getUserIdByUser();
		// The server is told only when an IM user is stored; the local keys are cleared either
		// way.
		if (!StringUtil.isEmpty(userid)) {
			KxRequestDataBase.sendDataByUpdLogout(userid);
		}
		// With lst_member_kx emptied, getLastUserBean returns null afterwards.
		KxAppConfig.put("lst_member_kx", "");
		KxAppConfig.put("currUserId_kx", "");
		KxAppConfig.put("lst_mmbid_kx", "");
		// Only lst_member is cleared here; lst_mmbid is left to the caller, which the logout
		// trigger sets to "0".
		EcWebConfig.put(ApplicationBase.getInstance(), "lst_member", "");
		TViewWatcher.newInstance().stopKxHeart();
		TViewWatcher.newInstance().notifyAll(1000, 0, 1);
	}

	/** IM login of the member the page signed in (lst_member), as the guide screen does. */
	private static void sendIMLogin(Context ctx) {
		String userid = EcWebConfig.get(ctx, "lst_mmbid");
		String loginData = EcWebConfig.get(ctx, "lst_member");
		// A login is sent only when the stored id is non-empty and not "0" and a login reply is
		// stored. Only the reply's mobile is used, with a fixed second argument.
		if (!StringUtil.isEmpty(userid) && !userid.equals("0") && !StringUtil.isEmpty(loginData)) {
			LoginBean loginBean = JSON.parseObject(loginData, LoginBean.class);
			KxRequestDataBase.sendDataByLogin(loginBean.getMobile(), "111111");
		}
	}
}
