/*
 * Exposes getTextValue to page scripts and hands the value to the owning view's callback on the
 * view's thread.
 */
package com.briribex.org.widget.webview.js;

import android.webkit.JavascriptInterface;

import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.iface.EcWebViewJavaScriptCallBack;

/**
 * 注入页面的对象(window.briribex)
 */
public class EcWebViewJavaScript {
	private EcWebView ecWebView;

	public EcWebViewJavaScript(EcWebView ecWebView) {
		this.ecWebView = ecWebView;
	}

	// js线程调用，回到界面线程再回调
	@JavascriptInterface
	public void getTextValue(final String value) {
		// The callback is looked up when the posted task runs, so one set or cleared in the
		// meantime is honoured.
		ecWebView.post(new Runnable() {
			@Override
			public void run() {
				EcWebViewJavaScriptCallBack callBack = ecWebView.getEcWebViewJavaScriptCallBack();
				if (callBack != null) {
					callBack.onGetTextValue(value);
				}
			}
		});
	}
}
