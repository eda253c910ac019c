/*
 * Callback that returns the picked images as file paths and decoded bitmaps.
 */
package com.briribex.common.photocapture;

import android.graphics.Bitmap;

import java.util.List;

public interface PhotoCaptureCallback {
	/**
	 * 选择完毕，取消时两个参数都为null
	 */
	public void showImgWithPhoto(List<String> imgPathList, List<Bitmap> imgBitmapList);
}
