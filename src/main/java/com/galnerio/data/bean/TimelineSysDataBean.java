/*
 * Holds one long timestamp per synced topic: catalog, hot search words, board and area. Because
 * the fields are primitives, a field never set reads as 0 rather than null, so it can't be told
 * apart from a stored zero.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * Timestamps of the synced topics (command 3, "timeline"; the local timeline row).
 */
public class TimelineSysDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private long tl_catalog;
	private long tl_hotsearchword;
	private long tl_board;
	private long tl_area;

	public long getTl_catalog() {
		return tl_catalog;
	}

	public void setTl_catalog(long tl_catalog) {
		this.tl_catalog = tl_catalog;
	}

	public long getTl_hotsearchword() {
		return tl_hotsearchword;
	}

	public void setTl_hotsearchword(long tl_hotsearchword) {
		this.tl_hotsearchword = tl_hotsearchword;
	}

	public long getTl_board() {
		return tl_board;
	}

	public void setTl_board(long tl_board) {
		this.tl_board = tl_board;
	}

	public long getTl_area() {
		return tl_area;
	}

	public void setTl_area(long tl_area) {
		this.tl_area = tl_area;
	}
}
