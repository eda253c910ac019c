package com.briribex.common.util.emoji;

/**
 * Tap on a media tile: key is the entry's index in the list given to IMFilesMediaView.
 */
public interface IFileMediaSelectedListener {

	public void onFileMediaSelected(int key);
}
