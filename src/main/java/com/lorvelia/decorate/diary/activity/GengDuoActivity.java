/*
 * Shows a screen whose body is a WebView loading DefineApi.HTTP_URL under a title bar with both
 * side buttons hidden; onPause and onResume forward to MobclickAgent so each visible period of the
 * screen is reported.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorvelia.decorate.diary.api.DefineApi;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多：推荐应用页面
 */
public class GengDuoActivity extends Activity {

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengduoactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// INVISIBLE rather than GONE keeps the buttons' layout space, so the title stays where the
		// layout places it.
		btn_left.setVisibility(View.INVISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		title_tv.setText(R.string.gd);

		webView = (WebView) findViewById(R.id.webView);
		// 页面内的链接在本WebView中打开
		webView.setWebViewClient(new WebViewClient());
		// Loaded only after the client is set, so the first page and the links it follows use that
		// client.
		webView.loadUrl(DefineApi.HTTP_URL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
