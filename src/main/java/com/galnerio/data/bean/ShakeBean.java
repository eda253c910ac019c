/*
 * Holds a shake result: the target string plus five nested beans, one per result kind, each
 * reached through its own getter and setter. No code here ties target to a field. Every nested
 * bean is independent and stays null until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A shake result (command 6, "data"): target names the one filled entry.
 */
public class ShakeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Readers choose which nested field to read from this string; the other nested fields may be
	 * null.
	 */
	private String target;
	private ShakeGoodsBean goods;
	private ShakeTieZiBean tiezi;
	private ShakeMemberBean member;
	private ShakePaDouBean padou;
	private ShakeYouHuiQuanBean coupon;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public ShakeGoodsBean getGoods() {
		return goods;
	}

	public void setGoods(ShakeGoodsBean goods) {
		this.goods = goods;
	}

	public ShakeTieZiBean getTiezi() {
		return tiezi;
	}

	public void setTiezi(ShakeTieZiBean tiezi) {
		this.tiezi = tiezi;
	}

	public ShakeMemberBean getMember() {
		return member;
	}

	public void setMember(ShakeMemberBean member) {
		this.member = member;
	}

	public ShakePaDouBean getPadou() {
		return padou;
	}

	public void setPadou(ShakePaDouBean padou) {
		this.padou = padou;
	}

	public ShakeYouHuiQuanBean getCoupon() {
		return coupon;
	}

	public void setCoupon(ShakeYouHuiQuanBean coupon) {
		this.coupon = coupon;
	}
}
