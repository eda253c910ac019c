/*
 * Holds, for one user and one sync type, the time of the last sync.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The last sync time per user and sync type.
 */
public class KxSyncBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private int synctype;
	/**
	 * Reads 0 when never set, which a caller may use to mean no sync yet.
	 */
	private long timeline;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getSynctype() {
		return synctype;
	}

	public void setSynctype(int synctype) {
		this.synctype = synctype;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}
}
