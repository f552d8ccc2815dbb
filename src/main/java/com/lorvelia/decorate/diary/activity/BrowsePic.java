/*
 * Shows a swipeable full-screen viewer for a list of pictures passed in the launching intent,
 * opening at a chosen picture under a given title. The shared position field drives the "n of
 * size" counter, and both swipes (through the page-change listener) and taps on the two arrow
 * images update it. MyAdapter builds one ArrayListFragment per Filename. Each fragment loads its
 * bitmap through BitmapManager1 when resumed and releases it when paused. Finishing the activity
 * calls BitmapManager1.recycle().
 */
package com.lorvelia.decorate.diary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.decorate.diary.bean.Filename;
import com.lorvelia.decorate.diary.util.BitmapManager1;
import com.lorvelia.decorate.diary.view.BigImageView;

import java.util.List;

/**
 * 浏览照片
 */

public class BrowsePic extends FragmentActivity implements View.OnClickListener {

	private List<Filename> url_list;
	// 1-based index of the page currently shown
	private int position;
	private String title;
	private int size;
	private Button btn_left;
	private ViewPager mPager;
	private MyAdapter mAdapter;
	private TextView title_tv;
	private ImageView iv_jt_you;
	private ImageView iv_jt_zuo;
	private TextView tv_select_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsepic);

		Bundle bundle = getIntent().getExtras();
		// Extras: "filename" is a parcelable list of pictures, "position" is the 0-based start
		// index and "title" is the header text. Each is read without a null check.
		url_list = bundle.getParcelableArrayList("filename");
		position = bundle.getInt("position");
		title = bundle.getString("title");
		size = url_list.size();
		btn_left = (Button) findViewById(R.id.btn_left);
		title_tv = (TextView) findViewById(R.id.title_tv);
		iv_jt_zuo = (ImageView) findViewById(R.id.iv_jt_zuo);
		iv_jt_you = (ImageView) findViewById(R.id.iv_jt_you);
		tv_select_page = (TextView) findViewById(R.id.tv_select_page);

		title_tv.setText(title);
		// The field still holds the 0-based extra here, so 1 is added for display; for example,
		// extra 2 with 5 pictures shows "3 of 5".
		tv_select_page.setText((position + 1) + " of " + size);

		btn_left.setOnClickListener(this);

		iv_jt_you.setOnClickListener(this);
		iv_jt_zuo.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new MyAdapter(getSupportFragmentManager(), url_list);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		// The pager takes the 0-based index. Only after this call is the field converted to the
		// 1-based form that the arrows and the listener expect.
		mPager.setCurrentItem(position);
		position = position + 1;

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Filename pic = url_list.get(position);
				// The parameter hides the field, so the field is set through BrowsePic.this with
				// the 0-based page index plus one.
				BrowsePic.this.position = position + 1;
				tv_select_page.setText(BrowsePic.this.position + " of " + size);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void finish() {
		// The instance is fetched with the same argument the pages use for loading before the
		// static recycle call runs.
		BitmapManager1.getinstance(5);
		BitmapManager1.recycle();
		super.finish();
	}

	/**
	 * Supplies one fragment per list entry, so the page count always equals the number of
	 * pictures.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {
		List<Filename> pics;

		public MyAdapter(FragmentManager fm, List<Filename> pics) {
			super(fm);
			this.pics = pics;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return ArrayListFragment.newInstance(pics.get(position));
		}

	}

	public static class ArrayListFragment extends Fragment {
		
		private BigImageView img;
		private TextView describtion;
		Filename pic;

		/**
		 * The picture is stored as a Serializable argument. This lets the framework rebuild the
		 * fragment with its data after it is re-created.
		 */
		static ArrayListFragment newInstance(Filename pic) {
			ArrayListFragment f = new ArrayListFragment();
			Bundle args = new Bundle();
			args.putSerializable("data", pic);
			f.setArguments(args);
			return f;

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// pic is null when no arguments were set, and onResume would then fail on
			// pic.getFilename().
			pic = (Filename) (getArguments() != null ? getArguments()
					.getSerializable("data") : null);
      
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.zuoyouitem, container, false);
			img = (BigImageView) v.findViewById(R.id.mbigimg);
			describtion = (TextView) v.findViewById(R.id.shuoming);
			// The caption view is always hidden, so only the image is shown.
			describtion.setVisibility(View.GONE);
			return v;
		}

		@Override
		public void onPause() {
			// Frees the page's bitmap whenever it leaves the foreground. onResume reloads it only
			// if none is held.
			img.releasebitmap();
			super.onPause();
		}

		@Override
		public void onResume() {
			if (img.getmBitmap() == null) {
				BitmapManager1.getinstance(5).loadBitmap(pic.getFilename(), img);
			}
			super.onResume();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

	}

	@Override
	public void onBackPressed() {
		// Calling finish() first runs the bitmap recycling in the override above before the
		// default back handling.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_jt_zuo:
			// The left arrow does nothing on the first page. Otherwise, for example, "3 of 5"
			// becomes position 2 and the pager moves to index 1. The page-change listener then
			// writes the same value again.
			if (position == 1) {
				return;
			} else {
				position = position - 1;
				tv_select_page.setText(position + " of " + size);
				mPager.setCurrentItem(position-1);
			}
			break;
		case R.id.iv_jt_you:
			// The right arrow stops at the last page (position equals size). Otherwise it steps
			// forward, for example from "2 of 5" to position 3 at pager index 2.
			if (position == size) {
				return;
			} else {
				position = position + 1;
				tv_select_page.setText(position + " of " + size);
				mPager.setCurrentItem(position-1);
			}
			break;
		}

	}

}
