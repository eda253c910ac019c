package com.galnerio.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.activity.pay.ParamPublic;
import com.galnerio.service.CoreService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;
import server.ImServer;

/** What the screen tests share: ApiServer and ImServer on the config's ports, the main looper, started screens. */
public abstract class Screens {
	protected static ApiServer api;
	protected static ImServer im;
	protected Application app;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServers() throws Exception {
		api = new ApiServer(ApiServer.DEFAULT_PORT).start();
		im = new ImServer(ImServer.DEFAULT_PORT);
		im.start();
	}

	@AfterClass
	public static void stopServers() {
		api.stop();
		im.stop();
	}

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		ParamPublic.isLock = false;
		BaseActivity.isFinish = false;
	}

	/** Logs out of IM, so the next test's login is answered, and closes the screens the test opened. */
	@After
	public void closeScreens() throws Exception {
		if (im.online("10001")) {
			KxRequestDataBase.sendDataByUpdLogout("10001");
			until("IM logout", () -> !im.online("10001"));
		}
		for (ActivityController<?> screen : opened) {
			screen.destroy();
		}
	}

	protected <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
		opened.add(screen);
		return screen;
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return track(Robolectric.buildActivity(type, intent)).setup().get();
	}

	/** Binds the core service as RemoteChannel does, so IM requests reach ImServer. */
	protected void bindIm() {
		CoreService service = Robolectric.buildService(CoreService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
				service.onBind(new Intent()));
	}

	protected static void until(String what, Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail(what);
	}

	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The class name of the screen started next, or null. */
	protected String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected Intent startedIntent() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The fields of the last request ApiServer got on this path, or null. */
	protected static Map<String, String> lastSent(String path) {
		List<Map<String, String>> sent = api.received(path);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}
}
