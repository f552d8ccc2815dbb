/*
 * Walks the user centre tab through one session. Logged out, it shows a placeholder name and a
 * grey gongditext, and mygongdi is not clickable. A login through the login screen fills name,
 * address and avatar from the backend's user info, the entries then open their screens, and logout
 * clears the uid, the stored login and the name.
 */
package com.lorvelia.decorate.diary.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvelia.decorate.diary.AppTest;
import com.lorvelia.decorate.diary.activity.CollectActivity;
import com.lorvelia.decorate.diary.activity.CollectActivity1;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toCenterActivity;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity1;

import org.junit.Test;

/** The user centre, logged out, after a login and after logging out. */
public class UserCentreTest extends AppTest {

	private static String text(To8toCenterActivity c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFillsTheCentreAndLogoutClearsIt() {
		MainTabActivity tabs = startTabs();
		tabs.findViewById(R.id.layout3).performClick();
		// Clicking layout3 switches to the tab tagged xiangqin.
		To8toCenterActivity center = tab(tabs, "xiangqin");
		assertEquals("您还未登录", text(center, R.id.username));
		assertEquals(Color.GRAY, ((TextView) center.findViewById(R.id.gongditext)).getCurrentTextColor());
		assertFalse(center.findViewById(R.id.mygongdi).isClickable());

		center.findViewById(R.id.btn_right).performClick();
		To8toLoginActivity login = next(center, To8toLoginActivity.class);
		((EditText) login.findViewById(R.id.item_et_zh)).setText("zhangsan");
		((EditText) login.findViewById(R.id.item_et_mm)).setText("123456");
		login.findViewById(R.id.btn_qd).performClick();
		await("login", login::isFinishing);
		// The user info is fetched after the login result is handed back, so the name is awaited.
		deliverResult(center, login);
		await("user info", () -> "张三".equals(text(center, R.id.username)));
		assertEquals("北京市朝阳区", text(center, R.id.address));
		// The avatar's URL is kept as the icon's tag; only its file name is checked.
		assertTrue(String.valueOf(center.findViewById(R.id.icon).getTag()).endsWith("avatar1.png"));

		center.findViewById(R.id.mygongdi).performClick();
		// mygongdi opens ZxrzMainActivity1 with type 2.
		assertEquals(2, next(center, ZxrzMainActivity1.class).getIntent().getIntExtra("type", 0));
		center.findViewById(R.id.yuyuegongdi).performClick();
		next(center, CollectActivity1.class);
		center.findViewById(R.id.myshoucang).performClick();
		next(center, CollectActivity.class);

		center.findViewById(R.id.login_out).performClick();
		assertEquals("", app.getUid());
		// The default x makes this pass only if the key is still there and set to empty, not
		// removed.
		assertEquals("", app.getSharedPreferences("to8to_login", Context.MODE_PRIVATE).getString("to8to_login", "x"));
		assertEquals("您还未登录", text(center, R.id.username));
	}
}
