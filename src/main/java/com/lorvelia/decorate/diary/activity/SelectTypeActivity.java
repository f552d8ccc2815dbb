/*
 * Lists diary types fetched on a background thread and hands the picked one back to the calling
 * activity. onCreate creates an empty list, binds it to the adapter, then starts DiaryTypeApi with
 * the handler; the handler copies the loaded types into that same list and refreshes the adapter
 * on the main thread. A row tap returns result 200 with the type's id and name; the left button
 * returns 100 with no data.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.adapter.SelectTypeAdapter;
import com.lorvelia.decorate.diary.api.DiaryTypeApi;
import com.lorvelia.decorate.diary.api.InterfaceConst;
import com.lorvelia.decorate.diary.bean.DiaryType;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private ListView xrz_lv_type;
	private SelectTypeAdapter selectTypeAdapter;
	private List<DiaryType> diarytypelist;
	/**
	 * Passed to DiaryTypeApi when loading starts; nothing here changes it from 0.
	 */
	private int ftype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selecttypeactivity);
		// Must exist before init(), because the adapter wraps this very list and later additions
		// show through it.
		diarytypelist = new ArrayList<DiaryType>();
		init();
		new Thread(new DiaryTypeApi(handler, ftype)).start();
	}

	private void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		xrz_lv_type = (ListView) findViewById(R.id.xrz_lv_type);
		selectTypeAdapter = new SelectTypeAdapter(this, diarytypelist);
		xrz_lv_type.setAdapter(selectTypeAdapter);
		xrz_lv_type.setOnItemClickListener(this);
		title_tv.setText("日记分类");
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Result 100 carries no Intent, unlike the 200 result set when a row is picked.
		this.setResult(100);
		this.finish();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiaryType type = (DiaryType) parent.getItemAtPosition(position);
		Intent it=new Intent();
		Bundle bl=new Bundle();
		bl.putString("typeid", type.getTypeid());
		bl.putString("name", type.getName());
		it.putExtras(bl);
		this.setResult(200,it);
		this.finish();
		
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// diary type list loaded
			case InterfaceConst.diarytype:
				// For diarytype, obj is the loader instance itself, and its list is read from the
				// field.
				DiaryTypeApi gtl = (DiaryTypeApi) msg.obj;
				List<DiaryType> typelist = gtl.diarytypelist;
				if (typelist != null) {
					// Adds into the list the adapter already holds, so notifyDataSetChanged is
					// what redraws the ListView; a null result leaves it empty.
					diarytypelist.addAll(typelist);
					selectTypeAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

}
