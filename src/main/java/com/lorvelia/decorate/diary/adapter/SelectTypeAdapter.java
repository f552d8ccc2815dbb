/*
 * Shows a caller-owned list of DiaryType as one text row per category, displaying each category's
 * name.
 */
package com.lorvelia.decorate.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.bean.DiaryType;

import java.util.List;

/**
 * 日记分类列表适配器：每个分类一行，显示分类名称
 */
public class SelectTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DiaryType> diarytypelist;

	public SelectTypeAdapter(Context context, List<DiaryType> diarytypelist) {
		inflater = LayoutInflater.from(context);
		// The list is held by reference, so the caller's later changes appear after
		// notifyDataSetChanged; a null list fails in getCount.
		this.diarytypelist = diarytypelist;
	}

	@Override
	public int getCount() {
		return diarytypelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the DiaryType itself, from which a click handler can read typeid and name.
		return diarytypelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_tyoe_adapter_item, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			// The row's TextView is cached as the view tag, so recycled rows skip findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(diarytypelist.get(position).getName());
		return convertView;
	}

}
