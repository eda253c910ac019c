package com.briribex.common.util;

public class UUIDUtil {

	/** A new random id (32 hex digits), used as the msgkey of a sent message. */
	public static String getUUID() {
		return StringUtil.get32UUID();
	}
}
