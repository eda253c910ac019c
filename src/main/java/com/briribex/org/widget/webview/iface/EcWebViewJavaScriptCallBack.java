/*
 * Receives the text a page sends back through the injected object.
 */
package com.briribex.org.widget.webview.iface;

public interface EcWebViewJavaScriptCallBack {
	/**
	 * @param value window.briribex.getTextValue传回的值
	 */
	public void onGetTextValue(String value);
}
