package com.briribex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Decodes an image file scaled down by a power of two so that neither side is much larger than
	 * the screen. Null when the file is missing or not an image.
	 */
	public static Bitmap decodeSampledForDisplay(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int max = Math.max(ScreenUtil.getDisplayWidth(), ScreenUtil.screenMin);
			int sample = 1;
			while (max > 0 && (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
