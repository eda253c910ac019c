package com.briribex.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static long getNow_millisecond() {
		return System.currentTimeMillis();
	}

	/**
	 * Time of a chat line or conversation: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
	 * year, else "yyyy-MM-dd HH:mm".
	 */
	public static String getDateTimeStringForChat(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** True when time lies more than days days before now. */
	public static boolean isEarly(int days, long time) {
		return getNow_millisecond() - time > days * 24L * 60 * 60 * 1000;
	}
}
