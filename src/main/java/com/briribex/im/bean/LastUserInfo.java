/*
 * Bean contract that makes subclasses supply a base user id and a password.
 */
package com.briribex.im.bean;

import com.briribex.common.bean.BaseBean;

public abstract class LastUserInfo extends BaseBean {
	public abstract String getBaseUserid();
	public abstract String getBasePwd();
}
