/*
 * Looks up a drawable resource id by name at run time, within the app's own package.
 */
package com.briribex.org.widget.webview.utils;

import android.content.Context;

public class EcResourceUtil {
	/**
	 * @return 名称对应的drawable id，没有时为0
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}
}
