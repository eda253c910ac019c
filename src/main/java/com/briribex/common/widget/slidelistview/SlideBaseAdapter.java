package com.briribex.common.widget.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.galnerio.R;

/**
 * Adapter of an EcSlideTListView. Rows built by createConvertView hold the front layout over the left and
 * right back layouts (0 = none), which the list slides out.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

	private Context context;
	private SlideMode slideMode = SlideMode.RIGHT;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	void setSlideMode(SlideMode slideMode) {
		this.slideMode = slideMode;
	}

	/**
	 * The list's slide mode, unless a subclass decides per row.
	 */
	public SlideMode getSlideModeInPosition(int position) {
		return slideMode;
	}

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	/**
	 * A new row: findViewById on it reaches the ids of the front and of both back layouts.
	 */
	protected View createConvertView(int position) {
		FrameLayout row = new FrameLayout(context);
		addPart(row, getLeftBackViewId(position), R.id.slide_id_left_back_view, Gravity.LEFT);
		addPart(row, getRightBackViewId(position), R.id.slide_id_right_back_view, Gravity.RIGHT);
		addPart(row, getFrontViewId(position), R.id.slide_id_front_view, Gravity.NO_GRAVITY);
		return row;
	}

	private void addPart(FrameLayout row, int layoutId, int partId, int gravity) {
		if (layoutId == 0) {
			return;
		}
		FrameLayout part = new FrameLayout(context);
		part.setId(partId);
		LayoutInflater.from(context).inflate(layoutId, part, true);
		int width = partId == R.id.slide_id_front_view ? ViewGroup.LayoutParams.MATCH_PARENT
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		row.addView(part, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
	}
}
