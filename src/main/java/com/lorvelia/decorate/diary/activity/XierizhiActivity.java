/*
 * Composes a new diary entry from a title, a category, body text and an optional photo, then posts
 * them to DefineApi.SENDDIARY_URL. The category returns with result code 200 and the photo through
 * ToolUtil's picker result, both handled in onActivityResult; typeid and photo hold that state
 * until send. The send button checks the fields in order and shakes the first empty row. A
 * successful reply closes the screen with result 100.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.decorate.diary.api.DefineApi;
import com.lorvelia.decorate.diary.api.To8toParameters;
import com.lorvelia.decorate.diary.api.To8toRequestInterfaceImp;
import com.lorvelia.decorate.diary.api.To8toResponseListener;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.util.JsonParserUtils;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.lorvelia.decorate.diary.util.ToolUtil;

import org.json.JSONObject;

/**
 * 写日记：标题、分类（SelectTypeActivity 返回 200）、内容和一张可选的图片，发送成功后返回 100
 */
public class XierizhiActivity extends Activity implements View.OnClickListener {

	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;

	private RelativeLayout mx_relativeLayout1;// 标题行
	private RelativeLayout mx_relativeLayout2;// 分类行
	private ImageView item_iv;// 所选图片
	private EditText item_title;// 标题
	private Button item_btn_xz;// 选择分类
	private Button btn_camera;// 拍照
	private EditText item_tv_nr;// 内容

	/**
	 * Loaded once in onCreate and reused on whichever row fails validation.
	 */
	private Animation shake;

	/**
	 * The empty string means no category has been chosen, which blocks sending.
	 */
	private String typeid = "";
	/**
	 * Stays null until a photo is picked; while null no file part is added and the request goes
	 * out as a plain form.
	 */
	private String photo;// 压缩后的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xierizhiactivity);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		init();
	}

	private void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		mx_relativeLayout1 = (RelativeLayout) findViewById(R.id.mx_relativeLayout1);
		mx_relativeLayout2 = (RelativeLayout) findViewById(R.id.mx_relativeLayout2);
		item_iv = (ImageView) findViewById(R.id.item_iv);
		item_title = (EditText) findViewById(R.id.item_title);
		item_btn_xz = (Button) findViewById(R.id.item_btn_xz);
		btn_camera = (Button) findViewById(R.id.btn_camera);
		item_tv_nr = (EditText) findViewById(R.id.item_tv_nr);
		title_tv.setText("写日记");
		btn_right.setText("发送");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		item_btn_xz.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left :
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.item_btn_xz :
				// The chosen category comes back through onActivityResult with result code 200 and
				// the extras "typeid" and "name".
				ScreenSwitch.switchActivity(this, SelectTypeActivity.class, null);
				break;
			case R.id.btn_camera :
				ToolUtil.selectPhoto(this);
				break;
			case R.id.btn_right :
				String subject = item_title.getText().toString().trim();
				String message = item_tv_nr.getText().toString().trim();
				// Checked in the order title, category, body, and only the first missing field
				// shakes: with an empty title and an empty body, only the title row moves.
				if ("".equals(subject)) {
					mx_relativeLayout1.startAnimation(shake);
				} else if ("".equals(typeid)) {
					mx_relativeLayout2.startAnimation(shake);
				} else if ("".equals(message)) {
					item_tv_nr.startAnimation(shake);
				} else {
					send(subject, message);
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 发表日记
	 */
	private void send(String subject, String message) {
		To8toParameters params = new To8toParameters();
		params.addParam("uid", To8toApplication.getInstance().getUid());
		params.addParam("type", "0");
		params.addParam("typeid", typeid);
		params.addParam("subject", subject);
		params.addParam("message", message);
		if (photo != null) {
			params.addFile("photo", photo);
		}
		// "requestype" and "url" are control keys: To8toRequestInterfaceImp reads and removes
		// them, so they are not sent with the other fields.
		params.addParam("requestype", "post");
		params.addParam("url", DefineApi.SENDDIARY_URL);
		new To8toRequestInterfaceImp().dorequest(params,
				new To8toResponseListener() {
					@Override
					public void onComplete(JSONObject json, int tag) {
						// Any reply that isShengQing rejects shows the same network warning as an
						// exception, and the draft stays on screen.
						if (JsonParserUtils.getInstance().isShengQing(json)) {
							setResult(100);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						} else {
							new MyToast(XierizhiActivity.this,
									getString(R.string.wlts));
						}
					}

					@Override
					public void onException(Exception e, int tag) {
						new MyToast(XierizhiActivity.this,
								getString(R.string.wlts));
					}
				}, this, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The category result is checked first because it arrives with code 200 rather than
		// RESULT_OK; any other result that is not RESULT_OK, such as a cancelled picker, is
		// ignored.
		if (resultCode == 200 && data != null) {
			// 选择的日记分类
			typeid = data.getStringExtra("typeid");
			item_btn_xz.setText(data.getStringExtra("name"));
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		// getPhotoPath resolves the result by requestCode; getFilePath then gives the single path
		// that is both previewed and later uploaded. A null path leaves any earlier photo in
		// place.
		String path = ToolUtil.getPhotoPath(this, requestCode, data);
		if (path != null) {
			photo = ToolUtil.getFilePath(path);
			item_iv.setImageBitmap(BitmapFactory.decodeFile(photo));
			item_iv.setVisibility(View.VISIBLE);
		}
	}

}
