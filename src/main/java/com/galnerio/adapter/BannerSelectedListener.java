/*
 * Receives the list index of the banner view that the user tapped.
 */
package com.galnerio.adapter;

/**
 * 横幅页面点击回调接口
 * 
 */
public interface BannerSelectedListener {

	/**
	 * The index is the position within the banner's view list, from 0 to its size minus one.
	 */
	public void onBannerSelected(int index);

}
