/*
 * Lists page numbers as rows labelled "第N页", for N from 1 up to the count set through setSize; the
 * adapter keeps only that count and no data list.
 */
package com.lorvelia.decorate.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.R;

/**
 * 选择页码：每页一行，"第N页"
 */
public class SelectPageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int size;

	public SelectPageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * size starts at 0, so the list stays empty until this is called; a list already on screen
	 * also needs notifyDataSetChanged.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the 1-based page number as an Integer, so position 0 gives 1.
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selectpage_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText("第" + (position + 1) + "页");
		return convertView;
	}

}
