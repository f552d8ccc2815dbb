/*
 * Covers the free supervision application, reached from the zhaobiao tab through Mainactivity1 to
 * SendZBActivity1, and the web page of the gengduo tab. A filled form must end on the backend as
 * one stored application, while an empty name is refused on the phone. The backend tells a
 * supervision form from a design form by the absence of oarea and zxys, and then needs username,
 * phone and demo.
 */
package com.lorvelia.decorate.diary.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.AppTest;
import com.lorvelia.decorate.diary.activity.GengDuoActivity;
import com.lorvelia.decorate.diary.activity.JlrzMainActivity;
import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.activity.Mainactivity1;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.SendZBActivity1;
import com.lorvelia.decorate.diary.api.DefineApi;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Free supervision application and the more tab. */
public class SupervisionMoreTest extends AppTest {

	private SendZBActivity1 openForm() {
		MainTabActivity tabs = startTabs();
		// layout2 switches to the zhaobiao tab, whose left button opens the offers screen with
		// three grid entries.
		tabs.findViewById(R.id.layout2).performClick();
		JlrzMainActivity jlrz = tab(tabs, "zhaobiao");
		jlrz.findViewById(R.id.btn_left).performClick();
		Mainactivity1 offers = next(tabs, Mainactivity1.class);
		assertEquals("申请免费监理", ((TextView) offers.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(3, ((GridView) offers.findViewById(R.id.gridview)).getAdapter().getCount());
		offers.findViewById(R.id.btn_send_zb).performClick();
		return next(offers, SendZBActivity1.class);
	}

	private void fill(SendZBActivity1 form, String name, String phone, String note) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_xq)).setText(note);
		form.findViewById(R.id.btn_sq).performClick();
	}

	@Test
	public void supervisionFormIsStoredByTheBackend() {
		SendZBActivity1 form = openForm();
		fill(form, "王先生", "13812345678", "请帮忙验收水电");
		// The send is awaited through the form finishing; the toast is the app's R.string.toast.
		await("the application", () -> form.isFinishing());
		assertEquals(form.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
		// Exactly one application is stored; with no oarea or zxys sent it is kind supervision,
		// and the note is kept as demo.
		assertEquals(1, backend.applications.size());
		Map<String, String> stored = backend.applications.get(0);
		assertEquals("supervision", stored.get("kind"));
		assertEquals("王先生", stored.get("username"));
		assertEquals("13812345678", stored.get("phone"));
		assertEquals("请帮忙验收水电", stored.get("demo"));
	}

	@Test
	public void emptyNameShakesItsRowAndSendsNothing() {
		SendZBActivity1 form = openForm();
		fill(form, "", "13812345678", "请帮忙验收水电");
		assertNotNull(form.findViewById(R.id.xm_layout).getAnimation());
		// The progress view stays hidden, so no request was started.
		assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
		// One await pass before checking that the backend stored nothing.
		await("idle", () -> true);
		assertTrue(backend.applications.isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void moreTabLoadsTheRecommendedApps() {
		MainTabActivity tabs = startTabs();
		tabs.findViewById(R.id.layout4).performClick();
		GengDuoActivity more = tab(tabs, "gengduo");
		assertEquals("更多", ((TextView) more.findViewById(R.id.title_tv)).getText().toString());
		// The more tab hides its left button and loads DefineApi.HTTP_URL into its web view.
		assertEquals(View.INVISIBLE, more.findViewById(R.id.btn_left).getVisibility());
		WebView web = more.findViewById(R.id.webView);
		assertEquals(DefineApi.HTTP_URL, shadowOf(web).getLastLoadedUrl());
	}
}
