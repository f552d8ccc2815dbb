/*
 * Click handler for diary lists. It takes the clicked Rizi from the adapter and opens
 * ZxrzInfoActivity with a Bundle holding that Rizi under "rizi" and the int given at construction
 * under "type".
 */
package com.lorvelia.decorate.diary.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvelia.decorate.diary.activity.ZxrzInfoActivity;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.util.ScreenSwitch;

public class RiziItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private int type=0;
	
	

	public RiziItemClickListener(Context context,int type) {
		super();
		this.context = context;
		this.type=type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes the adapter holds Rizi items; a null item opens nothing.
		Rizi rizi = (Rizi) parent.getItemAtPosition(position);
		if (rizi != null) {
			// 跳转到详细信息界面
			Bundle bundle = new Bundle();
			// Rizi must be Parcelable for this call, and the receiving activity has to read it
			// back with the same "rizi" key.
			bundle.putParcelable("rizi", rizi);
			bundle.putInt("type", type);
			ScreenSwitch.switchActivity(context, ZxrzInfoActivity.class,
					bundle);
		}
	}

}
