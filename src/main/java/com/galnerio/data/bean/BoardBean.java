/*
 * Holds one board's fields through plain getters and setters; the strings stay null and isshow
 * stays 0 until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A forum board, synced by command 4 ("board") into AppSyncDB.
 */
public class BoardBean extends BaseBean {

	/**
	 * Serialization version id; a different value makes Java serialization reject copies stored
	 * with this one.
	 */
	private static final long serialVersionUID = 1L;

	private String boardid;
	private String boardname;
	private String boardimg;
	private int isshow;

	public String getBoardid() {
		return boardid;
	}

	public void setBoardid(String boardid) {
		this.boardid = boardid;
	}

	public String getBoardname() {
		return boardname;
	}

	public void setBoardname(String boardname) {
		this.boardname = boardname;
	}

	public String getBoardimg() {
		return boardimg;
	}

	public void setBoardimg(String boardimg) {
		this.boardimg = boardimg;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}
}
