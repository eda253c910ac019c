/*
 * Robolectric tests drive the launch screen, the guide pages, the native login form and the PIN
 * lock screen, and check which screen each flow starts next and what it stores. Each test opens a
 * screen through the inherited open helper. It then moves time on with later or waits with until,
 * and reads the next started activity through started or startedIntent. The lock tests share
 * settings in EcWebConfig keyed by the PwdLockActivity constants, so each test puts in the values
 * it needs before opening a screen. Server-backed steps are checked through the requests lastSent
 * returns or the IM user id KxAppConfig reports.
 */
package com.galnerio.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.Screens;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.pay.ParamPublic;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.localdata.AppConfig;
import com.galnerio.service.GalnerioPushMsgServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, guide, native login and the PIN lock against ApiServer and ImServer. */
@RunWith(RobolectricTestRunner.class)
public class InitScreensTest extends Screens {

	/**
	 * Opens the launch screen and lets 2000 ms pass so its delayed hand-off runs. It checks the
	 * launch screen closed itself and returns the class name of what it started.
	 */
	private String splash() {
		InitActivity init = open(InitActivity.class, null);
		later(2000);
		assertTrue(init.isFinishing());
		return started();
	}

	@Test
	public void splashLeadsToGuideThenLockOrMain() {
		// Until key_guidepages holds the current version name, a launch goes to the guide; storing
		// it below makes the next launches skip the guide.
		assertEquals(GuideActivity.class.getName(), splash());
		AppConfig.put("key_guidepages", ApplicationBase.getVersionName(app));
		// Lock use "0" sends the launch to the PIN lock with initGoto "0" in the intent; lock use
		// "1" goes straight to main.
		PwdLockActivity.SaveLockUse("0");
		open(InitActivity.class, null);
		later(2000);
		Intent lock = startedIntent();
		assertEquals(PwdLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("0", lock.getStringExtra("initGoto"));
		PwdLockActivity.SaveLockUse("1");
		assertEquals(MainActivity.class.getName(), splash());
		// A launch screen destroyed before its 2000 ms delay ends must not start anything
		// afterwards, so started() stays null.
		Robolectric.buildActivity(InitActivity.class).setup().destroy(); // left during the splash
		later(2000);
		assertEquals(null, started());
	}

	@Test
	public void pushOpenedShowsItsPage() throws Exception {
		open(InitActivity.class, null);
		// A notification-opened broadcast with message id m1 makes the push service query
		// /app/querypush.php for that msgid and open the news page in OpenWebActivity through the
		// ec_url extra.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.MSG_ID", "m1");
		new GalnerioPushMsgServices().onReceive(app, push);
		// The detail page is started asynchronously, so the test waits until a started activity is
		// queued rather than reading it at once.
		until("push detail", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent page = startedIntent();
		assertEquals(OpenWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("html/find/newsinfo.html?newsid=3", page.getStringExtra("ec_url"));
		assertEquals("m1", lastSent("/app/querypush.php").get("msgid"));
	}

	@Test
	public void guideEnterLogsTheLastUserInAndOpensMain() throws Exception {
		// Binds IM and stores a last user so the enter button has someone to log in. The IM login
		// is confirmed only at the end, through the user id KxAppConfig reports.
		bindIm();
		AppConfig.putLastUser("13800000001", "111111");
		GuideActivity guide = open(GuideActivity.class, null);
		View enter = guide.findViewById(R.id.guide_gomain);
		// The enter button stays hidden until the pager reaches the fourth page (index 3); there
		// the page dots are hidden instead.
		assertEquals(View.GONE, enter.getVisibility());
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.guide_point).getVisibility());
		enter.performClick();
		later(500);
		assertEquals(MainActivity.class.getName(), started());
		// Entering also records the current version under key_guidepages.
		assertEquals(ApplicationBase.getVersionName(app), AppConfig.get("key_guidepages"));
		until("IM login", () -> "10001".equals(KxAppConfig.getUserIdByUser()));
	}

	@Test
	public void loginTellsMissingFieldsThenSignsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		View submit = login.findViewById(R.id.submit);
		// An empty form shows the user-name toast. Only once a name is set does the password toast
		// show, so the checks run in that order.
		submit.performClick();
		later(10);
		assertEquals(login.getString(R.string.dlg_tipinfo_loginnametip), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_username_edit)).setText("13800000001");
		submit.performClick();
		later(10);
		assertEquals(login.getString(R.string.dlg_tipinfo_loginpwdtip), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_userpwd_edit)).setText("test1234");
		submit.performClick();
		// The login reply arrives asynchronously. Success closes the login screen, opens main and
		// saves member id 10001 under lst_mmbid.
		until("login reply", () -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), started());
		assertEquals("10001", EcWebConfig.get(app, "lst_mmbid"));
	}

	/**
	 * Types a PIN by sending a touch-down for each character to the key whose id is pwd_lock_img
	 * plus that character. A character with no such id yields a null key view.
	 */
	private static void type(PwdLockActivity lock, String digits) {
		for (char d : digits.toCharArray()) {
			View key = lock.findViewById(lock.getResources().getIdentifier("pwd_lock_img" + d, "id", lock.getPackageName()));
			// The event goes straight to the activity's onTouch and skips normal view dispatch.
			lock.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
	}

	/**
	 * Opens the lock screen with the given type and initGoto extras; a null argument leaves that
	 * extra null. The tests use type "1" to set a PIN, "0" to turn the lock off and null to ask
	 * for the PIN.
	 */
	private PwdLockActivity lock(String type, String initGoto) {
		Intent intent = new Intent(app, PwdLockActivity.class).putExtra("type", type).putExtra("initGoto", initGoto);
		return open(PwdLockActivity.class, intent);
	}

	@Test
	public void pinLockIsSetThenAskedAtLaunch() {
		// Setting a PIN takes two entries. The first four digits switch the prompt to the confirm
		// text, and a matching second entry closes the screen and stores PASS_LOSE_IS_NEED as "0".
		PwdLockActivity set = lock("1", null);
		type(set, "1234");
		assertEquals("请再次输入密码", set.tRemindView.getText().toString());
		type(set, "1234");
		assertTrue(set.isFinishing());
		assertEquals("0", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_IS_NEED));
		PwdLockActivity ask = lock(null, "0");
		// A wrong PIN shows the error text. The four DelString calls clear the typed digits before
		// the right PIN goes in.
		type(ask, "1111");
		assertEquals("密码错误", ask.tRemindView.getText().toString());
		for (int i = 0; i < 4; i++) {
			ask.DelString();
		}
		type(ask, "1234");
		// With initGoto "0", the right PIN continues to main and sets PASS_LOSE_USELOCK to "1".
		assertEquals(MainActivity.class.getName(), started());
		assertEquals("1", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_USELOCK));
	}

	@Test
	public void pinLockIsDisabledOrForgotten() {
		EcWebConfig.put(app, PwdLockActivity.PASS_LOSE_IS_NEED, "0");
		EcWebConfig.put(app, PwdLockActivity.PASS_LOSE_KEY_STRING, "1234");
		// Type "0" plus the stored PIN turns the lock off: PASS_LOSE_IS_NEED becomes "1" and the
		// stored key is emptied.
		type(lock("0", null), "1234");
		assertEquals("1", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_IS_NEED));
		assertEquals("", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_KEY_STRING));

		EcWebConfig.put(app, PwdLockActivity.PASS_LOSE_IS_NEED, "0");
		EcWebConfig.put(app, PwdLockActivity.PASS_LOSE_KEY_STRING, "1234");
		EcWebConfig.put(app, "lst_mmbid", "10001");
		PwdLockActivity forgot = lock(null, null);
		// Choosing forget and confirming the dialog closes the lock. It signs the member out by
		// writing "0" to lst_mmbid and also turns the lock off.
		forgot.findViewById(R.id.pwd_lock_forget_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(forgot.isFinishing());
		assertEquals("0", EcWebConfig.get(app, "lst_mmbid"));
		assertEquals("1", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_IS_NEED));
	}

	@Test
	public void lockAsksAgainOnReturningToTheApp() {
		EcWebConfig.put(app, PwdLockActivity.PASS_LOSE_IS_NEED, "0");
		EcWebConfig.put(app, "lst_mmbid", "10001");
		// With the screen set non-interactive, stopping the screen sets ParamPublic.isLock and
		// PASS_LOSE_USELOCK "0". Restarting the screen afterwards starts the lock screen.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		ActivityController<LoginActivity> screen = track(Robolectric.buildActivity(LoginActivity.class)).setup();
		screen.pause().stop();
		assertTrue(ParamPublic.isLock);
		assertEquals("0", EcWebConfig.get(app, PwdLockActivity.PASS_LOSE_USELOCK));
		screen.restart().start().resume();
		assertEquals(PwdLockActivity.class.getName(), started());
	}
}
