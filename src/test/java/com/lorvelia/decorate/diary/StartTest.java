/*
 * Checks the start path from the splash to the tab host, the highlight rules of the tab bar and
 * the handling of a push message. The tab test clicks each tab button and reads which drawable
 * resource an icon's background was built from, which tells the selected state from the other. The
 * push test hands MyReceiver an intent shaped as the push service sends it and reads back the
 * notification it posts.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorvelia.decorate.diary.activity.GengDuoActivity;
import com.lorvelia.decorate.diary.activity.JlrzMainActivity;
import com.lorvelia.decorate.diary.activity.LogoActivity;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.MyReceiver;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toCenterActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.app.To8toApplication;

import java.time.Duration;

import org.junit.Test;

/** Start, tab bar and push message. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheTabsOnTheDiaryList() {
		// The application is the singleton and has started the push service with itself before any
		// screen opens.
		assertSame(app, To8toApplication.getInstance());
		assertSame("push service started", app, JPushInterface.getInitialised());
		LogoActivity logo = start(LogoActivity.class, null);
		// The splash finishes itself after its delay, handing over to the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		MainTabActivity tabs = next(logo, MainTabActivity.class);
		ZxrzMainActivity home = tab(tabs, "home");
		ListView list = home.findViewById(R.id.rz_lv_all);
		await("the home list", () -> list.getAdapter().getCount() > 1);
	}

	@Test
	public void eachTabShowsItsScreenAndHighlight() {
		MainTabActivity tabs = startTabs();
		// The selected tab shows its *_normal icon and a lvse label; the last click, on layout1,
		// leaves tab 2 with btn_zx_hold, its other state.
		assertTab(tabs, R.id.layout2, JlrzMainActivity.class, R.id.iv_02, R.drawable.btn_zx_normal, R.id.tv_02);
		assertTab(tabs, R.id.layout3, To8toCenterActivity.class, R.id.iv_03, R.drawable.btn_gy_normal, R.id.tv_03);
		assertTab(tabs, R.id.layout4, GengDuoActivity.class, R.id.iv_04, R.drawable.btn_gd_normal, R.id.tv_04);
		assertTab(tabs, R.id.layout1, ZxrzMainActivity.class, R.id.iv_01, R.drawable.btn_home_normal, R.id.tv_01);
		assertEquals(R.drawable.btn_zx_hold, background(tabs, R.id.iv_02));

		// changeTab is static and acts on the running tab host: tab 1 lights iv_02 and unlights
		// home.
		MainTabActivity.changeTab(1);
		assertTrue(tabs.getCurrentActivity() instanceof JlrzMainActivity);
		assertEquals(R.drawable.btn_zx_normal, background(tabs, R.id.iv_02));
		assertEquals(R.drawable.btn_home_hold, background(tabs, R.id.iv_01));
	}

	/**
	 * Clicks a tab button, then checks the shown screen, the icon's drawable and the label colour.
	 */
	private void assertTab(MainTabActivity tabs, int button, Class<?> screen, int icon, int lit, int label) {
		tabs.findViewById(button).performClick();
		assertEquals(screen, tabs.getCurrentActivity().getClass());
		assertEquals(lit, background(tabs, icon));
		assertEquals(tabs.getResources().getColor(R.color.lvse), ((TextView) tabs.findViewById(label)).getCurrentTextColor());
	}

	private int background(MainTabActivity tabs, int id) {
		// The shadow reports the resource id a drawable was created from, so states compare as
		// R.drawable ids.
		return shadowOf(((ImageView) tabs.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void pushMessageShowsItsFirstPartAndOpensTheApp() {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_TITLE, "装修日记");
		// Only the text before * is shown in the notification.
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "新的日记*tid=3");
		new MyReceiver().onReceive(app, push);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts under notification id 1000.
		Notification notification = shadowOf(manager).getNotification(1000);
		assertEquals("新的日记", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens LogoActivity, so the app starts over from the splash.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LogoActivity.class.getName(), opens.getComponent().getClassName());
	}
}
