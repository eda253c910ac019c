/*
 * Hooks for a screen to replace loaded resources or links and to intercept key events.
 */
package com.briribex.org.widget.webview.iface;

import android.view.KeyEvent;

public interface EcWebViewClientListener {
	/**
	 * @param url 要加载的资源
	 * @return WebResourceResponse替换资源，String替换链接，null正常加载
	 */
	public Object loadResourse(String url);

	public boolean overrideKeyEvent(KeyEvent event);
}
