/*
 * Exercises CompositeOuthActivity's sign-in for QQ, Sina, Tencent Weibo and Taobao. The static
 * endpoint fields are pointed at the backend's /oauth paths, the activity is started with type,
 * key and secret, and the provider's redirect is played by calling its WebViewClient directly.
 * Token and user info come back as the tokenuser extra of result 2. Taobao runs against a local
 * HttpServer that records the form it was sent, so the signature can be checked again with
 * Md5.md5Signature.
 */
package com.lorvelia.decorate.diary.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvelia.decorate.diary.AppTest;
import com.smile.compositeouth.CompositeOuth;
import com.smile.compositeouth.CompositeOuthActivity;
import com.smile.compositeouth.Md5;
import com.smile.compositeouth.MyTop;
import com.smile.compositeouth.R;
import com.smile.compositeouth.TaoBaoToken;
import com.smile.compositeouth.TextActivity;
import com.smile.compositeouth.TokenAndUserInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Third-party sign-in against the sign-in stand-ins, and the rules it rests on. */
public class OuthTest extends AppTest {

	/**
	 * The endpoints are static and shared, so each test here and LoginTest set them before a
	 * sign-in; the redirect URI set here is what redirect() appends the tail to.
	 */
	static void pointAtStandIns() {
		CompositeOuth.setRedirect_uri("http://login.example");
		CompositeOuth.QQ_OpenIDGet = "http://login.example/oauth/qq/me";
		CompositeOuth.QQ_USERINFOGET = "http://login.example/oauth/qq/get_user_info";
		CompositeOuth.SINA_ACCESSTOKEN_PATH = "http://login.example/oauth/sina/access_token";
		CompositeOuth.Sina_USERINFO = "http://login.example/oauth/sina/users/show.json";
		MyTop.home = "http://login.example/oauth/taobao/rest";
	}

	/** Plays the sign-in page: it goes to the redirect address after the user agrees. */
	static void redirect(CompositeOuthActivity outh, String tail) {
		// The client and web view are private fields read by name, so renaming them in
		// CompositeOuthActivity breaks these tests.
		WebViewClient client = ReflectionHelpers.getField(outh, "wbcilent");
		WebView webview = ReflectionHelpers.getField(outh, "webview");
		// Calling onPageStarted with the redirect URI plus the tail is what the activity sees when
		// the provider's page goes there.
		client.onPageStarted(webview, CompositeOuth.getRedirectUri() + tail, null);
	}

	@Before
	public void standIns() {
		pointAtStandIns();
	}

	private CompositeOuthActivity signIn(int type, String tail) {
		Intent intent = new Intent().putExtra("type", type).putExtra("appkey", "key1").putExtra("appsecret", "sec1");
		CompositeOuthActivity outh = start(CompositeOuthActivity.class, intent);
		redirect(outh, tail);
		await("sign-in", outh::isFinishing);
		// Result 2 comes back even for a cancelled sign-in, so callers look at the data as well.
		assertEquals(2, shadowOf(outh).getResultCode());
		return outh;
	}

	private static TokenAndUserInfo tokenOf(Activity outh) {
		return (TokenAndUserInfo) shadowOf(outh).getResultIntent().getSerializableExtra("tokenuser");
	}

	@Test
	public void textActivityRunsQqFlowAndLogsTheAnswer() {
		TextActivity text = start(TextActivity.class, null);
		text.findViewById(R.id.button1).performClick();
		CompositeOuthActivity outh = next(text, CompositeOuthActivity.class);
		redirect(outh, "#access_token=abc&expires_in=3600");
		await("qq sign-in", outh::isFinishing);
		TokenAndUserInfo tku = tokenOf(outh);
		assertEquals("abc", tku.getAccess_token());
		// Traced through the backend: qq/me answers openid qq- plus the token, so token abc gives
		// qq-abc, and get_user_info builds the nickname from that openid.
		assertEquals("qq-abc", tku.getOpen_id());
		assertEquals("QQ用户-qq-abc", tku.getUsername());
		assertNotNull(tku.getUid());
		// TextActivity prints the answer when the result arrives, so System.out is swapped for a
		// buffer only around deliverResult and put back in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			deliverResult(text, outh);
		} finally {
			System.setOut(out);
		}
		// The log line joins expires_in, here 3600, with the openid as client id.
		assertTrue(log.toString(), log.toString().contains("time:3600cilentid:qq-abc"));
	}

	@Test
	public void sinaCodeBecomesTokenUserAndUid() {
		// Code c123: sina/access_token answers token sina-c123, 86400 seconds and uid sc123, and
		// users/show.json names the user from that uid.
		TokenAndUserInfo tku = tokenOf(signIn(CompositeOuth.SINA_LOGIN, "/?code=c123"));
		assertEquals("sina-c123", tku.getAccess_token());
		assertEquals(86400, tku.getExpires_in());
		assertEquals("sc123", tku.getOpen_id());
		assertEquals("微博用户-sc123", tku.getUsername());
		assertNotNull(tku.getUid());
	}

	@Test
	public void tencentTokenComesFromTheRedirect() {
		// Every asserted value comes straight from the fragment; the username is taken from name,
		// not from nick.
		TokenAndUserInfo tku = tokenOf(signIn(CompositeOuth.TECENT_BLOG_LOGIN,
				"#access_token=t5&expires_in=60&openid=o5&openkey=k5&refresh_token=r5&name=wb5&nick=n5"));
		assertEquals("t5", tku.getAccess_token());
		assertEquals(60, tku.getExpires_in());
		assertEquals("o5", tku.getOpen_id());
		assertEquals("wb5", tku.getUsername());
	}

	@Test
	public void cancelledQqSignInReturnsNoData() {
		CompositeOuthActivity outh = signIn(CompositeOuth.QQ_LOGIN, "#usercancel=1");
		assertNull(shadowOf(outh).getResultIntent());
	}

	@Test
	public void taobaoRedirectIsParsedSignedAndReturnsTokenAndNick() throws Exception {
		final AtomicReference<Map<String, String>> got = new AtomicReference<Map<String, String>>();
		// Port 0 binds any free loopback port, read back below for MyTop.home.
		HttpServer top = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		top.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> sent = new TreeMap<String, String>();
			for (String pair : body.split("&")) {
				// Split at the first = only, so a value holding = stays whole; values are
				// URL-decoded and kept sorted in a TreeMap.
				String[] kv = pair.split("=", 2);
				sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			got.set(sent);
			// The answer echoes the nick that was sent, so the username can be checked against the
			// request.
			byte[] answer = ("{\"user_get_response\":{\"user\":{\"nick\":\"" + sent.get("nick") + "\"}}}")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		top.start();
		CompositeOuthActivity outh;
		try {
			MyTop.home = "http://127.0.0.1:" + top.getAddress().getPort() + "/router/rest";
			Intent intent = new Intent().putExtra("type", CompositeOuth.TAOBAO_LOGIN).putExtra("appkey", "tb-key");
			outh = start(CompositeOuthActivity.class, intent);
			WebView page = ReflectionHelpers.getField(outh, "webview");
			// The authorize page must carry the app key as client_id.
			assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("client_id=tb-key&"));
			redirect(outh, "#access_token=T1&token_type=Bearer&expires_in=100&refresh_token=R1&re_expires_in=200");
			// TaoBaoToken's static fields are set by the redirect call itself, before the sign-in
			// finishes.
			assertEquals("T1", TaoBaoToken.access_token);
			assertEquals("R1", TaoBaoToken.refresh_token);
			assertEquals(200, TaoBaoToken.re_expires_in);
			await("sign-in", outh::isFinishing);
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			top.stop(0);
		}
		Map<String, String> sent = got.get();
		assertEquals("taobao.user.get", sent.get("method"));
		assertEquals("md5", sent.get("sign_method"));
		// sign is taken out first because it is not part of its own input; the rest is signed
		// again with MyTop.appsecret and must match.
		String sign = sent.remove("sign");
		assertEquals(Md5.md5Signature(sent, MyTop.appsecret), sign);
		assertEquals(2, shadowOf(outh).getResultCode());
		TokenAndUserInfo tku = tokenOf(outh);
		assertEquals("T1", tku.getAccess_token());
		assertEquals(100, tku.getExpires_in());
		assertEquals(sent.get("nick"), tku.getUsername());
	}

	@Test
	public void md5SignatureKnownVector() {
		Map<String, String> params = new HashMap<String, String>();
		// Keys are put in out of order, so the vector also checks that they are sorted.
		params.put("b", "2");
		params.put("a", "1");
		params.put("c", "");
		// md5("s" + "a1" + "b2" + "s"); the empty value is left out
		assertEquals("5EE29085AF57D942F21F1C5BA3C2A90A", Md5.md5Signature(params, "s"));
	}
}
