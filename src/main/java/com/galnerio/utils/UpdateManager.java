/*
 * Downloads an APK on a background thread while a progress dialog shows the percentage, then
 * writes the file into a PackageInstaller session and commits it. The worker thread never touches
 * views: it posts DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to a main-looper Handler. That Handler
 * updates the bar, dismisses the dialog and starts the install. setApkUrl must be called before
 * showDownloadDialog.
 */
package com.galnerio.utils;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import com.briribex.common.util.ToastUtil;
import com.galnerio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: downloads the APK at apkUrl into the app's files behind a progress dialog (dialog_update),
 * then hands it to the package installer, which asks the user to confirm.
 */
public class UpdateManager {

	private static final String APK_NAME = "update.apk";
	private static final int DOWN_UPDATE = 1, DOWN_OVER = 2, DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	/**
	 * Set on the main thread when the dialog is cancelled and read by the download loop; volatile
	 * makes that write visible to the worker thread.
	 */
	private volatile boolean cancelled;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				ToastUtil.showToast(mContext, "下载失败");
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/**
	 * Shows the progress dialog and starts the download; Back cancels it.
	 */
	public void showDownloadDialog() {
		downloadDialog = new Dialog(mContext, R.style.easy_dialog_style1);
		downloadDialog.setContentView(R.layout.dialog_update);
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.progress);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		downloadDialog.show();
		// Fixed name in the app's files directory; each download truncates and overwrites the
		// previous file.
		apkFile = new File(mContext.getFilesDir(), APK_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long count = 0;
					int n, last = -1;
					while (!cancelled && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						count += n;
						// A Content-Length of -1 (unknown) keeps progress at 0; otherwise 500,000
						// of 2,000,000 bytes gives 25. A message goes out once per distinct
						// percentage rather than once per buffer.
						int progress = length > 0 ? (int) (count * 100 / length) : 0;
						if (progress != last) {
							last = progress;
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancelled download stops quietly: cancelling already dismissed the dialog,
					// and the partial file is not installed.
					if (!cancelled) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (IOException e) {
					// Any connection, read or write failure lands here and reaches the user as a
					// toast through the Handler.
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	private void installApk() {
		try {
			PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
			int sessionId = installer.createSession(
					new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = installer.openSession(sessionId);
			OutputStream out = session.openWrite(APK_NAME, 0, apkFile.length());
			InputStream in = new FileInputStream(apkFile);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			// The installer's confirmation screen comes back through this broadcast.
			Context app = mContext.getApplicationContext();
			String action = app.getPackageName() + ".INSTALL_STATUS";
			// Registered on the application context so it outlives the calling screen. A
			// pending-user-action status launches the installer's confirm screen; any other status
			// is final, so the receiver unregisters itself.
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1) == PackageInstaller.STATUS_PENDING_USER_ACTION
							&& confirm != null) {
						context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} else {
						context.unregisterReceiver(this);
					}
				}
			}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			// setPackage makes the broadcast explicit, and the mutable flag lets the installer add
			// its status extras. Using sessionId as the request code keeps each session's pending
			// intent apart.
			session.commit(PendingIntent.getBroadcast(app, sessionId, new Intent(action).setPackage(app.getPackageName()),
					PendingIntent.FLAG_MUTABLE).getIntentSender());
			session.close();
		} catch (IOException e) {
			ToastUtil.showToast(mContext, "安装失败");
		}
	}
}
