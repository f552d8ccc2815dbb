/*
 * Loads large images for BigImageView pages. loadBitmap serves a non-recycled bitmap from an
 * access-ordered LRU cache, or downloads it on a two-thread pool and delivers it through a Handler
 * on the calling thread. getbitmap, also used by BitmapManager, reads the whole body into memory
 * and decodes it scaled down. The first getinstance call creates the static cache and pool, so it
 * must come before loadBitmap.
 */
package com.lorvelia.decorate.diary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.lorvelia.decorate.diary.view.BigImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 浏览大图用：最近的 size 张大图留在内存中，其余在后台线程下载后交给 BigImageView。
 */
public class BitmapManager1 {

	private static BitmapManager1 instance;
	private static int size;
	private static ExecutorService executor;
	private static Map<String, Bitmap> cache;
	// 每个view最后请求的地址
	private static Map<BigImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<BigImageView, String>());

	public static BitmapManager1 getinstance(int max) {
		// Every call resets the limit, and removeEldestEntry reads this static field, so a later
		// smaller max shrinks the existing cache on its next insert.
		size = max;
		if (instance == null) {
			cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(max, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					// size() is the map's entry count and size is the static limit. With max 3,
					// the fourth put evicts the least recently read or written entry.
					return size() > size;
				}
			});
			executor = Executors.newFixedThreadPool(2);
			instance = new BitmapManager1();
		}
		return instance;
	}

	private BitmapManager1() {
	}

	/**
	 * 在主线程调用：有缓存直接显示，否则后台下载后在主线程交给view
	 */
	public void loadBitmap(final String url, final BigImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setbitmap(bitmap);
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 只显示该view当前要的图；同一地址已有图时用缓存中的那张
				if (msg.obj != null && url.equals(imageViews.get(imageView))) {
					Bitmap cached = cache.get(url);
					Bitmap bitmap = cached != null && !cached.isRecycled() ? cached : (Bitmap) msg.obj;
					cache.put(url, bitmap);
					imageView.setbitmap(bitmap);
				}
			}
		};
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = getbitmap(url);
				handler.sendMessage(message);
			}
		});
	}

	static Bitmap getbitmap(String url) {
		if (url == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream inputStream = null;
		try {
			// The whole body is buffered because the bounds pass and the real decode both need the
			// same bytes.
			inputStream = new URL(url).openStream();
			BufferedInputStream bis = new BufferedInputStream(inputStream, 1024);
			int len = 0;
			byte[] isBuffer = new byte[1024];
			while ((len = bis.read(isBuffer)) != -1) {
				baos.write(isBuffer, 0, len);
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException closeError) {
			}
			return null;
		}
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		// 高度超过800时按比例缩小
		int be = (int) (options.outHeight / (float) 800);
		// For example, outHeight 2400 gives 3, and 700 gives 0, which is raised to 1 so smaller
		// images decode at full size.
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError outOfMemoryError) {
			System.gc();
			return null;
		}
	}

	/**
	 * 先让view放开图片，再回收缓存中的图片
	 */
	public static void recycle() {
		// Views release first so none keeps drawing a bitmap that is about to be recycled.
		// Iterating a synchronized map requires holding its lock.
		synchronized (imageViews) {
			for (BigImageView view : imageViews.keySet()) {
				view.releasebitmap();
			}
			imageViews.clear();
		}
		// cache stays null until getinstance runs, so recycle may be called before any load.
		if (cache != null) {
			synchronized (cache) {
				for (Bitmap bitmap : cache.values()) {
					bitmap.recycle();
				}
				cache.clear();
			}
		}
	}

}
