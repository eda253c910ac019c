package com.briribex.common.multicard;

import android.graphics.Bitmap;

/**
 * Told when StorageUtil starts showing an image and, once, with the bitmap shown (null if none).
 */
public interface ImageLoadListener {
	void onLoadStart();

	void onLoadComplete(Bitmap bitmap);
}
