/*
 * Offers a photo source, either by camera or by album, and passes the resulting image paths and
 * bitmaps to a PhotoCaptureCallback through showImgWithPhoto. In the default and "all" modes it
 * shows a bottom popup with take-photo, album and cancel buttons; the camera and album modes
 * launch their flow directly. Every outside activity is started with startActivityForResult, so
 * the host activity must pass its onActivityResult calls to this object's onActivityResult. That
 * method routes the camera (1002) and gallery (1001) results through onCropPic, which goes either
 * to the crop activity (1005) or to onShowPhoto. The path in flight lives in current_PicPath
 * between these calls. Cancelling, or any result that is not OK, reports showImgWithPhoto(null,
 * null).
 */
package com.briribex.common.photocapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briribex.common.log.LogUtil;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.photocapture.mult.PhotoLocalImageHelper;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.widget.MyPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoCaptureView {

	/**
	 * Assigned only by onInitPopWndView, so initPhotoPopWnd builds the view before it attaches the
	 * click listeners.
	 */
	private Button captureImageButton;
	private Button chooseFromLocalButton;
	private Button cancelChooseButton;
	private MyPopupWindow m_picDownPop;

	/**
	 * Stays null until set; getPhotoCaptureMode treats null as PhotoCapture_Default.
	 */
	private PhotoCaptureMode photoCaptureMode;
	private PhotoCaptureCallback photoCaptureCallback;
	/**
	 * When true, onCropPic sends a picked or captured image to the system crop activity before it
	 * is shown.
	 */
	private boolean cropPic = false;
	/**
	 * When non-null, an album choice starts this intent with request 10010, and the chosen files
	 * are read from the PhotoLocalImageHelper singleton rather than from the result intent.
	 */
	private Intent photoLocalIntent = null;
	private Activity activity;

	public PhotoCaptureView(Activity activity) {
		this.activity = activity;
		initPhotoPopWnd();
	}

	public PhotoCaptureView(Activity activity,
			PhotoCaptureCallback photoCaptureCallback) {
		this.activity = activity;
		this.photoCaptureCallback = photoCaptureCallback;
		initPhotoPopWnd();
	}

	public PhotoCaptureCallback getPhotoCaptureCallback() {
		return photoCaptureCallback;
	}

	public void setPhotoCaptureCallback(
			PhotoCaptureCallback photoCaptureCallback) {
		this.photoCaptureCallback = photoCaptureCallback;
	}

	public PhotoCaptureMode getPhotoCaptureMode() {
		if (photoCaptureMode == null) {
			photoCaptureMode = PhotoCaptureMode.PhotoCapture_Default;
		}
		return photoCaptureMode;
	}

	public void setPhotoCaptureMode(PhotoCaptureMode photoCaptureMode) {
		this.photoCaptureMode = photoCaptureMode;
	}

	public boolean isCropPic() {
		return cropPic;
	}

	public void setCropPic(boolean cropPic) {
		this.cropPic = cropPic;
	}

	/**
	 * All three buttons are 48dp tall with 10dp side margins; the first has a 16dp top margin and
	 * the others 10dp. Each background bitmap is the display width minus 20dp wide, so it matches
	 * the button's width inside its margins.
	 */
	private View onInitPopWndView() {
		int bgcolor = Color.rgb(247, 247, 247);
		int textcolor = Color.rgb(69, 69, 69);

		LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setBackgroundColor(bgcolor);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setOrientation(LinearLayout.VERTICAL);

		captureImageButton = new Button(activity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48));
		btnParams.leftMargin = ScreenUtil.dip2px(10);
		btnParams.rightMargin = ScreenUtil.dip2px(10);
		btnParams.topMargin = ScreenUtil.dip2px(16);
		captureImageButton.setLayoutParams(btnParams);
		captureImageButton.setTextColor(textcolor);
		captureImageButton.setTextSize(16);

		// setBackground exists from API 16; earlier versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			captureImageButton
					.setBackground(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		} else {
			captureImageButton
					.setBackgroundDrawable(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		}
		captureImageButton.setText("拍照");

		chooseFromLocalButton = new Button(activity);
		btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48));
		btnParams.leftMargin = ScreenUtil.dip2px(10);
		btnParams.rightMargin = ScreenUtil.dip2px(10);
		btnParams.topMargin = ScreenUtil.dip2px(10);

		chooseFromLocalButton.setLayoutParams(btnParams);
		chooseFromLocalButton.setTextColor(textcolor);
		chooseFromLocalButton.setTextSize(16);
		if (Build.VERSION.SDK_INT >= 16) {
			chooseFromLocalButton
					.setBackground(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		} else {
			chooseFromLocalButton
					.setBackgroundDrawable(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		}
		chooseFromLocalButton.setText("从手机相册选择");

		cancelChooseButton = new Button(activity);
		btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(48));
		btnParams.leftMargin = ScreenUtil.dip2px(10);
		btnParams.rightMargin = ScreenUtil.dip2px(10);
		btnParams.topMargin = ScreenUtil.dip2px(10);

		cancelChooseButton.setLayoutParams(btnParams);
		cancelChooseButton.setTextColor(textcolor);
		cancelChooseButton.setTextSize(16);
		if (Build.VERSION.SDK_INT >= 16) {
			cancelChooseButton
					.setBackground(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		} else {
			cancelChooseButton
					.setBackgroundDrawable(createRoundCornerBitmap(
							ScreenUtil.getDisplayWidth()
									- ScreenUtil.dip2px(10) * 2,
							ScreenUtil.dip2px(48), 30, 255, 255, 255));
		}
		cancelChooseButton.setText("取消");

		ll.addView(captureImageButton);
		ll.addView(chooseFromLocalButton);
		ll.addView(cancelChooseButton);
		return ll;
	}

	/**
	 * Returns an nWidth by nHeight RGB_565 drawable filled with the colour r,g,b. roundPx is the
	 * corner radius given to drawRoundRect, and the bitmap is then drawn onto itself with SRC_IN.
	 */
	private BitmapDrawable createRoundCornerBitmap(int nWidth, int nHeight,
			float roundPx, int r, int g, int b) {
		Bitmap output = Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(255, r, g, b);
		paint.setColor(Color.rgb(r, g, b));
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(output, rect, rect, paint);
		BitmapDrawable cornerBitmapDrawable = new BitmapDrawable(output);
		return cornerBitmapDrawable;
	}

	/**
	 * Path of the image being handled. onStartPhoto sets it before the camera starts, and the
	 * 1001, 1005 and 10010 result cases set it; onShowPhoto reads it. Because it is an instance
	 * field, the same PhotoCaptureView must receive the matching onActivityResult.
	 */
	private String current_PicPath;

	private void initPhotoPopWnd() {
		m_picDownPop = new MyPopupWindow(activity);

		View contentView = onInitPopWndView();
		captureImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses the popup before it acts, so the popup is not left over
				// the camera or gallery screen.
				m_picDownPop.dismiss();
				onStartPhoto();
			}
		});

		chooseFromLocalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_picDownPop.dismiss();
				choosePictureFromLocal();
			}
		});

		cancelChooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_picDownPop.dismiss();
				// A null path list and a null bitmap list tell the caller that nothing was chosen.
				if (getPhotoCaptureCallback() != null) {
					getPhotoCaptureCallback().showImgWithPhoto(null, null);
				}
			}
		});

		m_picDownPop.setDimBackGroud(true);
		m_picDownPop.setContentView(contentView);
		m_picDownPop.setWindowSize(ScreenUtil.screenMin, ScreenUtil.dip2px(200));
		m_picDownPop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				// Only a press more than 20 pixels above the touched view's top counts as a tap
				// outside. For example y = -35 dismisses and reports null, while y = -10 is not
				// consumed.
				if (event.getY() < -20 && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getPhotoCaptureCallback() != null) {
						getPhotoCaptureCallback().showImgWithPhoto(null, null);
					}
					m_picDownPop.dismiss();
					ret = true;
				}
				return ret;
			}
		});
	}

	/**
	 * Without external storage the camera is not started and no callback is made.
	 */
	private void onStartPhoto() {
		// 手机SDcard没插入
		boolean sdcardExists = StorageUtil.isSDcardExist();
		if (!sdcardExists) {
			ToastUtil.showToast(activity, "请插入sd卡!");
			return;
		}
		// 手机SDcard有插入
		else {
			String strpicpath = Environment.getExternalStorageDirectory()
					+ "/tmppic";
			File tempFile = new File(strpicpath);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}

			Date dat = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd_HH-mm-ss");
			// The file name has one-second resolution (yyyy-MM-dd_HH-mm-ss.jpeg) inside the tmppic
			// folder on external storage.
			current_PicPath = strpicpath + "/" + dateFormat.format(dat) + ".jpeg";

			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full image to this file, so the 1002 result case uses
			// current_PicPath and ignores the result intent's data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(current_PicPath)));
			activity.startActivityForResult(intent, 1002);
		}
	}

	protected void choosePictureFromLocal() {
		if (getPhotoLocalIntent() != null) {
			activity.startActivityForResult(getPhotoLocalIntent(), 10010);
		} else {
			// doInBackground does no work. The task shows the toast first, and onPostExecute then
			// opens the chooser on the main thread.
			new AsyncTask<String, Integer, Boolean>() {

				@Override
				protected void onPreExecute() {
					ToastUtil.showToast(activity, "正在打开相册，请稍候");
				}

				@Override
				protected Boolean doInBackground(String... params) {
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					Intent wrapperIntent = Intent.createChooser(intent, null);

					try {
						activity.startActivityForResult(wrapperIntent, 1001);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						ToastUtil.showToast(activity, "您的手机没有图库程序");
					}
				}
			}.execute();
		}
	}

	/**
	 * Any popup already showing is dismissed before the mode is applied, so a repeat call does not
	 * stack popups.
	 */
	public void showPhotoPop(View parent) {
		if (m_picDownPop != null) {
			m_picDownPop.dismiss();
		}

		switch (getPhotoCaptureMode()) {
			case PhotoCapture_All:
			case PhotoCapture_Default:
				// The parent view anchors the popup, which is shown at the bottom with no offset.
				m_picDownPop.setParentView(parent);
				m_picDownPop.showAsLocation(Gravity.BOTTOM, 0, 0);
				break;
			case PhotoCapture_Camera:
				onStartPhoto();
				break;
			case PhotoCapture_Album:
				choosePictureFromLocal();
				break;
		}
	}

	/**
	 * Decodes current_PicPath at reduced size and hands it to the callback as one-element path and
	 * bitmap lists. The first decode reads only the bounds, so no pixels are loaded yet.
	 */
	private void onShowPhoto() {
		LogUtil.i("addworklog", "camera start deal with custom urlpath :"
				+ current_PicPath);
		if (this.current_PicPath != null && current_PicPath.length() > 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(current_PicPath, opt);

			// BitmapFactory reports -1 sizes when the file can't be decoded; then the method
			// returns without a callback or toast.
			if (opt.mCancel || opt.outWidth == -1 || opt.outHeight == -1) {
				LogUtil.i("addworklog",
						"camera start deal with custom urlpath returened onShowPhoto()");
				return;
			}

			// Because nMinSideLength is 640, initialSize takes upperBound, the smaller side
			// divided by 640. For example, 3264x2448 gives min(5, 3) = 3, and the doubling loop
			// turns that into 4, so the image decodes at 816x612. An image under 640 on either
			// side gives 0, leaving rtnSize at 1 (full size).
			int nMinSideLength = 640;
			int nMaxMumOfPixels = 419430;
			double w = opt.outWidth;
			double h = opt.outHeight;
			int lowerBound = (nMaxMumOfPixels == -1) ? 1 : (int) Math
					.ceil(Math.sqrt(w * h / nMaxMumOfPixels));
			int upperBound = (nMinSideLength == -1) ? 128 : (int) Math.min(
					Math.floor(w / nMinSideLength),
					Math.floor(h / nMinSideLength));

			int initialSize, rtnSize = 1;
			if (nMaxMumOfPixels == -1 && nMinSideLength == -1) {
				initialSize = 1;
			} else {
				initialSize = (nMinSideLength == -1) ? lowerBound
						: upperBound;
			}

			if (initialSize <= 8) {
				while (rtnSize < initialSize) {
					rtnSize <<= 1;
				}
			} else {
				// Above 8 the factor is rounded up to a multiple of 8; for example 13 becomes 16.
				rtnSize = (initialSize + 7) / 8 * 8;
			}

			opt.inSampleSize = rtnSize;
			opt.inJustDecodeBounds = false;
			opt.inDither = false;
			// RGB_565 uses two bytes per pixel, half of ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			try {
				LogUtil.i("addworklog",
						"camera start deal with custom urlpath start decodefile");
				Bitmap bmCrop = BitmapFactory.decodeFile(current_PicPath,
						opt);

				LogUtil.i("addworklog",
						"camera start deal with custom urlpath start decodefile over :"
								+ bmCrop);
				// A failed full decode returns null, and then no callback is made.
				if (bmCrop != null) {
					if (getPhotoCaptureCallback() != null) {
						List<String> pathList = new ArrayList<String>();
						pathList.add(current_PicPath);
						List<Bitmap> bitmapList = new ArrayList<Bitmap>();
						bitmapList.add(bmCrop);
						getPhotoCaptureCallback().showImgWithPhoto(pathList, bitmapList);
					}
				}
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				System.gc();
				ToastUtil.showToast(activity, "图片加载异常");

				LogUtil.i("addworklog",
						"camera start deal with custom urlpath out of memory exception");
			}

			return;
		} else {
			// An empty or null path, as left by a gallery pick whose file path could not be
			// resolved, ends here.
			ToastUtil.showToast(activity, "图片保存失败");
			return;
		}
	}

	/**
	 * Returns true for request codes 1001, 1002 and 1005 when the result is OK. Case 10010 and any
	 * unknown code return false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1001: {
					if (data != null) {
						Uri ru = data.getData();
						if (ru != null) {
							Cursor ca = activity
									.getContentResolver()
									.query(ru,
											new String[] { MediaStore.Images.Media.DATA },
											null, null, null);
							// With no cursor for the URI, the URI's own path is used as the file
							// path.
							if (ca == null) {
								current_PicPath = ru.getPath();
							} else {
								// A pick whose path is not found leaves no earlier path behind.
								current_PicPath = null;
								if (Build.VERSION.SDK_INT >= 19 /*KITKAT*/
										&& DocumentsContract
												.isDocumentUri(activity, ru)) {
									// A document URI id has the form "type:rowId", for example
									// "image:42". The part after the colon (the whole id when it
									// has none) is the MediaStore _ID used in the selection below.
									String wholeID = DocumentsContract.getDocumentId(ru);
									String id = wholeID.substring(wholeID.indexOf(':') + 1);
									String[] column = { MediaStore.Images.Media.DATA };
									// where id is equal to
									String sel = MediaStore.Images.Media._ID + "=?";
									Cursor cursor = activity.getContentResolver()
											.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													column, sel, new String[] { id },
													null);
									// The lookup runs against the external MediaStore images
									// table, and only the first matching row is used.
									int columnIndex = cursor.getColumnIndex(column[0]);
									if (cursor.moveToFirst()) {
										current_PicPath = cursor.getString(columnIndex);
									}
									cursor.close();
								} else {
									// getColumnIndex returns -1 when the DATA column is absent,
									// and then the path stays null.
									int column_index = ca
											.getColumnIndex(MediaStore.Images.Media.DATA);
									if (column_index >= 0 && ca.moveToFirst()) {
										current_PicPath = ca.getString(column_index);
									}
								}
								ca.close();
							}
							// Called even when the path is null; onCropPic then falls through to
							// onShowPhoto, which shows the save-failure toast.
							onCropPic(current_PicPath);
						}
					}
					ret = true;
					break;
				}
				case 1002:
					LogUtil.i("addworklog", "camera start deal ");
					onCropPic(current_PicPath);
					ret = true;
					break;
				// The crop activity returns its bitmap in the extras under "data" because
				// onCropPic asked for return-data. The bitmap is saved as a new timestamped JPEG,
				// and onShowPhoto reloads it from that file.
				case 1005:// 回传剪切
				{
					Bundle extra = data.getExtras();
					Bitmap bmap = extra.getParcelable("data");
					if (bmap != null) {
						try {
							String strpicpath = Environment
									.getExternalStorageDirectory() + "/tmppic";
							File tempFile = new File(strpicpath);
							if (!tempFile.exists()) {
								tempFile.mkdirs();
							}

							Date dat = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd_HH-mm-ss");
							current_PicPath = strpicpath + "/"
									+ dateFormat.format(dat) + ".jpeg";

							File pic = new File(current_PicPath);
							FileOutputStream out = new FileOutputStream(pic);
							try {
								// JPEG quality 60 on the 0–100 scale.
								bmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
								out.flush();
							} finally {
								out.close();
							}

							onShowPhoto();
							// onShowPhoto decodes its own copy from the file, so the bitmap from
							// the crop result can be recycled after it returns.
							if (bmap != null && !bmap.isRecycled()) {
								bmap.recycle();
								System.gc();
							}

						} catch (Exception e) {
							e.printStackTrace();
							System.gc();
							ToastUtil.showToast(activity, "图片保存失败");
						}
					}

					ret = true;
					break;
				}
				case 10010: {
					// The result flag is cleared at once so a later 10010 result can't reuse this
					// selection.
					if (PhotoLocalImageHelper.getInstance().isResultOk()) {
						PhotoLocalImageHelper.getInstance().setResultOk(false);
						List<PhotoLocalImageHelper.LocalFile> imageFilePaths = PhotoLocalImageHelper
								.getInstance().getCheckedItems();
						if (getPhotoCaptureCallback() != null) {
							List<String> pathList = new ArrayList<String>();
							List<Bitmap> bitmapList = new ArrayList<Bitmap>();

							// Exactly one checked file is handled like a single pick, going
							// through crop or onShowPhoto.
							if (imageFilePaths != null && imageFilePaths.size() == 1) {
								current_PicPath = imageFilePaths.get(0).getRealFileUrl();
								onCropPic(current_PicPath);
							} else {
								// Items without a real path, or with no bitmap from either the
								// item or the helper, are skipped. This keeps pathList and
								// bitmapList the same length with matching indexes.
								for (PhotoLocalImageHelper.LocalFile pic : imageFilePaths) {

									if (pic.getRealFileUrl() != null) {
										String path = pic.getRealFileUrl();
										Bitmap cropBitmap = pic.getBitmap();
										if (cropBitmap == null) {
											cropBitmap = PhotoLocalImageHelper.getInstance().getBitmap(pic.getRealFileUrl());
											if (cropBitmap == null) {
												continue;
											}
										}

										pathList.add(path);
										bitmapList.add(cropBitmap);
									}
								}

								getPhotoCaptureCallback().showImgWithPhoto(pathList, bitmapList);
							}
						}
						imageFilePaths.clear();
					}
					// The helper's checked list is emptied whatever the flag was, so the next
					// selection starts empty.
					PhotoLocalImageHelper.getInstance().getCheckedItems().clear();
					break;
				}
			}
		} else {
			// A cancelled or failed result for any request code dismisses the popup and reports
			// null to the callback.
			if (m_picDownPop != null) {
				m_picDownPop.dismiss();
			}
			if (getPhotoCaptureCallback() != null) {
				getPhotoCaptureCallback().showImgWithPhoto(null, null);
			}
		}

		return ret;
	}

	/**
	 * Cropping needs both a non-empty path and cropPic. The crop intent asks for a 6:6, square,
	 * selection scaled to 150x150 and returned in the intent, which arrives as request 1005;
	 * otherwise the image is shown straight away.
	 */
	private void onCropPic(String current_PicPath) {
		if (!StringUtil.isEmpty(current_PicPath) && isCropPic()) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(current_PicPath)), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 6);
			intent.putExtra("aspectY", 6);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 1005);
		} else {
			onShowPhoto();
		}
	}

	public Intent getPhotoLocalIntent() {
		return photoLocalIntent;
	}

	public void setPhotoLocalIntent(Intent photoLocalIntent) {
		this.photoLocalIntent = photoLocalIntent;
	}

	/**
	 * These counts are kept in the PhotoLocalImageHelper singleton, so every PhotoCaptureView
	 * instance shares them.
	 */
	public void setPhotoTotalCount(int totalPicCount) {
		PhotoLocalImageHelper.getInstance().setTotalSize(totalPicCount);
	}

	public int getPhotoTotalCount() {
		return PhotoLocalImageHelper.getInstance().getTotalSize();
	}

	public void setPhotoCurrentSize(int currentSize) {
		PhotoLocalImageHelper.getInstance().setCurrentSize(currentSize);
	}

	public int getPhotoCurrentSize() {
		return PhotoLocalImageHelper.getInstance().getCurrentSize();
	}
}
