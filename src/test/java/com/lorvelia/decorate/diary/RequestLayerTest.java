/*
 * Covers the request layer, from the free design application form to the share request, plus the
 * JSON parsers and mobile number check that screens rest on. The form test swaps the server's
 * handler through server(), first for a failing one and then back to backend, whose applications
 * list records what was stored. The share tests post parameters to the address in rurl and read
 * whichever callback fired from answer. The parser tests feed raw answer strings straight to
 * JsonParserUtils.
 */
package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.Mainactivity;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.SendZBActivity;
import com.lorvelia.decorate.diary.activity.ZxrzMainActivity;
import com.lorvelia.decorate.diary.api.ApiError;
import com.lorvelia.decorate.diary.api.DefineApi;
import com.lorvelia.decorate.diary.api.ShareApi;
import com.lorvelia.decorate.diary.api.To8toApiListener;
import com.lorvelia.decorate.diary.api.To8toParameters;
import com.lorvelia.decorate.diary.bean.Visitor;
import com.lorvelia.decorate.diary.util.JsonParserUtils;
import com.lorvelia.decorate.diary.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Free design application and share request, and the parsing rules the lists rest on. */
public class RequestLayerTest extends AppTest {

	/**
	 * Fills one form field of the application screen.
	 */
	private static void type(SendZBActivity s, int id, String text) {
		((EditText) s.findViewById(id)).setText(text);
	}

	@Test
	public void freeDesignApplicationChecksSendsAndCloses() {
		ZxrzMainActivity home = tab(startTabs(), "home");
		home.findViewById(R.id.btn_left).performClick();
		Mainactivity offers = next(home, Mainactivity.class);
		offers.findViewById(R.id.btn_send_zb).performClick();
		SendZBActivity s = next(offers, SendZBActivity.class);

		// With nothing filled, the name row gets a shake animation.
		s.findViewById(R.id.btn_sq).performClick();
		assertNotNull("name row shakes", s.findViewById(R.id.xm_layout).getAnimation());
		type(s, R.id.et_name, "赵六");
		// A 10-digit number fails the mobile check, so the phone row shakes and the progress never
		// shows, meaning no request is sent.
		type(s, R.id.et_phone, "1381234567");
		s.findViewById(R.id.btn_sq).performClick();
		assertNotNull("mobile row shakes", s.findViewById(R.id.dh_layout).getAnimation());
		assertEquals(View.GONE, s.findViewById(R.id.progress).getVisibility());
		type(s, R.id.et_phone, "13812345678");
		type(s, R.id.et_mianji, "90");
		type(s, R.id.et_xq, "老房翻新");
		// Tapping the budget field opens a choice dialog; confirming without a choice gives its
		// first entry, ys_price[0], as the field text.
		s.findViewById(R.id.et_ys).performClick();
		AlertDialog budget = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		budget.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		// Idling lets the dialog's click handler run before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		String ys = s.getResources().getStringArray(R.array.ys_price)[0];
		assertEquals(ys, ((TextView) s.findViewById(R.id.et_ys)).getText().toString());
		// Filling the form sends nothing; only btn_sq does.
		assertTrue(backend.applications.isEmpty());

		server().set(ex -> { // the server is down for a while
			// A length of -1 answers with no body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		s.findViewById(R.id.btn_sq).performClick();
		// On failure the progress hides, the wlts toast shows and the form stays open for another
		// try.
		await("failure", () -> s.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(s.getString(R.string.wlts), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		server().set(backend);
		s.findViewById(R.id.btn_sq).performClick();
		// On success the screen closes with a toast, and the stored application keeps the order
		// kind, username, phone, oarea, zxys, demo.
		await("stored", () -> s.isFinishing());
		assertEquals(s.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
		assertEquals("{kind=design, username=赵六, phone=13812345678, oarea=90, zxys=" + ys + ", demo=老房翻新}",
				backend.applications.get(0).toString());
	}

	/**
	 * One slot shared by the listener and the await lambdas; it holds the JSONObject, ApiError or
	 * Exception delivered last.
	 */
	private final Object[] answer = new Object[1];
	/**
	 * Each callback writes its argument into answer, so a test tells the outcome by the type it
	 * finds there.
	 */
	private final To8toApiListener listener = new To8toApiListener() {
		public void onComplete(JSONObject json) {
			answer[0] = json;
		}

		public void onError(ApiError error) {
			answer[0] = error;
		}

		public void onException(Exception e) {
			answer[0] = e;
		}
	};

	/**
	 * Posts a fixed share request to rurl and waits until a callback fills answer; answer must be
	 * null beforehand, or the wait ends at once.
	 */
	private void share(String rurl) {
		To8toParameters params = new To8toParameters();
		params.addParam("rurl", rurl);
		params.addParam("username", "李四");
		params.addParam("phone", "13912345678");
		params.addParam("demo", "分享");
		new ShareApi().dorequest(params, listener, app);
		await("share answer", () -> answer[0] != null);
	}

	@Test
	public void sharePostsToItsAddress() throws Exception {
		share(DefineApi.freeapply_url);
		// Status 1 means the backend stored the application, recorded under username 李四.
		assertEquals(1, ((JSONObject) answer[0]).getInt("status"));
		assertEquals("李四", backend.applications.get(0).get("username"));
	}

	@Test
	public void shareRetriesTwiceThenReportsTheError() {
		AtomicInteger hits = new AtomicInteger();
		server().set(ex -> {
			hits.incrementAndGet();
			backend.handle(ex);
		});
		// The backend answers this path with 404; 3 hits are the first try plus two retries before
		// onError delivers the ApiError.
		share("http://www.decor-app.example/mobileapp/zxhelper.php?action=share");
		assertEquals(404, ((ApiError) answer[0]).getStatusCode());
		assertEquals(3, hits.get());

		// Cleared so the next wait is for the new answer.
		answer[0] = null;
		share("http://localhost:1/share"); // nothing listens there: each try fails with an exception
		assertTrue(String.valueOf(answer[0]), answer[0] instanceof IOException);
	}

	@Test
	public void parsersGiveNullOnMalformedAnswers() {
		JsonParserUtils p = JsonParserUtils.getInstance();
		// Each malformed answer, whether not JSON or lacking the expected fields, parses to null
		// instead of throwing; isShengQing is false on an empty object.
		assertNull(p.getRizi("<html>502</html>"));
		assertNull(p.getRizi("{\"error\":\"x\"}"));
		assertNull(p.getDiaryTypeList("{\"content\":{}}"));
		assertNull(p.getCilentUserinfo("{\"status\":0}"));
		assertNull(p.getZxrizinfo("not json"));
		assertFalse(p.isShengQing(new JSONObject()));
	}

	@Test
	public void postMessageSplitsIntoTextAndImageBlocks() {
		// Floor 1's message splits at its <_image> tag into text "hi" with url "a.jpg", then text
		// "bye" with an empty url, giving "hi|a.jpg|bye|".
		List<Visitor> v = JsonParserUtils.getInstance().getZxrizinfo("{\"totalpage\":\"2\",\"content\":["
				+ "{\"floornumber\":\"1\",\"message\":\"hi<_image>a.jpg</_image>bye\",\"quote\":{\"author\":\"张三\"}},{\"floornumber\":\"2\"}]}");
		assertEquals("hi|a.jpg|bye|", blocks(v.get(0)));
		assertEquals("张三", v.get(0).getQuote().getAuthor());
		assertEquals("|", blocks(v.get(1))); // no message: one empty block
		// The top-level totalpage is copied into every floor, even one with no message.
		assertEquals("2", v.get(1).getTotalpage());
	}

	/**
	 * Writes each block as text|url, with blocks also separated by "|".
	 */
	private static String blocks(Visitor v) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.getList().size(); i++) {
			b.append(i > 0 ? "|" : "").append(v.getList().get(i).getText()).append("|").append(v.getList().get(i).getUrl());
		}
		return b.toString();
	}

	@Test
	public void mobileNumbersAreElevenDigitsWithKnownPrefixes() {
		// A number must be 11 digits with an accepted prefix: 138 and 189 pass, while 154, 147, 12
		// digits and spaced digits fail.
		assertTrue(ToolUtil.isMobileNO("13812345678"));
		assertTrue(ToolUtil.isMobileNO("18912345678"));
		assertFalse(ToolUtil.isMobileNO("15412345678"));
		assertFalse(ToolUtil.isMobileNO("14712345678"));
		assertFalse(ToolUtil.isMobileNO("138123456789"));
		assertFalse(ToolUtil.isMobileNO("138 1234 5678"));
	}
}
