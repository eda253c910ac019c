/*
 * Robolectric tests for EcSlideTListView's pull-to-refresh, AdvertDialog shown without a layout,
 * and EmoticonView feeding selections into an EditText. Each test gets a new Activity from setUp.
 * The touch helper synthesises single-pointer events, and events records listener callbacks in
 * order so a test can check exactly which ones fired.
 */
package com.galnerio.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.briribex.common.util.emoji.EmoticonView;
import com.briribex.common.util.emoji.IEmojiSelectedListener;
import com.briribex.common.util.emoji.MoonUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.galnerio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Index bar, alert dialog, advert dialog, pull-down refresh and the emoji panel. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Recreated by setUp before every test, so no view state carries over.
	 */
	private Activity act;
	/**
	 * A fresh list for each test, since JUnit 4 creates a new instance of the class for every test
	 * method.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Down time and event time are both now and metaState is 0; the event is recycled after
	 * dispatch because MotionEvent.obtain takes it from a pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	@Test
	public void pullingTheListDownRefreshesIt() {
		final EcSlideTListView list = new EcSlideTListView(act);
		// Only onRefresh is recorded; the other callbacks are required by the interface and
		// ignored here.
		list.setOnRefreshListener(new EcSlideTListView.OnRefreshListener() {
			public void onRefresh() {
				events.add("refresh");
			}

			public void onBlankSingleClick() {
			}

			public void onBlankDoubleClick() {
			}

			public void onSizeChanged() {
			}

			public void onFinishInflate() {
			}
		});
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		act.setContentView(list);
		// Running the main looper for 100 ms lets the list attach, measure and lay out its
		// children before the header is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child 0 is the refresh header; it starts at height 0, so it begins collapsed.
		View header = list.getChildAt(0);
		assertEquals(0, header.getHeight());
		// Kept so the test can check that completing the refresh restores exactly this padding.
		int collapsed = header.getPaddingTop();

		// A drag from y 10 to y 400 in two moves, then release there: 390 px downward in all.
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 60);
		touch(list, MotionEvent.ACTION_MOVE, 100, 400);
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		// Exactly one refresh callback from the single release.
		assertEquals(Arrays.asList("refresh"), events);
		// While refreshing, the header is opened to top padding 0 and its progress view is shown.
		assertEquals(0, header.getPaddingTop());
		assertEquals(View.VISIBLE, header.findViewById(R.id.progress).getVisibility());
		// Completing the refresh collapses the header back to the padding recorded earlier.
		list.onRefreshComplete(0);
		assertEquals(collapsed, header.getPaddingTop());
	}

	@Test
	public void advertDialogWithoutALayoutShowsItsOwn() {
		// Built with a null layout argument; the assertion shows the dialog then inflates its own
		// view holding advert_img.
		AdvertDialog dialog = new AdvertDialog(act, null, -1, 0);
		dialog.show();
		assertNotNull(dialog.findViewById(R.id.advert_img));
	}

	@Test
	public void emojiPanelInsertsAnEmojiAndDeletesIt() {
		final EditText edit = new EditText(act);
		ViewPager pager = new ViewPager(act);
		LinearLayout dots = new LinearLayout(act);
		// what the chat and web screens do with a selection
		new EmoticonView(act, new IEmojiSelectedListener() {
			// The "/DEL" key sends a delete key event to the field, and any other key is appended
			// as a spannable scaled by 0.5.
			public void onEmojiSelected(String key) {
				if (key.equals("/DEL")) {
					edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				} else {
					edit.getText().append(MoonUtil.makeSpannableString(act, key, 0.5f, 0));
				}
			}
		}, pager, dots).showEmojis();
		// One indicator dot per emoji page, three here.
		assertEquals(3, dots.getChildCount());

		// Builds page 0's grid straight from the adapter, without laying out the pager.
		GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Item 0 inserts its key text, with one ImageSpan drawn over it.
		page.performItemClick(null, 0, 0);
		Spanned text = edit.getText();
		assertEquals("[微笑]", text.toString());
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		// Position 20 on the page sends "/DEL"; one delete removes the whole key text, since the
		// field ends empty.
		page.performItemClick(null, 20, 20);
		assertEquals("", edit.getText().toString());
	}
}
