/*
 * Shows the account center and switches between a logged-out view and a logged-in view, driven by
 * the uid and cached client user held on To8toApplication. setdata redraws the screen from that
 * shared state and runs from onCreate, onResume, logout and one result path. When a uid exists but
 * no user is cached, it starts LoadCilentUserInfoApi on a new thread, and the handler fills in and
 * caches the profile when the load posts back. The right button opens the login screen for a
 * result; the three feature rows open their screens through the parent activity. Two back presses
 * within two seconds end the process.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.compositeouth.TokenAndUserInfo;
import com.lorvelia.decorate.diary.api.InterfaceConst;
import com.lorvelia.decorate.diary.api.LoadCilentUserInfoApi;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.CilentUser;
import com.lorvelia.decorate.diary.util.BitmapManager;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

public class To8toCenterActivity extends Activity implements View.OnClickListener {
	private Button btn_right;
	private Button btn_left;
	private TextView title_tv;
	private LoadCilentUserInfoApi loadcilentuserinfoapi;

	private LinearLayout zhuangxiurijilayout;// 装修日记
	private LinearLayout jianlilayout;// 监理日志
	private LinearLayout zhuangxiushoucanglayout;// 装修收藏
	private TextView tv_username;

	private TextView tv_wdzxrj;
	private TextView tv_zxrjsc;
	private TextView tv_jlrzsc;
	private Button loginout;// 退出
	private Button editename;

	private CilentUser cuser;
	private TextView address;
	private ImageView usericon;
	private FrameLayout progressbar;
	/**
	 * Token and user info from the tokenuser intent extra; it may be null.
	 */
	private TokenAndUserInfo tku;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myto8tocenter);
		progressbar = (FrameLayout) findViewById(R.id.mprogress);
		progressbar.setVisibility(View.GONE);
		tku = (TokenAndUserInfo) getIntent().getSerializableExtra("tokenuser");
		init();
		setdata();
		// setdata runs again in onResume right after this. That call replaces this name when
		// logged out or when a client user is already cached.
		if (tku != null) {
			tv_username.setText(tku.getUsername());
		}

	}

	private void init() {

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.myto8to);
		btn_left.setVisibility(View.INVISIBLE);

		tv_username = (TextView) findViewById(R.id.username);

		zhuangxiurijilayout = (LinearLayout) findViewById(R.id.mygongdi);
		jianlilayout = (LinearLayout) findViewById(R.id.yuyuegongdi);
		zhuangxiushoucanglayout = (LinearLayout) findViewById(R.id.myshoucang);
		zhuangxiurijilayout.setOnClickListener(this);
		jianlilayout.setOnClickListener(this);
		zhuangxiushoucanglayout.setOnClickListener(this);

		tv_wdzxrj = (TextView) findViewById(R.id.gongditext);
		tv_zxrjsc = (TextView) findViewById(R.id.rijitext);
		tv_jlrzsc = (TextView) findViewById(R.id.tv_jlrzsc);

		address = (TextView) findViewById(R.id.address);

		editename = (Button) findViewById(R.id.editusername);
		editename.setOnClickListener(this);
		usericon = (ImageView) findViewById(R.id.icon);
		usericon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.autouserbg));

		loginout = (Button) findViewById(R.id.login_out);
		// The logout button is hidden when no uid is stored; setdata shows it again once logged
		// in.
		if (To8toApplication.getInstance().getUid().equals("")) {
			loginout.setVisibility(View.GONE);
		}
		loginout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.mygongdi :

				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				// All three rows switch screens through getParent() rather than this activity; the
				// diary list is opened with type 2.
				ScreenSwitch.switchActivity(getParent(),
						ZxrzMainActivity1.class, bundle);

				break;
			case R.id.yuyuegongdi :
				ScreenSwitch.switchActivity(getParent(),
						CollectActivity1.class, null);
				break;
			case R.id.myshoucang :
				ScreenSwitch.switchActivity(getParent(),
						CollectActivity.class, null);
				break;
			case R.id.login_out :

				// Logout clears the saved login string in the to8to_login preferences, the uid and
				// the cached client user, then setdata redraws the logged-out view.
				SharedPreferences preferences = getSharedPreferences("to8to_login",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				editor.putString("to8to_login", "");
				editor.commit();
				To8toApplication.getInstance().setUid("");
				To8toApplication.cilentuser = null;
				new MyToast(this, "已退出登录");
				loginout.setVisibility(View.GONE);
				setdata();
				break;
			case R.id.btn_right :

				Intent intent = new Intent();
				intent.setClass(To8toCenterActivity.this,
						To8toLoginActivity.class);
				// Request code 10 is matched in onActivityResult, where result code 2 triggers
				// loading the profile.
				startActivityForResult(intent, 10);
				break;

			default :
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login, a null result intent still loads the profile when a uid was stored. A
		// non-null intent with an empty or null uid shows a login-failure toast and returns
		// instead.
		if (requestCode == 10 && resultCode == 2) {
			if (data == null) {
				if (!"".equals(To8toApplication.getInstance().uid)) {

					progressbar.setVisibility(View.VISIBLE);
					new Thread(new LoadCilentUserInfoApi(handler,
							To8toApplication.getInstance().uid)).start();
				}

			} else {
				if ("".equals(To8toApplication.getInstance().uid)
						|| To8toApplication.getInstance().uid == null) {
					Toast.makeText(this, "登陆失败", 1500).show();
					return;
				} else {
					progressbar.setVisibility(View.VISIBLE);
					new Thread(new LoadCilentUserInfoApi(handler,
							To8toApplication.getInstance().uid)).start();
				}
			}
		}
		// This path requires a result intent; its name extra, when present, replaces the shown
		// username.
		if (requestCode == 11 && resultCode == 2) {
			String name = data.getStringExtra("name");
			if (name != null) {
				tv_username.setText(name);
			}

		}
		// Request 12 redraws only when no result intent comes back.
		if (requestCode == 12 && resultCode == 2 && data == null) {
			setdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Redraws in one of three states. With no uid, it greys and disables the rows and offers
	 * login. With a uid but no cached user, it starts the background load and shows progress,
	 * leaving the rows as they were until the handler runs. With a cached user, it enables the
	 * rows and fills in the nickname, address and photo.
	 */
	public void setdata() {
		if (To8toApplication.getInstance().getUid().equals("")) {
			editename.setVisibility(View.INVISIBLE);
			zhuangxiurijilayout.setClickable(false);
			jianlilayout.setClickable(false);
			zhuangxiushoucanglayout.setClickable(false);

			tv_wdzxrj.setTextColor(Color.GRAY);
			tv_zxrjsc.setTextColor(Color.GRAY);
			tv_jlrzsc.setTextColor(Color.GRAY);

			findViewById(R.id.us_addressicon).setVisibility(View.INVISIBLE);
			btn_right.setBackgroundResource(R.drawable.ok_btn);
			address.setText("");
			tv_username.setText("您还未登录");
			btn_right.setText("登录");
			btn_right.setVisibility(View.VISIBLE);
			usericon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.autouserbg));
		} else {// 已登录
			loginout.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("登录");
			// The handler completes this branch later: it hides the progress bar and stores the
			// loaded user.
			if (To8toApplication.cilentuser == null) {
				new Thread(new LoadCilentUserInfoApi(handler,
						To8toApplication.getInstance().uid)).start();
				progressbar.setVisibility(View.VISIBLE);
			} else {
				btn_right.setVisibility(View.INVISIBLE);
				btn_right.setText("设置");
				zhuangxiurijilayout.setClickable(true);
				jianlilayout.setClickable(true);
				zhuangxiushoucanglayout.setClickable(true);

				tv_wdzxrj
						.setTextColor(getResources()
								.getColor(
										R.color.question_item_title_color));
				tv_zxrjsc.setTextColor(getResources()
						.getColor(R.color.question_item_title_color));
				tv_jlrzsc.setTextColor(getResources()
						.getColor(R.color.question_item_title_color));
				tv_username.setText(To8toApplication.cilentuser.getNick());
				// A null or empty address falls back to the placeholder text.
				if (To8toApplication.cilentuser.getAddress() != null
						&& !To8toApplication.cilentuser.getAddress().equals(""))
					address.setText(To8toApplication.cilentuser.getAddress());
				else
					address.setText("未知");
				BitmapManager.getinstance().loadBitmap(
						To8toApplication.cilentuser.getPhoto(), usericon);

				loginout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		setdata();

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at time t shows the toast and stores t. A second press at t+1500 ms
			// gives 1500, not over 2000, so the app exits. A press at t+2500 ms instead shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				new MyToast(this, "再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// The process is killed and the VM exited, so the whole app ends, not just this
				// screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as a field on the main thread, so messages posted by the loader thread are handled
	 * on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 用户信息加载完成
			if (msg.what == InterfaceConst.cilentuserinfor) {

				progressbar.setVisibility(View.GONE);

				// The message object is the loader itself; getCilentuser gives the parsed user or
				// null.
				LoadCilentUserInfoApi cuapi = (LoadCilentUserInfoApi) msg.obj;
				cuser = cuapi.getCilentuser();
				if (cuser != null) {
					// Caching the user lets later setdata calls take the filled-in branch without
					// loading again.
					To8toApplication.getInstance().cilentuser = cuser;

					cuser.getDiarynum();

					zhuangxiurijilayout.setClickable(true);
					jianlilayout.setClickable(true);
					zhuangxiushoucanglayout.setClickable(true);

					tv_wdzxrj
							.setTextColor(getResources()
									.getColor(
											R.color.question_item_title_color));
					tv_zxrjsc.setTextColor(getResources()
							.getColor(R.color.question_item_title_color));
					tv_jlrzsc.setTextColor(getResources()
							.getColor(R.color.question_item_title_color));
					if (cuser.getAddress() != null
							&& !cuser.getAddress().equals(""))
						address.setText(cuser.getAddress());
					else
						address.setText("未知");

					findViewById(R.id.us_addressicon).setVisibility(
							View.VISIBLE);
					usericon.setTag(cuser.getPhoto());
					BitmapManager.getinstance().loadBitmap(cuser.getPhoto(),
							usericon);

					btn_right.setText("设置");
					btn_right.setVisibility(View.INVISIBLE);
					tv_username.setText(To8toApplication.cilentuser.getNick());
				} else {
					Toast.makeText(To8toCenterActivity.this, "网络不佳，请稍后再试",
							1500).show();
				}
			}
		}
	};
}
