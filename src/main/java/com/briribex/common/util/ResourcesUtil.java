package com.briribex.common.util;

import android.content.Context;

public class ResourcesUtil {

	/** The id of res/raw/name, or 0 when there is none. */
	public static int getRawId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
