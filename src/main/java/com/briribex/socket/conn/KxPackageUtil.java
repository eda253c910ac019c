package com.briribex.socket.conn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorrevio.blue.model.DynamicBean;

/**
 * Packet helpers: big-endian ints for the frame header and JSON text to and from DynamicBean.
 */
public class KxPackageUtil {

	/**
	 * Big-endian: toByteArray(1002, 4) gives 00 00 03 EA.
	 */
	public static byte[] toByteArray(int value, int len) {
		byte[] bytes = new byte[len];
		for (int i = 0; i < len && i < 4; i++) {
			bytes[len - 1 - i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	public static int toInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Nested objects become DynamicBean and arrays List. Empty or invalid text gives an empty bean.
	 */
	public static DynamicBean convert(String json) {
		DynamicBean bean = new DynamicBean();
		if (json == null || json.trim().length() == 0) {
			return bean;
		}
		try {
			Object obj = JSON.parse(json);
			if (obj instanceof JSONObject) {
				return (DynamicBean) toBean(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static String convert(DynamicBean bean) {
		return JSON.toJSONString(bean);
	}

	private static Object toBean(Object obj) {
		if (obj instanceof JSONObject) {
			DynamicBean bean = new DynamicBean();
			for (Map.Entry<String, Object> entry : ((JSONObject) obj).entrySet()) {
				bean.put(entry.getKey(), toBean(entry.getValue()));
			}
			return bean;
		}
		if (obj instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (JSONArray) obj) {
				list.add(toBean(item));
			}
			return list;
		}
		return obj;
	}
}
