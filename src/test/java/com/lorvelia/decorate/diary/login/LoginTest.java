/*
 * Tests the login screen against the backend: an account login that succeeds, one the server
 * refuses, one stopped on the phone by an empty field, a QQ sign-in through CompositeOuthActivity
 * and a cancelled Sina one. Success is checked in three places: result code 2, the uid kept in
 * shared preferences and the app's uid.
 */
package com.lorvelia.decorate.diary.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.lorvelia.decorate.diary.AppTest;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.smile.compositeouth.CompositeOuthActivity;
import com.smile.compositeouth.TokenAndUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account and password login, and login through QQ. */
public class LoginTest extends AppTest {

	/**
	 * The stored login uid, or empty when none is kept.
	 */
	private String storedUid() {
		return app.getSharedPreferences("to8to_login", Context.MODE_PRIVATE).getString("to8to_login", "");
	}

	private void submit(To8toLoginActivity login, String zh, String mm) {
		((EditText) login.findViewById(R.id.item_et_zh)).setText(zh);
		((EditText) login.findViewById(R.id.item_et_mm)).setText(mm);
		login.findViewById(R.id.btn_qd).performClick();
	}

	@Test
	public void storedUserLogsIn() {
		To8toLoginActivity login = start(To8toLoginActivity.class, null);
		submit(login, "zhangsan", "123456");
		await("login", login::isFinishing);
		// 2 is the result the login screen finishes with after a good login.
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("1", storedUid());
		assertEquals("1", app.getUid());
	}

	@Test
	public void wrongPasswordIsRefusedAndStays() {
		To8toLoginActivity login = start(To8toLoginActivity.class, null);
		submit(login, "zhangsan", "654321");
		// The server refuses the pair; the expected toast is not the backend's reason text, so it
		// is the app's own message, and no uid is kept.
		await("answer", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", storedUid());
	}

	@Test
	public void emptyFieldSendsNothing() {
		To8toLoginActivity login = start(To8toLoginActivity.class, null);
		submit(login, "zhangsan", "");
		// An empty password is caught before any request: the toast is there at once without
		// waiting, and the button stays enabled.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.btn_qd).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqLoginEndsWithTheVerifiedUid() {
		// The sign-in endpoints are static fields of CompositeOuth and must be set before the
		// screen starts the sign-in.
		OuthTest.pointAtStandIns();
		To8toLoginActivity login = start(To8toLoginActivity.class, null);
		login.findViewById(R.id.iv_qq).performClick();
		CompositeOuthActivity outh = next(login, CompositeOuthActivity.class);
		// The QQ button starts the sign-in with type 2.
		assertEquals(2, outh.getIntent().getIntExtra("type", 0));
		// The backend makes the QQ openid from this token, and binding that openid gives a uid.
		OuthTest.redirect(outh, "#access_token=qqtok&expires_in=3600");
		await("qq sign-in", outh::isFinishing);
		deliverResult(login, outh);
		assertTrue(login.isFinishing());
		assertEquals(2, shadowOf(login).getResultCode());
		TokenAndUserInfo tku = (TokenAndUserInfo) shadowOf(login).getResultIntent().getSerializableExtra("tokenuser");
		assertNotNull(tku.getUid());
		// The bound uid ends up in all three places, and also in the app's QQ token info.
		assertEquals(tku.getUid(), storedUid());
		assertEquals(tku.getUid(), app.getUid());
		assertEquals(tku.getUid(), app.qqtokenuser.getUid());
	}

	@Test
	public void cancelledSignInStaysOnLogin() {
		To8toLoginActivity login = start(To8toLoginActivity.class, null);
		login.findViewById(R.id.iv_sina).performClick();
		CompositeOuthActivity outh = next(login, CompositeOuthActivity.class);
		// The Sina button passes type 4 and the app secret.
		assertEquals(4, outh.getIntent().getIntExtra("type", 0));
		assertNotNull(outh.getIntent().getStringExtra("appsecret"));
		// Ending in error leaves the login screen open with no uid kept.
		outh.finishinerror();
		deliverResult(login, outh);
		assertFalse(login.isFinishing());
		assertEquals("", storedUid());
	}
}
