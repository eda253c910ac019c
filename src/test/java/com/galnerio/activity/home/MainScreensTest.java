/*
 * Drives MainActivity, its tabs and LoginActivity in Robolectric against ApiServer, checking what
 * is shown, which screens get started and which requests reach the server. The helpers count
 * visible children of the content container, read the last URL a web tab loaded, and collect the
 * URLs of every EcWebView in a view tree. Asynchronous results are awaited with until, while later
 * advances the main looper's clock for delayed work. Login is simulated by writing lst_mmbid into
 * EcWebConfig before the action that needs it.
 */
package com.galnerio.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.Screens;
import com.galnerio.activity.WebBaseFragment;
import com.galnerio.activity.im.ShakeActivity;
import com.galnerio.activity.init.LoginActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.ui.widget.AdvertDialog;
import com.galnerio.ui.widget.MyProgressDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The tab host, its shop and web tabs, app events, the version check and the progress dialog, against ApiServer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends Screens {

	private MainActivity main() {
		return open(MainActivity.class, null);
	}

	/**
	 * Counts children whose visibility is VISIBLE, so INVISIBLE and GONE ones both count as
	 * hidden; used to check that only one tab's content shows.
	 */
	private static int visibleChildren(ViewGroup group) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			n += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/**
	 * Assumes the tab is a WebBaseFragment and throws ClassCastException otherwise.
	 */
	private static String page(BaseFragment tab) {
		return shadowOf(((WebBaseFragment) tab).getEcWebView()).getLastLoadedUrl();
	}

	/**
	 * Without lst_mmbid the home tab starts the login web page instead of switching; once the id
	 * is set the same click shows HomeFragment, sends a tracking request and shows the badge.
	 */
	@Test
	public void tabsSwitchAndHomeNeedsALogin() throws Exception {
		MainActivity main = main();
		assertTrue(main.getCurrentFragment() instanceof TieFragment);
		assertEquals(1, visibleChildren((ViewGroup) main.findViewById(R.id.content)));
		main.findViewById(R.id.toolbar_home).performClick();
		Intent login = startedIntent();
		assertEquals(OpenWebActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("html/me/login.html?type=login", login.getStringExtra("ec_url"));

		EcWebConfig.put(app, "lst_mmbid", "10001");
		main.findViewById(R.id.toolbar_home).performClick();
		HomeFragment home = (HomeFragment) main.getCurrentFragment();
		// The tracking request goes out asynchronously, so the test waits until ApiServer has
		// recorded at least one before reading its fields.
		until("home track", () -> lastSent("/app/app_track.php") != null);
		assertEquals("TRACK008", lastSent("/app/app_track.php").get("trackcode"));
		until("badge", () -> main.findViewById(R.id.usecount).getVisibility() == View.VISIBLE);
		home.getView().findViewById(R.id.home_fragment_tab_user).performClick();
		ViewPager pages = (ViewPager) home.getView().findViewById(R.id.home_fragment_viewpager);
		// Tapping the user tab moves the pager to item 3 of its 4 pages.
		assertEquals(3, pages.getCurrentItem());
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(1, visibleChildren((ViewGroup) main.findViewById(R.id.content)));
	}

	/**
	 * Recurses into ViewGroups but not into an EcWebView's own children; each WebView adds its
	 * last loaded URL, and the set drops duplicates.
	 */
	private static void pages(View view, Set<String> urls) {
		if (view instanceof EcWebView) {
			urls.add(shadowOf((EcWebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pages(((ViewGroup) view).getChildAt(i), urls);
			}
		}
	}

	@Test
	public void webTabsShowTheirPages() {
		// Only create and start are run, so the URLs loaded before resume can be checked before
		// the activity is resumed and made visible.
		ActivityController<MainActivity> screen = track(Robolectric.buildActivity(MainActivity.class)).create().start();
		Set<String> urls = new HashSet<String>();
		pages(screen.get().findViewById(R.id.content), urls);
		assertTrue(urls.containsAll(Arrays.asList("file:///android_asset/html/tie/boardlist.html",
				"file:///android_asset/html/find/find.html", "file:///android_asset/html/me/me.html")));
		MainActivity main = screen.resume().visible().get();
		main.findViewById(R.id.toolbar_find).performClick();
		later(10);
		assertTrue(main.getCurrentFragment() instanceof FindFragment);
		// After the switch, the last URL the find tab loaded is the resume JavaScript callback
		// rather than its page.
		assertEquals("javascript:window.price.excEventCallBack('resume' );", page((BaseFragment) main.getCurrentFragment()));
		// After recreate the content container holds 5 children.
		assertEquals(5, ((ViewGroup) screen.recreate().get().findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void buyTabShowsFirstPageRingAdvertAndFlashSale() throws Exception {
		// The countdown fields are static, so a value left by an earlier test would carry over
		// into this one.
		BuyFragment.iHou = BuyFragment.iMin = BuyFragment.iSec = 0; // the countdown is static: no earlier screen's
		MainActivity main = main();
		main.findViewById(R.id.toolbar_buy).performClick();
		final View buy = ((BaseFragment) main.getCurrentFragment()).getView();
		// The showcase is filled from ApiServer's answer, so the test waits until it holds two
		// children.
		until("first page", () -> ((ViewGroup) buy.findViewById(R.id.fragment_buy_showcase)).getChildCount() == 2);
		assertEquals(7001, buy.findViewById(R.id.fragment_buy_special_img).getTag());
		until("eight ring", () -> "抢购".equals(((TextView) buy.findViewById(R.id.fragment_buy_area_001_btn)).getText().toString()));
		assertEquals("html/buy/rushlist.html", buy.findViewById(R.id.fragment_buy_area_001).getTag());
		until("advert", () -> ShadowDialog.getLatestDialog() instanceof AdvertDialog);
		// Showing the advert records today's date as yyyyMMdd, which is what limits the advert to
		// once a day.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), EcWebConfig.get(app, "ADVERT_DIALOG_TIME"));
		until("flash sale", () -> buy.findViewById(R.id.fragment_buy_qiang_lin).getVisibility() == View.VISIBLE);
		// Advances the clock by one second so the countdown ticks and the timer text takes the
		// HH:MM:SS form.
		later(1000);
		assertTrue(((TextView) buy.findViewById(R.id.fragment_buy_qiang_time_text)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("活动正在进行中", ((TextView) buy.findViewById(R.id.fragment_buy_qiang_text)).getText().toString());
		// Resuming the fragment again must not fetch the first-page popup a second time, so the
		// request count before and after must match.
		int asked = api.received("/appbuy/firstpopup.php").size();
		main.getCurrentFragment().onResume();
		later(10);
		assertEquals(asked, api.received("/appbuy/firstpopup.php").size());
		// Starting from 1:00:00, one computationTime step gives 00:59:59, showing the tick
		// subtracts a second and borrows across the minute and hour fields.
		BuyFragment.iHou = 1;
		BuyFragment.iMin = BuyFragment.iSec = 0;
		((BuyFragment) main.getCurrentFragment()).computationTime();
		assertEquals("00:59:59", ((TextView) buy.findViewById(R.id.fragment_buy_qiang_time_text)).getText().toString());
	}

	@Test
	public void buyTabClicksOpenPagesAndAreTracked() throws Exception {
		EcWebConfig.put(app, "lst_mmbid", "10001");
		MainActivity main = main();
		main.findViewById(R.id.toolbar_buy).performClick();
		BuyFragment buy = (BuyFragment) main.getCurrentFragment();
		until("first page", () -> ((ViewGroup) buy.getView().findViewById(R.id.fragment_buy_showcase)).getChildCount() == 2);
		// Clears the intents queued while the tab loaded, so each click's intent is the next one
		// read.
		shadowOf(app).clearNextStartedActivities();
		buy.getView().findViewById(R.id.fragment_buy_special_more).performClick();
		assertEquals("html/buy/zhuantilist.html", startedIntent().getStringExtra("ec_url"));
		buy.getView().findViewById(R.id.fragment_buy_payipa_img).performClick();
		assertEquals(ShakeActivity.class.getName(), started());
		buy.onBannerSelected(0);
		assertEquals("html/buy/goods.html?gdid=5001", startedIntent().getStringExtra("ec_url"));
		until("banner track", () -> lastSent("/app/app_track.php") != null);
		assertEquals("TRACK101", lastSent("/app/app_track.php").get("trackcode"));
		assertEquals("10001", lastSent("/app/app_track.php").get("mmbid"));
		// the common fields BaseActivity.sendData adds to every screen request
		Map<String, String> common = lastSent("/app/app_track.php");
		assertEquals("10001", common.get("app_mmbid"));
		assertEquals("1.0.0", common.get("ver"));
		assertEquals("1000", common.get("app_channel_id"));
		assertEquals("0", common.get("app_channel_first"));
	}

	@Test
	public void appEventsAreSent() throws Exception {
		MainActivity main = main();
		until("start", () -> lastSent("/app/appevent.php") != null);
		assertEquals("start", lastSent("/app/appevent.php").get("eventtype"));
		// Back on the main screen starts the HOME category instead of finishing, and sends an off
		// event; the USER_PRESENT broadcast then sends back.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(startedIntent().hasCategory(Intent.CATEGORY_HOME));
		until("off", () -> "off".equals(lastSent("/app/appevent.php").get("eventtype")));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		until("back", () -> "back".equals(lastSent("/app/appevent.php").get("eventtype")));
	}

	@Test
	public void versionCheckOffersTheUpdateOncePerDay() throws Exception {
		LoginActivity screen = open(LoginActivity.class, null);
		// The count is taken before the two calls so that only the requests they cause are
		// measured.
		int sent = api.received("/app/checkapkversion.php").size();
		// Two automatic checks in a row produce one request, checked below as sent plus one.
		screen.onDealVersionUpdate(false);
		screen.onDealVersionUpdate(false);
		until("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		assertEquals(sent + 1, api.received("/app/checkapkversion.php").size());
		assertEquals("1.0.0", lastSent("/app/checkapkversion.php").get("apkver"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		final android.app.Dialog download = ShadowDialog.getLatestDialog();
		assertNotNull(download.findViewById(R.id.progress));
		// The dialog with the progress view closes when the download ends, and the saved
		// update.apk must match the APK served by the stub server byte for byte.
		until("download", () -> !download.isShowing());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/apk/galnerio-1.0.1.apk").toPath()),
				Files.readAllBytes(new File(screen.getFilesDir(), "update.apk").toPath()));
		// One package installer session shows that installation of the download was started.
		assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
		// A manual check (true) asks the server again even though the automatic check already ran.
		screen.onDealVersionUpdate(true);
		until("manual check", () -> api.received("/app/checkapkversion.php").size() == sent + 2);
	}

	@Test
	public void progressDialogShowsAndCloses() {
		LoginActivity screen = open(LoginActivity.class, null);
		screen.showProgress(null);
		later(10);
		MyProgressDialog dialog = (MyProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's animated background is running while it is shown, and the back key closes
		// it.
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.pro_gifview).getBackground()).isRunning());
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
	}
}
