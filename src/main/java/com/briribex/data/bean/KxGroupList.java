package com.briribex.data.bean;

import android.graphics.Bitmap;

/**
 * A row of the group list (a KxTeam); status "2" is a group that is gone.
 * cacheBitmap is the view cache of the adapters and is left out of the JSON.
 */
public class KxGroupList extends KxTeam {

	private static final long serialVersionUID = 1L;

	private String status;
	private transient Bitmap cacheBitmap;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}
}
