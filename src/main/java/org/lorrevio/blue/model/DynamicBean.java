/*
 * A string-keyed HashMap whose typed readers convert stored values instead of casting them.
 */
package org.lorrevio.blue.model;

import java.util.HashMap;

/**
 * 动态数据对象: 列名/键 -> 值
 *
 */
public class DynamicBean extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	/**
	 * A Number converts directly, so 3.9 gives 3. Any other value is parsed from its trimmed text,
	 * so " 7 " gives 7, while null or text like "abc" gives defaultValue.
	 */
	public int getInteger(String key, int defaultValue) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}
}
