/*
 * Shows Rizi entries in two swipeable lists: one is requested with digest value 0 and the other
 * with 1, and each is paged 15 at a time. The pages come from RiziApi runnables on worker threads
 * that post back to the handler. onCreate stores the saved login, builds both pages and starts
 * page 1 of each. Scrolling to a list's end asks for its next page. select() clears both lists and
 * restarts them when the uid filter switches between everyone ("") and the logged-in user. The
 * radio tabs, the sliding cursor and the ViewPager stay in step through translate(), and
 * selectType decides which list a scroll event pages.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 装修日志
 */
public class ZxrzMainActivity extends Activity implements View.OnClickListener, OnScrollListener {
	/**我的日志*/
	private static final int WODERIJI=23;
	private ListView rz_lv_all; 
	private ListView rz_lv_jh;
	private Button btn_left;
	private Button btn_right;
	private Button tv_my_rz;
	private Button tv_wy_rz;
	private ImageView iv_cursor;
	
	/**
	 * Maps a tab index to the cursor's x offset, measured in widths of the cursor itself, so tab 1
	 * sits one cursor-width right of tab 0; translate() reads both ends of its animation from
	 * here.
	 */
	private HashMap<Integer, Float> indexMap = null;
	/**
	 * Index of the tab last checked; the radio listener sets it right after translate() starts, so
	 * the animation's end callback already sees the new tab here.
	 */
	private int lastIndex = 0;
	private float startChildX = 0;
	private float toX = 0;
	
	private ViewPager viewPager;
	
	/**写日志*/
	private static final int XIERIJI=22;
	
	/**
	 * Footer rows shown under each list while more pages may come; each is set to null once
	 * removed, and select() inflates a new one when the footer is gone.
	 */
	private View layout_load_all;
	private View layout_load_jh;
	/**
	 * Passed to RiziApi as the digest argument; the first list always asks with 0 and the second
	 * with 1, and neither value changes.
	 */
	private int digest_all = 0;
	private int digest_jh = 1;
	/**
	 * Page numbers start at 1; a scroll increments the counter before the request and a failed
	 * answer decrements it. Example: a scroll takes 1 to 2, a null answer puts it back to 1, and
	 * the next scroll asks for page 2 again.
	 */
	private int p_all = 1;
	private int p_jh = 1;
	
	//设定进度条,true,继续加载,false,无新内容
	private boolean isLoad_all = true;
	private boolean isLoad_jh = true;
	// The request each list waits for, null when none. Answers to any other request (an older
	// filter or page) are dropped.
	private RiziApi loading_all, loading_jh;
	
	/**
	 * Backing list of the adapter. It is only appended to in the handler and only cleared in
	 * select(), both on the main thread.
	 */
	private List<Rizi> rizilist_all = new ArrayList<Rizi>();
	private RiziAdapter riziAdapter_all = null;
	
	private List<Rizi> rizilist_jh = new ArrayList<Rizi>();
	private RiziAdapter riziAdapter_jh = null;
	
	/**
	 * The two page views in tab order; the pager adapter hands out these same instances.
	 */
	private List<View> list_view;
	
	/**
	 * Passed unchanged to every RiziApi and to both item click listeners.
	 */
	private static final int type_rz=0;
	/**
	 * Owner filter sent with every request: "" asks for everyone's entries and a login id for that
	 * user's own; init() sets it for select_type 1 or 2.
	 */
	private String uid;
	
	private RadioGroup mRadioGroup;
	
	private TextView tv_my_rizi;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout selectLayout;
	
	public enum Type {
		ALL,JH
	}
	
	/**
	 * Chooses which list onScrollStateChanged pages and which adapter onActivityResult reads; it
	 * starts as ALL and later changes only when the cursor animation ends.
	 */
	public Type selectType;
	
	/**
	 * Comes from the "type" extra: 1 shows everyone's entries with the filter bar, 2 shows the
	 * user's own with a title instead; it stays 1 without extras.
	 */
	private int select_type = 1;
	
	/**
	 * Created with the activity on the main thread, so results from the worker threads are applied
	 * there and every list and view change happens on that thread.
	 */
	Handler handler = new Handler(){  
        @Override  
		public void handleMessage(Message msg) {  
			switch(msg.what){
			// 全部日志列表
			case InterfaceConst.rizi:
				// Only the answer to the newest request is used; select() replaces loading_all, so
				// a late page for the old filter is dropped here instead of being mixed into the
				// new list.
				RiziApi api_all = (RiziApi) msg.obj;
				if (api_all != loading_all) {
					break;
				}
				// Clearing the marker lets onScrollStateChanged start the next page.
				loading_all = null;
				List<Rizi> rizi_all = api_all.rizi;
				if (rizi_all != null) {
					// Fewer than 15 entries marks the last page, so the footer goes and later
					// scrolls only toast. Example: pages of 15, 15 and 4 give 34 rows, and the
					// page of 4 ends paging.
					if (rizi_all.size() < 15) {
						isLoad_all = false;
						rz_lv_all.removeFooterView(layout_load_all);
						layout_load_all = null;
					} else {
						isLoad_all = true;
					}
					
					rizilist_all.addAll(rizi_all);
					riziAdapter_all.notifyDataSetChanged();
				} else {
					// The page failed: the next scroll asks for it again.
					p_all--;
				}
				// Placeholder layout1 replaces the list whenever nothing has loaded, including
				// after a failed first page.
				if(rizilist_all.isEmpty()){
					layout1.setVisibility(View.VISIBLE);
					rz_lv_all.setVisibility(View.GONE);
				}else{
					layout1.setVisibility(View.GONE);
					rz_lv_all.setVisibility(View.VISIBLE);
				}
				break;
			// 精华日志列表
			case InterfaceConst.rizi_jh:
				// Same steps as the first case, using the second list's own marker, counter and
				// footer.
				RiziApi api_jh = (RiziApi) msg.obj;
				if (api_jh != loading_jh) {
					break;
				}
				loading_jh = null;
				List<Rizi> rizi_jh = api_jh.rizi;
				if (rizi_jh != null) {
					if (rizi_jh.size() < 15) {
						isLoad_jh = false;
						rz_lv_jh.removeFooterView(layout_load_jh);
						layout_load_jh = null;
					} else {
						isLoad_jh = true;
					}
					
					rizilist_jh.addAll(rizi_jh);
					riziAdapter_jh.notifyDataSetChanged();
				} else {
					p_jh--;
				}
				if(rizilist_jh.isEmpty()){
					layout2.setVisibility(View.VISIBLE);
					rz_lv_jh.setVisibility(View.GONE);
				}else{
					layout2.setVisibility(View.GONE);
					rz_lv_jh.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.zxrzmainactivity);
		update(this);
		// init() reads the stored login for "my" diaries.
		getlogin();
		init();
		//查询日志列表
		new Thread(loading_all = new RiziApi(handler, type_rz, digest_all, p_all,uid)).start();
		new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh, p_jh,uid)).start();
	}  
	
	//获取登陆用户id
	public void getlogin(){
		// Reads the saved login id ("" when none) into the application object; the local uid here
		// is separate from the field, which init() sets.
		SharedPreferences preferences =getSharedPreferences("to8to_login",
				Context.MODE_PRIVATE);
		String uid=preferences.getString("to8to_login","");
		To8toApplication.getInstance().setUid(uid);
		
	}

	private void init() {
		selectType = Type.ALL;
		list_view = new ArrayList<View>();
		// 加载更多
		layout_load_all = getLayoutInflater().inflate(R.layout.dialog,null);
		layout_load_jh = getLayoutInflater().inflate(R.layout.dialog,null);
//		给list_view添加布局
		RelativeLayout view1 = (RelativeLayout) getLayoutInflater().inflate(R.layout.zxrz_listview_all, null);
		RelativeLayout view2 = (RelativeLayout) getLayoutInflater().inflate(R.layout.zxrz_listview_jh, null);
		
		layout1 = (LinearLayout)view1.findViewById(R.id.layout1_all);
		layout2 = (LinearLayout)view2.findViewById(R.id.layout2_jh);
		
		rz_lv_all = (ListView)view1.findViewById(R.id.rz_lv_all);
		rz_lv_jh = (ListView)view2.findViewById(R.id.rz_lv_jh);
		
		list_view.add(view1);
		list_view.add(view2);
		
//		取得传过来的值
		Bundle bundle=getIntent().getExtras();
		// A bundle without "type" gives 0 from getInt, which matches neither branch below.
		if(bundle!=null){
			try {
				select_type = getIntent().getExtras().getInt("type");
			} catch (Exception e) {
				select_type = 1;
				e.printStackTrace();
			}
		}
		
		btn_left = (Button)findViewById(R.id.btn_left);
		btn_right = (Button)findViewById(R.id.btn_right);
		tv_my_rz=(Button) findViewById(R.id.tv_my_rz);
		tv_wy_rz=(Button) findViewById(R.id.tv_wy_rz);
		viewPager = (ViewPager)findViewById(R.id.rz_viewPager);
		viewPager.setAdapter(new MypageAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		selectLayout= (LinearLayout) findViewById(R.id.selectlayout);
		tv_my_rizi= (TextView) findViewById(R.id.tv_my_rizi);
		if(select_type==1){
			uid="";
			selectLayout.setVisibility(View.VISIBLE);
			tv_my_rizi.setVisibility(View.GONE);
			selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
		}else if(select_type==2){
			selectLayout.setVisibility(View.GONE);
			tv_my_rizi.setVisibility(View.VISIBLE);
			uid=To8toApplication.getInstance().getUid();
			selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
		}
		
		
		indexMap = new HashMap<Integer, Float>();
		indexMap.put(0,(float)  0.0);
		indexMap.put(1,(float)  1.0);
		
		iv_cursor = (ImageView)findViewById(R.id.iv_cursor);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.tab_radiogroup); 
		// This listener is the only place that changes lastIndex: translate() runs first so it
		// animates from the old tab, then lastIndex takes the new one.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//根据ID选择不同的内容显示
				switch (checkedId) {
				case R.id.radio_all:
					translate(0);
					lastIndex = 0;
					break;
				case R.id.radio_jh:
					translate(1);
					lastIndex = 1;
					break;
				default:
					break;
				}
			}
		});
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_my_rz.setOnClickListener(this);
		tv_wy_rz.setOnClickListener(this);
		
		riziAdapter_all = new RiziAdapter(this, rizilist_all);
		// The footer is added before setAdapter, as ListView requires on older Android versions.
		rz_lv_all.addFooterView(layout_load_all);
		rz_lv_all.setAdapter(riziAdapter_all);
		rz_lv_all.setOnScrollListener(this);
		rz_lv_all.setOnItemClickListener(new RiziItemClickListener(this, type_rz));
		
		riziAdapter_jh = new RiziAdapter(this, rizilist_jh);
		rz_lv_jh.addFooterView(layout_load_jh);
		rz_lv_jh.setAdapter(riziAdapter_jh);
		rz_lv_jh.setOnScrollListener(this);
		rz_lv_jh.setOnItemClickListener(new RiziItemClickListener(this, type_rz));
	}
	
	/**
	 * 按钮事件监听
	 */
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			ScreenSwitch.switchActivity(this, Mainactivity.class, null);
			break;
		case R.id.btn_right:
			// Writing needs a login: with no id the login screen runs first, and the XIERIJI
			// result opens the writer only if an id appeared.
			if ("".equals(To8toApplication.getInstance().getUid())) {
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(this, To8toLoginActivity.class);
				startActivityForResult(intent_zxrz, XIERIJI);
			} else {
				ScreenSwitch.switchActivity(this, XierizhiActivity.class, null);
			}
			break;
		case R.id.tv_my_rz:
			// The id is read again because a login elsewhere may have changed it since onCreate.
			uid=To8toApplication.getInstance().getUid();
			if ("".equals(uid)) {
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(this, To8toLoginActivity.class);
				// The WODERIJI branch of onActivityResult reloads the user's own diaries once
				// login returns a uid.
				startActivityForResult(intent_zxrz, WODERIJI);
			}else{
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
				
			}
			break;
		case R.id.tv_wy_rz:
			// "" lifts the owner filter; select() then reloads both lists with everyone's entries.
			uid="";
			selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
			select();
			break;
		}
		
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// One listener serves both lists and picks the list by selectType rather than by view, so
		// a scroll during the 200 ms tab animation counts for the old tab.
		switch (selectType) {
		case ALL:
			// 判断是否滚到最后一行
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& loading_all == null) {
				if(isLoad_all) {
					// The prefix increment runs before the request is built, so it asks for the
					// next page; the handler undoes it if the answer is null.
					new Thread(loading_all = new RiziApi(handler, type_rz, digest_all, ++p_all,uid)).start();
				}else {
					new MyToast(this, "没有更多信息了...");
					rz_lv_all.removeFooterView(layout_load_all);
					layout_load_all = null;
					riziAdapter_all.notifyDataSetChanged();
				}
			}
			break;
		case JH:
			// 判断是否滚到最后一行
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE	&& view.getLastVisiblePosition() == view.getCount() - 1
					&& loading_jh == null) {
				if(isLoad_jh) {
					new Thread(loading_jh = new RiziApi(handler, type_rz,digest_jh, ++p_jh,uid)).start();
				}else {
					new MyToast(this, "没有更多信息了...");
					rz_lv_jh.removeFooterView(layout_load_jh);
					layout_load_jh = null;
					riziAdapter_jh.notifyDataSetChanged();
				}
				
			}
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Restarts both lists at page 1 with the current uid. It puts the footer back if a last page
	 * removed it, and it replaces the markers so the handler drops answers still on their way.
	 */
	private void select() {
			p_all = 1;
			isLoad_all = true;
			rizilist_all.clear();
			// A count of 1 means the footer is still attached; 0 means it was removed, so a fresh
			// one is inflated and added.
			if (rz_lv_all.getFooterViewsCount() == 1) {
				riziAdapter_all.notifyDataSetChanged();
				new Thread(loading_all = new RiziApi(handler, type_rz, digest_all, p_all,uid)).start();
			}else if (rz_lv_all.getFooterViewsCount() == 0) {
				layout_load_all = getLayoutInflater().inflate(R.layout.dialog,null);
				rz_lv_all.addFooterView(layout_load_all);
				riziAdapter_all.notifyDataSetChanged();
				new Thread(loading_all = new RiziApi(handler, type_rz, digest_all, p_all,uid)).start();
			}

			p_jh = 1;
			isLoad_jh = true;
			rizilist_jh.clear();
			if (rz_lv_jh.getFooterViewsCount() == 1) {
				riziAdapter_jh.notifyDataSetChanged();
				new Thread(loading_jh = new RiziApi(handler, type_rz,digest_jh, p_jh,uid)).start();
			}else if (rz_lv_jh.getFooterViewsCount() == 0) {
				layout_load_jh = getLayoutInflater().inflate(R.layout.dialog,null);
				rz_lv_jh.addFooterView(layout_load_jh);
				riziAdapter_jh.notifyDataSetChanged();
				new Thread(loading_jh = new RiziApi(handler, type_rz,digest_jh, p_jh,uid)).start();
			}
	}
	
	/**
	 * 前页面返回数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 is checked first, so the request codes below act only for other result
		// codes; under 100, code 0 reloads the user's own entries and code 1 only resets the
		// filter and background without reloading.
		super.onActivityResult(requestCode, resultCode, data);
		 if (resultCode == 100){ 
			if (requestCode == 0) {
				uid=To8toApplication.getInstance().getUid();
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
			}else if(requestCode == 1) {
				uid="";
				selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
			}
		} else if (requestCode == XIERIJI) {
			// The writer opens after login only if the login left an id.
			if (!"".equals(To8toApplication.getInstance().getUid())) {
				ScreenSwitch.switchActivity(this, XierizhiActivity.class, null);
			}
		}else if (requestCode ==WODERIJI) {
			uid=To8toApplication.getInstance().getUid();
			if (!"".equals(uid)) {
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
			}
			
		}
		else if(requestCode == 2) {
			
			// Code 2 resumes a reply after login: the current tab's adapter supplies the bundle
			// for ZxrzHuifuActivity, started under request code 1, and a null bundle opens
			// nothing.
			uid = To8toApplication.getInstance().getUid();
			
			if(!"".equals(uid)) {
				Intent intent = null;
				Bundle bundle = null;
				switch (selectType) {
				case ALL:
					bundle = riziAdapter_all.getBundle();
					if (bundle != null) {
						intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, ZxrzHuifuActivity.class);
						startActivityForResult(intent, 1);
					}
					break;
				case JH:
					bundle = riziAdapter_jh.getBundle();
					if (bundle != null) {
						intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, ZxrzHuifuActivity.class);
						startActivityForResult(intent, 1);
					}
					break;
				}
			}
		}
	}
	
	public void translate(int  index) {
		// Example: moving from tab 0 to tab 1 with lastIndex 0 animates from 0.0 to 1.0, one
		// cursor-width right; moving back goes from 1.0 to 0.0.
		toX = indexMap.get(index);
		
		startChildX = indexMap.get(lastIndex);

		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,
				startChildX,
				TranslateAnimation.RELATIVE_TO_SELF,
				toX,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		animation.setDuration(200);
		// Fill-after leaves the cursor at its end offset, so the next animation, which starts from
		// the stored offset of lastIndex, begins where the cursor sits.
		animation.setFillAfter(true);
		iv_cursor.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// By now lastIndex holds the new tab, so the pager moves and selectType changes
				// only when the cursor arrives.
				switch(lastIndex){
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
	
	/**
	 * Serves the two prebuilt views from list_view, each view being its own key; destroyItem only
	 * detaches a view, so its list contents survive swiping away.
	 */
	class  MypageAdapter extends  PagerAdapter {
		@Override
		public int getCount() {
			return list_view.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(list_view.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(list_view.get(position));
			return list_view.get(position);
		}
	}
	
	 class MyOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The radio button follows the page; its listener moves the cursor.
			switch(position){
			case 0:
				mRadioGroup.check(R.id.radio_all);
				break;
			case 1:
				mRadioGroup.check(R.id.radio_jh);
				break;
			}
		}
		 
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// Starts and stops the Umeng analytics session together with the activity's resume and
			// pause.
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
		/**
		 * Starts an update check that shows its own popup and runs on any network, not only Wi-Fi;
		 * onCreate calls it on every creation.
		 */
		public static void update(Context context){
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(context);
		}
		
		/**
		 * Time of the last back press that showed the exit hint; it starts at 0, so the first
		 * press always only warns.
		 */
		private long exitTime = 0;
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		            if (keyCode == KeyEvent.KEYCODE_BACK 
		                    && event.getAction() == KeyEvent.ACTION_DOWN) {
		                 // Example: a press at time t shows the hint and stores t; a second press
		                 // at t+1500 is within 2000 ms and exits, while one at t+2500 warns again.
		                 // killProcess and System.exit end the whole process, not only this
		                 // activity.
		                 if ((System.currentTimeMillis() - exitTime) > 2000) {
		                    new MyToast(this, "再按一次退出");
		                    exitTime = System.currentTimeMillis();
		                }
		                else{
		                  finish();
		                 Process.killProcess(Process.myPid());
		                  System.exit(0);
		                 } 
		                // Returning true consumes the back press, so the default handling that
		                // would finish the activity does not run.
		                return true;
		            }	        
		            return super.onKeyDown(keyCode, event);
		}
		
}
