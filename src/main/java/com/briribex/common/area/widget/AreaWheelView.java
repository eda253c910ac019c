/*
 * Draws an adapter's items as a vertical wheel with the current item centered between two lines,
 * and steps that item as the finger drags. A drag builds up scrollOffset; each half item height
 * crossed moves currentItem through setCurrentItem, which tells every changing listener the old
 * and new index.
 */
package com.briribex.common.area.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.briribex.common.area.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，当前项显示在中间
 */
public class AreaWheelView extends View {
	private ArrayWheelAdapter<?> viewAdapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int visibleItems = 5;
	private int currentItem = 0;
	private int itemHeight;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	// 拖动中的偏移
	private float lastY;
	private float scrollOffset;

	public AreaWheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are 40dp tall; at density 2 that is 80 pixels, so five visible items ask for 400
		// pixels in onMeasure.
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(180, 179, 179));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		// 新数据比当前项少时回到范围内
		int count = getItemsCount();
		if (currentItem >= count) {
			// With an empty adapter the index stays 0, and onDraw then skips it because no item
			// exists.
			currentItem = count > 0 ? count - 1 : 0;
		}
		scrollOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps into range, so 7 on a 5-item list becomes 4; listeners fire only when the index
		// really changes.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row beyond each half is tried so that rows sliding in during a drag are
		// already painted; with 5 visible, half is 3 and seven indexes are tried.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == currentItem ? Color.rgb(54, 54, 54) : Color.rgb(160, 160, 160));
			// Ascent is negative, so subtracting the mean of descent and ascent lowers the
			// baseline by half the text height and centers the text on its row.
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset - textOffset;
			canvas.drawText(viewAdapter.getItemText(i), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半项即换到相邻项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				// Taking off a whole row keeps the finger's extra travel: with 80-pixel rows, a
				// 100-pixel drag down moves to the previous item and leaves an offset of 20.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps straight back to the current item, without animation.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
