/*
 * Sets a field by name through reflection, searching the object's class and then each superclass
 * and forcing access even to private fields.
 */
package org.lorrevio.ibatis.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

	/**
	 * 设置对象(含父类)中声明的字段值, 不论其可见性
	 */
	public static void setFieldValue(Object target, String fieldName,
			Class<?> fieldType, Object value) {
		for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz
				.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				// The first match from the subclass upward wins. A field typed Object matches a
				// fieldType of String, because the check runs from the field's type.
				if (field.getName().equals(fieldName)
						&& field.getType().isAssignableFrom(fieldType)) {
					try {
						field.setAccessible(true);
						field.set(target, value);
						return;
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no field " + fieldName + " in "
				+ target.getClass().getName());
	}
}
