/*
 * Hosts a full-screen EcWebView page and bridges it to native features: onCreate configures the
 * web view and registers this activity as its listeners, so page titles, JavaScript dialogs, load
 * progress, errors, console messages and native price calls all come back through its methods.
 * Results from the native date and area pickers, photo selection and a rich-text emoji editor are
 * sent back into the page through the web view's callback methods. Back navigation first walks the
 * web history and closes the page only when none is left. Subclasses decide through
 * isShowProgressWithPageLoad whether page loads show a progress dialog.
 */
package com.galnerio.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.briribex.common.conn.Response;
import com.briribex.common.log.LogUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.util.emoji.EmoticonView;
import com.briribex.common.util.emoji.IEmojiSelectedListener;
import com.briribex.common.util.emoji.MoonUtil;
import com.briribex.data.bean.CityBean;
import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.iface.EcWebChromeClientListener;
import com.briribex.org.widget.webview.iface.EcWebPriceCallBack;
import com.briribex.org.widget.webview.iface.EcWebViewClientListener;
import com.briribex.org.widget.webview.iface.EcWebViewErrorListener;
import com.briribex.org.widget.webview.iface.EcWebViewProgressListener;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcWebViewMode;
import com.briribex.org.widget.webview.webkit.EcWebChromeClient;
import com.briribex.org.widget.webview.webkit.EcWebViewClient;
import com.galnerio.R;
import com.galnerio.activity.web.EcWebDealData;

import java.util.List;
import java.util.Map;

public abstract class WebBaseActivity 
extends BaseActivity
implements
EcWebPriceCallBack
		, EcWebChromeClientListener
		, EcWebViewProgressListener
		, EcWebViewClientListener
		, EcWebViewErrorListener
		, IEmojiSelectedListener
		, View.OnClickListener
		, View.OnTouchListener
{

	// ec web view
	protected EcWebView ecWebView;

	/**
	 * Every subclass uses this one layout, which must contain the web view and the emoji editor
	 * views looked up in onCreate and initEmojiView.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_web;
	}

	/**
	 * Checked at each page start and stop; when true, a page load shows a progress dialog and
	 * later cancels it.
	 */
	public abstract boolean isShowProgressWithPageLoad();

	@Override
	public void onCreate(Context applicationContext, Bundle savedInstanceState) {

		// The native title bar is hidden so the page fills the screen; the settings below are
		// applied before any page is loaded.
		vTitleLayout.setVisibility(View.GONE);
		ecWebView = (EcWebView) this.findViewById(R.id.web_ecwebview);
		ecWebView.setJavascript(true);
		ecWebView.getSettings().setPluginState( WebSettings.PluginState.ON );
		ecWebView.getSettings().setUserAgentString("0");
		ecWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Both clients wrap this same view, and each listener setter below points back at this
		// activity.
		ecWebView.setWebViewClient(new EcWebViewClient(ecWebView));
		ecWebView.setWebChromeClient(new EcWebChromeClient(ecWebView));

		// listener
		ecWebView.setEcWebChromeClientListener(this);
		ecWebView.setEcWebViewProgressListener(this);
		ecWebView.setEcWebViewClientListener(this);
		ecWebView.setEcWebViewErrorListener(this);
		ecWebView.setEcWebPriceCallBack(this);

		ecWebView.getSettings().setUseWideViewPort(true);
		ecWebView.setOnTouchListener(this);
		ecWebView.setScrollToTop(false);
		
		// Runs last, after the layout is in place, because it looks up the emoji views and reads
		// the launching intent's extras.
		initEmojiView();
	}

	@Override
	protected boolean onReturnBack() {
		// Returns true when it only stepped back in the web history, which lets onKeyDown consume
		// the back key. With no history left, the page is closed through EcWebDealData and the
		// inherited result is returned.
		if (canGoBack()) {
			ecWebView.goBack();
			return true;
		}else{
			EcWebDealData.closeUrlView( this , null , false);
		}
		return super.onReturnBack();
	}

	public boolean canGoBack() {
		// Returns false before onCreate has assigned the web view, so an early back press goes
		// straight to the closing path.
		if (ecWebView!=null) {
			return ecWebView.canGoBack();
		}
		return false;
	}

	public void goBack() {
		// The keyboard and emoji panel are hidden before navigating, so neither stays open over
		// the previous page or after closing.
		hideSoftInput(vEmojiMsgEdit);
		onHideFaceView();
		onReturnBack();
	}

	@Override
	public void DealData(Response response) {
	}

	@Override
	public void getWebViewTitle(String title) {
		// The page title is written directly, then again through setTitle, which also recolors the
		// title bar.
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
		setTitle(title);
	}

	@Override
	public void setTitle(String strTitle) {
		super.setTitle(strTitle);
		if (vTitleLayout != null) {
			// Applied on every title change, so the title bar background is black whenever a title
			// is set.
			vTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg_black));
		}
	}
	
	@Override
	public boolean onJsShowDialog(EcWebViewMode type, WebView webview, String url, String message,
			JsResult result) {
		return EcWebDealData.onJsShowDialog(this ,type, webview, url, message, result);
	}

	@Override
	public String setWebViewTitle() {
		return null;
	}

	@Override
	public void onPageStartProgress() {
		if (isShowProgressWithPageLoad()) {
			showProgress(getString(R.string.dialog_page_prgress));
		}
	}

	@Override
	public void onPageStopProgress() {
		if (isShowProgressWithPageLoad()) {
			cancelProgress();
		}
	}

	@Override
	public void onShowLoading(int progress) {
		// Only the two ends of the range act: 0 opens the request progress dialog and 100 closes
		// it; values in between are ignored here and in onShowProgress.
		if (progress == 0) {
			showProgress(getString(R.string.dialog_req_prgress));
		} else if (progress == 100) {
			cancelProgress();
		}
	}

	@Override
	public void onShowProgress(int progress) {
	}

	@Override
	public Object loadResourse(String url) {
		return EcWebDealData.loadResource(ecWebView, url);
	}

	@Override
	public boolean overrideKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void loadError(int errorCode, String description, String failingUrl) {

		// Example: description "Not Found" with code 404 gives "Not Found(404)", which is shown as
		// a toast and logged; the dialog is then cancelled so a failed load leaves no spinner.
		ToastUtil.showToast(this,  String.format("%s(%d)", description , errorCode) );
		LogUtil.d("loadError", String.format("%s(%d)", description , errorCode));
		cancelProgress();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogUtil.d("onConsoleMessage", 
				String.format("msg: %s \r\n line: %d \r\n for %s"
						, consoleMessage.message()
						, consoleMessage.lineNumber()
						, consoleMessage.sourceId())
						);
		// Returning true marks the console message as handled once its text, line and source have
		// been logged.
		return true;
	}
	
	@Override
	public void sslError(SslErrorHandler handler, SslError error) {
		
	}
	
	@Override
	public String setTitle() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The conditions short-circuit in order, so onReturnBack, which may close the page, runs
		// only for a back key-down. The key is consumed only when that call stepped back in the
		// web history; otherwise the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& onReturnBack()) {
					return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Object onWebPriceCallBack(EcPriceMode priceMode, int callid, String priceClassName,
			Map<String, Object> paramMaps) {
		// Native calls from the page are handed to EcWebDealData along with this activity and its
		// web view; the returned object goes back to the caller.
		return EcWebDealData.onWebPriceCallBack(this, getEcWebView(), priceMode, callid, priceClassName, paramMaps);
	}
	
	@Override
	public void showImgWithPhoto(List<String> imgPathList, List<Bitmap> imgBitmapList) {
		// The inherited handling runs first, then the chosen image paths are uploaded through the
		// web view.
		super.showImgWithPhoto(imgPathList, imgBitmapList);
		onUploadImageWhitEcWeb(ecWebView, imgPathList);
	}
	
	@Override
	public void onDataFinished(String formatDate, int year, int monthOfYear,
			int dayOfMonth, int hour, int minute, int second) {
		super.onDataFinished(formatDate, year, monthOfYear, dayOfMonth, hour, minute,
				second);
		// The page receives status -1 with an empty date when nothing was formatted, and otherwise
		// status 0 with the formatted date.
		if ( StringUtil.isEmpty(formatDate) )
			ecWebView.loadPriceExcCallBackGetDate(-1, "");
		else
			ecWebView.loadPriceExcCallBackGetDate(0, formatDate);
	}
	
	@Override
	public void onAreaChangeFinished(CityBean leftAreaBean,
			CityBean centerAreaBean, CityBean rightAreaBean) {
		super.onAreaChangeFinished(leftAreaBean, centerAreaBean, rightAreaBean);
		
		// Empty defaults stand for any level the picker left null; e.g. a province and city chosen
		// with no town send both town fields as empty strings.
		String provinceID = "";
		String provinceStr = "";
		String cityID = "";
		String cityStr = "";
		String townID = "";
		String townStr = "";
		
		if (leftAreaBean !=null ){
			provinceID = leftAreaBean.getAid();
			provinceStr = leftAreaBean.getAreaname();
		}
		if (centerAreaBean !=null ){
			cityID = centerAreaBean.getAid();
			cityStr = centerAreaBean.getAreaname();
		}
		if (rightAreaBean !=null ){
			townID = rightAreaBean.getAid();
			townStr = rightAreaBean.getAreaname();
		}
		
		ecWebView.loadPriceExcCallBackGetAddr(provinceID,
				provinceStr, cityID, cityStr, townID, townStr);
	}
	
	@Override
	protected void onReceive(int what, int action, Object object) {
		super.onReceive(what, action, object);
	}
	
	public EcWebView getEcWebView(){
		return ecWebView;
	}
	
	// ----EMOJI START----
	
	/** Emoji 相关 */
	
	private View vEmojiMsgLayout;
	/**
	 * These rich editor views are found in initEmojiView; every method that uses them assumes it
	 * has already run.
	 */
	private EditText vEmojiMsgEdit;
	private View vEmojiSwitchImg;
	private View vEmojiMsgSendBtn;
	private View vEmojiMediaLayout;
	private ViewPager vEmojiViewPager;
	private LinearLayout vEmojiViewPagerPoint;

	private void initEmojiView(){
		
		vEmojiMsgLayout = findViewById(R.id.web_emoji_layout);
		vEmojiSwitchImg = findViewById(R.id.webview_emoji_layout_btn_msg_face);
		vEmojiMsgEdit = (EditText)findViewById(R.id.webview_emoji_layout_edit_message);
		vEmojiMsgSendBtn = findViewById(R.id.webview_emoji_layout_btn_msg_sendmsg);
		vEmojiMediaLayout = findViewById(R.id.webview_emoji_layout_layout_emoji);
		vEmojiViewPager = (ViewPager) findViewById(R.id.webview_emoji_layout_viewpager_emoji);
		vEmojiViewPagerPoint = (LinearLayout) findViewById(R.id.webview_emoji_layout_layout_emoji_page);
		
		vEmojiSwitchImg.setOnClickListener(this);
		vEmojiMsgEdit.setOnClickListener(this);
		vEmojiMsgSendBtn.setOnClickListener(this);
		
		// The launching intent decides whether the editor shows: "callricheditor" defaults to
		// false, and a missing "richeditorhint" arrives as null and becomes an empty hint.
		boolean bShowEmoji = getIntent().getBooleanExtra("callricheditor", false);
		onShowRichEditor(bShowEmoji, "", getIntent().getStringExtra("richeditorhint"));
		
	}
	
	public void onShowRichEditor(boolean bShowRichEditor, String content, String hint){
		
		// Null content or hint becomes empty. When shown, the field is reset to the given content
		// and made multi-line; when hidden, only the layout is gone and the field keeps its text.
		if(hint == null){
			hint = "";
		}
		if(content == null){
			content = "";
		}
		if(bShowRichEditor){
			vEmojiMsgLayout.setVisibility(View.VISIBLE);
			vEmojiMsgEdit.setText(content);
			vEmojiMsgEdit.setHint(hint);
			vEmojiMsgEdit.setSingleLine(false);
		}else{
			vEmojiMsgLayout.setVisibility(View.GONE);
		}
	}
	
	protected void onShowFaceView() {
		// The keyboard is hidden first, and the panel is shown 200 ms later through a Handler on
		// the current thread. A new EmoticonView is built on every show to fill the pager and its
		// page dots.
		hideSoftInput(vEmojiMsgEdit);
		vEmojiMsgEdit.requestFocus();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				vEmojiMediaLayout.setVisibility(View.VISIBLE);
				EmoticonView mEmoticonView = new EmoticonView(WebBaseActivity.this, WebBaseActivity.this, vEmojiViewPager, vEmojiViewPagerPoint);
				mEmoticonView.showEmojis();
			}
		}, 200);
	}

	protected void onHideFaceView() {
		vEmojiMediaLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onEmojiSelected(String key) {
		Editable mEditable = vEmojiMsgEdit.getText();
		// The "/DEL" key deletes like a backspace by dispatching a delete key-down event to the
		// field.
		if (key.equals("/DEL")) { // 若为删除图标
			vEmojiMsgEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL));
			
		} else {
			int start = vEmojiMsgEdit.getSelectionStart();
			int end = vEmojiMsgEdit.getSelectionEnd();
			if (start < 0) {
				start = 0;
			}
			// Any other key becomes a spannable emoji at half scale and is appended to the end of
			// the text.
			SpannableString spannableString = MoonUtil.makeSpannableString(this,
					key, 0.5f, 0);
			mEditable.append(spannableString);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The face button toggles the emoji panel, while tapping the text field only closes the
		// panel if it is open.
		case R.id.webview_emoji_layout_btn_msg_face:
			
			if (vEmojiMediaLayout.getVisibility() == View.VISIBLE) {
				onHideFaceView();
			}else{
				onShowFaceView();
			}
			break;
			
		case R.id.webview_emoji_layout_edit_message:
			if (vEmojiMediaLayout.getVisibility() == View.VISIBLE) {
				onHideFaceView();
			}
			break;
			
		case R.id.webview_emoji_layout_btn_msg_sendmsg:
			
			hideSoftInput(vEmojiMsgEdit);
			onHideFaceView();
			String tempStr = vEmojiMsgEdit.getText().toString();
			
			//转义
			tempStr = replaceString(tempStr);
			
			// The escaped text is wrapped as {data:"..."}; e.g. the input say "hi" becomes
			// {data:"say &quothi&quot"} and is passed to the page as the "richeditorval" event.
			// The field is cleared afterwards, so each send posts the text once.
			String data = String.format(
					"{data:\"%s\"}"
					, tempStr );
			getEcWebView().loadPriceExcEventCallBack("richeditorval", data);
			vEmojiMsgEdit.setText("");
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 字符串转义
	 * @param tempStr
	 * @return
	 */
	private String replaceString(String tempStr){
		
		// "\r\n" is replaced before "\n" and "\r" so a Windows line break becomes one <br>. For
		// example, "a\r\nb" gives "a<br>b"; handling "\n" first would leave "a\r<br>b" and then
		// produce "a<br><br>b".
		String sign = "\r\n";
		String content = "<br>";
		if ( tempStr.indexOf(sign) >= 0 ) {
			tempStr = tempStr.replaceAll(sign, content);
		}
		
		sign = "\n";
		if ( tempStr.indexOf(sign) >= 0 ) {
			tempStr = tempStr.replaceAll(sign, content);
		}
		sign = "\r";
		if ( tempStr.indexOf(sign) >= 0 ) {
			tempStr = tempStr.replaceAll(sign, content);
		}
		
		// A backslash is doubled so that it stays literal inside the page's quoted string.
		sign = "\\";
		if ( tempStr.indexOf(sign) >= 0 ) {
			tempStr = tempStr.replace(sign, "\\\\");
		}
		
		// Quotes are replaced after backslashes are doubled, so the inserted text adds no
		// backslash, and no quote is left to end the string inside {data:"..."}.
		sign = "\"";
		content = "&quot";
		if ( tempStr.indexOf(sign) >= 0 ) {
			tempStr = tempStr.replaceAll(sign, content);
		}
		
		return tempStr;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning false leaves touch events to the web view's own handling.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The "resume" event reaches the page only when the inherited isFinish flag is set and the
		// web view exists. The flag is cleared first, so each time it is set triggers a single
		// event.
		if(getEcWebView() != null && isFinish){
			isFinish = false;
			getEcWebView().loadPriceExcEventCallBack("resume", null);
		}
	}
	
	@Override
	public void hideSoftInput() {
		// Keyboard hiding is aimed at the emoji editor field.
		hideSoftInput(vEmojiMsgEdit);
	}

	@Override
	public int getStatusBarTintColor() {
		return Color.rgb(246, 246, 245);
	}
	//----EMOJI END----
}
