/*
 * Binds a list of Rizi entries to rows showing subject, type, date, author, reply and view counts
 * and an avatar, and starts a reply flow when a row's reply icon is tapped. Rows are inflated once
 * and reused through a Model holder kept in the view tag. A tap writes a fresh Bundle into the
 * public bundle field. If the application's uid is empty it then opens the login screen with
 * request code 2; otherwise it opens the reply screen with that bundle and request code 1. Both
 * results return to the Activity given to the constructor.
 */
package com.lorvelia.decorate.diary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.ZxrzHuifuActivity;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.util.BitmapManager;

import java.util.List;

public class RiziAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Rizi> rizilist;
	private Activity mcontext;
	public Bundle bundle;

	public RiziAdapter(Context mcontext, List<Rizi> rizilist) {
		inflater = LayoutInflater.from(mcontext);
		this.rizilist = rizilist;
		// The context must be an Activity, because the cast throws ClassCastException otherwise.
		// The click handler needs the Activity for startActivityForResult.
		this.mcontext = (Activity) mcontext;
	}

	public void clearRiziList() {
		// Empties the list object shared with the caller in place, and does not call
		// notifyDataSetChanged.
		rizilist.clear();
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public int getCount() {
		return rizilist.size();
	}

	@Override
	public Object getItem(int position) {
		return rizilist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder stored in each row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class Model {
		public TextView tv_name, tv_title, tv_time, tv_type;
		public TextView tv_hf_ll;
		public ImageView iv_head, iv_hf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Rizi rizi = rizilist.get(position);
		Model model;
		if (convertView == null) {
			model = new Model();
			convertView = inflater.inflate(R.layout.rizi_lv_item1, null);
			model.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			model.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			model.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			model.tv_hf_ll = (TextView) convertView.findViewById(R.id.tv_hf_ll);
			model.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			model.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			model.iv_hf = (ImageView) convertView.findViewById(R.id.iv_hf);
			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}
		model.tv_title.setText("   " + rizi.getSubject());
		model.tv_type.setText("[" + rizi.getTypename() + "]");
		model.tv_time.setText(rizi.getDateline());
		model.tv_name.setText(rizi.getAuthor());
		// Example: 4 replies and 120 views give "回复 4 /浏览120".
		model.tv_hf_ll.setText("回复 " + rizi.getReplies() + " /"
				+ "浏览" + rizi.getViews());
		BitmapManager.getinstance().loadBitmap(rizi.getAvatar(), model.iv_head);
		// A new listener is set on every bind, so a reused row replies to the tid of the item it
		// currently shows.
		model.iv_hf.setOnClickListener(new IOnClickListener(rizi.getTid()));
		return convertView;
	}

	public class IOnClickListener implements View.OnClickListener {
		String tid, pid;
		String hint;

		public IOnClickListener(String tid) {
			this.tid = tid;
		}

		@Override
		public void onClick(View v) {
			// Replaced on each tap; pid is left empty, while floor replies in RiziInfoAdapter pass
			// the floor's pid.
			bundle = new Bundle();
			bundle.putString("hint", "回复");
			bundle.putString("tid", tid);
			bundle.putString("pid", "");
			// An empty uid sends the user to login with no extras, so the reply bundle stays only
			// in the bundle field, readable through getBundle.
			if ("".equals(To8toApplication.getInstance().getUid())) {
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(mcontext, To8toLoginActivity.class);
				mcontext.startActivityForResult(intent_zxrz, 2);
			} else {
				Intent intent_zxrz = new Intent();
				intent_zxrz.putExtras(bundle);
				intent_zxrz.setClass(mcontext, ZxrzHuifuActivity.class);
				mcontext.startActivityForResult(intent_zxrz, 1);
			}
		}
	}

}
