package com.galnerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.galnerio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void updateDownloadsTheApkWithProgress() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		ApiServer server = new ApiServer(port).start();
		try {
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			InputStream in = new URL("http://127.0.0.1:" + port + "/app/checkapkversion.php?apkver=1.0.0").openStream();
			String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			String apkUrl = JSON.parseObject(reply).getJSONObject("data").getString("apkurl");

			UpdateManager update = new UpdateManager(act);
			update.setApkUrl(apkUrl);
			update.showDownloadDialog();
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int i = 0; i < 100 && dialog.isShowing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse(dialog.isShowing());
			assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
			byte[] served = Files.readAllBytes(new File("stubs/server/files/apk/galnerio-1.0.1.apk").toPath());
			assertArrayEquals(served, Files.readAllBytes(new File(act.getFilesDir(), "update.apk").toPath()));
			assertEquals(1, act.getPackageManager().getPackageInstaller().getAllSessions().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void timerTicksAndFinishes() {
		final List<String> events = new ArrayList<String>();
		new TimerControl(3000, 1000, new TimerControlInterface() {
			public void TimerOnTick(long millisUntilFinished) {
				events.add("tick");
			}

			public void TimerOnFinish() {
				events.add("finish");
			}
		}).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("finish", events.get(events.size() - 1));
		assertTrue(events.size() >= 3);
	}
}
