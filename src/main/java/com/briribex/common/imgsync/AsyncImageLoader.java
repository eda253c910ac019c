/*
 * Keeps loaded drawables in one static map of soft references keyed by URL, shared by every
 * instance of the loader. A hit returns the drawable at once. A miss queues load on
 * AsyncImageLoaderLocal's three-thread pool, stores a non-null result in the map, and then posts
 * the callback through that class's main-thread handler.
 */
package com.briribex.common.imgsync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.briribex.common.log.LogUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads an image from the network into memory only. loadDrawable returns the image at once when
 * it was loaded before; otherwise it returns null and calls back on the main thread once loaded.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	private static final Map<String, SoftReference<Drawable>> cache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
		SoftReference<Drawable> ref = cache.get(imageUrl);
		// The referent is checked as well, because the collector may clear a soft reference under
		// memory pressure; a cleared entry counts as a miss and the image is loaded again.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		AsyncImageLoaderLocal.pool.execute(new Runnable() {
			public void run() {
				final Drawable drawable = load(imageUrl);
				// Failed loads are not stored, so the next call for that URL tries the network
				// again; the callback still runs, with a null drawable.
				if (drawable != null) {
					cache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				AsyncImageLoaderLocal.mainHandler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Any exception, such as a malformed URL or an I/O error, is logged and becomes null; a stream
	 * that BitmapFactory cannot decode also yields null.
	 */
	private static Drawable load(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.e("AsyncImageLoader", "load failed: " + imageUrl, e);
			return null;
		}
	}
}
