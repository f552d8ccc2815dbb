/*
 * Shows two swipeable lists of diary entries, one loaded with digest flag 0 and one with flag 1,
 * and fetches each list page by page. Each fetch runs a RiziApi on its own thread and answers
 * through the handler, which accepts only the request recorded in loading_all or loading_jh.
 * Scrolling to the footer asks for the next page, and select() restarts both lists when the uid
 * filter changes. Tapping a radio button or swiping animates the cursor, and when the animation
 * ends the pager page and selectType are synced. Login screens are opened with
 * startActivityForResult, and onActivityResult picks the follow-up step by request code.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ZxrzMainActivity1 extends Activity implements OnClickListener,OnScrollListener{
	private ViewPager viewPager;
	private List<View> list_view;
	private ListView rz_lv_all,rz_lv_jh;
	private View layout_load_all,layout_load_jh;
	private Button btn_left,btn_right;
	/*解析标签的变量*/
	private static final int type_rz = 0;//日志接口类型

	/**
	 * selectType decides which list's paging state onScrollStateChanged uses, because both lists
	 * share this activity as their scroll listener.
	 */
	public enum Type {ALL,JH};//精华、全部
	//用于记录查询的类型 如果是精华 则在查询时 只查询精华模块 查询全部 则查询的是全部模块
	public Type selectType;
	
	/**
	 * Passed to every RiziApi request. An empty string asks for every author's entries, and the
	 * logged-in uid asks for that user's own entries.
	 */
	private String uid;
	private RadioGroup mRadioGroup;
	private Button tv_my_rz,tv_wy_rz;//我的日志、我有的日志
	private ImageView iv_cursor;
	/**
	 * Both lists show 15 entries per page (see the handler). A page is requested again only after
	 * its predecessor has answered, so each counter moves one page at a time.
	 */
	private HashMap<Integer, Float> indexMap = null;//记录按钮的位置
	private int lastIndex = 0;//记录上次选择图片的位置
	private float startChildX = 0;//初始选中图片的位置
	private float toX = 0;//选中图片所要到达的位置
	private LinearLayout layout1,layout2;//没数据时显示图片
	//精华、全部的实现标记 0全部 1精华
	private int digest_all = 0,digest_jh = 1;
	//记录页码信息
	private int p_all = 1,p_jh = 1;
	//用于加载更多判断的标记
	private boolean isLoad_all = true,isLoad_jh = true;
	// The request each list waits for, null when none. Answers to any other request (an older
	// filter or page) are dropped.
	private RiziApi loading_all, loading_jh;
	//用于存放解析的日志列表
	private List<Rizi> rizilist_all = new ArrayList<Rizi>();
	private List<Rizi> rizilist_jh = new ArrayList<Rizi>();
	private RiziAdapter riziAdapter_all = null;
	private RiziAdapter riziAdapter_jh = null;
	private LinearLayout selectLayout;
	private int select_type = 1;
	private TextView tv_my_rizi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxrzmainactivity1);
		// update() is static, so the call only configures and starts the update check for this
		// context.
		ZxrzMainActivity1.this.update(ZxrzMainActivity1.this);
		//获取登录状态，init()查询我的日志时要用
		getlogin();
		init();
		// Both first pages are requested together. Recording each RiziApi before it starts makes
		// the handler accept its answer and blocks scroll loading until that answer arrives.
		new Thread(loading_all = new RiziApi(handler, type_rz, digest_all,p_all,uid)).start();
		new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh,p_jh,uid)).start();
	}
	
	/**
	 * 获取登陆状态
	 */
	public void getlogin(){
		// A missing key yields "", which the rest of the activity treats as not logged in.
		SharedPreferences sp = getSharedPreferences("to8to_login", Context.MODE_PRIVATE);
		String uid = sp.getString("to8to_login", "");
		To8toApplication.getInstance().setUid(uid);
	}
	
	private void init() {
		selectType = Type.ALL;
		list_view = new ArrayList<View>();
		// Each list gets its own inflated footer, because one view cannot be added to two lists.
		layout_load_all = getLayoutInflater().inflate(R.layout.dialog, null);
		layout_load_jh = getLayoutInflater().inflate(R.layout.dialog, null);
		RelativeLayout view1 = (RelativeLayout) getLayoutInflater().inflate(R.layout.zxrz_listview_all, null);
		RelativeLayout view2 = (RelativeLayout) getLayoutInflater().inflate(R.layout.zxrz_listview_jh, null);
		
		//无数据时显示的图片。隐藏显示listView
		layout1 = (LinearLayout) view1.findViewById(R.id.layout1_all);
		layout2 = (LinearLayout) view2.findViewById(R.id.layout2_jh);
		rz_lv_all = (ListView) view1.findViewById(R.id.rz_lv_all);
		rz_lv_jh = (ListView) view2.findViewById(R.id.rz_lv_jh);
		list_view.add(view1);
		list_view.add(view2);
		// Without extras select_type stays 1. If the extra is neither 1 nor 2, neither branch
		// below runs and uid keeps its initial null.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
            try {
            	select_type = this.getIntent().getExtras().getInt("type");
            } catch (Exception e) {
            	select_type=1;
                e.printStackTrace();
            }
		}
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_my_rz = (Button) findViewById(R.id.tv_my_rz);
		tv_wy_rz= (Button) findViewById(R.id.tv_wy_rz);
		viewPager = (ViewPager) findViewById(R.id.rz_viewPager);
		viewPager.setAdapter(new MypageAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		selectLayout=(LinearLayout) findViewById(R.id.selectlayout);
		tv_my_rizi=(TextView) findViewById(R.id.tv_my_rizi);
		// Type 1 shows the filter buttons and starts with all authors. Type 2 hides them and
		// limits both lists to the logged-in user.
		if(select_type==1){
			uid = "";
			selectLayout.setVisibility(View.VISIBLE);
			tv_my_rizi.setVisibility(View.GONE);
			selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
		}else if(select_type==2){
			selectLayout.setVisibility(View.GONE);
			tv_my_rizi.setVisibility(View.VISIBLE);
			uid = To8toApplication.getInstance().getUid();
			selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
		}
		//全部、精华按钮位置
		indexMap = new HashMap<Integer, Float>();
		indexMap.put(0, 0f);
		indexMap.put(1, 1f);
		//滚动条
		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
		mRadioGroup=(RadioGroup) findViewById(R.id.tab_radiogroup);
		// Index 0 maps to an offset of 0 cursor widths and index 1 to 1 cursor width. translate()
		// runs before lastIndex is updated, because it reads lastIndex as the starting offset, and
		// its end callback reads the new value.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		//设置监听器
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_my_rz.setOnClickListener(this);
		tv_wy_rz.setOnClickListener(this);
		//放置数据的adapter
		riziAdapter_all = new RiziAdapter(ZxrzMainActivity1.this, rizilist_all);
		// The footer is added before setAdapter. It also acts as the last item that the scroll
		// check compares against.
		rz_lv_all.addFooterView(layout_load_all);
		rz_lv_all.setAdapter(riziAdapter_all);
		rz_lv_all.setOnScrollListener(this);
		rz_lv_all.setOnItemClickListener(new RiziItemClickListener(ZxrzMainActivity1.this,0));
		riziAdapter_jh = new RiziAdapter(ZxrzMainActivity1.this, rizilist_jh);
		rz_lv_jh.addFooterView(layout_load_jh);
		rz_lv_jh.setAdapter(riziAdapter_jh);
		rz_lv_jh.setOnScrollListener(this);
		rz_lv_jh.setOnItemClickListener(new RiziItemClickListener(ZxrzMainActivity1.this,0));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Request code 22 brings the user back to onActivityResult, which opens the writing
			// screen if the login succeeded.
			if("".equals(To8toApplication.getInstance().getUid())){
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(ZxrzMainActivity1.this, To8toLoginActivity.class);
				ZxrzMainActivity1.this.startActivityForResult(intent_zxrz, 22);
			}else{
				ScreenSwitch.switchActivity(ZxrzMainActivity1.this, XierizhiActivity.class,null);
			}
			break;
		case R.id.tv_my_rz:
			// Request code 23 reloads with the new uid only after a successful login.
			uid = To8toApplication.getInstance().getUid();
			if("".equals(uid)){
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(ZxrzMainActivity1.this, To8toLoginActivity.class);
				ZxrzMainActivity1.this.startActivityForResult(intent_zxrz, 23);
			}else{
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
			}
			break;
		case R.id.tv_wy_rz:
			uid = "";
			selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
			select();
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The branch follows selectType, not the view that fired, so a scroll event from either
		// list drives the paging state of the list selected last.
		switch (selectType) {
		case ALL:
			// getCount() includes the footer, so the condition holds when the footer is the last
			// visible row and no request is pending. For example, 15 entries plus the footer gives
			// a count of 16 and needs position 15 visible.
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& loading_all == null) {
				//如果还有日志列表需要加载加载 则执行加载 否则显示消息
				if(isLoad_all){
					// The page counter rises before the request. If that page fails, the handler
					// lowers it again.
					new Thread(loading_all = new RiziApi(handler, type_rz,digest_all,++p_all,uid)).start();
				}else{
					new MyToast(ZxrzMainActivity1.this, "没有更多信息了...");
					rz_lv_all.removeFooterView(layout_load_all);
					layout_load_all = null;
					riziAdapter_all.notifyDataSetChanged();
				}
			}
			break;
		case JH:
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& loading_jh == null) {
				//如果还有日志列表需要加载加载 则执行加载 否则显示消息
				if(isLoad_jh){
					new Thread(loading_jh = new RiziApi(handler, type_rz,digest_jh,++p_jh,uid)).start();
				}else{
					new MyToast(ZxrzMainActivity1.this, "没有更多信息了...");
					rz_lv_jh.removeFooterView(layout_load_jh);
					layout_load_jh = null;
					riziAdapter_jh.notifyDataSetChanged();
				}
			}
			break;
		}	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {}
	
	/**
	 * The handler is built on the main thread, so results are applied to the lists and adapters
	 * there. Each message carries the RiziApi that sent it in msg.obj.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InterfaceConst.rizi://全部日志列表
				RiziApi api_all = (RiziApi) msg.obj;
				// Answers to a superseded request are dropped, for example a page still loading
				// when select() changed the uid, so old rows never mix into the new list.
				if(api_all != loading_all){
					break;
				}
				loading_all = null;
				// A null list means the request failed, and an empty list means there are no more
				// entries.
				List<Rizi> list_all =api_all.rizi;
				if(list_all != null){
					/*判断是否需要加载更多*/
					if(list_all.size() < 15){
						isLoad_all = false;
						rz_lv_all.removeFooterView(layout_load_all);
						layout_load_all = null;
					}else{
						isLoad_all = true;
					}
					rizilist_all.addAll(list_all);
					riziAdapter_all.notifyDataSetChanged();
				}else{
					//失败的页下次滚动时重新加载
					p_all--;
				}
				// The placeholder replaces the list whenever nothing has been collected, including
				// after a first page that failed.
				if(rizilist_all.isEmpty()){
					layout1.setVisibility(View.VISIBLE);
					rz_lv_all.setVisibility(View.GONE);
				}else{
					layout1.setVisibility(View.GONE);
					rz_lv_all.setVisibility(View.VISIBLE);
				}
				break;
			case InterfaceConst.rizi_jh://精华日志列表
				RiziApi api_jh = (RiziApi) msg.obj;
				if(api_jh != loading_jh){
					break;
				}
				loading_jh = null;
				List<Rizi> list_jh =api_jh.rizi;
				if(list_jh != null){
					/*判断是否需要加载更多*/
					if(list_jh.size() < 15){
						isLoad_jh = false;
						rz_lv_jh.removeFooterView(layout_load_jh);
						layout_load_jh = null;
					}else{
						isLoad_jh = true;
					}
					rizilist_jh.addAll(list_jh);
					riziAdapter_jh.notifyDataSetChanged();
				}else{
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
		};
	};
	
	  /*定义适配器*/
    class MypageAdapter extends PagerAdapter {
      /**
       * The two pages are fixed views kept in list_view. instantiateItem returns the page view
       * itself, so isViewFromObject compares by identity.
       */
      public int getCount() {
          return list_view.size();
      }
      
      public boolean isViewFromObject(View view, Object object) {
          return object==view;
      }
      
      public void destroyItem(View container, int position, Object object) {
          ((ViewPager)container).removeView(list_view.get(position));
      }
      
      public Object instantiateItem(View container, int position){
    	  ((ViewPager)container).addView(list_view.get(position));
          return list_view.get(position);
      }
    }

    
    /*viewPger滚动后的回调函数*/
    class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Swiping checks the page's radio button, whose listener moves the cursor. When the
			// animation ends, the pager is set to the same page again and selectType is updated.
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
    
    //重新选择
    private void select(){
		//全部
		p_all = 1;
		isLoad_all = true;
		rizilist_all.clear();
		// A count of 1 means the loading footer is still there. A count of 0 means a last page
		// removed it, so a fresh footer is inflated and added before reloading.
		if(rz_lv_all.getFooterViewsCount() == 1){
			riziAdapter_all.notifyDataSetChanged();
			new Thread(loading_all = new RiziApi(handler, type_rz, digest_all,p_all,uid)).start();
		}else if(rz_lv_all.getFooterViewsCount() == 0){
			layout_load_all = getLayoutInflater().inflate(R.layout.dialog, null);
			rz_lv_all.addFooterView(layout_load_all);
			riziAdapter_all.notifyDataSetChanged();
			new Thread(loading_all = new RiziApi(handler, type_rz, digest_all,p_all,uid)).start();
		}
		//精华
		p_jh = 1;
		isLoad_jh = true;
		rizilist_jh.clear();
		if(rz_lv_jh.getFooterViewsCount() == 1){
			riziAdapter_jh.notifyDataSetChanged();
			new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh,p_jh,uid)).start();
		}else if(rz_lv_jh.getFooterViewsCount() == 0){
			layout_load_jh = getLayoutInflater().inflate(R.layout.dialog, null);
			rz_lv_jh.addFooterView(layout_load_jh);
			riziAdapter_jh.notifyDataSetChanged();
			new Thread(loading_jh = new RiziApi(handler, type_rz, digest_jh,p_jh,uid)).start();
		}
	}
    	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When resultCode is 100, request code 0 reloads for the logged-in user. Request code 1
		// only switches the filter to all authors and its background, without reloading.
		if(resultCode == 100){
			if(requestCode == 0){//查询我的日志
				uid = To8toApplication.getInstance().getUid();
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
			}else if(requestCode == 1){//查询我有的日志
				uid = "";
				selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
			}
		}else if(requestCode == 22){
			if(!"".equals(To8toApplication.getInstance().getUid())){
				ScreenSwitch.switchActivity(ZxrzMainActivity1.this, XierizhiActivity.class,null);
			}
		}else if(requestCode == 23){//登录返回的时候
			uid = To8toApplication.getInstance().getUid();
			if(!"".equals(uid)){
				selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
				select();
			}
		}else if(requestCode == 2){//登录返回后打开回复界面
			uid = To8toApplication.getInstance().getUid();
			if(!"".equals(uid)){
				Bundle bundle;
				switch (selectType) {
				case ALL:
					bundle = riziAdapter_all.getBundle();
					if (bundle != null) {
						Intent intent_zxrz = new Intent();
						intent_zxrz.putExtras(bundle);
						intent_zxrz.setClass(ZxrzMainActivity1.this, ZxrzHuifuActivity.class);
						startActivityForResult(intent_zxrz, 1);
					}
					break;
				case JH:
					bundle = riziAdapter_jh.getBundle();
					if (bundle != null) {
						Intent intent_zxrz = new Intent();
						intent_zxrz.putExtras(bundle);
						intent_zxrz.setClass(ZxrzMainActivity1.this, ZxrzHuifuActivity.class);
						startActivityForResult(intent_zxrz, 1);
					}
					break;
				}
			}
		}
	}
	
	public void translate(int index) {
        toX = indexMap.get(index);
        startChildX = indexMap.get(lastIndex);
        // RELATIVE_TO_SELF scales the offsets by the cursor's own width, so moving from index 0 to
        // 1 slides the cursor exactly one cursor width in 200 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startChildX, Animation.RELATIVE_TO_SELF, toX,  
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        // With fillAfter the cursor stays at the end offset, and the next animation starts from
        // the offset indexMap gives for lastIndex.
        animation.setFillAfter(true);
        iv_cursor.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// By the time the animation ends, the radio listener has stored the new index in
				// lastIndex. The pager and selectType therefore follow the tab the cursor moved
				// to.
				switch (lastIndex) {
                case 0:
                	//将ViewPager的选中项设为0
                	viewPager.setCurrentItem(0);
                	selectType = Type.ALL;
                    break;
                case 1:
                	//将ViewPager的选中项设为1
                	viewPager.setCurrentItem(1);
                	selectType = Type.JH;
                    break;
				}
			}
		});
    }
	
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPause(this);
	    }
	    
	    public static void update(Context mContext)
	    {
	        
	        UmengUpdateAgent.setUpdateAutoPopup(true);
	        UmengUpdateAgent.setUpdateOnlyWifi(false);
	        UmengUpdateAgent.update(mContext);
	    }
	
	/**
	 * Starts at 0, so the first back press is always longer than 2000 ms after it and only shows
	 * the hint.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at time t shows the hint. A second press at t+1500 ms exits,
			// while one at t+2500 ms shows the hint again and restarts the 2000 ms window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				new MyToast(ZxrzMainActivity1.this,"再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
		    	finish(); 
		    	// After finish(), the process is killed and the VM exited, so nothing in the
		    	// process keeps running once the user leaves this way.
		    	android.os.Process.killProcess(android.os.Process.myPid()); 
		    	System.exit(0); 
			}
			// Every back press is consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
