/*
 * Drives the diary screens through Robolectric against the HTTP backend: login, the main list, the
 * writing screen with its type picker, the detail screen and the reply screen. Each screen change
 * is taken with next() after a click. A finished screen's result is passed back with
 * deliverResult, so the child screen must finish before its parent is checked. A refused send is
 * proved by fetching the same URL with get() before and after and comparing the raw answers. List
 * checks bind each row through the adapter and join its visible text, and photo() answers the
 * camera or album request with a picture file written on disk.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.SelectTypeActivity;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.XierizhiActivity;
import com.lorvelia.decorate.diary.activity.ZxrzHuifuActivity;
import com.lorvelia.decorate.diary.activity.ZxrzInfoActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.api.DefineApi;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.util.Confing;
import com.lorvelia.decorate.diary.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reply and write a diary, from the diary list as the user goes. */
public class WriteReplyTest extends AppTest {

	/** A photo is compressed into the cache folder; where that can't be written there is no path, and no crash. */
	@Test
	public void photoCompressionGivesNoPathWhenTheFolderCantBeWritten() throws Exception {
		// A real 600x800 JPEG in the cache dir is the input, so only the output folder can make
		// the calls below fail.
		File photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The cache-folder setting is static and later tests read it too, so its value is kept
		// here and restored in the finally block.
		String folder = Confing.to8to_cach;
		// A plain file stands where a folder is expected, so writing into it as a directory fails.
		File notAFolder = new File(app.getCacheDir(), "not-a-folder");
		notAFolder.createNewFile();
		Confing.to8to_cach = notAFolder.getPath();
		try {
			// Both overloads, with and without a Handler, must give null rather than throw.
			assertNull(ToolUtil.getFilePath(photo.getPath()));
			assertNull(ToolUtil.getFilePath(photo.getPath(), new Handler(Looper.getMainLooper())));
		} finally {
			Confing.to8to_cach = folder;
		}
		// With the real folder back, the same photo yields a non-empty file, so the nulls above
		// came from the folder and not from the photo.
		assertTrue(new File(ToolUtil.getFilePath(photo.getPath())).length() > 0);
	}

	/** Type, title, text and a camera photo; the "my" list then holds it and its detail shows both. */
	@Test
	public void writeDiary() throws Exception {
		login("1");
		ZxrzMainActivity main = start(ZxrzMainActivity.class, null);
		ListView all = main.findViewById(R.id.rz_lv_all);
		// Rows are counted without header and footer views, so this waits until the server's list
		// has been bound.
		await("list", () -> rows(all) > 0);
		main.findViewById(R.id.btn_right).performClick();
		XierizhiActivity w = next(main, XierizhiActivity.class);
		// The user's own diaries: 15 a page, type 0, page 1, no digest filter, uid 1. On the
		// backend this returns only type-0 threads whose author is 1, and its raw answer now is
		// compared later to show that a refused send stored nothing.
		String mine = DefineApi.RIZI_URL + "&pg=15&type=0&p=1&digest=0&uid=1", before = get(mine);

		// each empty field is refused by shaking its row, with no request
		w.findViewById(R.id.btn_right).performClick();
		// With every field empty the title row is the one that shakes, and the animation left on
		// that view shows it.
		assertNotNull(w.findViewById(R.id.mx_relativeLayout1).getAnimation());
		((EditText) w.findViewById(R.id.item_title)).setText("新房开工第一天");
		w.findViewById(R.id.btn_right).performClick();
		assertNotNull(w.findViewById(R.id.mx_relativeLayout2).getAnimation());

		w.findViewById(R.id.item_btn_xz).performClick();
		SelectTypeActivity st = next(w, SelectTypeActivity.class);
		ListView types = st.findViewById(R.id.xrz_lv_type);
		// The picker loads its types from the server, so the count is awaited; the test expects
		// four.
		await("types", () -> types.getCount() == 4);
		// Row 1 is bound through the adapter and clicked with position and id 1.
		View row = types.getAdapter().getView(1, null, types);
		assertEquals("水电改造", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		types.performItemClick(row, 1, 1);
		// The picker sets result 200 itself; deliverResult then hands it to the writing screen,
		// whose type button takes the chosen name.
		assertEquals(200, shadowOf(st).getResultCode());
		deliverResult(w, st);
		assertEquals("水电改造", ((Button) w.findViewById(R.id.item_btn_xz)).getText().toString());

		w.findViewById(R.id.btn_right).performClick();
		// With title and type filled but no content, the content field shakes.
		assertNotNull(w.findViewById(R.id.item_tv_nr).getAnimation());
		// Gives any request that was started time to reach the server, so the unchanged answer
		// below means nothing was stored.
		idle();
		assertEquals(before, get(mine));
		assertFalse(w.isFinishing());

		((EditText) w.findViewById(R.id.item_tv_nr)).setText("砸墙开槽，一切顺利。");
		// Item 0 of the photo dialog is the camera, and the picture must then show in item_iv.
		photo(w, R.id.btn_camera, 0, R.id.item_iv);
		w.findViewById(R.id.btn_right).performClick();
		await("sent", w::isFinishing);
		// The send is awaited through the screen finishing, and its result must be 100.
		assertEquals(100, shadowOf(w).getResultCode());

		// request 0 with 100: the list reloads the user's own diaries
		deliverResult(main, w);
		await("my list", () -> text(all).contains("新房开工第一天"));
		// After the reload every row must be by the logged-in user, and the new diary's position
		// is kept for the click below.
		int pos = -1;
		for (int i = 0; i < rows(all); i++) {
			Rizi r = (Rizi) all.getItemAtPosition(i);
			assertEquals("张三", r.getAuthor());
			if ("新房开工第一天".equals(r.getSubject())) {
				pos = i;
			}
		}
		all.performItemClick(all.getAdapter().getView(pos, null, all), pos, pos);
		ZxrzInfoActivity info = next(main, ZxrzInfoActivity.class);
		ListView lv = info.findViewById(R.id.rz_info_lv);
		await("detail", () -> text(lv).contains("砸墙开槽，一切顺利。"));
		// The test expects the photo's ImageView in row 1 of the detail list; its image arrives
		// after binding, so the drawable is awaited.
		ImageView iv = lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv);
		assertNotNull("the photo's block", iv);
		await("photo", () -> iv.getDrawable() != null);
	}

	/** Replies to the thread (album photo), to the author and to a floor; empty text refused; login first. */
	@Test
	public void replies() throws Exception {
		login("1");
		ZxrzMainActivity main = start(ZxrzMainActivity.class, null);
		ListView all = main.findViewById(R.id.rz_lv_all);
		// The seeded thread is looked up by subject; the walk below has no bound and relies on
		// this wait.
		await("list", () -> text(all).contains("软装搭配心得"));
		int pos = 0;
		while (!"软装搭配心得".equals(((Rizi) all.getItemAtPosition(pos)).getSubject())) {
			pos++;
		}
		all.performItemClick(all.getAdapter().getView(pos, null, all), pos, pos);
		ZxrzInfoActivity info = next(main, ZxrzInfoActivity.class);
		ListView lv = info.findViewById(R.id.rz_info_lv);
		// The seeded thread shows two rows before any reply.
		await("posts", () -> rows(lv) == 2);

		info.findViewById(R.id.iv_hf).performClick();
		ZxrzHuifuActivity r = next(info, ZxrzHuifuActivity.class);
		assertEquals("回复", ((EditText) r.findViewById(R.id.et_hf)).getHint().toString());
		// Page 1 of the thread's posts, by its tid, fetched before and after an empty send.
		String posts = DefineApi.RIZI_INFO_URL + "&type=0&p=1&tid=" + ((Rizi) all.getItemAtPosition(pos)).getTid();
		String before = get(posts);
		// Sending with an empty text must start no request and keep the screen open.
		r.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(before, get(posts));
		assertFalse(r.isFinishing());
		// Item 1 picks from the album; the picked picture shows in R.id.view.
		photo(r, R.id.iv_camera, 1, R.id.view);
		// The album photo goes with the reply, so the row that shows the reply must carry an
		// ImageView.
		View row = send(info, r, "窗帘在哪买的？");
		assertNotNull("the reply's photo", row.findViewById(R.id.iv));

		// Row 0's reply button answers the thread's author, and the hint changes to say so.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_yy).performClick();
		r = next(info, ZxrzHuifuActivity.class);
		assertEquals("回复楼主", ((EditText) r.findViewById(R.id.et_hf)).getHint().toString());
		// The new row carries the quoted first post, so its text includes that post's content.
		assertTrue(text(send(info, r, "楼主的沙发好看")).contains("窗帘和沙发选了同一个色系。"));

		// floor "1楼" is the row after the first post
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_yy).performClick();
		r = next(info, ZxrzHuifuActivity.class);
		// The hint names the floor that was answered.
		assertEquals("回复1楼", ((EditText) r.findViewById(R.id.et_hf)).getHint().toString());
		assertTrue(text(send(info, r, "同意一楼")).contains("颜色很协调。"));

		// logged out: login first, then the reply screen
		login("");
		info.findViewById(R.id.iv_hf).performClick();
		To8toLoginActivity l = next(info, To8toLoginActivity.class);
		((EditText) l.findViewById(R.id.item_et_zh)).setText("zhangsan");
		((EditText) l.findViewById(R.id.item_et_mm)).setText("123456");
		l.findViewById(R.id.btn_qd).performClick();
		await("login", l::isFinishing);
		// Handing back the login result is what opens the reply screen, again with the plain hint.
		deliverResult(info, l);
		r = next(info, ZxrzHuifuActivity.class);
		assertEquals("回复", ((EditText) r.findViewById(R.id.et_hf)).getHint().toString());
	}

	/** A reply the server refuses (unknown user) says so and keeps the text on the screen. */
	@Test
	public void refusedReplyKeepsText() {
		// Uid 99 is not a backend user, so replythread answers status 0 with a reason and stores
		// no post.
		login("99");
		// Started directly with the extras the detail screen would pass: hint, thread 15 and an
		// empty pid.
		Intent it = new Intent().putExtra("hint", "回复").putExtra("tid", "15").putExtra("pid", "");
		ZxrzHuifuActivity r = start(ZxrzHuifuActivity.class, it);
		((EditText) r.findViewById(R.id.et_hf)).setText("我的回复");
		r.findViewById(R.id.btn_right).performClick();
		// The refusal is awaited as a toast carrying the app's wlts string.
		await("answer", () -> app.getString(R.string.wlts).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		assertEquals("我的回复", ((EditText) r.findViewById(R.id.et_hf)).getText().toString());
	}

	/** Types the reply, sends it, hands result 100 back and returns the thread's row that shows it. */
	private View send(ZxrzInfoActivity info, ZxrzHuifuActivity r, String reply) {
		((EditText) r.findViewById(R.id.et_hf)).setText(reply);
		r.findViewById(R.id.btn_right).performClick();
		// Sent, awaited and delivered in this order, so the detail list has reloaded before it is
		// searched.
		await("sent", r::isFinishing);
		assertEquals(100, shadowOf(r).getResultCode());
		deliverResult(info, r);
		ListView lv = info.findViewById(R.id.rz_info_lv);
		// The reply must show in some row before the walk below, which has no upper bound.
		await("reply shown", () -> text(lv).contains(reply));
		// The walk starts at row 1 and returns the first row whose visible text contains the
		// reply.
		for (int i = 1; ; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row).contains(reply)) {
				return row;
			}
		}
	}

	/** The photo button: item 0 takes a photo, 1 picks one; the request is answered with a picture file. */
	private void photo(Activity a, int button, int item, int shown) throws Exception {
		// Registers MediaScanner under the media store's authority before the click, so a camera
		// request that calls the provider gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		a.findViewById(button).performClick();
		// The click opens a choice dialog, and the given item is chosen from it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (item == 0) {
			assertEquals(ToolUtil.CAMERA_WITH_DATA, req.requestCode);
			// The camera case sends back no data: the picture is written straight to ToolUtil.file
			// instead.
			picture(ToolUtil.file);
		} else {
			assertEquals(ToolUtil.SDCARD_WITH_DATA, req.requestCode);
			// The album case answers with the picture's file Uri as the intent's data.
			data = new Intent().setData(Uri.fromFile(picture(new File(app.getCacheDir(), "album.png"))));
		}
		// RESULT_OK is delivered with the request's own intent, as the activity would receive it.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
		ImageView iv = a.findViewById(shown);
		assertEquals(View.VISIBLE, iv.getVisibility());
		assertNotNull(iv.getDrawable());
	}

	/** The media provider, as far as a camera request of an old-target app asks it: the file is "scanned" as is. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Hands back the path it was given as a file Uri under EXTRA_STREAM, so the file is taken
		 * as it is.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Writes a 200x150 solid blue PNG to f, making its parent folders first since the camera's
	 * target folder may not exist yet.
	 */
	private static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Rows without headers and footers; for example a count of 5 with one header and one footer
	 * gives 3.
	 */
	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** All the text a list's rows show, each row bound as the list binds it. */
	private static String text(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Runs to getCount, so header and footer positions are joined too, each row ending in a
		// line break.
		for (int i = 0; i < lv.getCount(); i++) {
			sb.append(text(lv.getAdapter().getView(i, null, lv))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Walks the views depth first: each visible TextView, buttons and edit fields included, adds
	 * its text and a space, and any other view adds only its children's. Visibility is read on the
	 * TextView itself, not on its parents.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Gives a request, had one been started, time to reach the server. */
	private void idle() throws Exception {
		// A fixed pause, then one await whose condition is already true.
		Thread.sleep(300);
		await("idle", () -> true);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
