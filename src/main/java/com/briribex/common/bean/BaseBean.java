package com.briribex.common.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Base of the data beans. toString() is the bean's JSON: beans are sent on the socket, stored
 * and passed between screens as that text and parsed back with JsonTools.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
