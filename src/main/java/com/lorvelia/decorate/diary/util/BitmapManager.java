/*
 * Loads small images such as avatars into ImageViews. loadBitmap shows a bitmap from the static
 * cache at once; otherwise it queues a download on a two-thread pool through
 * BitmapManager1.getbitmap and hands the result back through a Handler on the calling thread. The
 * imageViews map keeps the last address each view asked for, so a reused list row only receives
 * the image it still wants. While the static onfliping flag is set, no download starts.
 */
package com.lorvelia.decorate.diary.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 头像和用户照片用：下载过的图留在内存中，其余在后台线程下载；拖动列表时不开始新的下载。
 * 离开日记详情时 BitmapGcManager.recycle() 只回收缩略图，这里的图不受影响。
 */
public class BitmapManager {

	private static BitmapManager instance;
	private static boolean onfliping;
	private static ExecutorService executor = Executors.newFixedThreadPool(2);
	private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// 每个view最后请求的地址
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static BitmapManager getinstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	private BitmapManager() {
	}

	public static void setOnfliping(boolean onfliping) {
		BitmapManager.onfliping = onfliping;
	}

	/**
	 * 在主线程调用：有缓存直接显示，否则（不在拖动时）后台下载后交给仍要这张图的view
	 */
	public void loadBitmap(final String url, final ImageView imageView) {
		// This is recorded before the cache check, so a download still running for the view's
		// previous address is dropped when it lands.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (onfliping) {
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					cache.put(url, (Bitmap) msg.obj);
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		};
		executor.submit(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, BitmapManager1.getbitmap(url)));
			}
		});
	}
}
