package com.briribex.common.util.emoji;

/**
 * Tap on the emoji panel: the emoji's text key, or "/DEL" for the delete key.
 */
public interface IEmojiSelectedListener {

	public void onEmojiSelected(String key);
}
