/*
 * Shows the logo layout, then after 2000 ms starts MainTabActivity and finishes itself, so back
 * does not return to the splash.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页：显示logo，稍后进入主页面
 */
public class LogoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LogoActivity.this, MainTabActivity.class));
				finish();
			}
		}, 2000);
	}
}
