package com.briribex.common.imgsync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.briribex.common.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads one file (an image or an audio clip) to a local path in the background and reports
 * the local path on the main thread: the saved path, or "" when nothing was saved (no save path,
 * a network or write failure).
 */
public class AsyncImageLoaderLocal {

	public interface ImageCallback {
		void imageLoaded(ImageView imageView, String imageUrl);
	}

	static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String url;
	private String savePath;

	public AsyncImageLoaderLocal(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void loadDrawable(final ImageView imageView, final ImageCallback callback) {
		pool.execute(new Runnable() {
			public void run() {
				final String path = download(url, savePath);
				mainHandler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(imageView, path);
					}
				});
			}
		});
	}

	/** Writes to a temporary file first, so a broken download never looks like a cached file. */
	private static String download(String url, String savePath) {
		if (savePath == null) {
			return "";
		}
		File file = new File(savePath);
		File tmp = new File(savePath + ".tmp");
		try {
			file.getParentFile().mkdirs();
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (tmp.renameTo(file)) {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			LogUtil.e("AsyncImageLoaderLocal", "download failed: " + url, e);
		}
		tmp.delete();
		return "";
	}
}
