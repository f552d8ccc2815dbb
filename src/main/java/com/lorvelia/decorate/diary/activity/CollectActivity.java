/*
 * Lists the diaries the current user has collected under collection category "1". The list is read
 * again from ShouCangUtile on every onResume, so changes made on other screens appear when the
 * user comes back. Tapping an entry is handed to RiziItemClickListener with type 0. A long press
 * offers to delete that entry or the whole category, and updates the list and the empty-state
 * image in place. When the list is empty, the image is shown, and tapping it switches the main
 * screen to tab 0 and closes this one. Umeng analytics is notified on pause and resume.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvelia.decorate.diary.adapter.RiziAdapter;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.listener.RiziItemClickListener;
import com.lorvelia.decorate.diary.util.ShouCangUtile;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//装修日记收藏
public class CollectActivity extends Activity implements
		View.OnClickListener {

	private Button btn_left, btn_right;
	private ImageView iv_zxrj_bg;
	private ListView zxrj_lv;
	/**
	 * Mode passed to RiziItemClickListener. This screen uses 0 and is not changed anywhere in this
	 * class.
	 */
	private int type = 0;
	private String uid;
	private RiziAdapter riziAdapter;
	private List<Rizi> riziList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectactivity);

		// The user id is read once at creation and used for every reload in onResume.
		uid = To8toApplication.getInstance().getUid();

		zxrj_lv = (ListView) findViewById(R.id.zxrj_lv);
		iv_zxrj_bg = (ImageView) findViewById(R.id.iv_zxrj_bg);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);

		btn_right.setVisibility(View.GONE);

		btn_left.setOnClickListener(this);
		iv_zxrj_bg.setOnClickListener(this);

		zxrj_lv.setOnItemClickListener(new RiziItemClickListener(this, type));
		zxrj_lv.setOnItemLongClickListener(new ItemLongClickListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_zxrj_bg:
			MainTabActivity.changeTab(0);
			finish();
			break;
		default:
			break;
		}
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
		// A fresh list and adapter are built on each resume. riziList and riziAdapter are the
		// objects the long-press dialog later edits.
		riziList = (List<Rizi>) ShouCangUtile.getshoucang(ShouCangUtile.SHOUCANG_RIZHI, this, uid, "1");
		riziAdapter = new RiziAdapter(this, riziList);
		zxrj_lv.setAdapter(riziAdapter);
		// With no entries, the background image is shown in place of the list and acts as the link
		// to tab 0.
		if (riziAdapter.getCount() < 1) {
			iv_zxrj_bg.setVisibility(View.VISIBLE);
		} else {
			iv_zxrj_bg.setVisibility(View.GONE);
		}
	}

	public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final Rizi rizi = (Rizi) parent.getItemAtPosition(position);
			// Only a non-null item opens the choice dialog; otherwise the press is still consumed.
			if(rizi!=null){
				new AlertDialog.Builder(CollectActivity.this)
				.setTitle("请选择")
				.setItems(R.array.select_dialog_items1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								// Choice 0 removes just this diary from storage under category "1"
								// and from riziList, then refreshes the adapter.
								case 0:
									ShouCangUtile.deleteshoucang(ShouCangUtile.SHOUCANG_RIZHI,
											CollectActivity.this, rizi, "1");
									riziList.remove(rizi);
									riziAdapter.notifyDataSetChanged();
									// Shows the empty-state image once the last entry has been
									// removed.
									if(riziList.size()==0){
										iv_zxrj_bg.setVisibility(View.VISIBLE);
									}
									dialog.dismiss();
									break;
								case 1:
									// Choice 1 wipes every stored diary in category "1" and
									// empties the adapter's list, so the empty-state image is
									// always shown afterwards.
									ShouCangUtile.deleteAllshoucang(ShouCangUtile.SHOUCANG_RIZHI,
											CollectActivity.this,"1");
									riziAdapter.clearRiziList();
									riziAdapter.notifyDataSetChanged();
									iv_zxrj_bg.setVisibility(View.VISIBLE);
									dialog.dismiss();
									break;
								default:
									break;
								}
							}
						}).create().show();
			}
			// The long press is consumed, so lifting the finger opens no diary.
			return true;
		}

	}

}
