/*
 * Collects a shorter free-supervision application form of name, phone and description, checks it,
 * and posts it to the same freeapply address as the design form. init binds the views and sets the
 * title. The submit button reads and trims the three fields and shakes the row of the first one
 * that is empty or, for the phone, fails ToolUtil.isMobileNO; only when all pass does it call
 * AsyTask. AsyTask shows the progress bar and sends the fields with requestype post. Its listener
 * hides the bar and either finishes with a slide-out or shows a toast.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.decorate.diary.api.DefineApi;
import com.lorvelia.decorate.diary.api.To8toParameters;
import com.lorvelia.decorate.diary.api.To8toRequestInterfaceImp;
import com.lorvelia.decorate.diary.api.To8toResponseListener;
import com.lorvelia.decorate.diary.util.JsonParserUtils;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ToolUtil;

import org.json.JSONObject;

public class SendZBActivity1 extends Activity implements View.OnClickListener {

	private EditText et_name;// 姓名
	private EditText et_phone;// 电话

	private EditText et_xq;// 问题说明

	private Button btn_sq;// 申请

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;

	private LinearLayout xm_layout;
	private LinearLayout dh_layout;

	private RelativeLayout bz_layout;

	private ProgressBar loading;

	private Animation shake;

	/**
	 * These hold the trimmed values read on each submit tap, which AsyTask uses when building the
	 * request.
	 */
	private String phone;
	private String xq;

	public String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendzbactivity1);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		loading = (ProgressBar) findViewById(R.id.progress);
		init();
	}

	/**
	 * 初始化界面控件方法
	 */
	private void init() {
		btn_sq = (Button) findViewById(R.id.btn_sq);
		btn_sq.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		et_xq = (EditText) findViewById(R.id.et_xq);

		xm_layout = (LinearLayout) findViewById(R.id.xm_layout);
		dh_layout = (LinearLayout) findViewById(R.id.dh_layout);
		bz_layout = (RelativeLayout) findViewById(R.id.bz_layout);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		btn_left.setOnClickListener(this);
		// The right-hand title button is not used on this screen.
		btn_right.setVisibility(View.GONE);
		title_tv.setText("申请免费监理");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_left :
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			case R.id.btn_sq :
				name = et_name.getText().toString().trim();
				phone = et_phone.getText().toString().trim();

				xq = et_xq.getText().toString().trim();
				// Fields are checked in the order name, phone, description. The first failure
				// shakes its row and stops, so no request goes out.
				if ("".equals(name)) {
					xm_layout.startAnimation(shake);
				} else {
					// For example, a blank phone shakes dh_layout before the description is looked
					// at.
					if ("".equals(phone) || !ToolUtil.isMobileNO(phone)) {
						dh_layout.startAnimation(shake);
					} else {

						if ("".equals(xq)) {
							bz_layout.startAnimation(shake);
						} else {
							AsyTask(DefineApi.freeapply);
						}

					}
				}
				break;

			default :
				break;
		}

	}

	/**
	 * 提交数据方法
	 */
	private void AsyTask(final int tag) {
		loading.setVisibility(View.VISIBLE);
		// Unlike the design form, this request adds no oarea or zxys parameters.
		To8toParameters params = new To8toParameters();
		params.addParam("username", name);
		params.addParam("phone", phone);
		params.addParam("demo", xq);
		params.addParam("requestype", "post");
		params.addParam("url",
				"http://www.decor.example/mobileapp/zxhelper.php?action=freeapply");
		// The tag is handed to dorequest; the callbacks' own tag parameters shadow it and are not
		// read.
		new To8toRequestInterfaceImp().dorequest(params,
				new To8toResponseListener() {
					@Override
					public void onComplete(JSONObject json, int tag) {
						loading.setVisibility(View.GONE);
						// On success the screen closes with the same slide animation as the back
						// button. Any other result keeps the form filled in for another try.
						boolean action = JsonParserUtils.getInstance()
								.isShengQing(json);
						if (action) {
							new MyToast(SendZBActivity1.this,
									getString(R.string.toast));
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);

						} else {
							new MyToast(SendZBActivity1.this,
									getString(R.string.wlts));
						}
					}

					@Override
					public void onException(Exception e, int tag) {
						// Errors hide the progress bar and show the same toast as a rejected
						// response.
						loading.setVisibility(View.GONE);
						new MyToast(SendZBActivity1.this,
								getString(R.string.wlts));

					}
				}, this, tag);
	}

}
