package com.briribex.common.qrcode.decode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.briribex.activity.EcBaseActivity;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.util.ToastUtil;
import com.galnerio.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import im.yixin.plugin.barcode.result.Result;

/**
 * Base of the code scanner screens. There is no live camera: the preview is a stand-in that opens
 * no camera (nor torch). A code is read from a picture the user picks
 * (decode_local) and decoded with zxing; the result goes to onCaptureResult, and decoding pauses
 * until restartPreviewAfterDelay.
 */
public abstract class BarcodeCaptureActivity extends EcBaseActivity {

	private static final int REQUEST_DECODE_LOCAL = 0x0bc1;
	/** Longest side a picked picture is decoded at. */
	private static final int MAX_DECODE_SIDE = 1024;

	protected View viewfinderView;
	private View decodeLocalView;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private final Handler restartHandler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		viewfinderView = findViewById(R.id.viewfinder_view);
		beepManager = new BeepManager(this);
		cameraManager = new CameraManager();
		decodeLocalView = findViewById(R.id.decode_local);
		decodeLocalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_DECODE_LOCAL);
			}
		});
		onCreate(getApplicationContext(), icicle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.barcode_capture_layout;
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
	}

	/**
	 * A decoded code. barcode is true for a code read from the live preview, false for a picture.
	 */
	protected abstract void onCaptureResult(Result result, boolean barcode);

	public BeepManager getBeepManager() {
		return beepManager;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/** Lets the screen take the next code after delayMS. */
	public void restartPreviewAfterDelay(long delayMS) {
		restartHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				decodeLocalView.setEnabled(true);
			}
		}, delayMS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DECODE_LOCAL && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			final Uri uri = data.getData();
			decodeLocalView.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Result result = decode(uri);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result == null) {
								ToastUtil.showToast(BarcodeCaptureActivity.this, getString(R.string.im_qrcode_none));
								decodeLocalView.setEnabled(true);
							} else {
								onCaptureResult(result, false);
							}
						}
					});
				}
			}).start();
		}
	}

	/** The code in the picture, or null when there is none or the picture can't be read. */
	private Result decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			com.google.zxing.Result raw = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return new Result(raw.getText(), raw.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Result.QR : 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Beep and vibration after a code is read. */
	public static class BeepManager {
		private final Context context;

		BeepManager(Context context) {
			this.context = context;
		}

		public void playBeepSoundAndVibrate() {
			ApplicationBase.getInstance().playMoneyAudio(R.raw.beep);
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(200);
			}
		}
	}

	/** Stand-in for the camera: there is no camera here, so there is no torch to switch. */
	public static class CameraManager {
		public void setTorch(boolean newSetting) {
		}
	}
}
