/*
 * Carries one chat message end to end: ids, sender and receiver, person or group details, the body
 * and a time. It also holds read and display flags and a list of mentioned people. Nothing here
 * links the fields; a caller fills the ones its message kind uses and leaves the rest null or 0.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

import java.util.List;

/**
 * One chat message: the socket body of 2001/2003 (toString) and a row of the local chat store.
 */
public class KxMessage extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * KxMessageBack carries the same msgid and msgkey pair, so a sent message can be matched to
	 * its acknowledgement by msgkey and then given the server's msgid.
	 */
	private String msgid;
	private String msgkey;
	private String userid;
	/**
	 * fromid and toid mark the two ends of the message; userid is a separate field and is not
	 * derived from either.
	 */
	private String fromid;
	private String toid;
	private String fromname;
	private String fromheadurl;
	private String headurl;
	private String nickname;
	/**
	 * Both are strings here, while KxChatMsgEntity.mediatype and KxRecordFriend.msgtype are ints,
	 * so copying between them needs parsing.
	 */
	private String msgtype;
	private String mediatype;
	/**
	 * msgbody and msgcontent are two independent strings; neither is computed from the other.
	 */
	private String msgbody;
	private String msgcontent;
	/**
	 * The team fields are filled only when a caller sets them; for a message between two people
	 * they stay null.
	 */
	private String teamid;
	private String teamname;
	private String teamheadurl;
	private String pusername;
	private String pheadurl;
	/**
	 * A long, like KxChatMsgEntity.date and KxRecordFriend.timeline, so it can be copied across
	 * without conversion.
	 */
	private long timeline;
	/**
	 * Both flags are ints that read 0 until set.
	 */
	private int readmsg;
	private int display;
	/**
	 * Null unless set, so a message with no mentions may have no list at all; check before
	 * iterating.
	 */
	private List<MsgAtBean> atlist;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgkey() {
		return msgkey;
	}

	public void setMsgkey(String msgkey) {
		this.msgkey = msgkey;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getFromheadurl() {
		return fromheadurl;
	}

	public void setFromheadurl(String fromheadurl) {
		this.fromheadurl = fromheadurl;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMediatype() {
		return mediatype;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTeamheadurl() {
		return teamheadurl;
	}

	public void setTeamheadurl(String teamheadurl) {
		this.teamheadurl = teamheadurl;
	}

	public String getPusername() {
		return pusername;
	}

	public void setPusername(String pusername) {
		this.pusername = pusername;
	}

	public String getPheadurl() {
		return pheadurl;
	}

	public void setPheadurl(String pheadurl) {
		this.pheadurl = pheadurl;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}

	public int getReadmsg() {
		return readmsg;
	}

	public void setReadmsg(int readmsg) {
		this.readmsg = readmsg;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public List<MsgAtBean> getAtlist() {
		return atlist;
	}

	public void setAtlist(List<MsgAtBean> atlist) {
		this.atlist = atlist;
	}
}
