/*
 * Drives the app from the home list into a diary's detail screen. It checks paging, the page
 * picker, the author filter, bar toggling, favourites, reply gating, the big-image browser, and
 * the thumbnail and avatar caches. openFirstDiary, or the same steps, fills the shared fields that
 * row() and the assertions read, so it must run first. Answers come from the test backend;
 * holdAnswers delays them so the in-flight states can be seen, and await pumps the main looper
 * where the loaders post their results.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.BrowsePic;
import com.lorvelia.decorate.diary.activity.CollectActivity;
import com.lorvelia.decorate.diary.activity.DialogActivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.ZxrzHuifuActivity;
import com.lorvelia.decorate.diary.activity.ZxrzInfoActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.bean.Visitor;
import com.lorvelia.decorate.diary.util.BitmapGcManager;
import com.lorvelia.decorate.diary.util.BitmapManager;
import com.lorvelia.decorate.diary.util.Confing;
import com.lorvelia.decorate.diary.util.MD5Util;
import com.lorvelia.decorate.diary.view.BigImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Diary detail, image browser and image loading, from a row of the diary list. */
public class DiaryDetailTest extends AppTest {
	private ZxrzInfoActivity info;
	/**
	 * list is the home screen's diary list and lv is the detail list; both stay null until a test
	 * opens a diary.
	 */
	private ListView list;
	private ListView lv;
	/**
	 * The "page/total页" label doubles as the signal that a page has landed.
	 */
	private TextView pages;

	/** Taps the first row of the decoration list (the newest diary, tid 17: 14 posts) and waits for page 1. */
	private void openFirstDiary() {
		ZxrzMainActivity home = tab(startTabs(), "home");
		list = (ListView) home.findViewById(R.id.rz_lv_all);
		await("diary list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// With a null view and id 0, this clicks the diary in row 0.
		list.performItemClick(null, 0, 0);
		info = next(home, ZxrzInfoActivity.class);
		lv = (ListView) info.findViewById(R.id.rz_info_lv);
		pages = (TextView) info.findViewById(R.id.btn_check);
		// Only the prefix is awaited because the page total is not yet known here.
		await("page 1", () -> pages.getText().toString().startsWith("1/"));
	}

	/**
	 * No convertView is passed, so every call binds the row again, which the cache checks rely on.
	 */
	private View row(int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A down and an up at the same point 10 ms apart count as a tap, not a drag.
	 */
	private void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void detailShowsPagesRepliesFilterBarsAndStoresFavourite() {
		openFirstDiary();
		assertEquals("1/2页", pages.getText().toString());
		assertEquals("[泥瓦木工]九十平米老房翻新全记录", text(row(0), R.id.tv_tz_title));
		// the first post as text-and-image blocks: two with a picture, the last text only
		LinearLayout blocks = (LinearLayout) row(1).findViewById(R.id.layout_tuwen);
		assertEquals(3, blocks.getChildCount());
		assertEquals("开工第一天，拆旧。", text(blocks.getChildAt(0), R.id.tv));
		assertTrue(blocks.getChildAt(1).findViewById(R.id.iv) != null);
		assertNull(blocks.getChildAt(2).findViewById(R.id.iv));
		// replies: floor 1 without quote, floor 2 quoting the first post
		assertEquals("1楼", text(row(2), R.id.tv_ls));
		assertEquals(View.GONE, row(2).findViewById(R.id.layout_yy).getVisibility());
		View quoting = row(3);
		assertEquals("2楼", text(quoting, R.id.tv_ls));
		assertEquals(View.VISIBLE, quoting.findViewById(R.id.layout_yy).getVisibility());
		// The quote shows the author of row 1, the first post, which ties the quote to that post.
		assertEquals(((Visitor) lv.getItemAtPosition(1)).getAuthor(), text(quoting, R.id.tv_yy_yk));

		info.findViewById(R.id.iv_right_jt).performClick();
		await("page 2", () -> pages.getText().toString().equals("2/2页"));
		Visitor firstOfPage2 = (Visitor) lv.getItemAtPosition(1);
		// The right arrow on the last page neither fetches nor moves.
		info.findViewById(R.id.iv_right_jt).performClick(); // the last page: stays
		assertEquals("2/2页", pages.getText().toString());
		info.findViewById(R.id.iv_left_jt).performClick(); // fetched pages come from the cache at once
		assertEquals("1/2页", pages.getText().toString());
		assertEquals("开工第一天，拆旧。", ((Visitor) lv.getItemAtPosition(1)).getList().get(0).getText());

		info.findViewById(R.id.btn_check).performClick();
		DialogActivity dialog = next(info, DialogActivity.class);
		ListView pick = (ListView) dialog.findViewById(R.id.select_lv);
		assertEquals(2, pick.getAdapter().getCount());
		assertEquals("第2页", text(pick.getAdapter().getView(1, null, pick), R.id.tv));
		pick.performItemClick(null, 1, 1);
		assertTrue(dialog.isFinishing());
		// Robolectric does not route results by itself, so the picker's choice is handed back
		// here.
		deliverResult(info, dialog);
		assertEquals("2/2页", pages.getText().toString());
		// assertSame proves page 2 was reused from the cache, not fetched and parsed again.
		assertSame(firstOfPage2, lv.getItemAtPosition(1));

		// The author filter leaves only rows whose authorid matches the first post's.
		info.findViewById(R.id.btn_lzrz).performClick();
		await("author's posts", () -> pages.getText().toString().startsWith("1/"));
		String authorId = ((Visitor) lv.getItemAtPosition(1)).getAuthorid();
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			assertEquals(authorId, ((Visitor) lv.getItemAtPosition(i)).getAuthorid());
		}
		int authorPosts = lv.getAdapter().getCount();
		info.findViewById(R.id.btn_mr).performClick();
		await("all posts", () -> pages.getText().toString().equals("1/2页"));
		assertTrue(lv.getAdapter().getCount() > authorPosts);

		View bar = info.findViewById(R.id.title_bar);
		// The first tap hides both bars after a delay, and the second shows them again at once.
		tap(lv);
		await("bars hidden", () -> bar.getVisibility() == View.GONE);
		tap(lv);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_buttom).getVisibility());

		// The first click stores the favourite, and the second reports that it is already stored.
		info.findViewById(R.id.btn_right).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.btn_right).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyToTheAuthorAndThePagePickerWaitForTheirPage() {
		ZxrzMainActivity home = tab(startTabs(), "home");
		list = (ListView) home.findViewById(R.id.rz_lv_all);
		await("diary list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Page 1's answer is held back so the header can be used before any post is known.
		CountDownLatch page1 = new CountDownLatch(1);
		holdAnswers(page1);
		list.performItemClick(null, 0, 0);
		info = next(home, ZxrzInfoActivity.class);
		lv = (ListView) info.findViewById(R.id.rz_info_lv);
		pages = (TextView) info.findViewById(R.id.btn_check);
		// before page 1 there is no first post to reply to: login-gated, then nothing opens
		row(0).findViewById(R.id.btn_yy).performClick();
		To8toLoginActivity gate = next(info, To8toLoginActivity.class);
		login("1");
		gate.setResult(2);
		deliverResult(info, gate);
		row(0).findViewById(R.id.btn_yy).performClick();
		// Logged in, but no first post is known, so nothing opens.
		assertNull(shadowOf(info).getNextStartedActivity());
		page1.countDown();
		await("page 1", () -> pages.getText().toString().equals("1/2页"));
		String firstPost = ((Visitor) lv.getItemAtPosition(1)).getPid();

		CountDownLatch page2 = new CountDownLatch(1);
		holdAnswers(page2);
		info.findViewById(R.id.iv_right_jt).performClick();
		pages.performClick(); // no page can be picked while page 2 is on its way
		assertNull(shadowOf(info).getNextStartedActivity());
		page2.countDown();
		await("page 2", () -> pages.getText().toString().equals("2/2页"));
		row(0).findViewById(R.id.btn_yy).performClick();
		// The reply from page 2 still targets the first post captured on page 1.
		assertEquals(firstPost, next(info, ZxrzHuifuActivity.class).getIntent().getStringExtra("pid"));
	}

	@Test
	public void imageBrowserPagesThroughThePageImagesAndFreesThem() {
		openFirstDiary();
		// page 1 holds three pictures: two in the first post, one in the 4th reply; tap the second
		((LinearLayout) row(1).findViewById(R.id.layout_tuwen)).getChildAt(1).findViewById(R.id.iv).performClick();
		ActivityController<BrowsePic> c = Robolectric.buildActivity(BrowsePic.class,
				shadowOf(info).getNextStartedActivity()).setup();
		BrowsePic pic = c.get();
		TextView of = (TextView) pic.findViewById(R.id.tv_select_page);
		ViewPager pager = (ViewPager) pic.findViewById(R.id.pager);
		assertEquals("2 of 3", of.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		pic.findViewById(R.id.iv_jt_you).performClick();
		// The second click, on the last image, leaves the page where it is.
		pic.findViewById(R.id.iv_jt_you).performClick();
		assertEquals("3 of 3", of.getText().toString());
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0); // a swipe back to the start
		assertEquals("1 of 3", of.getText().toString());
		pic.findViewById(R.id.iv_jt_zuo).performClick();
		assertEquals("1 of 3", of.getText().toString());

		// The page fragment and its view may not exist yet, and the bitmap arrives later from a
		// worker thread.
		await("first picture", () -> page(pic, 0) != null && page(pic, 0).getmBitmap() != null);
		BigImageView img = page(pic, 0);
		Bitmap bitmap = img.getmBitmap();
		c.pause();
		assertNull(img.getmBitmap());
		c.resume(); // back from memory
		// The same instance returns, so resume took it from the cache rather than downloading it
		// again.
		assertSame(bitmap, img.getmBitmap());
		pic.findViewById(R.id.btn_left).performClick();
		assertTrue(pic.isFinishing());
		assertTrue(bitmap.isRecycled());
		assertNull(img.getmBitmap());
	}

	/**
	 * Fragments are looked up by the "android:switcher:<pager id>:<index>" tag that
	 * FragmentPagerAdapter gives them. The method returns null until both the fragment and its
	 * view exist.
	 */
	private static BigImageView page(BrowsePic pic, int i) {
		android.support.v4.app.Fragment f = pic.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f == null || f.getView() == null ? null : (BigImageView) f.getView().findViewById(R.id.mbigimg);
	}

	private static Bitmap shown(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	@Test
	public void thumbnailComesFromBackendThenMemoryThenDiskAndAvatarsWaitWhileFlingingAndOutliveTheDetail() throws Exception {
		// Clearing the cache forces the first thumbnail load to go to the backend.
		BitmapGcManager.recycle(); // a fresh start of the app's image cache
		openFirstDiary();
		ImageView thumb = (ImageView) ((LinearLayout) row(1).findViewById(R.id.layout_tuwen)).getChildAt(0)
				.findViewById(R.id.iv);
		String url = (String) thumb.getTag();
		assertTrue(url, url.contains("action=getforumthumb"));
		await("thumbnail", () -> shown(thumb) != null);
		// A 120-pixel height shows the downloaded thumbnail, before the disk copy is replaced.
		assertEquals(120, shown(thumb).getHeight());
		// a second bind is served from memory at once (the looper has not run, so no download can have landed)
		ImageView again = (ImageView) ((LinearLayout) row(1).findViewById(R.id.layout_tuwen)).getChildAt(0)
				.findViewById(R.id.iv);
		assertNotNull(shown(again));
		// the disk copy is named by the MD5 of the address; after the memory cache is dropped it is read
		// from there (a marker picture stands in for it to tell it from a download)
		File onDisk = new File(Confing.to8to_cach, MD5Util.getMD5String(url) + ".jpg");
		// The test waits until the loader has written the disk copy named by the address's MD5.
		await("disk copy", () -> onDisk.length() > 0);
		Thread.sleep(500); // the list's own binds may still be writing it
		// The disk copy is overwritten with a 7x7 picture, so a display read from disk can be told
		// apart from a download.
		FileOutputStream out = new FileOutputStream(onDisk);
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		BitmapGcManager.recycle();
		ImageView fromDisk = (ImageView) ((LinearLayout) row(1).findViewById(R.id.layout_tuwen)).getChildAt(0)
				.findViewById(R.id.iv);
		await("thumbnail from disk", () -> shown(fromDisk) != null);
		// Width 7 shows the image came from the rewritten file.
		assertEquals(7, shown(fromDisk).getWidth());

		// while the finger drags the detail no avatar download starts; when it stops they load again
		ReflectionHelpers.<Map<?, ?>>getStaticField(BitmapManager.class, "cache").clear(); // avatars not yet fetched
		// The detail's scroll listener is told that a finger drag has started.
		info.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		ImageView flinging = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_head);
		// The test leaves time for any download, then runs the looper, so a remaining placeholder
		// proves no download started.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(64, shown(flinging).getWidth()); // still the 64x64 placeholder; an avatar is 80x60
		info.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ImageView avatar = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_head);
		// A fresh bind after the drag ends starts the download, and the test waits for it.
		await("avatar after the drag", () -> shown(avatar).getWidth() == 80);

		// 返回 recycles the detail's thumbnails; the list's avatars stay shown
		info.findViewById(R.id.btn_left).performClick();
		assertTrue(info.isFinishing());
		// Leaving the detail clears its thumbnails, while the list's avatar bitmap stays usable.
		assertNull(shown(fromDisk));
		assertFalse(shown(avatar).isRecycled());
	}

	@Test
	public void evictionClearsItsViewOnTheMainThreadAndABrokenDownloadIsDropped() throws Exception {
		BitmapGcManager.recycle();
		BitmapGcManager images = BitmapGcManager.getinstance();
		Activity screen = start(CollectActivity.class, null);
		ImageView eldestView = new ImageView(screen);
		screen.addContentView(eldestView, new ViewGroup.LayoutParams(50, 50));
		// The private static cache is reached by reflection so it can be filled directly.
		Map<String, Bitmap> cache = ReflectionHelpers.getStaticField(BitmapGcManager.class, "cache");
		Bitmap eldest = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		cache.put("eldest", eldest);
		images.loadBitmap("eldest", eldestView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Together with eldest, this puts 30 entries in the cache.
		for (int i = 1; i < 30; i++) {
			cache.put("filler" + i, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		ImageView room = new ImageView(screen);
		images.loadBitmap("http://www.decor-diary.example/images/room1.png", room); // the 31st evicts the eldest
		await("download", () -> shown(room) != null);
		// The evicted entry's view was cleared on the main thread, and its bitmap was recycled.
		assertNull(shown(eldestView));
		assertTrue(eldest.isRecycled());

		// the connection drops halfway through a picture
		int[] noise = new int[200 * 200];
		// Varied pixels keep the JPEG from compressing small, so half of it is a real truncation.
		for (int i = 0; i < noise.length; i++) {
			noise[i] = 0xff000000 | (i * 7919);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(noise, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// A one-connection server on a free localhost port sends a single broken answer.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[4096]);
				OutputStream out = s.getOutputStream();
				// The headers promise the full length, but only half the body follows.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes());
				out.write(jpeg.toByteArray(), 0, jpeg.size() / 2);
				out.flush();
				Thread.sleep(300);
				// A linger of 0 makes the close reset the connection instead of ending it cleanly.
				s.setSoLinger(true, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		String url = "http://localhost:" + server.getLocalPort() + "/broken.jpg";
		// The broken download returns null.
		assertNull(images.getbitmap(url));
		server.close();
		Thread.sleep(300);
		// A failed download must leave no file in the disk cache.
		assertFalse(new File(Confing.to8to_cach, MD5Util.getMD5String(url) + ".jpg").exists());
	}
}
