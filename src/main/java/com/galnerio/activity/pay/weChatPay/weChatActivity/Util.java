package com.galnerio.activity.pay.weChatPay.weChatActivity;

import com.briribex.common.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP helper (ComplaintActivity sends its report through httpGet).
 */
public class Util {

	/**
	 * GETs the URL (its query already built) on the calling thread: the UTF-8 body, or null when
	 * the request fails or the server does not answer 2xx.
	 */
	public static String httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return new String(HttpUtil.readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
