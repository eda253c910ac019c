/*
 * Draws a vertical strip of letters read from a string array and turns touches on it into
 * callbacks. touchDown fires on press, touchMove each time the finger enters a new letter's cell,
 * and touchUp on release or cancel.
 */
package com.galnerio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnerio.R;

/**
 * Index bar: draws the letters of its stringArrayId array top to bottom and reports the letter under the
 * finger while it is touched.
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void touchDown();

		public void touchMove(String letter);

		public void touchUp();
	}

	private String[] letters = new String[0];
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the letter last reported, or -1 between touches; it stops repeated touchMove calls
	 * while the finger stays in one cell.
	 */
	private int touched = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterListView);
		int arrayId = a.getResourceId(R.styleable.LetterListView_stringArrayId, R.array.letter_list);
		a.recycle();
		letters = context.getResources().getStringArray(arrayId);
		paint.setColor(Color.rgb(0x55, 0x55, 0x55));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Letters share the height equally: 270 px and 27 letters give 10 px cells. Adding a third
		// of the text size to each cell's centre lowers the baseline so the glyph sits roughly
		// centred.
		float cell = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener, no letters or no height there is nothing to map a touch to, so default
		// handling applies. This also keeps the division below from dividing by zero.
		if (listener == null || letters.length == 0 || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			listener.touchUp();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			listener.touchDown();
		}
		// At y 135 in a 270 px view with 27 letters, this gives 13.5, truncated to 13. The clamp
		// keeps drags above or below the view on the first or last letter.
		int index = (int) (event.getY() / getHeight() * letters.length);
		index = Math.max(0, Math.min(letters.length - 1, index));
		if (index != touched) {
			touched = index;
			listener.touchMove(letters[index]);
		}
		return true;
	}
}
