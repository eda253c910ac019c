/*
 * Walks the launch path as a user would: opens InitActivity, advances the main looper's clock
 * until GuideActivity is started, pages the guide and taps through to MainActivity, then opens its
 * buy tab and waits for the shop to load. After each step print dumps the visible screen content
 * to standard output, and next both asserts which activity was started and opens it from that same
 * intent.
 */
package com.galnerio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerio.R;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.init.GuideActivity;
import com.galnerio.activity.init.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher (README "Start"): splash, guide, main screen and its shop tab,
 * against ApiServer and ImServer, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

	/**
	 * Depth-first walk that skips any view not VISIBLE together with its whole subtree, and
	 * records a WebView's last loaded URL, a large image, or non-empty text; a view that matches
	 * one of these still has its children walked when it is a ViewGroup.
	 */
	private static void shows(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			out.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
		} else if (view instanceof ImageView && view.getWidth() > view.getRootView().getWidth() / 2) {
			out.append(" [picture]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shows(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private static void print(Activity screen) {
		StringBuilder out = new StringBuilder(screen.getClass().getSimpleName() + ":");
		shows(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	/**
	 * Takes the next started intent from the shadow application, fails if it targets another
	 * class, and opens the activity with that intent so its extras reach the new screen.
	 */
	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = open(type, intent);
		print(screen);
		return screen;
	}

	@Test
	public void appStartsFromItsLauncher() throws Exception {
		print(open(InitActivity.class, null));
		// Moves the main looper's clock 2000 ms ahead so work InitActivity posted with a delay up
		// to then runs before the guide is looked for.
		later(2000);
		GuideActivity guide = next(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(3);
		guide.findViewById(R.id.guide_gomain).performClick();
		later(500);
		final MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.toolbar_buy).performClick();
		// The shop loads asynchronously from ApiServer, so the test polls until the rush button
		// shows its label before printing.
		until("the shop", () -> ((TextView) main.findViewById(R.id.fragment_buy_area_001_btn)).getText().toString().equals("抢购"));
		print(main);
	}
}
