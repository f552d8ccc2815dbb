/*
 * Shows a title-less list of page numbers whose length comes from the "totalpage" extra. Tapping a
 * row returns that page as a 1-based "page" extra with result code 1000, then closes the activity.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvelia.decorate.diary.adapter.SelectPageAdapter;

public class DialogActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView select_lv;
	private SelectPageAdapter selectpageadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectpageview);
		Bundle b = getIntent().getExtras();
		// Bundle.getInt gives 0 when the key is absent, which would leave the list with a size of
		// 0.
		int totalpage = b.getInt("totalpage");

		select_lv = (ListView) findViewById(R.id.select_lv);
		selectpageadapter = new SelectPageAdapter(this);
		selectpageadapter.setSize(totalpage);
		select_lv.setAdapter(selectpageadapter);
		select_lv.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Rows are 0-based, so tapping the third row returns page 3.
		intent.putExtra("page", position+1);
		// The result code is 1000 rather than RESULT_OK, so the caller must check for 1000 in
		// onActivityResult.
		setResult(1000, intent);
		finish();
	}

}
