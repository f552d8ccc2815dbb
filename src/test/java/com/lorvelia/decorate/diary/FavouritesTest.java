/*
 * Checks the favourites of the user centre: decoration favourites, set "1", in CollectActivity,
 * and supervision favourites, set "2", in CollectActivity1, both read from RzhiDB by user and set.
 * Rows are stored through ShouCangUtile, then opened, and deleted one at a time or all at once
 * through a long-press dialog. A second test calls RzhiDB directly to show its duplicate and
 * per-user rules.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lorvelia.decorate.diary.activity.CollectActivity;
import com.lorvelia.decorate.diary.activity.CollectActivity1;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toCenterActivity;
import com.lorvelia.decorate.diary.activity.ZxrzInfoActivity;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.database.RzhiDB;
import com.lorvelia.decorate.diary.util.ShouCangUtile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourites screens of the user centre, over the diaries stored as the detail's 收藏 does. */
public class FavouritesTest extends AppTest {

	/**
	 * Builds a Rizi that differs only in tid and subject.
	 */
	private static Rizi rizi(String tid, String subject) {
		return new Rizi("张三", "1", tid, "设计方案", subject, "5", "1", "2013-06-20 09:30", "1", null);
	}

	private void store(String tid, String set) {
		// The favourite is filed under whoever is logged in at the time; set picks decoration or
		// supervision.
		ShouCangUtile.addshoucang(ShouCangUtile.SHOUCANG_RIZHI, rizi(tid, "日记" + tid), app, set);
	}

	/**
	 * Calls the long-click listener directly with a null view and row as both position and id,
	 * then picks a dialog item: 0 deletes that row, 1 deletes all.
	 */
	private void longPressAndChoose(ListView lv, int row, int item) {
		// consumed: lifting the finger must not open the diary as well
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void favouritesShowOpenAndDeleteForTheUser() {
		login("2");
		store("99", "1"); // another user's favourite
		login("1");
		store("17", "1");
		store("16", "1");
		store("18", "2");
		MainTabActivity tabs = startTabs();
		tabs.getTabHost().setCurrentTab(2);
		To8toCenterActivity center = tab(tabs, "xiangqin");

		center.findViewById(R.id.myshoucang).performClick();
		CollectActivity decor = next(center, CollectActivity.class);
		ListView lv = (ListView) decor.findViewById(R.id.zxrj_lv);
		// User 1 has 17 and 16 in set 1, while 99 belongs to user 2 and 18 to set 2, so 2 rows
		// show.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		ZxrzInfoActivity detail = next(decor, ZxrzInfoActivity.class);
		// Type 0 marks a decoration favourite; the supervision list passes 1.
		assertEquals(0, detail.getIntent().getIntExtra("type", -1));
		String opened = ((Rizi) detail.getIntent().getParcelableExtra("rizi")).getTid();
		longPressAndChoose(lv, 0, 0); // delete this one
		// Deleting row 0 leaves 1 row on screen and 1 in the database, and the row left is not the
		// one opened; user 2's row is untouched.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, new RzhiDB(app).get("1", "1").size());
		assertTrue(!opened.equals(((Rizi) lv.getItemAtPosition(0)).getTid()));
		assertEquals(1, new RzhiDB(app).get("2", "1").size());

		center.findViewById(R.id.yuyuegongdi).performClick();
		CollectActivity1 supervision = next(center, CollectActivity1.class);
		ListView lv1 = (ListView) supervision.findViewById(R.id.zxrj_lv);
		assertEquals(1, lv1.getAdapter().getCount());
		assertEquals("18", ((Rizi) lv1.getItemAtPosition(0)).getTid());
		lv1.performItemClick(null, 0, 0);
		assertEquals(1, next(supervision, ZxrzInfoActivity.class).getIntent().getIntExtra("type", -1));
		longPressAndChoose(lv1, 0, 1); // delete all
		// After delete all the list is empty and the empty image shows in its place.
		assertEquals(0, lv1.getAdapter().getCount());
		View empty = supervision.findViewById(R.id.iv_zxrj_bg);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(1, new RzhiDB(app).get("1", "1").size()); // the other set stays

		empty.performClick(); // the empty image leads to the supervision list
		// Tab 1 is the supervision list, and the favourites screen finishes on the way.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertTrue(supervision.isFinishing());
	}

	@Test
	public void storedDiariesAreKeptPerUserAndSetOnce() {
		RzhiDB db = new RzhiDB(app);
		// add gives a positive row id on insert and -1 when it refuses.
		assertTrue(db.add(rizi("17", "老房翻新"), "1", "1") > 0);
		assertEquals(-1, db.add(rizi("17", "老房翻新"), "1", "1"));
		assertEquals(-1, db.add(rizi("17", "老房翻新"), "1", "2")); // one diary once per user
		// A user name with an apostrophe is stored and read back like any other.
		assertTrue(db.add(rizi("17", "老房翻新"), "o'neil", "1") > 0);
		assertEquals(1, db.get("o'neil", "1").size());
		// Set 2 stays empty because the add of tid 17 to it was refused.
		assertEquals(0, db.get("1", "2").size());
		assertEquals("老房翻新", db.get("1", "1").get(0).getSubject());
		// With null as first argument, delete clears every row of that user and set; user 1's row
		// stays.
		db.delete(null, "o'neil", "1");
		assertEquals(0, db.get("o'neil", "1").size());
		assertEquals(1, db.get("1", "1").size());
	}
}
