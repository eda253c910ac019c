/*
 * Receives page load failures and SSL errors; the handler lets the listener proceed or cancel.
 */
package com.briribex.org.widget.webview.iface;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public interface EcWebViewErrorListener {
	public void loadError(int errorCode, String description, String failingUrl);

	public void sslError(SslErrorHandler handler, SslError error);
}
