/*
 * Shows two paged lists of diary entries, one per ViewPager page, under a two-button tab bar with
 * a sliding cursor. Each list loads its pages on worker threads through RiziApi. The handler
 * accepts an answer only if it comes from the request that list is waiting for. A list keeps
 * loading while pages are full and stops at the first page of fewer than 15 entries. Both tab
 * clicks and swipes go through the radio group, whose listener animates the cursor. When the
 * animation ends, it sets the page and selectType, which scroll paging and onActivityResult use to
 * choose a list.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.decorate.diary.adapter.RiziAdapter;
import com.lorvelia.decorate.diary.api.InterfaceConst;
import com.lorvelia.decorate.diary.api.RiziApi;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.listener.RiziItemClickListener;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监理日记Activity
 * 点击一个tab切换另一个tab，
 * 同时使用ViewPager实现两个页面的切换和滑动监听
 */

public class JlrzMainActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private List<View> list_view; // 页面的集合
	private LinearLayout layout1, layout2;
	private TextView title_tv;
	private Button btn_left;
	private Button btn_right;

	/**
	 * Picks the list that scroll paging and onActivityResult act on; it changes only when the
	 * cursor animation ends, not when the page changes.
	 */
	public Type selectType;// 点击的类型
	/**
	 * Maps tab index to the cursor offset as a fraction of the cursor's own width: tab 0 sits at
	 * 0, and tab 1 sits one cursor width to the right.
	 */
	private HashMap<Integer, Float> indexMap = null;

	/**
	 * Tab the cursor last moved to; translate reads it as the start point before the radio
	 * listener overwrites it with the new tab.
	 */
	private int lastIndex = 0;

	// 动画起始位置或偏移量
	private float startChildX = 0.0f;
	// 动画结束位置
	private float toX = 0.0f;

	// 加载更多显示的view，每个列表一个（一个view只能有一个父view）
	private View layout_load_all;
	private View layout_load_jh;
	// ViewPage显示的view，动态加载
	private ListView rz_lv_all, rz_lv_jh;
	private RadioGroup mRadioGroup;
	private ViewPager viewPager;
	private ImageView iv_cursor;
	private String uid = "";
	private static final int type_rz = 1;// 监理日志
	/**
	 * The only request argument that differs between the two lists: 0 for the first list and 1 for
	 * the second.
	 */
	private int digest_all = 0;
	private int digest_jh = 1;

	/**
	 * Last page number requested for each list, starting at 1; it is raised before each further
	 * request and stepped back when a page fails.
	 */
	private int p_all = 1;
	private int p_jh = 1;
	private boolean isLoad_all = true;//是否加载,true为可以加载
	private boolean isLoad_jh = true;//是否加载,true为可以加载
	// The request each list waits for, null when none. Answers to any other request are dropped.
	private RiziApi loading_all, loading_jh;
	/**
	 * Backing lists shared with the adapters; the handler appends each accepted page and then
	 * notifies the matching adapter.
	 */
	private List<Rizi> rizilist_all = new ArrayList<Rizi>();
	private List<Rizi> rizilist_jh = new ArrayList<Rizi>();
	private RiziAdapter riziAdapter_all = null;
	private RiziAdapter riziAdapter_jh = null;

	/**
	 * Created along with the activity, so handleMessage runs on the UI thread and may touch views,
	 * while each RiziApi runs on its own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Results with rizi go to the "all" list and results with rizi_jh go to the other list.
			// The two first requests may answer in either order.
			case InterfaceConst.rizi:
				RiziApi api_all = (RiziApi) msg.obj;
				// Compares by reference, so only the exact RiziApi object last started for this
				// list is accepted; clearing loading_all lets the next scroll start a new request.
				if (api_all != loading_all) {
					break;
				}
				loading_all = null;
				List<Rizi> rizi = api_all.rizi;
				if (rizi != null) {
					// 加入集合
					if (rizi.size() < 15) {// 数据小于15条，加载完毕
						isLoad_all = false;
						rz_lv_all.removeFooterView(layout_load_all);
					} else {
						isLoad_all = true;
					}
					rizilist_all.addAll(rizi);
					riziAdapter_all.notifyDataSetChanged();
				} else {
					// The page failed: the next scroll asks for it again.
					p_all--;
				}
				// The empty-state view replaces the list whenever nothing has loaded yet,
				// including when the very first page fails.
				if(rizilist_all.isEmpty())
				{
					layout1.setVisibility(View.VISIBLE);
					rz_lv_all.setVisibility(View.GONE);
				}else{
					layout1.setVisibility(View.GONE);
					rz_lv_all.setVisibility(View.VISIBLE);
				}
				break;
			case InterfaceConst.rizi_jh:
				RiziApi api_jh = (RiziApi) msg.obj;
				if (api_jh != loading_jh) {
					break;
				}
				loading_jh = null;
				List<Rizi> riziJh = api_jh.rizi;
				if (riziJh != null) {
					// 加入集合
					if (riziJh.size() < 15) {// 数据小于15条，加载完毕
						isLoad_jh = false;
						rz_lv_jh.removeFooterView(layout_load_jh);
					} else {
						isLoad_jh = true;
					}
					rizilist_jh.addAll(riziJh);
					riziAdapter_jh.notifyDataSetChanged();
				} else {
					// Same retry rule as the first list: the next scroll asks for this page number
					// again.
					p_jh--;
				}
				// Empty-state swap, as for the first list.
				if(rizilist_jh.isEmpty())
				{
					layout2.setVisibility(View.VISIBLE);
					rz_lv_jh.setVisibility(View.GONE);
				}else{
					layout2.setVisibility(View.GONE);
					rz_lv_jh.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlrzmainactivity);
		init();
		// 获取最新日志集合
		new Thread(loading_all = new RiziApi(handler, type_rz, digest_all, p_all, uid)).start();
		new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh, p_jh, uid)).start();
	}

	private void init() {

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("监理日记");
		selectType = Type.ALL;
		list_view = new ArrayList<View>();
		layout_load_all = this.getLayoutInflater().inflate(R.layout.dialog,
				null);
		layout_load_jh = this.getLayoutInflater().inflate(R.layout.dialog,
				null);
		
		// View1 zxrz_listview_all.xml
		RelativeLayout view1 = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.zxrz_listview_all, null);
		
		// view2 zxrz_listview_jh.xml
		RelativeLayout view2 = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.zxrz_listview_jh, null);
		// layout1 and layout2 are the empty-state views shown in place of each list.
		layout1=(LinearLayout) view1.findViewById(R.id.layout1_all);
		layout2=(LinearLayout) view2.findViewById(R.id.layout2_jh);
		rz_lv_all = (ListView) view1.findViewById(R.id.rz_lv_all);
		rz_lv_jh = (ListView) view2.findViewById(R.id.rz_lv_jh);

		// Order here fixes the page index: view1 is page 0 and view2 is page 1, matching the
		// indexMap keys and the radio ids.
		list_view.add(view1);
		list_view.add(view2);

		viewPager = (ViewPager) findViewById(R.id.rz_viewPager);
		viewPager.setAdapter(new MypageAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);

		// 设置游标滑动的位置
		indexMap = new HashMap<Integer, Float>();
		indexMap.put(0, 0.0f);
		indexMap.put(1, 1.0f);
		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);

		mRadioGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		// translate reads lastIndex as the old tab before it is overwritten below; the animation
		// end handler later reads the new value.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_all:
					translate(0);
					lastIndex = 0;
					break;
				case R.id.radio_jh:
					translate(1);
					lastIndex = 1;
					break;
				}

			}
		});
		btn_left.setOnClickListener(this);
		riziAdapter_all=new RiziAdapter(this, rizilist_all);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to show.
		rz_lv_all.addFooterView(layout_load_all);

		rz_lv_all.setAdapter(riziAdapter_all);
		// Both lists share this activity as scroll listener, which picks the list by selectType
		// rather than by the view argument.
		rz_lv_all.setOnScrollListener(this);
		rz_lv_all.setOnItemClickListener(new RiziItemClickListener(this,
				type_rz));

		riziAdapter_jh=new RiziAdapter(this, rizilist_jh);
		rz_lv_jh.addFooterView(layout_load_jh);

		rz_lv_jh.setAdapter(riziAdapter_jh);
		rz_lv_jh.setOnScrollListener(this);
		rz_lv_jh.setOnItemClickListener(new RiziItemClickListener(this,
				type_rz));

	}

	public enum Type {
		ALL, JH,
	}

	@Override
	public void onClick(View v) {
		// Only btn_left registers this listener; the switch goes through getParent(), the hosting
		// activity when this screen runs as a tab.
		ScreenSwitch.switchActivity(this.getParent(), Mainactivity1.class, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// selectType follows the cursor animation, so after a swipe it changes 200 ms later.
		switch (selectType) {
		case ALL:
			// 滑动到最后触发
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& loading_all == null) {
				// Reached only when scrolling has stopped, the last row is visible (the footer
				// while it is attached), and no request for this list is pending.
				if (isLoad_all) {
					// ++p_all moves to the next page before the request is built; with p_all at 1,
					// this asks for page 2.
					new Thread(loading_all = new RiziApi(handler, type_rz, digest_all,
							++p_all, uid)).start();
				} else {
					// Once a list is complete, reaching its end shows a toast and detaches the
					// footer; the handler may already have detached it.
					new MyToast(JlrzMainActivity.this, "没有更多信息了...");
					rz_lv_all.removeFooterView(layout_load_all);
					riziAdapter_all.notifyDataSetChanged();
				}
			}
			break;
		case JH:
			// 滑动到最后触发
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& loading_jh == null) {
				if (isLoad_jh) {
					new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh,
							++p_jh, uid)).start();
				} else {
					new MyToast(JlrzMainActivity.this, "没有更多信息了...");
					rz_lv_jh.removeFooterView(layout_load_jh);
					riziAdapter_jh.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Slides iv_cursor from lastIndex's offset to the target offset over 200 ms, and fillAfter
	 * keeps it at the end; e.g. translate(1) from tab 0 moves it from 0 to 1.0 of its own width.
	 */
	public void translate(int index) {
		// toX表示水平方向的结束位置
		toX = indexMap.get(index);
		// startChildX表示动画开始位置
		startChildX = indexMap.get(lastIndex);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, startChildX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		// 设置动画执行的时间
		animation.setDuration(200);
		animation.setFillAfter(true);

		iv_cursor.startAnimation(animation);
		// onAnimationEnd reads lastIndex when it fires, and by then the radio listener has already
		// set it to the new tab.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 设置当前页面
				switch (lastIndex) {
				case 0:
					viewPager.setCurrentItem(0);
					selectType = Type.ALL;
					break;
				case 1:
					viewPager.setCurrentItem(1);
					selectType = Type.JH;
					break;
				}

			}
		});
	}

	// 页面切换监听
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The radio button follows the page; its listener moves the cursor.
			switch (position) {
			case 0:
				mRadioGroup.check(R.id.radio_all);
				break;
			case 1:
				mRadioGroup.check(R.id.radio_jh);
				break;
			}

		}
	}

	// 使用内部类继承PagerAdapter
	class MypageAdapter extends PagerAdapter {

		/**
		 * The pages are the two prebuilt views in list_view, reused rather than recreated;
		 * instantiateItem returns the view itself as the key, so isViewFromObject compares by
		 * identity.
		 */
		@Override
		public int getCount() {
			return list_view.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		// 销毁条目
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list_view.get(position));
		}

		// 实例化条目
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list_view.get(position));
			return list_view.get(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 2 rereads uid from the application, and later page requests use it too. When
		// uid is non-empty, the selected list's adapter supplies the extras for ZxrzHuifuActivity,
		// started with request code 1. A null bundle starts nothing.
		if (resultCode == 2) {
			uid = To8toApplication.getInstance().getUid();
			if (!"".equals(uid)) {
				switch (selectType) {
				case ALL:
					Bundle all = riziAdapter_all.getBundle();
					if (all != null) {
						Intent intent_zxrz = new Intent();
						intent_zxrz.putExtras(all);
						intent_zxrz.setClass(this, ZxrzHuifuActivity.class);
						startActivityForResult(intent_zxrz, 1);
					}
					break;
				case JH :
					Bundle jh = riziAdapter_jh.getBundle();
					if (jh != null) {
						Intent intent_zxrz = new Intent();
						intent_zxrz.putExtras(jh);
						intent_zxrz.setClass(this, ZxrzHuifuActivity.class);
						startActivityForResult(intent_zxrz, 1);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page's resume to Umeng analytics, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Time of the last back press that showed the toast; 0 until the first press.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press always shows the toast. A second press within 2000 ms finishes and
			// kills the process: presses at t and t+1500 exit, while t and t+2500 just show the
			// toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
			 {
				new MyToast(this, "再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
