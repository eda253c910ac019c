/*
 * Callbacks through which a screen joins the page's chrome events: it may supply its own title,
 * receives the title to show, and can take over JavaScript dialogs and console messages.
 */
package com.briribex.org.widget.webview.iface;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.briribex.org.widget.webview.utils.EcWebViewMode;

public interface EcWebChromeClientListener {
	/**
	 * @param title 页面的标题
	 */
	public void getWebViewTitle(String title);

	/**
	 * @return 要显示的标题，null时使用页面的标题
	 */
	public String setWebViewTitle();

	/**
	 * js的alert、confirm、prompt对话框
	 */
	public boolean onJsShowDialog(EcWebViewMode type, WebView view, String url,
			String message, JsResult result);

	public boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
