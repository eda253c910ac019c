package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A hot search word, synced by command 4 ("hotsearchword") into AppSyncDB.
 */
public class HotSearchWordBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String wordid;
	private String word;

	public String getWordid() {
		return wordid;
	}

	public void setWordid(String wordid) {
		this.wordid = wordid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
