/*
 * Drives the decoration diary screen, the supervision diary screen and the user's own diary screen
 * through the tab host, with list answers that a test can hold back through holdAnswers. Each test
 * starts the tabs, picks a screen and waits with await for rows. It then scrolls, clicks or logs
 * in, and checks which diary tids the two lists, all and 精华, show. rows and tids read a list
 * through its adapter, so footer rows are skipped, and reachEnd stands in for a finished fling.
 * The first page holds 15 rows, so 17 decoration diaries fill one page and two rows of a second.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.JlrzMainActivity;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.To8toCenterActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.activity.ZxrzHuifuActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity1;
import com.lorvelia.decorate.diary.bean.Rizi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Decoration list, supervision list and my diaries, against the seed's 17 decoration and 4 supervision diaries. */
public class DiaryListTest extends AppTest {

	/**
	 * Collects the Rizi items of a list in adapter order. The adapter is checked on each pass, so
	 * a list with no adapter yet gives an empty list instead of failing, and await can poll it
	 * before the first answer arrives.
	 */
	private static List<Rizi> rows(ListView list) {
		List<Rizi> rows = new ArrayList<Rizi>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Rizi) { // the footer's item is null
				rows.add((Rizi) list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	/**
	 * Maps rows to their tids, so a list showing diaries 17 and 16 gives ["17", "16"].
	 */
	private static List<String> tids(ListView list) {
		List<String> tids = new ArrayList<String>();
		for (Rizi r : rows(list)) {
			tids.add(r.getTid());
		}
		return tids;
	}

	/** Scrolls the list to its last row and lets it settle, as a user's fling ends. */
	private void reachEnd(AbsListView.OnScrollListener screen, ListView list) {
		// Selecting the last position and idling 100 ms lets the list lay out that row; the assert
		// proves the last row is on screen before the idle state is reported.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// The screen itself is the scroll listener, so reporting SCROLL_STATE_IDLE to it directly
		// either asks for the next page or, when none is left, shows the no-more toast.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void decorationListPagesFiltersAndTogglesMine() {
		ZxrzMainActivity home = tab(startTabs(), "home");
		ListView all = home.findViewById(R.id.rz_lv_all), jh = home.findViewById(R.id.rz_lv_jh);
		// With 17 diaries, the first page fills all with 15 rows, while 精华 already holds all 4 of
		// its diaries.
		await("first pages", () -> rows(all).size() == 15 && rows(jh).size() == 4);
		assertEquals("17", tids(all).get(0));
		assertEquals(Arrays.asList("17", "16", "10", "5"), tids(jh)); // 精华 only, newest first
		// Only the paged all list keeps its loading footer after the first page; 精华 has none
		// because its 4 rows are complete.
		assertEquals(1, all.getFooterViewsCount());
		assertEquals(0, jh.getFooterViewsCount());


		// Page 2 brings the remaining 17 - 15 = 2 oldest diaries, tids 2 and 1, and the footer is
		// removed because nothing is left.
		reachEnd(home, all);
		await("page 2", () -> rows(all).size() == 17);
		assertEquals(Arrays.asList("2", "1"), tids(all).subList(15, 17));
		assertEquals(0, all.getFooterViewsCount());
		// A further end of list with no pages left sends no request and only shows the toast.
		reachEnd(home, all);
		assertEquals("没有更多信息了...", ShadowToast.getTextOfLatestToast());

		assertEquals(View.VISIBLE, home.findViewById(R.id.selectlayout).getVisibility());
		home.findViewById(R.id.tv_my_rz).performClick(); // logged out: the login screen first
		next(home, To8toLoginActivity.class);
		login("1");
		home.findViewById(R.id.tv_my_rz).performClick();
		// With user 1 logged in, 我的 narrows both lists to that user's single diary, tid 17.
		await("mine", () -> tids(all).equals(Arrays.asList("17")) && tids(jh).equals(Arrays.asList("17")));
		home.findViewById(R.id.tv_wy_rz).performClick();
		await("all again", () -> rows(all).size() == 15 && rows(jh).size() == 4);
		login(""); // a row's reply icon is login-gated: the login first, then the reply to that row's diary
		all.getAdapter().getView(0, null, all).findViewById(R.id.iv_hf).performClick();
		To8toLoginActivity gate = next(home, To8toLoginActivity.class);
		login("1");
		// Result code 2 is what the home screen is expected to take as a finished login; only
		// after deliverResult does it open the reply screen with the row's tid.
		gate.setResult(2);
		deliverResult(home, gate);
		assertEquals("17", next(home, ZxrzHuifuActivity.class).getIntent().getStringExtra("tid"));

		login("4"); // a user without diaries
		home.findViewById(R.id.tv_my_rz).performClick();
		// For a user with no diaries, both empty-state layouts show and the all list is hidden.
		await("empty state", () -> home.findViewById(R.id.layout1_all).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.layout2_jh).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void supervisionListShowsTypeOne() {
		MainTabActivity tabs = startTabs();
		// One latch holds every answer, so both pager pages are laid out while their requests are
		// still pending.
		CountDownLatch answers = new CountDownLatch(1);
		holdAnswers(answers); // both pages are laid out first, each list showing its loading footer
		tabs.findViewById(R.id.layout2).performClick();
		JlrzMainActivity jl = tab(tabs, "zhaobiao");
		await("pages laid out", () -> jl.findViewById(R.id.rz_lv_jh) != null);
		ListView all = jl.findViewById(R.id.rz_lv_all), jh = jl.findViewById(R.id.rz_lv_jh);
		// A child count of 1 means only the footer is laid out; assertSame checks that each footer
		// sits in its own list.
		await("footers", () -> all.getChildCount() == 1 && jh.getChildCount() == 1);
		assertSame(all, all.getChildAt(0).getParent());
		assertSame(jh, jh.getChildAt(0).getParent());
		answers.countDown();
		// The 4 supervision diaries fit in one page, so all shows 21 down to 18 and 精华 keeps 20
		// and 18.
		await("lists", () -> tids(all).equals(Arrays.asList("21", "20", "19", "18")) && tids(jh).equals(Arrays.asList("20", "18")));
		// The first page was already the last, so reaching the end only shows the toast.
		reachEnd(jl, all);
		assertEquals("没有更多信息了...", ShadowToast.getTextOfLatestToast());

		// the 精华 radio slides the cursor, then turns the pager and the paging to that list
		((RadioButton) jl.findViewById(R.id.radio_jh)).setChecked(true);
		// 400 ms covers the cursor slide, after which the pager is on page 1 and selectType is JH.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1, ((ViewPager) jl.findViewById(R.id.rz_viewPager)).getCurrentItem());
		assertEquals(JlrzMainActivity.Type.JH, jl.selectType);
	}

	@Test
	public void listTakesOnlyTheAnswerToItsLatestRequest() throws Exception {
		ZxrzMainActivity home = tab(startTabs(), "home");
		ListView all = home.findViewById(R.id.rz_lv_all), jh = home.findViewById(R.id.rz_lv_jh);
		await("first pages", () -> rows(all).size() == 15 && rows(jh).size() == 4);
		// a second fling to the end while page 2 is on its way asks for nothing more
		CountDownLatch page2 = new CountDownLatch(1);
		// The returned list is read as the requests made while answers are held; two flings must
		// add only one request.
		List<String> asked = holdAnswers(page2);
		reachEnd(home, all);
		reachEnd(home, all);
		page2.countDown();
		await("page 2", () -> rows(all).size() == 17);
		// The sleep gives a stray second request time to arrive before asked is counted.
		Thread.sleep(300);
		assertEquals(1, asked.size());

		// 我的 and at once 全部: the late answers for mine are dropped
		login("1");
		CountDownLatch answers = new CountDownLatch(1);
		// The 我的 and 全部 requests are both pending when the latch opens, so their answers can
		// arrive in either order.
		holdAnswers(answers);
		home.findViewById(R.id.tv_my_rz).performClick();
		home.findViewById(R.id.tv_wy_rz).performClick();
		answers.countDown();
		await("all again", () -> rows(all).size() == 15 && rows(jh).size() == 4);
		// Sleeping and then idling the main looper lets any late 我的 answer be delivered; the lists
		// must still show 15 rows and the four 精华 rows.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, rows(all).size());
		assertEquals(Arrays.asList("17", "16", "10", "5"), tids(jh));
	}

	@Test
	public void myDiariesShowOnlyTheLoggedInUsers() {
		// Logging in before the tabs start lets the user centre load user 1's info on its first
		// request.
		login("1");
		MainTabActivity tabs = startTabs();
		tabs.findViewById(R.id.layout3).performClick();
		To8toCenterActivity center = tab(tabs, "xiangqin");
		await("user info", () -> "张三".equals(((TextView) center.findViewById(R.id.username)).getText().toString()));
		center.findViewById(R.id.mygongdi).performClick();
		ZxrzMainActivity1 mine = next(tabs, ZxrzMainActivity1.class);
		ListView all = mine.findViewById(R.id.rz_lv_all), jh = mine.findViewById(R.id.rz_lv_jh);
		await("my diaries", () -> tids(all).equals(Arrays.asList("17")) && tids(jh).equals(Arrays.asList("17")));
		assertEquals("1", rows(all).get(0).getAuthorid());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_my_rizi).getVisibility());
		// The 我的/全部 switch is hidden here, because this screen shows only the user's own diaries.
		assertEquals(View.GONE, mine.findViewById(R.id.selectlayout).getVisibility());
	}

	/** The tapped row reaches the detail screen whole: Rizi's parcel order must match its reading order. */
	@Test
	public void tappedRowSurvivesTheBundleToTheDetail() {
		ZxrzMainActivity home = tab(startTabs(), "home");
		ListView all = home.findViewById(R.id.rz_lv_all);
		await("list", () -> rows(all).size() == 15);
		Rizi row = rows(all).get(2);
		// Tapping row 2 starts the detail screen with the row under "rizi" and the list type under
		// "type" in its extras.
		all.performItemClick(null, 2, 2);
		Intent intent = shadowOf(home).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		// Writing the extras into a Parcel and reading them back forces Rizi through its parcel
		// writing and reading, which an intent passed in memory need not do.
		parcel.writeBundle(intent.getExtras());
		// Reading must start at 0, where writeBundle began.
		parcel.setDataPosition(0);
		// Rizi's class loader lets the bundle unmarshal the Rizi inside it.
		Bundle bundle = parcel.readBundle(Rizi.class.getClassLoader());
		Rizi got = bundle.getParcelable("rizi");
		assertEquals(Arrays.asList(row.getAuthor(), row.getTid(), row.getSubject(), row.getDateline(), row.getAvatar()),
				Arrays.asList(got.getAuthor(), got.getTid(), got.getSubject(), got.getDateline(), got.getAvatar()));
		// Type 0 marks a diary opened from the decoration list.
		assertEquals(0, bundle.getInt("type"));
	}
}
