package com.briribex.common.conn;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to beans and back (fastjson).
 */
public class JsonTools {

	/** The bean, or null when the text is empty or does not fit the class. */
	public static <T> T getBean(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The beans of a JSON array; an empty list when the text is empty or does not fit. */
	public static <T> List<T> getBeanList(String json, Class<T> clazz) {
		List<T> list = null;
		try {
			list = JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<T>() : list;
	}

	public static String getJsonString(Object object) {
		return JSON.toJSONString(object);
	}
}
