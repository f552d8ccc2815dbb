/*
 * Builds rows for a thread's posts, where each Visitor carries a list of Blogs pieces holding text
 * and an image url, and wires taps to a reply flow and an image viewer. When index is 1, position
 * 0 is drawn as the main post with only its pieces. Every other row shows author, floor, date, an
 * optional quoted post and its pieces. Each row and piece view is inflated fresh on every getView
 * call. The reply button fills the public ykbundle, then opens login with request code 23 if the
 * uid is empty, or the reply screen with that bundle otherwise. Image taps open BrowsePic at the
 * tapped picture's place among all visitors' images.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.decorate.diary.activity.BrowsePic;
import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.activity.To8toLoginActivity;
import com.lorvelia.decorate.diary.activity.ZxrzHuifuActivity;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Blogs;
import com.lorvelia.decorate.diary.bean.Filename;
import com.lorvelia.decorate.diary.bean.Quote;
import com.lorvelia.decorate.diary.bean.Visitor;
import com.lorvelia.decorate.diary.util.BitmapGcManager;
import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.lorvelia.decorate.diary.util.ToolUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RiziInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Visitor> visitorList;
	private Activity context;
	public Bundle ykbundle;
	/**
	 * Defaults to -1, so until setIndex(1) is called every row, position 0 included, uses the
	 * floor layout.
	 */
	private int index = -1;

	public RiziInfoAdapter(Context mcontext, ArrayList<Visitor> visitorList) {
		inflater = LayoutInflater.from(mcontext);
		this.visitorList = visitorList;
		this.context = (Activity) mcontext;
	}

	@Override
	public int getCount() {
		return visitorList.size();
	}

	public Bundle getYkbundle() {
		return ykbundle;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public Object getItem(int position) {
		return visitorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList<Blogs> blogsList = visitorList.get(position).getList();
		final Visitor visitor = visitorList.get(position);
		// Only this pair selects the main-post layout; both branches ignore convertView and
		// inflate a new view.
		if (position == 0 && index == 1) {
			convertView = inflater.inflate(R.layout.tuwen_item, null);
			LinearLayout layout_tuwen = (LinearLayout) convertView.findViewById(R.id.layout_tuwen);
			layout_tuwen.removeAllViews();
			RelativeLayout itemLayout;
			TextView tv;
			ImageView iv;
			for (Blogs blogs : blogsList) {
				itemLayout = (RelativeLayout) inflater.inflate(R.layout.zxrzinfo_lv_item, null);
				tv = (TextView) itemLayout.findViewById(R.id.tv);
				final RelativeLayout layout = (RelativeLayout) itemLayout.findViewById(R.id.layout);
				iv = (ImageView) itemLayout.findViewById(R.id.iv);
				// Empty text hides the text view, and an empty url drops the image container
				// below, so a piece can show text, an image, or both.
				if ("".equals(blogs.getText())) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText(blogs.getText());
				}
				// The tap listener is attached even when the image container is later removed for
				// an empty url.
				iv.setOnClickListener(new MyOnClickListener(blogs.getUrl()));

				if (!"".equals(blogs.getUrl())) {
					String encodedUrl;
					try {
						// The piece url is percent-encoded into the query of a thumbnail request
						// for a fixed 160x120 image. UTF-8 is always supported by Java, so the
						// catch is not expected to run.
						encodedUrl = URLEncoder.encode(blogs.getUrl(), "utf-8");
						BitmapGcManager.getinstance().loadBitmap("http://www.decor-diary.example/mobileapp/zxdiary.php?action=getforumthumb&url=" + encodedUrl
								+ "+&width=160&height=120&isfixed=1", iv);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					itemLayout.removeView(layout);
				}
				layout_tuwen.addView(itemLayout);
			}
			return convertView;
		} else {
			convertView = inflater.inflate(R.layout.zxrzinfo_lv_item_yk, null);
			Button btn_yy = (Button) convertView.findViewById(R.id.btn_yy);
			btn_yy.setOnClickListener(new MyButtonOnClickListener(visitor.getFloornumber(), visitor.getTid(), visitor
					.getPid()));
			TextView tv_yk_name = (TextView) convertView.findViewById(R.id.tv_yk_name);
			TextView tv_ls = (TextView) convertView.findViewById(R.id.tv_ls);
			TextView tv_fb_time = (TextView) convertView.findViewById(R.id.tv_fb_time);

			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_yy);
			TextView tv_yy_yk = (TextView) convertView.findViewById(R.id.tv_yy_yk);
			TextView tv_yy_yk_time = (TextView) convertView.findViewById(R.id.tv_yy_yk_time);
			TextView yy_yk_nr = (TextView) convertView.findViewById(R.id.yy_yk_nr);
			tv_yk_name.setText(visitor.getAuthor());
			// The shown floor is floornumber minus one, e.g. "5" gives "4楼". A non-numeric value
			// throws NumberFormatException and fails the bind.
			int floor = Integer.valueOf(visitor.getFloornumber()) - 1;
			tv_ls.setText(floor + "楼");
			tv_fb_time.setText(visitor.getDateline());
			LinearLayout layout_tuwen = (LinearLayout) convertView.findViewById(R.id.layout_tuwen1);
			layout_tuwen.removeAllViews();
			Quote quote = visitor.getQuote();
			// Without a quote the quoted block is hidden; otherwise it is set visible and filled
			// with the quote's author, time and content.
			if (visitor.getQuote() == null) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
				tv_yy_yk.setText(quote.getAuthor());
				tv_yy_yk_time.setText("发表于:" + quote.getPosttime());
				yy_yk_nr.setText(quote.getContent());
			}
			RelativeLayout itemLayout;
			TextView tv;
			ImageView iv;
			// Same piece rendering as the main-post branch, added into this row's own container.
			for (Blogs blogs : blogsList) {
				itemLayout = (RelativeLayout) inflater.inflate(R.layout.zxrzinfo_lv_item, null);
				tv = (TextView) itemLayout.findViewById(R.id.tv);
				iv = (ImageView) itemLayout.findViewById(R.id.iv);
				final RelativeLayout layout1 = (RelativeLayout) itemLayout.findViewById(R.id.layout);
				if ("".equals(blogs.getText())) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText(blogs.getText());
				}
				iv.setOnClickListener(new MyOnClickListener(blogs.getUrl()));

				// 判断是否显示图片加载
				if (!"".equals(blogs.getUrl())) {
					String encodedUrl;
					try {
						encodedUrl = URLEncoder.encode(blogs.getUrl(), "utf-8");
						BitmapGcManager.getinstance().loadBitmap("http://www.decor-diary.example/mobileapp/zxdiary.php?action=getforumthumb&url=" + encodedUrl
								+ "+&width=160&height=120&isfixed=1", iv);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					itemLayout.removeView(layout1);
				}
				layout_tuwen.addView(itemLayout);
			}
		}
		return convertView;
	}

	/**
	 * Reply target for one floor. The hint uses the same minus-one numbering as the floor label,
	 * so floornumber "3" gives "回复2楼".
	 */
	public class MyButtonOnClickListener implements View.OnClickListener {
		public String hint;
		public String tid, pid;

		public MyButtonOnClickListener(String position, String tid, String pid) {
			this.hint = "回复" + (Integer.valueOf(position) - 1) + "楼";
			this.tid = tid;
			this.pid = pid;
		}

		@Override
		public void onClick(View v) {
			// Rebuilt on each tap and kept in ykbundle, readable through getYkbundle; the login
			// screen is started without it.
			ykbundle = new Bundle();
			ykbundle.putString("hint", hint);
			ykbundle.putString("tid", tid);
			ykbundle.putString("pid", pid);
			if ("".equals(To8toApplication.getInstance().getUid())) {
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(context, To8toLoginActivity.class);
				context.startActivityForResult(intent_zxrz, 23);
			} else {
				// A logged-in user goes straight to the reply screen through ScreenSwitch, without
				// a request code.
				ScreenSwitch.switchActivity(context, ZxrzHuifuActivity.class, ykbundle);
			}
		}
	}

	/**
	 * Opens the picture browser on one image within the flattened image list of all visitors.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		public int position;
		public ArrayList<Filename> list = new ArrayList<Filename>();

		public MyOnClickListener(String filename) {
			// The list is rebuilt from every visitor's images each time a listener is built, which
			// happens once per piece on every bind.
			for (Visitor visitor : visitorList) {
				list.addAll(ToolUtil.getRiziUriList(visitor.getImages()));
			}
			// position is set through indexOf for each entry whose filename equals the given one,
			// and stays 0 when none matches.
			for (Filename image : list) {
				if (filename.equals(image.getFilename())) {
					position = list.indexOf(image);
				}
			}
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// The whole list is passed together with the start position, not just the tapped file.
			bundle.putParcelableArrayList("filename", list);
			bundle.putString("title", "图片浏览");
			ScreenSwitch.switchActivity(context, BrowsePic.class, bundle);
		}
	}
}
