/*
 * Shared image loader. One instance keeps an in-memory map from key to bitmap and a pool of three
 * download threads. load tags the view with its key and shows a cached bitmap at once. Otherwise
 * it downloads in the pool, optionally crops to a circle, caches the result and posts it back to
 * the main thread. The tag check on return stops a reused view from showing an image meant for an
 * earlier request.
 */
package com.belroro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：在后台线程下载，缓存后显示；加载失败时图片保持不变
 */
public class BitmapManager {
	private static BitmapManager instance;
	/**
	 * Pool threads write and the main thread reads, so every access locks the map itself.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so ImageView updates run on the UI thread, whichever pool thread
	 * finishes the download.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	public void loadBitmap(String url, ImageView imageView) {
		load(url, imageView, false);
	}

	/** 加载为圆形图片（头像） */
	public void loadRoundBitmap(String url, ImageView imageView) {
		load(url, imageView, true);
	}

	private void load(final String url, final ImageView imageView, final boolean round) {
		// The prefix keeps a round and a square copy of one url apart, e.g. "round:" + url versus
		// url.
		final String key = (round ? "round:" : "") + url;
		// Set before the cache check, so the latest request on a view always wins the tag
		// comparison later.
		imageView.setTag(key);
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(key);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = download(url);
				// A failed download caches nothing and leaves the view's current image, so the
				// next load of the same url tries again.
				if (bitmap == null) {
					return;
				}
				final Bitmap shown = round ? toRound(bitmap) : bitmap;
				synchronized (cache) {
					cache.put(key, shown);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view has been given another url since this request began, its tag
						// differs and this stale bitmap is not shown.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	/**
	 * Any failure, such as a bad url, an HTTP error or a timeout after 10 s of connecting or
	 * reading, returns null. A stream that does not decode also gives null.
	 */
	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Takes the top-left size×size square, so a 200×300 image yields a 200×200 circle cut from
	 * rows 0 to 199.
	 */
	private static Bitmap toRound(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source pixels only where the opaque circle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return out;
	}
}
