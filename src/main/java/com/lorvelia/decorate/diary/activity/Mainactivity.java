/*
 * Shows a fixed grid of three offer tiles with buttons to go back, to open SendZBActivity, or to
 * call by phone. onCreate first runs an Umeng update check, then fills the tile data, then binds
 * the views. The data must be in place before the SimpleAdapter is built on the list.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.lorvelia.decorate.diary.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请免费设计的Activity
 */
public class Mainactivity extends Activity implements View.OnClickListener {

	private GridView gridView;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Button btn_call;
	private Button btn_send_zb;
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		// 友盟升级
		update(this);
		// Fills list before the adapter is built on it, so the three tiles show without a notify.
		addData();
		gridView = (GridView) findViewById(R.id.gridview);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_send_zb = (Button) findViewById(R.id.btn_send_zb);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText("申请免费设计");
		// Each map's "tv" text goes to R.id.tv and its "img" drawable id goes to R.id.iv.
		adapter = new SimpleAdapter(this, list, R.layout.gridview_item,
				new String[] { "tv", "img" }, new int[] { R.id.tv, R.id.iv });
		gridView.setAdapter(adapter);
		btn_call.setOnClickListener(this);
		btn_send_zb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			// Must follow finish() so the closing slide uses these animations instead of the
			// default transition.
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.btn_send_zb:
			ScreenSwitch.switchActivity(this, SendZBActivity.class, null);
			break;

		case R.id.btn_call:
			ToolUtil.calltelephone(this);
			break;
		}
	}

	private void addData() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("tv", "免费设计");
		hashMap.put("img", R.drawable.iv_mfsj_bg);
		list.add(hashMap);

		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("tv", "免费报价");
		hashMap1.put("img", R.drawable.iv_mfbf_bg);
		list.add(hashMap1);

		HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
		hashMap2.put("tv", "3套方案PK");
		hashMap2.put("img", R.drawable.iv_pk_bg);
		list.add(hashMap2);
	}

	// 友盟升级
	public static void update(Context context) {
		// Checks for updates over any network, not only Wi-Fi, and pops the update dialog
		// automatically.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page's resume to Umeng analytics, paired with onPause above.
		MobclickAgent.onResume(this);
	}

}
