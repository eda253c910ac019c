package com.briribex.org.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import com.briribex.org.widget.webview.iface.EcWebChromeClientListener;
import com.briribex.org.widget.webview.iface.EcWebPriceCallBack;
import com.briribex.org.widget.webview.iface.EcWebViewErrorListener;
import com.briribex.org.widget.webview.iface.EcWebViewProgressListener;
import com.briribex.org.widget.webview.js.EcWebViewJavaScript;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.org.widget.webview.utils.EcWebViewMode;
import com.briribex.org.widget.webview.webkit.EcWebChromeClient;
import com.briribex.org.widget.webview.webkit.EcWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The page bridge: price:// requests in, window.price callbacks out, JS dialogs, load errors. */
@RunWith(RobolectricTestRunner.class)
public class EcWebBridgeTest {
	private EcWebView web;
	private EcWebViewClient client;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		// attached, as in a screen: loadJavaScript posts to the view
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		web = new EcWebView(activity);
		activity.setContentView(web);
		client = new EcWebViewClient(web);
		web.setWebViewClient(client);
		web.setEcWebPriceCallBack(new EcWebPriceCallBack() {
			@Override
			public Object onWebPriceCallBack(EcPriceMode mode, int callId, String iface, Map<String, Object> p) {
				calls.add(mode + " " + callId + " " + iface + " " + new java.util.TreeMap<String, Object>(p));
				return null;
			}
		});
	}

	private String request(String url) {
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void priceRequestsReachTheCallBackAndAreAnswered() {
		// parameters are URL-decoded twice; callid is kept per mode for the answer
		request("price://getAddr/?type=2&callid=7&name=%25E4%25B8%25AD+a");
		request("price://trigger/?eventName=login&callid=8&id=5");
		request("price://toPay/?callid=9");
		request("price://somethingNew/?a=1");
		request("price://getAddr/?type=2.5&callid=7");
		assertEquals("[Price_GetAddr_City 7 getAddr {callid=7, name=中 a, type=2},"
				+ " Price_Trigger 8 login {callid=8, id=5}, Price_ToPay 9 toPay {callid=9},"
				+ " Price_Default -1 somethingNew {a=1}, Price_GetAddr 7 getAddr {callid=7, type=2.5}]", calls.toString());

		web.loadPriceExcCallBackGetAddr("440000", "广东省", "440300", "深圳市", null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:window.price.excCallBack({callid: 7, returncode: 0, returnmsg: 'getAddr' ,"
				+ "province: {id: \"440000\", name: \"广东省\"},city : { id:\"440300\", name: \"深圳市\" }});",
				shadowOf(web).getLastLoadedUrl());
		web.loadPriceExcCallBack(EcPriceMode.Price_GetAddr, 0, "success", java.util.Collections.singletonMap("name", "O'Neil"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:window.price.excCallBack({callid: 7, returncode: 0, returnmsg: 'success' ,name: \"O'Neil\"});",
				shadowOf(web).getLastLoadedUrl());
		web.loadPriceExcEventCallBack("resume", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:window.price.excEventCallBack('resume' );", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void putDataAndGetDataUseTheWebStore() {
		assertEquals("javascript:window.price.excCallBack({callid: 3, returncode: 0, returnmsg: 'success' });",
				request("price://putData/?key=lst_mmbid&value=12&callid=3"));
		assertEquals("12", EcWebConfig.get(web.getContext(), "lst_mmbid"));
		assertEquals("javascript:window.price.excCallBack({callid: 4, returncode: 0, returnmsg: 'success' ,value:\"12\"});",
				request("price://getData/?key=lst_mmbid&callid=4"));
		EcWebConfig.put(web.getContext(), "lst_member", "{\"mobile\":\"1\"}");
		assertEquals("javascript:window.price.excCallBack({callid: 5, returncode: 0, returnmsg: 'success' ,value:{\"mobile\":\"1\"}});",
				request("price://getData/?key=lst_member&callid=5"));
	}

	@Test
	public void missingParameterIsAnsweredWithMinusOne() {
		assertEquals("javascript:window.price.excCallBack({callid: 5, returncode: -1, returnmsg: 'format is null' });",
				request("price://getDate/?callid=5"));
		assertEquals("javascript:window.price.excCallBack({callid: 6, returncode: -1, returnmsg: 'type is null' });",
				request("price://getPhoto/?callid=6"));
		assertTrue(calls.isEmpty());
	}

	@Test
	public void loadingJsDialogsAndLoadErrorReachTheListeners() {
		final List<String> events = new ArrayList<String>();
		web.setEcWebViewProgressListener(new EcWebViewProgressListener() {
			public void onPageStartProgress() { events.add("start"); }
			public void onPageStopProgress() { events.add("stop"); }
			public void onShowLoading(int progress) { events.add("loading " + progress); }
			public void onShowProgress(int progress) { events.add("progress " + progress); }
		});
		web.setEcWebChromeClientListener(new EcWebChromeClientListener() {
			public void getWebViewTitle(String title) { events.add("title " + title); }
			public String setWebViewTitle() { return null; }
			public boolean onJsShowDialog(EcWebViewMode type, WebView view, String url, String message, JsResult result) {
				events.add(type + " " + message);
				return true;
			}
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return true; }
		});
		web.setEcWebViewErrorListener(new EcWebViewErrorListener() {
			public void loadError(int code, String desc, String failingUrl) { events.add("error " + code + " " + failingUrl); }
			public void sslError(android.webkit.SslErrorHandler handler, android.net.http.SslError error) { }
		});
		assertEquals("javascript:window.price.excCallBack({callid: 2, returncode: 0, returnmsg: 'success' });",
				request("price://showloading/?callid=2"));
		request("price://hideloading/?callid=2");

		EcWebChromeClient chrome = new EcWebChromeClient(web);
		web.setWebChromeClient(chrome);
		chrome.onReceivedTitle(web, "T");
		assertTrue(chrome.onJsAlert(web, "u", "a", null));
		assertTrue(chrome.onJsConfirm(web, "u", "c", null));

		client.onReceivedError(web, -2, "net::ERR_FAILED", "http://127.0.0.1:18080/x?a=<b>");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data, page.data.contains("net::ERR_FAILED(-2)")
				&& page.data.contains("href=\"http://127.0.0.1:18080/x?a=&lt;b&gt;\""));
		assertEquals("[loading 0, loading 100, title T, WebView_Alert a, WebView_Confirm c,"
				+ " error -2 http://127.0.0.1:18080/x?a=<b>]", events.toString());
	}

	@Test
	public void javaScriptTextValueComesBackOnTheUiThread() {
		final String[] got = new String[1];
		web.setJavascript(true);
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		web.getTextValue("document.title", null, new com.briribex.org.widget.webview.iface.EcWebViewJavaScriptCallBack() {
			public void onGetTextValue(String value) { got[0] = value; }
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:window.briribex.getTextValue(document.title);", shadowOf(web).getLastLoadedUrl());
		((EcWebViewJavaScript) shadowOf(web).getJavascriptInterface("briribex")).getTextValue("v");
		assertNull(got[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("v", got[0]);
	}

	@Test
	public void aTappedLinkIsLoadedOnce() {
		// the view loads it itself (query encoded for local pages), so WebView must not load it again
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/html/me/me.html?a=b c"));
		assertEquals("file:///android_asset/html/me/me.html?a%3Db%20c", shadowOf(web).getLastLoadedUrl());
	}
}
