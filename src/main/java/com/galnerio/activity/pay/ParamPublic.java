package com.galnerio.activity.pay;

import android.content.Intent;

import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.price.EcPriceMode;

/**
 * State shared by the screens: the pending lock, the page that asked for the PIN lock and the
 * third-party sign-in in progress. Third-party sign-in is a stand-in here (its service cannot be
 * reached), so ssoHandler is never set and the page is answered with a failure instead.
 */
public class ParamPublic {
	public static boolean isLock = false;
	public static EcWebView ecWebView;
	public static EcPriceMode ecPriceMode;
	public static SsoHandler ssoHandler;

	public interface SsoHandler {
		void authorizeCallBack(int requestCode, int resultCode, Intent data);
	}
}
