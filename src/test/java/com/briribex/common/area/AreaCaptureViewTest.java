/*
 * Drives the area picker popup under Robolectric by dragging its wheels and pressing the confirm
 * button, then checks the province, city and district passed to the callback. A second round
 * checks that a province with no cities yields null city and district.
 */
package com.briribex.common.area;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.briribex.common.area.widget.AreaWheelView;
import com.briribex.data.bean.CityBean;
import com.briribex.data.localdata.AppCityDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The area picker lists provinces, a province's cities and a city's districts from the city DB. */
@RunWith(RobolectricTestRunner.class)
public class AreaCaptureViewTest {

	/**
	 * Depth-first walk that collects every view of the given type in layout order, so
	 * wheels.get(0) is the first wheel found.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	private static void click(View content, String text) {
		for (Button b : find(content, Button.class, new ArrayList<Button>())) {
			// Clicks every button with matching text, not just the first.
			if (b.getText().toString().equals(text)) b.performClick();
		}
	}

	private static void drag(View wheel, float dp) {
		// Converts dp to px so the drag covers the same layout distance at any screen density.
		float px = dp * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp and start at y 300; moving to a smaller y drags
		// the wheel upward.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300 - px, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 300 - px, 0));
	}

	@Test
	public void picksProvinceThenCityThenDistrict() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppCityDB.getInstance(activity).getCityBeans("86"); // creates the area table
		SQLiteDatabase db = activity.openOrCreateDatabase("kxdata.db", 0, null);
		// Adds a province under the same "86" passed to getCityBeans above, to set up the no-city
		// case.
		db.execSQL("INSERT INTO area VALUES ('710000', '台湾省', '86')"); // a province with no cities
		db.close();
		// An array, so the anonymous callback can store results that the test reads afterwards.
		final CityBean[] chosen = new CityBean[3];
		AreaCaptureView view = new AreaCaptureView(activity, new AreaCaptureCallback() {
			public void onAreaChangeFinished(CityBean p, CityBean c, CityBean a) {
				chosen[0] = p; chosen[1] = c; chosen[2] = a;
			}
		});
		view.showAreaPop(activity.getWindow().getDecorView(), AreaCaptureMode.AreaCapture_Area);
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		List<AreaWheelView> wheels = find(pop.getContentView(), AreaWheelView.class, new ArrayList<AreaWheelView>());

		drag(wheels.get(0), 100); // two rows up: 北京市, 上海市, [浙江省]
		drag(wheels.get(1), 60);  // 杭州市, [宁波市]
		click(pop.getContentView(), "确定");
		assertEquals("330000 浙江省 330200 宁波市 330203 海曙区", chosen[0].getAid() + " " + chosen[0] + " "
				+ chosen[1].getAid() + " " + chosen[1] + " " + chosen[2].getAid() + " " + chosen[2]);
		// Confirming also closes the popup.
		assertEquals(false, pop.isShowing());

		// The second round reuses pop and wheels from the first, so it relies on the view showing
		// the same popup window again.
		view.showAreaPop(activity.getWindow().getDecorView(), AreaCaptureMode.AreaCapture_Area);
		drag(wheels.get(0), 100); // [台湾省]
		click(pop.getContentView(), "确定");
		assertEquals("台湾省 null null", chosen[0] + " " + chosen[1] + " " + chosen[2]);
	}
}
