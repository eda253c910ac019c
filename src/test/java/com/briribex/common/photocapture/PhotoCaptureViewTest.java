package com.briribex.common.photocapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import com.galnerio.activity.web.WebScreensTest.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Photo capture sends the camera, gallery and album requests and hands back paths and bitmaps. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCaptureViewTest {
	private Activity activity;
	private PhotoCaptureView view;
	private View parent;
	private List<String> paths;
	private List<Bitmap> bitmaps;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = activity.getWindow().getDecorView();
		view = new PhotoCaptureView(activity, new PhotoCaptureCallback() {
			public void showImgWithPhoto(List<String> p, List<Bitmap> b) {
				paths = p;
				bitmaps = b;
			}
		});
	}

	private IntentForResult request(PhotoCaptureMode mode) {
		view.setPhotoCaptureMode(mode);
		view.showPhotoPop(parent);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static String png(File file, int width) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void cameraAndGalleryHandBackTheChosenPhoto() throws Exception {
		IntentForResult camera = request(PhotoCaptureMode.PhotoCapture_Camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1002, camera.requestCode);
		String shot = png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30);
		assertTrue(view.onActivityResult(1002, Activity.RESULT_OK, null));
		assertEquals(shot, paths.get(0));
		assertEquals(30, bitmaps.get(0).getWidth());

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		IntentForResult gallery = request(PhotoCaptureMode.PhotoCapture_Album);
		assertEquals(1001, gallery.requestCode);
		Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		String picked = png(new File(activity.getCacheDir(), "g.png"), 40);
		view.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
		assertEquals(picked, paths.get(0));
		assertEquals(40, bitmaps.get(0).getWidth());

		view.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertEquals(null, paths);

		Media.files = new String[0]; // picks whose file is not found hand back nothing, not the last photo
		Robolectric.setupContentProvider(Media.class, "picks;docs;" + MediaStore.AUTHORITY);
		view.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picks/1")));
		ProviderInfo docs = new ProviderInfo();
		docs.authority = "docs";
		docs.packageName = activity.getPackageName();
		docs.name = Media.class.getName();
		shadowOf(activity.getPackageManager()).addOrUpdateProvider(docs);
		shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(docs.packageName, docs.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		view.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri("docs", "photo")));
		assertEquals(null, paths);
	}
}
