/*
 * Extends the platform WebView with URL rewriting, JavaScript callbacks into the page, and a
 * soft-keyboard check based on layout changes. The overridden load methods pass each URL through
 * the cache utility's rewrite, and loadUrl(String) first encodes the query of file URLs. The
 * loadPriceExc helpers build an object-literal fragment and hand it to loadPriceExcCallBack(int,
 * ...). That method wraps it in a window.price.excCallBack call, and loadJavaScript posts the call
 * as a javascript: URL. Call ids come from priceCallIdMap, filled by putPriceCallIdMap.
 * onLayoutChange records bottom edges that hideKeyBoard and dispatchKeyEvent compare.
 */
package com.briribex.org.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briribex.org.widget.webview.iface.EcWebChromeClientListener;
import com.briribex.org.widget.webview.iface.EcWebPriceCallBack;
import com.briribex.org.widget.webview.iface.EcWebViewClientListener;
import com.briribex.org.widget.webview.iface.EcWebViewErrorListener;
import com.briribex.org.widget.webview.iface.EcWebViewJavaScriptCallBack;
import com.briribex.org.widget.webview.iface.EcWebViewProgressListener;
import com.briribex.org.widget.webview.js.EcWebViewJavaScript;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcWebCacheUtil;
import com.briribex.org.widget.webview.webkit.EcWebChromeClient;
import com.briribex.org.widget.webview.webkit.EcWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: EcWebView
 * @Description: webview加强类
 */
public class EcWebView extends WebView implements View.OnTouchListener,
		View.OnLayoutChangeListener {

	/**
	 * 加载模式：默认加载模式
	 */
	public static final int LOAD_DEFAULT = WebSettings.LOAD_DEFAULT;
	/**
	 * 加载模式(1)：LOAD_CACHE_ELSE_NETWORK 采用缓存,如果缓存不存在加载网络数据
	 */
	public static final int LOAD_CACHE_ELSE_NETWORK = WebSettings.LOAD_CACHE_ELSE_NETWORK;
	/**
	 * 加载模式(2)：LOAD_NO_CACHE 不使用缓存
	 */
	public static final int LOAD_NO_CACHE = WebSettings.LOAD_NO_CACHE;
	/**
	 * 加载模式(3)：LOAD_CACHE_ONLY 只取本地缓存
	 */
	public static final int LOAD_CACHE_ONLY = WebSettings.LOAD_CACHE_ONLY;

	// webViewClient加强
	private EcWebViewClient ecWebViewClient;
	// webChromeClient加强
	private EcWebChromeClient ecWebChromeClient;

	private EcWebChromeClientListener ecWebChromeClientListener;

	/**
	 * Replaced by each getTextValue call, so only the latest caller's callback is held.
	 */
	private EcWebViewJavaScriptCallBack ecWebViewJavaScriptCallBack;

	private EcWebViewClientListener ecWebViewClientListener;

	private EcWebViewProgressListener ecWebViewProgressListener;

	private EcWebViewErrorListener ecWebViewErrorListener;

	/**
	 * 价格比对的回调接口特殊，专门设置一个方法
	 */
	private EcWebPriceCallBack ecWebPriceCallBack;

	/**
	 * 用来记录是否需要滚动到顶部
	 */
	private boolean m_bIsScrollToTop = true;
	/**
	 * 记录价格调用的优化处理
	 */
	private Map<EcPriceMode, Integer> priceCallIdMap = new HashMap<EcPriceMode, Integer>();

	/**
	 * Bottom edge from the latest layout change. Both bottoms stay 0 until the first change, and
	 * the keyboard checks treat 0 as unknown.
	 */
	private int nCurrBottom = 0;

	private int nOldBottom = 0;

	/**
	 * Set when hideKeyBoard sends its back key; cleared in dispatchKeyEvent.
	 */
	private boolean hideKeyBoard = false;

	/**
	 * Every constructor runs init, so the cache path, listeners and user agent are set however the
	 * view is created.
	 */
	public EcWebView(Context context) {
		super(context);
		init(context);
	}

	public EcWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EcWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置缓存路径、监听以及UA标识
	 */
	private void init(Context context) {
		// The cache root is set through a static call each time a view is constructed, using this
		// view's context.
		EcWebCacheUtil.setCacheRootPath(EcWebCacheUtil
				.getDefaultCacheRootPath(context));
		setOnTouchListener(this);
		addOnLayoutChangeListener(this);
		String uaString = getSettings().getUserAgentString();
		// The marker is appended only when absent, so "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...;
		// Hlkj/Price" once and is never doubled.
		if (uaString.indexOf("Hlkj/Price") < 0) {
			uaString = uaString + "; Hlkj/Price";
			getSettings().setUserAgentString(uaString);
		}
	}

	/**
	 * 对外公开的调用方法，载入url中间做了相关处理
	 */
	public void loadUrl(String url) {
		// Encoding happens before the cache rewrite, so getLoadUrl sees the encoded query. The
		// javascript: URLs from loadJavaScript also pass through here, but encodeUrl leaves them
		// unchanged because they are not file URLs.
		url = encodeUrl(url);
		Log.d("price out", "url:" + url);
		super.loadUrl(EcWebCacheUtil.getLoadUrl(url));
	}

	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		// Only the base URL is rewritten; data, MIME type, encoding and history URL pass through
		// as given.
		super.loadDataWithBaseURL(EcWebCacheUtil.getLoadUrl(baseUrl), data,
				mimeType, encoding, historyUrl);
	}

	/**
	 * 重写方法，对链接进行处理
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// Unlike loadUrl(String), this overload skips encodeUrl, so a file URL's query reaches the
		// cache rewrite as given.
		super.loadUrl(EcWebCacheUtil.getLoadUrl(url), additionalHttpHeaders);
	}

	/**
	 * 
	 * @Title: encodeUrl
	 * @Description: 加载本地html的时候对url的参数部分进行编码
	 * @param url
	 * @return String 处理后的url
	 */
	private String encodeUrl(String url) {
		if (url.startsWith("file://")) {
			int nQueIndex = url.indexOf("?");
			// URLs with no '?' are returned unchanged; a trailing '?' with an empty query is
			// rebuilt as head plus '?'.
			if (nQueIndex > 0) {
				String urlHead = url.substring(0, nQueIndex);
				String param = url.substring(nQueIndex + 1);
				if (param.length() > 0) {
					try {
						param = Uri.encode(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				url = urlHead + "?" + param;
			}
		}
		return url;
	}

	/**
	 * 重写setWebViewClient方法
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// The first EcWebViewClient passed in is also recorded through setEcWebViewClient, which
		// calls back into this method. By then the field is set, so the recursion stops after one
		// round and super receives the client twice. Later EcWebViewClients reach super but do not
		// replace the recorded field.
		if (ecWebViewClient == null && client instanceof EcWebViewClient) {
			setEcWebViewClient((EcWebViewClient) client);
		}
		super.setWebViewClient(client);
	}

	/**
	 * 重写setWebChromeClient方法
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Same pattern as setWebViewClient: only the first EcWebChromeClient is recorded, and the
		// nested call ends the recursion.
		if (ecWebChromeClient == null && client instanceof EcWebChromeClient) {
			setEcWebChromeClient((EcWebChromeClient) client);
		}
		super.setWebChromeClient(client);
	}

	/**
	 * 
	 * @Title: setJavascript
	 * @Description: 设置JavaScript以及使用。
	 *               </p>
	 *               需要使用javaScript的时候必须在加载html的之前调用这个方法
	 * @param bSupport
	 *            是否支持JavaScript
	 * @return void 返回类型
	 */
	public void setJavascript(boolean bSupport) {
		// One flag switches file access, JavaScript and automatic window opening together.
		getSettings().setAllowFileAccess(bSupport);
		getSettings().setJavaScriptEnabled(bSupport);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(bSupport);

		// Universal access from file URLs is turned off whatever bSupport is; its setter exists
		// from Jelly Bean on, hence the SDK check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		if (bSupport) {
			// Pages see this bridge as window.briribex, the same name getTextValue falls back to;
			// the doc above requires this call before the page loads.
			addJavascriptInterface(new EcWebViewJavaScript(this), "briribex");
		}
	}

	/**
	 * 
	 * @Title: setCacheMode
	 * @Description: 设置WebView缓存模式
	 * @param nMode
	 *            缓存模式
	 * @return void 返回类型
	 */
	public void setCacheMode(int nMode) {
		// Expects one of the LOAD_* constants declared above.
		getSettings().setCacheMode(nMode);
	}

	/**
	 * @return the ecWebChromeClientListener
	 */
	public EcWebChromeClientListener getEcWebChromeClientListener() {
		return ecWebChromeClientListener;
	}

	/**
	 * @param ecWebChromeClientListener
	 *            the ecWebChromeClientListener to set
	 */
	public void setEcWebChromeClientListener(
			EcWebChromeClientListener ecWebChromeClientListener) {
		this.ecWebChromeClientListener = ecWebChromeClientListener;
	}

	/**
	 * @return the ecWebViewClient
	 */
	public EcWebViewClient getEcWebViewClient() {
		return ecWebViewClient;
	}

	/**
	 * @param ecWebViewClient
	 *            the ecWebViewClient to set
	 */
	public void setEcWebViewClient(EcWebViewClient ecWebViewClient) {
		// The field is set before setWebViewClient runs, so that method's null check fails and it
		// does not call back here.
		this.ecWebViewClient = ecWebViewClient;
		setWebViewClient(ecWebViewClient);
	}

	/**
	 * @return the ecWebChromeClient
	 */
	public EcWebChromeClient getEcWebChromeClient() {
		return ecWebChromeClient;
	}

	/**
	 * @param ecWebChromeClient
	 *            the ecWebChromeClient to set
	 */
	public void setEcWebChromeClient(EcWebChromeClient ecWebChromeClient) {
		this.ecWebChromeClient = ecWebChromeClient;
		setWebChromeClient(ecWebChromeClient);
	}

	/**
	 * @return the ecWebViewJavaScriptCallBack
	 */
	public EcWebViewJavaScriptCallBack getEcWebViewJavaScriptCallBack() {
		return ecWebViewJavaScriptCallBack;
	}

	/**
	 * @param ecWebViewJavaScriptCallBack
	 *            the ecWebViewJavaScriptCallBack to set
	 */
	public void setEcWebViewJavaScriptCallBack(
			EcWebViewJavaScriptCallBack ecWebViewJavaScriptCallBack) {
		this.ecWebViewJavaScriptCallBack = ecWebViewJavaScriptCallBack;
	}

	/**
	 * @return the ecWebViewClientListener
	 */
	public EcWebViewClientListener getEcWebViewClientListener() {
		return ecWebViewClientListener;
	}

	/**
	 * @param ecWebViewClientListener
	 *            the ecWebViewClientListener to set
	 */
	public void setEcWebViewClientListener(
			EcWebViewClientListener ecWebViewClientListener) {
		this.ecWebViewClientListener = ecWebViewClientListener;
	}

	/**
	 * @return the ecWebViewProgressListener
	 */
	public EcWebViewProgressListener getEcWebViewProgressListener() {
		return ecWebViewProgressListener;
	}

	/**
	 * @param ecWebViewProgressListener
	 *            the ecWebViewProgressListener to set
	 */
	public void setEcWebViewProgressListener(
			EcWebViewProgressListener ecWebViewProgressListener) {
		this.ecWebViewProgressListener = ecWebViewProgressListener;
	}

	/**
	 * @return the ecWebViewErrorListener
	 */
	public EcWebViewErrorListener getEcWebViewErrorListener() {
		return ecWebViewErrorListener;
	}

	/**
	 * @param ecWebViewErrorListener
	 *            the ecWebViewErrorListener to set
	 */
	public void setEcWebViewErrorListener(
			EcWebViewErrorListener ecWebViewErrorListener) {
		this.ecWebViewErrorListener = ecWebViewErrorListener;
	}

	public boolean isNeedScrollToTop() {
		return m_bIsScrollToTop;
	}

	public void setScrollToTop(boolean isScrollToTop) {
		m_bIsScrollToTop = isScrollToTop;
	}

	/**
	 * 
	 * @Title: loadJavaScript
	 * @Description: 在当前的html中加载javaScript
	 * @param jsFuncName
	 *            要执行的js语句
	 * @return void 返回类型
	 */
	public void loadJavaScript(String jsFuncName) {
		// Null or empty input sends nothing. "foo()" gets ";" and becomes "foo();". "foo(1" ends
		// with neither ")" nor ";", so it gets ");" and becomes "foo(1);". "a=1;" is kept as is.
		if ((jsFuncName != null) && (jsFuncName.length() > 0)) {
			if (jsFuncName.endsWith(")")) {
				jsFuncName = jsFuncName + ";";
			}
			String url = String.format("javascript:%s",
					(jsFuncName.endsWith(");") || jsFuncName.endsWith(";")) ? jsFuncName
							: (jsFuncName + ");"));
			// Posting runs the load on the UI thread after work already queued, whichever thread
			// calls this; the load goes through the overridden loadUrl(String).
			post(new Runnable() {
				@Override
				public void run() {
					loadUrl(url);
				}
			});
		}
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBack
	 * @Description: 加载给js带参数的回调方法
	 * @param ecPriceMode
	 * @param returncode
	 * @param returnmsg
	 * @param paramData
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBack(EcPriceMode ecPriceMode, int returncode,
			String returnmsg, Map<String, String> paramData) {
		// A null map sends nothing, while an empty map sends the callback with no extra fields.
		// Each entry becomes an unquoted key and a JSON-quoted value: {name=a"b} gives name:
		// "a\"b", and the int overload removes the final comma.
		if (paramData != null) {
			String jsonData = "";
			for (Map.Entry<String, String> entry : paramData.entrySet()) {
				jsonData = jsonData
						+ String.format("%s: %s,", entry.getKey(),
								JSONObject.quote(entry.getValue()));
			}
			loadPriceExcCallBack(ecPriceMode, returncode, returnmsg, jsonData);
		}
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBackGetPhoto
	 * @Description: 得到照片的回调函数
	 * @param returncode
	 * @param imgList
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBackGetPhoto(int returncode, List<String> imgList) {
		String jsonData = "photos:[%s]";
		// A null list is treated as empty, which gives photos:[].
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		String itemResult = "";
		for (String item : imgList) {
			// Example: ["a.jpg", "b.jpg"] builds "a.jpg","b.jpg", and the check below removes the
			// trailing comma, giving photos:["a.jpg","b.jpg"].
			itemResult = itemResult + String.format("\"%s\"", item) + ",";
		}
		if (itemResult.endsWith(",")) {
			itemResult = itemResult.substring(0, itemResult.length() - 1);
		}
		loadPriceExcCallBack(EcPriceMode.Price_GetPhoto, returncode,
				"getPhoto", String.format(jsonData, itemResult));
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBackGetAddr
	 * @Description: 地址
	 * @param provinceId
	 * @param provinceName
	 * @param cityId
	 * @param cityname
	 * @param areaId
	 * @param areaName
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBackGetAddr(
			String provinceId, String provinceName, String cityId,
			String cityname, String areaId, String areaName
	) {
		String jsonData = "";
		String proJsonData = "province: {id: \"%s\", name: \"%s\"},";
		String cityJsonData = "city : { id:\"%s\", name: \"%s\" },";
		String areaJsonData = " area:{id:\"%s\",name:\"%s\"},";

		// Each part is added only when its name is non-null; its id is formatted as given, so a
		// null id becomes the text null.
		if (provinceName != null) {
			jsonData = jsonData
					+ String.format(proJsonData, provinceId, provinceName);
		}
		if (cityname != null) {
			jsonData = jsonData + String.format(cityJsonData, cityId, cityname);
		}
		if (areaName != null) {
			jsonData = jsonData
					+ String.format(areaJsonData, areaId, areaName);
		}
		// The return code is 0 when at least one part was added and -1 when none was. jsonData is
		// never null here, so only its length decides.
		loadPriceExcCallBack(EcPriceMode.Price_GetAddr,
				(jsonData != null && jsonData.length() > 0) ? 0 : -1,
				"getAddr", jsonData);
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBackGetDate
	 * @Description: 返回的日期
	 * @param returncode
	 * @param date
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBackGetDate(int returncode, String date) {
		// A null date formats as the text null inside the quotes.
		String jsonData = "date: \"%s\"";
		loadPriceExcCallBack(EcPriceMode.Price_GetDate, returncode, "getDate",
				String.format(jsonData, date));
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBack
	 * @Description: 带参数的回调方法
	 * @param callid
	 * @param returncode
	 * @param returnmsg
	 * @param returnJsonData
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBack(int callid, int returncode,
			String returnmsg, String returnJsonData) {
		// Example: callid 5, returncode 0, returnmsg "ok", data "a: 1," becomes "a: 1", then ",a:
		// 1". The script is window.price.excCallBack({callid: 5, returncode: 0, returnmsg: 'ok'
		// ,a: 1});. Only one trailing comma is removed.
		if (returnJsonData != null && returnJsonData.endsWith(",")) {
			returnJsonData = returnJsonData.substring(0,
					returnJsonData.length() - 1);
		}
		if ((returnJsonData != null) && (returnJsonData.length() > 0)) {
			returnJsonData = "," + returnJsonData;
		}
		returnJsonData = (returnJsonData != null) ? returnJsonData : "";
		// returnmsg is placed between single quotes as given. The script ends with ";", so
		// loadJavaScript adds nothing.
		loadJavaScript(String
				.format("window.price.excCallBack({callid: %d, returncode: %d, returnmsg: '%s' %s});",
						callid, returncode, returnmsg, returnJsonData));
	}

	/**
	 * 
	 * @Title: loadPriceExcCallBack
	 * @Description: 回调搜索的方法
	 * @param ecPriceMode
	 * @param returncode
	 * @param returnmsg
	 * @param returnJsonData
	 * @return void 返回类型
	 */
	public void loadPriceExcCallBack(EcPriceMode ecPriceMode, int returncode,
			String returnmsg, String returnJsonData) {
		// The call id is -1 when no id was stored for the mode.
		loadPriceExcCallBack(getPriceCallIdByMap(ecPriceMode), returncode,
				returnmsg, returnJsonData);

	}

	/**
	 * 
	 * @Title: loadPriceExcEventCallBack
	 * @Description: 调用事件的回调
	 * @param eventName
	 * @param data
	 * @return void 返回类型
	 */
	public void loadPriceExcEventCallBack(String eventName, String data) {
		// An empty event name sends nothing. "close" with data "{a:1}" gives
		// window.price.excEventCallBack('close' ,{a:1});.
		if ((eventName != null) && (eventName.length() > 0)) {
			if ((data != null) && (data.length() > 0)) {
				data = "," + data;
			}
			loadJavaScript(String.format(
					"window.price.excEventCallBack('%s' %s);", eventName,
					data != null ? data : ""));
		}
	}

	/**
	 * 
	 * @Title: getTextValue
	 * @Description: 使用javascript来获取数据
	 * @param inputData
	 * @param jsInterfaceName
	 * @param ecWebViewJavaScriptCallBack
	 * @return void 返回类型
	 */
	public void getTextValue(String inputData, String jsInterfaceName,
			EcWebViewJavaScriptCallBack ecWebViewJavaScriptCallBack) {
		// A null or empty name falls back to "briribex", the name setJavascript registers.
		// inputData is inserted as a raw argument expression.
		jsInterfaceName = (jsInterfaceName != null) && (jsInterfaceName.length() > 0) ? jsInterfaceName
				: "briribex";
		setEcWebViewJavaScriptCallBack(ecWebViewJavaScriptCallBack);
		loadJavaScript(String.format("window.%s.getTextValue(%s);",
				jsInterfaceName, inputData));
	}

	/**
	 * 
	 * @Title: clearHistoryExcpetOne
	 * @Description: 如果两条url链接一样，则清除当前的记录
	 * @param url
	 * @return void 返回类型
	 */
	public void clearHistoryExcpetOne(String url) {
		// getOriginalUrl holds the URL as passed to super, after encodeUrl and the cache rewrite,
		// so the argument must be in that form to match; a match clears the entire back-forward
		// history.
		if (getOriginalUrl().equals(url)) {
			clearHistory();
		}

	}

	/**
	 * @param ecWebPriceCallBack
	 *            the ecWebPriceCallBack to set
	 */
	public void setEcWebPriceCallBack(EcWebPriceCallBack ecWebPriceCallBack) {
		this.ecWebPriceCallBack = ecWebPriceCallBack;
	}

	/**
	 * @return the ecWebPriceCallBack
	 */
	public EcWebPriceCallBack getEcWebPriceCallBack() {
		return ecWebPriceCallBack;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the WebView's own handling.
		return false;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		System.out
				.println(String
						.format("left: %d; top: %d; right: %d; bottom: %d; oldLeft: %d; oldTop: %d; oldRight: %d; oldBottom: %d;",
								left, top, right, bottom, oldLeft, oldTop,
								oldRight, oldBottom));
		// Each layout change overwrites both bottoms. A change from 1200 to 700 stores 700 and
		// 1200 and reads as the keyboard showing, but a later change with no size change stores
		// equal bottoms and ends that state.
		nCurrBottom = bottom;
		nOldBottom = oldBottom;
	}

	public boolean hideKeyBoard(final EcWebHideSoftCall ecWebHideSoftCall) {
		boolean result = false;
		// Needs a real layout change, so both bottoms are non-zero, and the latest change must
		// have shrunk the view.
		if (nCurrBottom != 0 && nOldBottom != 0 && nCurrBottom < nOldBottom) {
			// 键盘弹出模拟键盘返回事件
			hideKeyBoard = true;
			// Only a key-down back event is built, and it goes through this class's
			// dispatchKeyEvent, which clears the flag.
			KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK);
			dispatchKeyEvent(key);
			// The main-looper handler delivers the callback about 500 ms later, after the back key
			// has been handled; true tells the caller that a back key was sent.
			Handler handler = new Handler(getContext().getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (ecWebHideSoftCall != null) {
						ecWebHideSoftCall.onEcWebHideSoftChanged();
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);
			result = true;
		} else {
			// With no shrink seen, the callback runs at once on the calling thread and false is
			// returned.
			if (ecWebHideSoftCall != null) {
				ecWebHideSoftCall.onEcWebHideSoftChanged();
			}
		}
		return result;
	}

	/**
	 * Notified once per hideKeyBoard call, either at once or after the delay.
	 */
	public interface EcWebHideSoftCall {
		// 键盘状态已经切换的回调方法
		public void onEcWebHideSoftChanged();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any back key clears the flag while the view looks shrunk, not only the one hideKeyBoard
		// sent.
		if ((nCurrBottom != 0)
				&& (nOldBottom != 0)
				&& (nCurrBottom < nOldBottom)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& hideKeyBoard) {
			// The back key that hideKeyBoard sent: it goes on like any other, and clears the flag.
			hideKeyBoard = false;
		}
		return super.dispatchKeyEvent(event);
	}

	public int getPriceCallIdByMap(EcPriceMode ecPriceMode) {
		// A missing mode or a null value gives -1; otherwise the stored id is unboxed.
		return priceCallIdMap.get(ecPriceMode) == null ? -1 : priceCallIdMap
				.get(ecPriceMode);
	}

	public void putPriceCallIdMap(EcPriceMode ecPriceMode, int callid) {
		// A later call for the same mode overwrites the earlier id.
		priceCallIdMap.put(ecPriceMode, callid);
	}

	/**
	 * @return the priceCallIdMap
	 */
	public Map<EcPriceMode, Integer> getPriceCallIdMap() {
		// The live map is returned, so changes made through it affect later lookups.
		return priceCallIdMap;
	}

	/**
	 * @param priceCallIdMap
	 *            the priceCallIdMap to set
	 */
	public void setPriceCallIdMap(Map<EcPriceMode, Integer> priceCallIdMap) {
		// Replaces the map that every later lookup and put uses.
		this.priceCallIdMap = priceCallIdMap;
	}

}
