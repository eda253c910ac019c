/*
 * Gives beans a byte-array form through standard Java object serialization, and copies same-named,
 * same-typed fields between two objects by reflection. writeObject and parseObject are the two
 * ends of the byte round trip, and toBytes and assign are instance shortcuts onto writeObject and
 * copyProperties.
 */
package com.briribex.im.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Ancestor implements Serializable {

	public byte[] toBytes() {
		return Ancestor.writeObject(this);
	}

	public void assign(Object obj) {
		Ancestor.copyProperties(this, obj);
	}

	/**
	 * Walks only the fields declared directly on the source class, not inherited ones. When the
	 * destination declares a field with the same name and identical type, it calls the source's
	 * getX and the destination's setX, with X being the name with its first letter upper-cased
	 * (nickname uses getNickname and setNickname). A field the destination lacks is skipped, and a
	 * failing accessor is logged while the loop goes on, but a SecurityException stops the whole
	 * copy.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void copyProperties(Object dest, Object src) {
		Class srcClass = src.getClass();
		Class desClass = dest.getClass();
		Field[] fields = srcClass.getDeclaredFields();
		String fieldName = null;
		Field fd = null;
		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName();
			try {
				fd = desClass.getDeclaredField(fieldName);
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (NoSuchFieldException e) {
				continue;
			}
			if (fields[i].getType() == fd.getType()) {
				// 获取字段值的get方法名
				String getMethodName = "get"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				String setMethodName = "set"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				try {
					Method getMethod = srcClass.getDeclaredMethod(getMethodName);
					Method setMethod = desClass.getDeclaredMethod(setMethodName,
							fields[i].getType());
					Object value = getMethod.invoke(src);
					setMethod.invoke(dest, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns null instead of throwing when serialization fails, for example when the object holds
	 * a non-serializable field.
	 */
	public static byte[] writeObject(Object obj) {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null input gives null, and unreadable bytes are logged and also give null; the cast to T is
	 * unchecked, so a wrong target type only fails where the caller uses the result.
	 */
	public synchronized static <T> T parseObject(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		Object response = null;
		ObjectInputStream ois = null;
		ByteArrayInputStream bis = null;
		try {
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			response = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T) response;
	}

}
