/*
 * Builds an inline error page that shows the failure text and a link that reloads the failing
 * address.
 */
package com.briribex.org.widget.webview.utils;

import android.text.TextUtils;

public class EcErrorUtil {
	/**
	 * @param errorText 错误说明
	 * @param failingUrl 加载失败的链接，点击重新加载
	 * @return 错误页面的html
	 */
	public static String errorHtml(String errorText, String failingUrl) {
		// Both inputs are HTML-escaped and null becomes empty, so a null URL gives a link with an
		// empty href.
		String url = TextUtils.htmlEncode(failingUrl != null ? failingUrl : "");
		return "<html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width\"/><title>加载失败</title></head>"
				+ "<body style=\"text-align:center;padding-top:80px;color:#666\">"
				+ "<p>页面加载失败</p><p>" + TextUtils.htmlEncode(errorText != null ? errorText : "") + "</p>"
				+ "<p><a href=\"" + url + "\">重新加载</a></p></body></html>";
	}
}
