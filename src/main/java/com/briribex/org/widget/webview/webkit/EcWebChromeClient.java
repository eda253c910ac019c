/*
 * Forwards the WebView's chrome events to the listeners held by the owning EcWebView, looking them
 * up on each event so listeners swapped later take effect. Titles, dialogs and console messages go
 * to its chrome listener and progress goes to its progress listener. The platform default always
 * runs after title and progress events, but for dialogs and console messages only when no listener
 * takes them.
 */
package com.briribex.org.widget.webview.webkit;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.iface.EcWebChromeClientListener;
import com.briribex.org.widget.webview.utils.EcWebViewMode;

public class EcWebChromeClient extends WebChromeClient {
	private EcWebView ecWebView = null;

	public EcWebChromeClient(EcWebView ecWeb) {
		this.ecWebView = ecWeb;
	}

	private EcWebChromeClientListener getListener() {
		return ecWebView != null ? ecWebView.getEcWebChromeClientListener() : null;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		EcWebChromeClientListener listener = getListener();
		if (listener != null) {
			// A non-null title from the screen wins: if setWebViewTitle returns "Pay",
			// getWebViewTitle receives "Pay" whatever the page's title is.
			String strTitle = listener.setWebViewTitle();
			listener.getWebViewTitle(strTitle != null ? strTitle : title);
		}
		super.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The default alert runs only when the listener is absent or returns false; the
		// short-circuit avoids a second dialog.
		return onJsShowDialog(EcWebViewMode.WebView_Alert, view, url, message, result)
				|| super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return onJsShowDialog(EcWebViewMode.WebView_Confirm, view, url, message, result)
				|| super.onJsConfirm(view, url, message, result);
	}

	private boolean onJsShowDialog(EcWebViewMode mode, WebView view, String url, String message,
			JsResult result) {
		EcWebChromeClientListener listener = getListener();
		return listener != null && listener.onJsShowDialog(mode, view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (ecWebView != null && ecWebView.getEcWebViewProgressListener() != null) {
			ecWebView.getEcWebViewProgressListener().onShowProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		EcWebChromeClientListener listener = getListener();
		if (listener != null) {
			// When a listener exists its answer is final, even false, and super is not consulted.
			return listener.onConsoleMessage(consoleMessage);
		}
		return super.onConsoleMessage(consoleMessage);
	}
}
