/*
 * Composes a reply to a diary thread. The caller's extras supply "tid", "pid" and the input hint;
 * the user types a message and may attach one photo. send posts uid, tid, pid, message and the
 * optional file to DefineApi.REPLYT_URL. A successful reply closes the screen with result 100; a
 * failure shows the network warning and keeps the text.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.api.DefineApi;
import com.lorvelia.decorate.diary.api.To8toParameters;
import com.lorvelia.decorate.diary.api.To8toRequestInterfaceImp;
import com.lorvelia.decorate.diary.api.To8toResponseListener;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.util.JsonParserUtils;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ToolUtil;

import org.json.JSONObject;

/**
 * 回复日记：bundle 带 "hint"、"tid"、"pid"（空串为回复主题），发送成功后返回 100
 */
public class ZxrzHuifuActivity extends Activity implements View.OnClickListener {

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;

	private EditText et_hf;// 回复内容
	private ImageView view;// 所选图片
	private ImageView iv_camera;// 拍照

	private String tid;
	private String pid;
	private String photo;// 压缩后的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxrzhuifuactivity);
		// The caller must pass a bundle: with no extras, getExtras() returns null and the reads
		// below throw.
		Bundle bundle = getIntent().getExtras();
		tid = bundle.getString("tid");
		pid = bundle.getString("pid");
		// Must run before setHint, because init() is what assigns et_hf.
		init();
		et_hf.setHint(bundle.getString("hint"));
	}

	private void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		et_hf = (EditText) findViewById(R.id.et_hf);
		view = (ImageView) findViewById(R.id.view);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		title_tv.setText("回复");
		btn_right.setText("发送");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left :
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.iv_camera :
				ToolUtil.selectPhoto(this);
				break;
			case R.id.btn_right :
				String message = et_hf.getText().toString().trim();
				if ("".equals(message)) {
					// Blank or whitespace-only text shakes the input and sends nothing.
					et_hf.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.shake));
				} else {
					send(message);
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 提交回复
	 */
	private void send(String message) {
		To8toParameters params = new To8toParameters();
		params.addParam("uid", To8toApplication.getInstance().getUid());
		params.addParam("tid", tid);
		// pid is sent exactly as given, including the empty string.
		params.addParam("pid", pid);
		params.addParam("message", message);
		if (photo != null) {
			params.addFile("photo", photo);
		}
		// Control keys that the request layer strips before sending.
		params.addParam("requestype", "post");
		params.addParam("url", DefineApi.REPLYT_URL);
		new To8toRequestInterfaceImp().dorequest(params,
				new To8toResponseListener() {
					@Override
					public void onComplete(JSONObject json, int tag) {
						if (JsonParserUtils.getInstance().isShengQing(json)) {
							setResult(100);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						} else {
							new MyToast(ZxrzHuifuActivity.this,
									getString(R.string.wlts));
						}
					}

					@Override
					public void onException(Exception e, int tag) {
						new MyToast(ZxrzHuifuActivity.this,
								getString(R.string.wlts));
					}
				}, this, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every RESULT_OK result is passed to getPhotoPath; a null path keeps any photo already
		// chosen.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = ToolUtil.getPhotoPath(this, requestCode, data);
		if (path != null) {
			photo = ToolUtil.getFilePath(path);
			view.setImageBitmap(BitmapFactory.decodeFile(photo));
			view.setVisibility(View.VISIBLE);
		}
	}

}
