package com.briribex.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.briribex.activity.application.ApplicationBase;

/**
 * Screen sizes, read once from the application's display metrics.
 */
public class ScreenUtil {

	private static final DisplayMetrics metrics = readMetrics();

	/** The shorter side of the screen in pixels. */
	public static int screenMin = Math.min(metrics.widthPixels, metrics.heightPixels);

	private static DisplayMetrics readMetrics() {
		ApplicationBase app = ApplicationBase.getInstance();
		return (app != null ? app.getResources() : Resources.getSystem()).getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		return (int) (dip * metrics.density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / metrics.density + 0.5f);
	}

	public static int getDisplayWidth() {
		return metrics.widthPixels;
	}

	/** The height that keeps an image's aspect ratio at the view's width; 0 for an image of no width. */
	public static int calcImageHeight(int viewWidth, int imgWidth, int imgHeight) {
		if (imgWidth == 0) {
			return 0;
		}
		return (int) ((long) viewWidth * imgHeight / imgWidth);
	}
}
