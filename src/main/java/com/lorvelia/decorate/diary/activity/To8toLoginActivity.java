/*
 * Signs the user in by one of two routes: account and password sent by TO8TOLoginApi on a
 * background thread, with the outcome posted to handler, or QQ/Sina authorization run in
 * CompositeOuthActivity and read back in onActivityResult. On success each route stores the uid in
 * the "to8to_login" preferences, sets result code 2 and finishes. The authorization route also
 * stores the token object on To8toApplication, sets its uid and marks it logged in.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.smile.compositeouth.CompositeOuth;
import com.smile.compositeouth.CompositeOuthActivity;
import com.smile.compositeouth.TokenAndUserInfo;
import com.lorvelia.decorate.diary.api.InterfaceConst;
import com.lorvelia.decorate.diary.api.TO8TOLoginApi;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.util.MyToast;

/**
 * 登录：账号密码登录，QQ、新浪授权登录。登录成功 setResult(2) 并关闭
 */
public class To8toLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to the authorization screen as intent extras; the secret goes only with the Sina
	 * request.
	 */
	private static final String QQ_APPKEY = "100000001";
	private static final String SINA_APPKEY = "200000001";
	private static final String SINA_APPSECRET = "sinaappsecret";

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private EditText item_et_zh;// 账号
	private EditText item_et_mm;// 密码
	private Button btn_qd;// 登录
	private ImageView iv_qq;
	private ImageView iv_sina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to8tologinactivity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.denglu);
		btn_left.setText("返回");
		btn_right.setVisibility(View.INVISIBLE);
		item_et_zh = (EditText) findViewById(R.id.item_et_zh);
		item_et_mm = (EditText) findViewById(R.id.item_et_mm);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		btn_left.setOnClickListener(this);
		btn_qd.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_qd:
			// The account is trimmed, but the password is sent exactly as typed, so leading or
			// trailing spaces remain part of it.
			String zhanghao = item_et_zh.getText().toString().trim();
			String mima = item_et_mm.getText().toString();
			if ("".equals(zhanghao)) {
				new MyToast(this, "请输入账号");
			} else if ("".equals(mima)) {
				new MyToast(this, "请输入密码");
			} else {
				// handleMessage expects the task to post itself as msg.obj under
				// InterfaceConst.to8to_login.
				new Thread(new TO8TOLoginApi(handler, zhanghao, mima)).start();
			}
			break;
		case R.id.iv_qq:
			Intent qq = new Intent(this, CompositeOuthActivity.class);
			qq.putExtra("type", CompositeOuth.QQ_LOGIN);
			qq.putExtra("appkey", QQ_APPKEY);
			// The login type doubles as the request code, which onActivityResult uses to tell QQ
			// from Sina.
			startActivityForResult(qq, CompositeOuth.QQ_LOGIN);
			break;
		case R.id.iv_sina:
			Intent sina = new Intent(this, CompositeOuthActivity.class);
			sina.putExtra("type", CompositeOuth.SINA_LOGIN);
			sina.putExtra("appkey", SINA_APPKEY);
			sina.putExtra("appsecret", SINA_APPSECRET);
			startActivityForResult(sina, CompositeOuth.SINA_LOGIN);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 没有数据表示取消或授权失败，留在登录页
		if (resultCode != 2 || data == null) {
			return;
		}
		// The authorization screen returns its result under "tokenuser"; a missing object or an
		// empty uid counts as failure and the user stays on this screen.
		TokenAndUserInfo tku = (TokenAndUserInfo) data.getSerializableExtra("tokenuser");
		if (tku == null || tku.getUid() == null || "".equals(tku.getUid())) {
			new MyToast(this, "登录失败");
			return;
		}
		To8toApplication app = To8toApplication.getInstance();
		// Any request code other than QQ_LOGIN is taken as Sina.
		if (requestCode == CompositeOuth.QQ_LOGIN) {
			app.qqtokenuser = tku;
		} else {
			app.sinatokenuser = tku;
		}
		app.setUid(tku.getUid());
		app.setTo8ToLogin(true);
		saveLogin(tku.getUid());
		// Hands the authorization intent back to the caller with code 2; the password route sets 2
		// with no data.
		setResult(2, data);
		finish();
	}

	/** 保存登录的uid，ZxrzMainActivity.getlogin读取 */
	private void saveLogin(String uid) {
		SharedPreferences preferences = getSharedPreferences("to8to_login",
				Context.MODE_PRIVATE);
		preferences.edit().putString("to8to_login", uid).commit();
	}

	/**
	 * The uid saved on success is read from To8toApplication, not from the message, so it has to
	 * be set there before this message arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == InterfaceConst.to8to_login) {
				TO8TOLoginApi api = (TO8TOLoginApi) msg.obj;
				if (api.to8toLogin) {
					saveLogin(To8toApplication.getInstance().getUid());
					setResult(2);
					finish();
				} else if (api.isHttpSuccess()) {
					new MyToast(To8toLoginActivity.this, "账号或密码错误");
				} else {
					new MyToast(To8toLoginActivity.this, getString(R.string.wlts));
				}
			}
		}
	};
}
