package com.briribex.common.util.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galnerio.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji keys ("[微笑]", array wx_face_to) in text as their images (array wx_face_res).
 */
public class MoonUtil {

	private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static Map<String, Integer> faces;

	/**
	 * text (null = empty) with each known key drawn as its image at scale times the image size; align is
	 * ImageSpan's ALIGN_BOTTOM (0) or ALIGN_BASELINE (1).
	 */
	public static SpannableString makeSpannableString(Context context, String text, float scale, int align) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = KEY.matcher(span);
		while (m.find()) {
			Integer resId = faces(context).get(m.group());
			if (resId != null) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
				span.setSpan(new ImageSpan(d, align), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	private static synchronized Map<String, Integer> faces(Context context) {
		if (faces == null) {
			String[] keys = context.getResources().getStringArray(R.array.wx_face_to);
			TypedArray images = context.getResources().obtainTypedArray(R.array.wx_face_res);
			faces = new HashMap<String, Integer>();
			for (int i = 0; i < keys.length; i++) {
				faces.put(keys[i], images.getResourceId(i, 0));
			}
			images.recycle();
		}
		return faces;
	}
}
