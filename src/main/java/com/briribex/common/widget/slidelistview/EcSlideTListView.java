package com.briribex.common.widget.slidelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnerio.R;

/**
 * ListView whose rows (from a SlideBaseAdapter) slide sideways to show their back views, with a pull-down
 * refresh header (tlistview_refresh) once an OnRefreshListener is set. Any other ListAdapter is shown as a
 * plain list.
 */
public class EcSlideTListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();

		/** A tap below the last row. */
		public void onBlankSingleClick();

		public void onBlankDoubleClick();

		/** The list changed size, e.g. when the soft keyboard opened. */
		public void onSizeChanged();

		/** The list finished inflating (reached only when a listener is already set). */
		public void onFinishInflate();
	}

	public interface OnLoadMoreListener {
		/** The list was pushed up with its last row in view. */
		public void onLoadMore();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private SlideMode slideMode;
	private int animationTime;
	private boolean leftScroll, rightScroll;
	private int touchSlop;
	private SlideBaseAdapter slideAdapter;
	private View touchRow, openRow;
	private boolean sliding, blocked, owned;
	private float downX, downY, startTx;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private View header, headerArrow, headerProgress;
	private int headerHeight, headerState = DONE;
	private float pullY = Float.NaN;
	private long lastBlankTap;

	public EcSlideTListView(Context context) {
		this(context, null);
	}

	public EcSlideTListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public EcSlideTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideListView);
		slideMode = SlideMode.values()[a.getInt(R.styleable.SlideListView_slideMode, SlideMode.RIGHT.ordinal())];
		animationTime = a.getInt(R.styleable.SlideListView_slideAnimationTime, 200);
		// scroll = 0: the back view moves in with the front; reveal = 1: it stays and is uncovered
		leftScroll = a.getInt(R.styleable.SlideListView_slideLeftAction, 1) == 0;
		rightScroll = a.getInt(R.styleable.SlideListView_slideRightAction, 1) == 0;
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		slideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
		if (slideAdapter != null) {
			slideAdapter.setSlideMode(slideMode);
		}
		openRow = null;
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		if (header == null) {
			header = LayoutInflater.from(getContext()).inflate(R.layout.tlistview_refresh, this, false);
			headerArrow = header.findViewById(R.id.head_arrowImageView);
			headerProgress = header.findViewById(R.id.progress);
			header.measure(0, 0);
			headerHeight = header.getMeasuredHeight();
			header.setPadding(0, -headerHeight, 0, 0);
			addHeaderView(header, null, false);
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * Ends the refreshing state; count = rows added above, kept out of view so the list stays where it was.
	 */
	public void onRefreshComplete(int count) {
		headerState = DONE;
		if (header != null) {
			showHeader(-headerHeight);
		}
		if (count > 0) {
			setSelection(count + getHeaderViewsCount());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pull(ev);
		}
		return slide(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean before = owned;
		owned = slide(ev) || pull(ev);
		if (owned) {
			if (!before && action != MotionEvent.ACTION_DOWN) {
				// the list's own scrolling gives the gesture up
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP) {
			onTouchUp(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void onTouchUp(MotionEvent ev) {
		if (loadMoreListener != null && ev.getY() < downY - touchSlop && getLastVisiblePosition() == getCount() - 1) {
			loadMoreListener.onLoadMore();
		}
		if (refreshListener != null && Math.abs(ev.getY() - downY) < touchSlop
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			long now = ev.getEventTime();
			if (now - lastBlankTap < ViewConfiguration.getDoubleTapTimeout()) {
				lastBlankTap = 0;
				refreshListener.onBlankDoubleClick();
			} else {
				lastBlankTap = now;
				refreshListener.onBlankSingleClick();
			}
		}
	}

	/**
	 * Follows a sideways drag on a row that has a back view; true while it owns the gesture. A touch
	 * outside an open row closes it and is used up.
	 */
	private boolean slide(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchRow = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (slideAdapter != null && position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				if (row != null && row.findViewById(R.id.slide_id_front_view) != null) {
					touchRow = row;
				}
			}
			if (openRow != null && openRow != touchRow) {
				settle(openRow, 0);
				openRow = null;
				blocked = true;
			}
			return blocked;
		case MotionEvent.ACTION_MOVE:
			if (blocked || sliding) {
				if (sliding) {
					moveFront(touchRow, startTx + ev.getX() - downX);
				}
				return true;
			}
			float dx = ev.getX() - downX;
			if (touchRow == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
				return false;
			}
			startTx = front(touchRow).getTranslationX();
			if (clamp(touchRow, startTx + dx) == startTx) {
				return false;
			}
			sliding = true;
			downX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean used = sliding || blocked;
			if (sliding) {
				float tx = front(touchRow).getTranslationX();
				View back = touchRow.findViewById(tx < 0 ? R.id.slide_id_right_back_view : R.id.slide_id_left_back_view);
				boolean open = back != null && Math.abs(tx) > back.getWidth() / 2f;
				settle(touchRow, open ? Math.signum(tx) * back.getWidth() : 0);
				openRow = open ? touchRow : null;
			}
			sliding = false;
			blocked = false;
			return used;
		}
		return false;
	}

	private View front(View row) {
		return row.findViewById(R.id.slide_id_front_view);
	}

	/** The row's left or right back view when the row's slide mode lets it out, else null. */
	private View backOf(View row, boolean left) {
		int position = getPositionForView(row) - getHeaderViewsCount();
		SlideMode mode = position >= 0 && position < slideAdapter.getCount()
				? slideAdapter.getSlideModeInPosition(position) : SlideMode.NONE;
		if (mode != SlideMode.BOTH && mode != (left ? SlideMode.LEFT : SlideMode.RIGHT)) {
			return null;
		}
		return row.findViewById(left ? R.id.slide_id_left_back_view : R.id.slide_id_right_back_view);
	}

	private float clamp(View row, float tx) {
		View left = backOf(row, true), right = backOf(row, false);
		return Math.max(right == null ? 0 : -right.getWidth(), Math.min(left == null ? 0 : left.getWidth(), tx));
	}

	private void moveFront(View row, float tx) {
		View left = backOf(row, true), right = backOf(row, false);
		tx = clamp(row, tx);
		front(row).setTranslationX(tx);
		if (left != null && leftScroll) {
			left.setTranslationX(tx - left.getWidth());
		}
		if (right != null && rightScroll) {
			right.setTranslationX(tx + right.getWidth());
		}
	}

	private void settle(final View row, float tx) {
		ValueAnimator animator = ValueAnimator.ofFloat(front(row).getTranslationX(), tx);
		animator.setDuration(animationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveFront(row, (Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/**
	 * Pull-down on the first row: the header follows the finger; released past its height it refreshes.
	 */
	private boolean pull(MotionEvent ev) {
		if (header == null || headerState == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			pullY = atTop ? ev.getY() : Float.NaN;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(pullY)) {
				return false;
			}
			int top = (int) ((ev.getY() - pullY) / 2) - headerHeight;
			if (top <= -headerHeight) {
				if (headerState != DONE) {
					headerState = DONE;
					showHeader(-headerHeight);
				}
				return false;
			}
			headerState = top > 0 ? RELEASE : PULL;
			showHeader(top);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullY = Float.NaN;
			if (headerState == DONE) {
				return false;
			}
			if (headerState == RELEASE) {
				headerState = REFRESHING;
				showHeader(0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				headerState = DONE;
				showHeader(-headerHeight);
			}
			return true;
		}
		return false;
	}

	private void showHeader(int top) {
		header.setPadding(0, top, 0, 0);
		headerArrow.setRotation(headerState == RELEASE ? 180 : 0);
		headerArrow.setVisibility(headerState == REFRESHING ? GONE : VISIBLE);
		headerProgress.setVisibility(headerState == REFRESHING ? VISIBLE : GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (refreshListener != null) {
			refreshListener.onSizeChanged();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (refreshListener != null) {
			refreshListener.onFinishInflate();
		}
	}
}
