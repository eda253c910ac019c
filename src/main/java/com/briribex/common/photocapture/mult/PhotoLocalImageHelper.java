/*
 * A process-wide singleton shared by the album screen and the capture view. It holds the picked
 * files, a flag marking that the album finished with a result, and the maximum and already-held
 * counts. getCheckedItems returns the live list, so callers add to it and clear it directly;
 * nothing here resets the list or the flag.
 */
package com.briribex.common.photocapture.mult;

import android.graphics.Bitmap;

import com.briribex.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选的结果：相册界面放入选中的图片，PhotoCaptureView取出
 */
public class PhotoLocalImageHelper {
	private static PhotoLocalImageHelper instance;

	/**
	 * The same list object lives as long as the singleton; it is never replaced.
	 */
	private List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	/**
	 * Once set to true, it stays true until a caller sets it back to false.
	 */
	private boolean resultOk = false;
	// 最多可选的张数
	private int totalSize = 0;
	// 已经有的张数
	private int currentSize = 0;

	public static synchronized PhotoLocalImageHelper getInstance() {
		if (instance == null) {
			instance = new PhotoLocalImageHelper();
		}
		return instance;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean resultOk) {
		this.resultOk = resultOk;
	}

	public List<LocalFile> getCheckedItems() {
		return checkedItems;
	}

	/**
	 * @return 按显示大小解码的图片，失败为null
	 */
	public Bitmap getBitmap(String path) {
		// Decodes afresh on every call; the bitmap is not kept here.
		return BitmapUtil.decodeSampledForDisplay(path);
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public static class LocalFile {
		private String realFileUrl;
		/**
		 * The thumbnail given at construction, which may be null; no setter fills it in later.
		 */
		private Bitmap bitmap;

		/**
		 * @param bitmap 已有的缩略图，可为null
		 */
		public LocalFile(String realFileUrl, Bitmap bitmap) {
			this.realFileUrl = realFileUrl;
			this.bitmap = bitmap;
		}

		public String getRealFileUrl() {
			return realFileUrl;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
