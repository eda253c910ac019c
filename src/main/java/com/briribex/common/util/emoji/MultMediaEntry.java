package com.briribex.common.util.emoji;

/**
 * A tile of the media panel: its name and icon.
 */
public class MultMediaEntry {

	public String name;
	public int resId;

	public MultMediaEntry(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}
}
