/*
 * Dialog kinds: Alert gets only an OK button, Confirm also gets Cancel.
 */
package com.briribex.org.widget.webview.utils;

/**
 * js对话框的类型
 */
public enum EcWebViewMode {
	WebView_Alert, WebView_Confirm
}
