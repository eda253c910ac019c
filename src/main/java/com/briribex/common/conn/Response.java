package com.briribex.common.conn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply, HTTP or socket: the JSON object the server sent and the command id of the request it
 * answers. returncode 0 (HTTP, local beans) and 200 (socket) both mean success.
 */
public class Response {

	private int commandID;
	private JSONObject entity = new JSONObject();

	/** Invalid or empty text leaves an empty reply, which is not a success. */
	public void setEntity(String json) {
		JSONObject object = null;
		try {
			object = JSON.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		entity = object == null ? new JSONObject() : object;
	}

	public void setCommandID(String commandID) {
		try {
			this.commandID = Integer.parseInt(commandID.trim());
		} catch (Exception e) {
			this.commandID = 0;
		}
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	public int getCommandID() {
		return commandID;
	}

	/** Numbers and numeric strings ("0") are read alike; a missing or non-numeric code gives -1. */
	public int getReturncode() {
		try {
			Integer code = entity.getInteger("returncode");
			return code == null ? -1 : code;
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean isSuccess() {
		int code = getReturncode();
		return code == 0 || code == 200;
	}

	public String getReturnmsg() {
		return entity.getString("returnmsg");
	}

	/** The value as parsed: a String, a Number, a JSONObject (a Map) or a JSONArray (a List). */
	public Object get(String key) {
		return entity.get(key);
	}

	/** The value under key as a bean of the given class, or null when it is missing or unfit. */
	public <T> T getObjectWhitKey(String key, Class<T> clazz) {
		try {
			return entity.getObject(key, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The array under key as beans of the given class; an empty list when it is missing or unfit. */
	public <T> List<T> getListWithKey(String key, Class<T> clazz) {
		List<T> list = null;
		try {
			JSONArray array = entity.getJSONArray(key);
			if (array != null) {
				list = array.toJavaList(clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<T>() : list;
	}

	/** The value under key inside the object under mapKey, or null. */
	public Object getValueForMapWithKey(String mapKey, String key) {
		try {
			JSONObject map = entity.getJSONObject(mapKey);
			return map == null ? null : map.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return entity.toJSONString();
	}
}
