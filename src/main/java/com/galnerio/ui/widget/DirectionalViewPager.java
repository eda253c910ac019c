package com.galnerio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with an orientation setting. Pages turn horizontally (0), the only orientation offered.
 */
public class DirectionalViewPager extends ViewPager {

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
	}
}
