package com.briribex.org.widget.webview.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EcWebCacheUtil {
	private static String mCacheRootPath;
	private static final String ANDROID_ASSET = "file:///android_asset/";
	private static final int SDK_INT_JELLYBEAN=android.os.Build.VERSION_CODES.JELLY_BEAN;

	public static String getDefaultCacheRootPath(Context con) {
		return "/data/data/" + con.getPackageName()
				+ "/ecwebview/cache/";
	}

	/**
	 * Convert asset url to cache url with specific cache root directory if
	 * needed on Android 3.0 up to (not including) 4.1 devices
	 * 
	 * @param orgUrl
	 */
	public static String getLoadUrl(String orgUrl) {
		if (isAffectedAssetUrl(orgUrl)) {
			return getCacheUrlFromAssetUrl(orgUrl);
		} else {
			return orgUrl;
		}
	}

	/**
	 * Determine whether the url is the affected by native WebView bug on
	 * affected devices
	 * 
	 * @param url
	 */
	public static boolean isAffectedAssetUrl(String url) {
		boolean ret = false;
		if (isAffectedOsVersion() && url != null) {
			ret = URLUtil.isAssetUrl(url);
		}
		return ret;
	}

	/**
	 * Determine whether the OS version is affected by the native WebView bug
	 */
	public static boolean isAffectedOsVersion() {

		return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB&&Build.VERSION.SDK_INT<SDK_INT_JELLYBEAN);
		
	}

	/**
	 * Get cache url from asset url
	 * 
	 * @param assetUrl
	 */
	public static String getCacheUrlFromAssetUrl(String assetUrl) {
		return assetUrl.replaceFirst(ANDROID_ASSET, getCacheRootUrl());
	}

	public static String getCacheRootUrl() {
		return "file://" + getCacheRootPath();
	}

	public static String getCacheRootPath() {
		return mCacheRootPath;
	}

	public static void setCacheRootPath(String cacheRootPath) {
		mCacheRootPath = cacheRootPath;
	}

	/**
	 * Determine whether the cache copy is needed to execute for the specific
	 * URL
	 * 
	 * @param loadUrl
	 * @param cacheRootUrl
	 */
	public static boolean needsCacheCopy(String loadUrl, String cacheRootUrl) {
		boolean ret = false;
		if (isAffectedOsVersion()) {
			ret = loadUrl.startsWith(cacheRootUrl);
		}
		return ret;
	}

	/**
	 * Get source url in asset from destination url in cache
	 * 
	 * @param loadUrl
	 * @param cacheRootUrl
	 */
	public static String getSourceFileNameFromCacheUrl(String loadUrl,
			String cacheRootUrl) {
		String relativeUrl = loadUrl.replaceFirst(cacheRootUrl, "");
		return getPathFromUrl(relativeUrl);
	}

	/**
	 * Get destination url in cache from source url in asset
	 * 
	 * @param loadUrl
	 */
	public static String getDestFileNameFromCacheUrl(String loadUrl) {
		return getPathFromUrl(loadUrl);
	}

	/**
	 * Get path part from url
	 * 
	 * @param loadUrl
	 */
	public static String getPathFromUrl(String loadUrl) {
		Uri uri = Uri.parse(loadUrl);
		return uri.getPath();
	}

	/**
	 * Copy file from assets to cache
	 * 
	 * @param context
	 * @param originalFileName
	 * @param newFileName
	 */
	public static boolean copyFile(Context context, String originalFileName,
			String newFileName) {
		boolean bRet = false;
		AssetManager assetManager = context.getAssets();
		File outputFile = new File(newFileName);
		File parent = outputFile.getParentFile();
		parent.mkdirs();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(originalFileName);
			out = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
}
