/*
 * Holds fixed status codes for the app: three nested enums, for jobs, aircraft and land plots, map
 * constants named _0 to _9 to Chinese display labels, and toString returns the label.
 */
package com.galnerio.data.conn;

public class CodeEntity {

	public static final String MD5KEY = "YOUR_MD5_KEY"; //md5加密key

	/**
	 * 作业状态.
	 */
	public static enum startEnum {
		// 可用
		_0("已创建"), // 0:已创建
		_1("已申请"), // 1:已申请
		_2("已接单"), // 2:已接单
		_3("已成交"), // 3:已成交
		_4("作业中"), // 4:作业中
		_5("已完成"), // 5:已完成
		// 不可用
		_9("已撤销或删除");
		
		/**
		 * The numeric code is the suffix of the constant name, not ordinal(): _9 has ordinal 6
		 * here, so map codes through name().
		 */
		private String value;

		private startEnum(String value) {
			this.value = value;
		}
		
		/**
		 * Returns the label instead of the constant name, so concatenation or display shows 已完成
		 * for _5.
		 */
		public String toString() {
			return String.valueOf(this.value);
		}
	}
	
	/**
	 * 飞机状态.
	 */
	public static enum planeStartEnum {
		// 可用
		_0("空闲"),
		_1("作业中"),
		_2("暂停"),
		_3("预定"),
		// 不可用
		_9("删除");
		
		private String value;

		private planeStartEnum(String value) {
			this.value = value;
		}
		
		public String toString() {
			return String.valueOf(this.value);
		}
	}
	
	/**
	 * 地块状态.
	 */
	public static enum landStartEnum {
		// 可用
		_0("常态"),
		_1("已申请作业"),
		// 不可用
		_9("删除");
		
		private String value;

		private landStartEnum(String value) {
			this.value = value;
		}
		
		public String toString() {
			return String.valueOf(this.value);
		}
	}

}
