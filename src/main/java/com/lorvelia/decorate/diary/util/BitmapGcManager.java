/*
 * Loads URL images into ImageViews through three layers: an in-memory LRU map of up to 30 bitmaps,
 * JPEG files named by the URL's MD5 in the Confing.to8to_cach folder, and network download on a
 * thread pool. loadBitmap records which URL each view wants and shows a memory hit at once;
 * otherwise queueJob submits a ThreadDownImage. That task checks the disk file, else downloads and
 * downsamples, caches the bitmap, saves it to disk on a separate thread, and sends it to a
 * Handler. The Handler sets the bitmap only if the view still wants that URL. All shared state is
 * static and is created once, when getinstance first calls init.
 */
package com.lorvelia.decorate.diary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapGcManager {

	/**
	 * Shown by the handler when it receives a null bitmap; until setPlaceholder is called it is
	 * null, and a failed download then clears the view.
	 */
	public Bitmap placeholder; // shown when a download fails
	/**
	 * Disk cache folder; it stays null when external storage was not mounted at init, and
	 * getbitmap then skips saving to disk.
	 */
	public static File file=null;
	
	
	/**
	 * While this is true, queueJob submits nothing, so views that missed the memory cache get no
	 * image until loadBitmap is called for them again.
	 */
	public static boolean onfliping=false;  
	  public static boolean isOnfliping() {  
	    return onfliping;  
	  }  
	    
	  public static synchronized void  setOnfliping(boolean onfliping) {  
		   BitmapGcManager.onfliping = onfliping;  
	  }  
	
	
	private static ThreadPoolExecutor executor;
	/**
	 * Weak keys let views be garbage collected. The value is the URL each view last asked for;
	 * results arriving after a view was given another URL are dropped by comparing against it.
	 */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static Map<String, Bitmap> cache;
	private static BitmapGcManager instance;

	public static void init() {
		// The true argument makes the map access-ordered, so get and put move an entry to the end
		// and the head is always the least recently used.
		cache = Collections.synchronizedMap(
		new LinkedHashMap<String, Bitmap>(30, 0.75f, true)
		{
			private static final long serialVersionUID = 1L;
			
			
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)   
			{   
			    // When a put brings the size to 31, the least recently used entry is dropped. Its
			    // bitmap is recycled only if a view still maps to that URL, after that view is
			    // cleared. A download's put comes from a pool thread, so the views are cleared on
			    // the main thread.
			    if (size() > 30)   
			    {   
			        new Handler(Looper.getMainLooper()).post(new Runnable() {
			        	public void run() {
				        Set<java.util.Map.Entry<ImageView, String>> viewEntries = imageViews.entrySet();
				        for (java.util.Map.Entry<ImageView, String> viewEntry : viewEntries) {
				        	if (eldest.getKey().equals(viewEntry.getValue())) {
					        	viewEntry.getKey().setImageBitmap(null);
					    		eldest.getValue().recycle();
							}
						}
			        	}
			        });
			        
			        // Returning true makes LinkedHashMap remove the eldest entry right away,
			        // before the posted task runs; the task works only with the captured entry.
			        return true;   
			    }   
			    else return false;   
			}   
			
		});
		
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// Because the queue is unbounded, the pool stays at its three core threads and extra jobs
		// wait in the queue; the maximum of five is not reached.
		executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, queue);
		// The folder is only recorded here; storeInSDCard creates it on the first save.
		if (sdcardisok()) {
			if (file==null) {
				file=new File(Confing.to8to_cach);
				   
			}
		}
	}

	/**
	 * The first call runs init and creates the single instance; later calls return that same
	 * instance.
	 */
	public static BitmapGcManager getinstance() {
		if (instance == null) {
			init();
			instance = new BitmapGcManager();
		}
		return instance;
	}

	private BitmapGcManager() {
	}

	/**
	 * Set the bitmap that is shown when a download fails.
	 * 
	 * @param bmp
	 */
	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	/**
	 * The remove and re-put move the entry to the most recent position. The cache is held
	 * meanwhile, so a pool thread's put can't evict the entry between the check and the get.
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		synchronized (cache) {
			if (cache.containsKey(url)) {
				bitmap = cache.get(url);
				cache.remove(url);
				cache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * new Handler() binds to the calling thread's Looper and throws on a thread without one, so
	 * call this from the main thread, where handleMessage will then run.
	 */
	public void queueJob(final String url, final ImageView imageView) {
		/* Create handler in UI thread. */
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// A view that has since been given another URL, or is no longer in the weak map,
				// fails this check, so its stale result is dropped.
				String tag = imageViews.get(imageView);
				
				if (tag != null && tag.equals(
						url
						)) {
			
					if (msg.obj != null) {
						// Removes any background resource so only the loaded bitmap shows.
						imageView.setBackgroundResource(0);
						Bitmap bm = (Bitmap) msg.obj;
						imageView.setImageBitmap((Bitmap) msg.obj);
						AlphaAnimation fadeIn = new AlphaAnimation(
								0.0F, 1.0F);
						fadeIn.setDuration(800);
						imageView.setAnimation(fadeIn);
						imageView.startAnimation(fadeIn);
						// downloadBitmap has already cached the bitmap; with access order, this
						// put marks the entry as most recent again.
						cache.put(url, bm);
					} else {
						imageView.setImageBitmap(placeholder);
					}
				}
			}
		};
			// During a fling no job is submitted and this Handler is simply discarded.
			if (!isOnfliping()) {
							executor.submit(new ThreadDownImage(handler, url));
				}
		}

	/**
	 * Show the cached bitmap, or queue a background download when it is not
	 * cached.
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadBitmap(final String url, ImageView imageView) {
		// The tag and map entry are set before the lookup, so an older download still in flight
		// for this view fails the URL check when it arrives.
		imageView.setTag(url);
		imageViews.put(imageView, url);
		
		// Retrieve bitmap
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			queueJob(url, imageView);
		}
	}

	/**
	 * Runs on a pool thread. The remove and then put make this the newest entry, and once the size
	 * passes 30 that put evicts the eldest.
	 */
	private Bitmap downloadBitmap(String url) {
		
		Bitmap bmp = getbitmap(url);
		if (bmp != null) {
			// Save to cache
			cache.remove(url);
			cache.put(url, bmp);
		} else {
			return null;
		}
		return bmp;
	}

	public static boolean sdcardisok() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tries the disk copy first. Otherwise it reads the whole response into memory before
	 * decoding, and any exception during the download gives null.
	 */
	public Bitmap getbitmap(String url) {
		
		Bitmap cacheBitmap = getBitmapFromSDcard(url);
		Bitmap bmp;
		if (cacheBitmap != null) {
			return cacheBitmap;
		}
		
		if (url == null)
			return null;
		ByteArrayOutputStream baos = null;
		InputStream inputStream = null;
		try {
			URL downURL = new URL(url);
			inputStream = downURL.openStream();
			BufferedInputStream bis = new BufferedInputStream(inputStream, 1024);
			baos = new ByteArrayOutputStream();
			int len = 0;
			byte[] isBuffer = new byte[1024];
			while ((len = bis.read(isBuffer)) != -1) {
				baos.write(isBuffer, 0, len);
			}
			baos.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A download that broke off is neither decoded, shown nor stored.
			baos = null;
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException closeError) {
			}
		}
		if (baos == null) {
			return null;
		}

		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 如果设置为true,不获取图片,不分配内存,但会返回图片的高宽度信息.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false; // 设为 false,此时已获取图片宽高
		// The sample size is based on height alone, so the image decodes to about 150 pixels tall
		// or more. For example, outHeight 620 gives be 4 (620/150 = 4.13), and the result is 155
		// pixels tall. Heights under 150, or a failed bounds decode (outHeight -1), give 0, which
		// is raised to 1 for full size.
		int be = (int) (options.outHeight / (float) 150);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;// 设置抽样大小
		try {
			// 按抽样大小重新读入图片
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// The JPEG save runs on its own thread, so the pool thread returns the bitmap without
			// waiting for compression.
			if (file!=null) {
				new SavaSdDCard(bmp, url).start();
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			// Running out of memory during decoding returns null, which the handler shows as the
			// placeholder.
			System.gc();
			bmp = null;
		}
		return bmp;
	}

	public Bitmap getBitmapFromSDcard(String url) {

		// The name is the URL's MD5 plus ".jpg", the same name storeInSDCard writes, so a saved
		// image is found again for the same URL.
		File imageFile = new File(file,MD5Util.getMD5String(url) + ".jpg");
		Bitmap bitmap = null;
		// A missing or undecodable file gives null, which sends getbitmap on to the network.
		if (imageFile.exists()) {
			try {
				FileInputStream in = new FileInputStream(imageFile);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private void storeInSDCard(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		// mkdir creates only the last folder, so its parent must already exist for the save to
		// succeed.
		if (!file.exists()) {
			file.mkdir();
		}
		File imageFile = new File(file,MD5Util.getMD5String(url) + ".jpg");// 将要保存图片的路径
		try {
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			// Always written as JPEG at quality 100 whatever the source format, which matches the
			// .jpg name the reader looks for.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears every tracked view first, so none draws a bitmap after it is recycled, then recycles
	 * and empties the memory cache. Files on disk are kept, so later loads are served from disk.
	 */
	public static void recycle() {
		
		Set<java.util.Map.Entry<ImageView, String>> viewEntries = BitmapGcManager.imageViews.entrySet();
		for (java.util.Map.Entry<ImageView, String> viewEntry : viewEntries) {
			viewEntry.getKey().setImageBitmap(null);
		}
		if (cache != null) {
			Set<java.util.Map.Entry<String, Bitmap>> cacheEntries = cache.entrySet();
			for (java.util.Map.Entry<String, Bitmap> cacheEntry : cacheEntries) {
				cacheEntry.getValue().recycle();
			}
			cache.clear();
			System.gc();
		}
	}

	/**
	 * An inner class so it can call the manager's storeInSDCard; getbitmap starts one of these for
	 * each decoded download.
	 */
	public class SavaSdDCard extends Thread {
		Bitmap bitmap;
		String url;

		public SavaSdDCard(Bitmap bitmap, String url) {
			this.bitmap = bitmap;
			this.url = url;
		}

		@Override
		public void run() {
			storeInSDCard(bitmap, url);
		}

	}

	/* Background thread that calls getbitmap() */
	class ThreadDownImage implements Runnable {
		Handler handler;
		String url;

		public ThreadDownImage(Handler handler, String url) {
			super();
			this.handler = handler;
			this.url = url;
		}

		@Override
		public void run() {
			Bitmap bmp = downloadBitmap(url);
			/*
			 * When downloadBitmap returns, push it through the handler object so
			 * that the imageview can retrieve it.
			 */
			
			Message message = Message.obtain();
			// A null obj tells the handler that the download failed.
			message.obj = bmp;

			Bundle b = new Bundle();
			b.putString("url", url);
			// The message is delivered on the thread that called queueJob, because that is where
			// the Handler was created.
			handler.sendMessage(message);
		}

	}

}
