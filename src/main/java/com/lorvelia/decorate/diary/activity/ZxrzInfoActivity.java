/*
 * Shows one diary thread, passed in as the "rizi" extra, with its replies loaded page by page.
 * Each page fetch runs RiziInfoApi on a new thread, which hands itself back to the handler. The
 * handler caches the list under the current page number p in map and fills visitorList, the list
 * the adapter draws. The arrow buttons, the page result and the filter buttons change p or uid,
 * then either reuse a cached page or start a new fetch; a visible progress bar marks a fetch in
 * flight and blocks further paging. Login results reopen the reply screen, and short taps on the
 * list slide the title and bottom bars in or out.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.decorate.diary.adapter.RiziInfoAdapter;
import com.lorvelia.decorate.diary.api.RiziInfoApi;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.bean.Visitor;
import com.lorvelia.decorate.diary.util.BitmapGcManager;
import com.lorvelia.decorate.diary.util.BitmapManager;
import com.lorvelia.decorate.diary.util.MyToast;
import com.lorvelia.decorate.diary.util.ScreenSwitch;
import com.lorvelia.decorate.diary.util.ShouCangUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZxrzInfoActivity extends Activity implements OnClickListener,OnScrollListener {
	/**
	 * Request codes for the login screen, so onActivityResult knows which reply screen to open
	 * once a uid exists: 24 for a plain reply, 22 for replying to the author, 23 for the bundle
	 * the adapter keeps.
	 */
	public static final int HUIFU = 24;
	private static final int HUIFULOUZHU = 22;
	public static final int HUIFUYOUKE = 23;
	private Button btn_left;
	private Button btn_right;
	private ListView rz_info_lv;
	private View listview_head;
	private TextView tv_tz_title;
	private TextView tv_ll_hf;
	private TextView tv_lz_name;
	private TextView tv_fb_time;
	private Button btn_check;
	private TextView tv_total_page;
	private Button btn_mr_rz;
	private Button btn_lzrz_rz;
	private ImageView iv_left_jt;
	private ImageView iv_right_jt;
	private ImageView iv_hf;
	private ImageView iv_lz_head;
	private Button btn_yy;
	private LinearLayout selectLayout;
	private ProgressBar progress;
	/**
	 * Cache of loaded pages keyed by page number, so returning to a page already fetched needs no
	 * network call; cleared when the filter changes, because the pages then differ.
	 */
	private Map<Integer, ArrayList<Visitor>> map = new HashMap<Integer, ArrayList<Visitor>>();
	/**
	 * Rows currently on screen. The adapter holds this same list, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<Visitor> visitorList = new ArrayList<Visitor>();
	private RiziInfoAdapter riziInfoAdapter;
	private Rizi rizi;
	/**
	 * Current 1-based page. The handler files whatever list arrives under the value p has when the
	 * message is handled.
	 */
	private int p = 1;
	/**
	 * Page count read from the first entry of page 1. It stays 0 until then, which makes the
	 * next-page arrow do nothing.
	 */
	private int totalpage;
	/**
	 * First entry of page 1; it supplies the pid for replying to the author and the author id for
	 * the author-only filter.
	 */
	private Visitor visitor;
	private String tid;
	/**
	 * An empty string requests all replies; set to the author's id, it requests only the author's
	 * posts. It is passed to every RiziInfoApi call.
	 */
	private String uid="";
	private LinearLayout layout_title_bar;
	private LinearLayout layout_buttom;
	/**
	 * Read from the intent; passed to every fetch, and it picks the tag stored with a favorite
	 * ("1" for 0, "2" for 1).
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxrzinfoactivity);
		// getExtras() must be non-null and hold a "rizi" Parcelable; tid is read from it at once,
		// and init() fills the header texts from it.
		rizi = (Rizi) getIntent().getExtras().getParcelable("rizi");
		type=getIntent().getExtras().getInt("type");
		this.tid = rizi.getTid();
		init();
		// First fetch of page 1 with uid empty, so all replies load; the result arrives in
		// handler.
		new Thread(new RiziInfoApi(handler, type,p, tid,uid)).start();
	}

	/**
	 * Binds the views, routes every click to onClick, fills the list header from rizi and attaches
	 * the adapter to visitorList. addHeaderView runs before setAdapter, which older platform
	 * versions require. Both filter buttons start disabled, so no filter switch can begin while
	 * the first fetch runs.
	 */
	private void init() {
		this.btn_left = (Button) findViewById(R.id.btn_left);
		this.btn_right = (Button) findViewById(R.id.btn_right);
		this.btn_mr_rz = (Button) findViewById(R.id.btn_mr);
		this.btn_lzrz_rz = (Button) findViewById(R.id.btn_lzrz);
		this.selectLayout = (LinearLayout) findViewById(R.id.selectlayout);
		this.progress = (ProgressBar) findViewById(R.id.progress);
		this.iv_left_jt = (ImageView) findViewById(R.id.iv_left_jt);
		this.iv_right_jt = (ImageView) findViewById(R.id.iv_right_jt);
		this.iv_hf = (ImageView) findViewById(R.id.iv_hf);
		this.btn_check = (Button) findViewById(R.id.btn_check);
		this.rz_info_lv = (ListView) findViewById(R.id.rz_info_lv);
		
		this.layout_title_bar = (LinearLayout) findViewById(R.id.title_bar);
		this.layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
		rz_info_lv.setOnTouchListener(ontouch);
		rz_info_lv.setOnScrollListener(this);
		listview_head = getLayoutInflater().inflate(
				R.layout.rz_listview_head, null);
		iv_lz_head = (ImageView) listview_head.findViewById(R.id.iv_lz_head);
		btn_yy = (Button) listview_head.findViewById(R.id.btn_yy);
		tv_lz_name = (TextView) listview_head.findViewById(R.id.tv_lz_name);
		tv_fb_time = (TextView) listview_head.findViewById(R.id.tv_fb_time);
		tv_tz_title = (TextView) listview_head.findViewById(R.id.tv_tz_title);
		tv_ll_hf = (TextView) listview_head.findViewById(R.id.tv_ll_hf);
		tv_total_page = (TextView) listview_head
				.findViewById(R.id.tv_total_page);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_mr_rz.setOnClickListener(this);
		btn_lzrz_rz.setOnClickListener(this);
		iv_left_jt.setOnClickListener(this);
		iv_right_jt.setOnClickListener(this);
		btn_yy.setOnClickListener(this);
		iv_hf.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		btn_right.setText("收藏");
		tv_tz_title.setText("[" + rizi.getTypename() + "]" + rizi.getSubject());
		tv_ll_hf.setText("浏览:" + rizi.getViews() + " /回复:" + rizi.getReplies());
		tv_total_page.setText("0/0页");
		btn_check.setText("0/0页");
		tv_lz_name.setText(rizi.getAuthor());
		tv_fb_time.setText(rizi.getDateline());
		rz_info_lv.addHeaderView(listview_head);
		riziInfoAdapter = new RiziInfoAdapter(this, visitorList);
		riziInfoAdapter.setIndex(p);
		rz_info_lv.setAdapter(riziInfoAdapter);
		btn_mr_rz.setEnabled(false);
		btn_lzrz_rz.setEnabled(false);

	}
	// 接收分页日志数据并刷新列表的handler
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Re-enables the filter buttons and hides the progress bar on every reply, success or
			// not. Hiding the bar is what lets isCheck allow paging again.
			btn_mr_rz.setEnabled(true);
			btn_lzrz_rz.setEnabled(true);
			
			progress.setVisibility(View.GONE);
			// msg.obj is the RiziInfoApi runnable itself; a null list means the fetch returned
			// nothing.
			ArrayList<Visitor> list = ((RiziInfoApi) msg.obj).list;
			if (list != null) {
				map.put(p, list);
				// Appending works as a replace because every fetch path clears visitorList first,
				// so the list ends up holding just this page.
				visitorList.addAll(list);
				riziInfoAdapter.setIndex(p);
				riziInfoAdapter.notifyDataSetChanged();
				rz_info_lv.setSelection(0);
				// The total page count and the author's avatar come only from the first entry of
				// page 1. Until that loads, totalpage stays 0.
				if (p == 1) {
					visitor = visitorList.get(0);
					// getTotalpage() gives a string that is parsed here. For example "5" gives
					// totalpage 5 and the label "1/5页".
					totalpage = Integer.valueOf((visitor.getTotalpage()));
					if (visitor.getAvatar() != null) {
						BitmapManager.getinstance().loadBitmap(
								visitor.getAvatar(), iv_lz_head);
					}
				}
				tv_total_page.setText(p + "/" + totalpage + "页");
				btn_check.setText(p + "/" + totalpage + "页");
			} else {
				// The page stays empty under its number; the user may ask for it again.
				tv_total_page.setText(p + "/" + totalpage + "页");
				btn_check.setText(p + "/" + totalpage + "页");
				new MyToast(ZxrzInfoActivity.this, getString(R.string.wlts));
			}

		}

	};
	/**
	 * Time of the last ACTION_DOWN, used to tell a tap from a press or a drag.
	 */
	long touchDownTime=0;
	// 轻触列表时切换标题栏和底栏的显示
	OnTouchListener ontouch=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A down followed by an up within 150 ms counts as a tap: an up after 100 ms toggles
			// the bars, an up after 200 ms does nothing. Returning false leaves the event to the
			// ListView, so scrolling and row clicks still work.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				touchDownTime=System.currentTimeMillis();
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				if((System.currentTimeMillis()-touchDownTime)<150){
					if(layout_title_bar.getVisibility()==View.GONE){
							layout_title_bar.setVisibility(View.VISIBLE);
							layout_buttom.setVisibility(View.VISIBLE);
							Animation am =AnimationUtils.loadAnimation(ZxrzInfoActivity.this, R.anim.push_top_in);
							Animation am1 =AnimationUtils.loadAnimation(ZxrzInfoActivity.this, R.anim.push_buttom_in);
							layout_title_bar.setAnimation(am);
							layout_buttom.setAnimation(am1);
							am.setFillAfter(true);
							am1.setFillAfter(true);
							am.start();
							am1.start();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rz_info_lv.getLayoutParams();
							// Margins of 72 pixels keep the list clear of the two bars now shown.
							// The cast requires the list's parent to be a RelativeLayout.
							layoutParams.topMargin=72;
							layoutParams.bottomMargin=72;
							rz_info_lv.setLayoutParams(layoutParams);
					}else{
						if(layout_title_bar.getVisibility()==View.VISIBLE){
							// The margins drop at once, but the bars become GONE only in
							// onAnimationEnd, so the slide-out stays visible until it finishes.
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rz_info_lv.getLayoutParams();
							layoutParams.topMargin=0;
							layoutParams.bottomMargin=0;
							rz_info_lv.setLayoutParams(layoutParams);
							Animation am =AnimationUtils.loadAnimation(ZxrzInfoActivity.this, R.anim.push_top_out);
							Animation am1 =AnimationUtils.loadAnimation(ZxrzInfoActivity.this, R.anim.push_buttom_out);
							layout_title_bar.setAnimation(am);
							layout_buttom.setAnimation(am1);
							am.setFillAfter(true);
							am1.setFillAfter(true);
							am.start();
							am1.start();
							am.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									layout_title_bar.setVisibility(View.GONE);
								}
							});
							
							am1.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									layout_buttom.setVisibility(View.GONE);
								}
							});
						}
					}
				}
			}
			return false;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			BitmapGcManager.recycle();
			finish();
			break;
		case R.id.btn_right:
			// 收藏
			long in = -1;
			// addshoucang's result must be positive to count as a new favorite. A type other than
			// 0 or 1 leaves in at -1, so the user sees the already-saved toast.
			if(type==0){
				in = ShouCangUtile.addshoucang(ShouCangUtile.SHOUCANG_RIZHI,rizi,this, "1");
			}else if(type==1){
				in = ShouCangUtile.addshoucang(ShouCangUtile.SHOUCANG_RIZHI,rizi,this, "2");
			}
			if(in>0){
				new MyToast(this, "收藏成功");
			}else{
				new MyToast(this, "已收藏");
			}
			break;
		case R.id.iv_hf:
			// 回复
			if("".equals(To8toApplication.getInstance().getUid())){
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(this, To8toLoginActivity.class);
				startActivityForResult(intent_zxrz, HUIFU);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("hint", "回复");
			bundle.putString("tid",tid);
			// Unlike the author reply below, this bundle names no post pid.
			bundle.putString("pid", "");
			ScreenSwitch.switchActivity(this, ZxrzHuifuActivity.class, bundle);
			break;
		case R.id.btn_yy:
			// 回复楼主
			if("".equals(To8toApplication.getInstance().getUid())){
				Intent intent_zxrz = new Intent();
				intent_zxrz.setClass(this, To8toLoginActivity.class);
				startActivityForResult(intent_zxrz, HUIFULOUZHU);
				break;
			}
			// The pid is taken from the first entry of page 1, so nothing opens before it loads.
			if (visitor == null)
				break;
			Bundle bundleyy = new Bundle();
			bundleyy.putString("hint", "回复楼主");
			bundleyy.putString("tid",tid);
			bundleyy.putString("pid", visitor.getPid());
			ScreenSwitch.switchActivity(this, ZxrzHuifuActivity.class, bundleyy);
			break;
		case R.id.btn_mr:
			// 默认日志
			map.clear();
			selectLayout.setBackgroundResource(R.drawable.btn_check_left_bg);
			uid = "";
			btn_mr_rz.setEnabled(false);
			btn_lzrz_rz.setEnabled(false);
			select();
			break;
		case R.id.btn_lzrz:
			// 楼主日志
			map.clear();
			// Before page 1 has loaded, visitor is null and uid keeps its previous value, so the
			// reload uses the old filter.
			if (visitor != null) {
				uid = visitor.getAuthorid();
			}
			selectLayout.setBackgroundResource(R.drawable.btn_check_right_bg);
			btn_mr_rz.setEnabled(false);
			btn_lzrz_rz.setEnabled(false);
			select();
			break;
		case R.id.iv_left_jt:
			// 上一页
			if (isCheck()) {
				break;
			}
			if (p == 1)
				break;
			p--;
			// A cached page shows at once. Otherwise the list is emptied and the page is fetched,
			// and the handler labels and caches it. For example, going from page 3 to a cached
			// page 2 needs no network call.
			if (map.containsKey(p)) {
				visitorList.clear();
				visitorList.addAll(map.get(p));
				riziInfoAdapter.setIndex(p);
				riziInfoAdapter.notifyDataSetChanged();
				tv_total_page.setText(p + "/" + totalpage + "页");
				btn_check.setText(p + "/" + totalpage + "页");
				rz_info_lv.setSelection(0);
			} else {
				progress.setVisibility(View.VISIBLE);
				btn_mr_rz.setEnabled(false);
				btn_lzrz_rz.setEnabled(false);
				visitorList.clear();
				riziInfoAdapter.notifyDataSetChanged();
				new Thread(new RiziInfoApi(handler,type, p, tid,uid)).start();
			}

			break;
		case R.id.btn_check:
			// 选择
			if (isCheck()) {
				break;
			}
			Bundle checkbundle = new Bundle();
			// totalpage is still 0 here until page 1 has loaded.
			checkbundle.putInt("totalpage", totalpage);
			ScreenSwitch.switchActivity(this, DialogActivity.class,checkbundle);
			break;
		case R.id.iv_right_jt:
			// 下一页
			if (isCheck()) {
				break;
			}
			// With totalpage 5 the arrow stops at page 5; while totalpage is still 0 it never
			// moves.
			if (p >= totalpage)
				break;
			p++;
			if (map.containsKey(p)) {
				visitorList.clear();
				visitorList.addAll(map.get(p));
				riziInfoAdapter.setIndex(p);
				riziInfoAdapter.notifyDataSetChanged();
				tv_total_page.setText(p + "/" + totalpage + "页");
				btn_check.setText(p + "/" + totalpage + "页");
				rz_info_lv.setSelection(0);
			} else {
				progress.setVisibility(View.VISIBLE);
				btn_mr_rz.setEnabled(false);
				btn_lzrz_rz.setEnabled(false);
				visitorList.clear();
				riziInfoAdapter.notifyDataSetChanged();
				new Thread(new RiziInfoApi(handler,type, p, tid, uid)).start();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch goes by result code first, then by request code for result code 2.
		switch (resultCode) {
		case 2:
			if(requestCode==HUIFULOUZHU){
				// Reopens the author-reply screen only if the login produced a uid and page 1 has
				// supplied visitor.
				if(!"".equals(To8toApplication.getInstance().getUid()) && visitor != null){
					Bundle bundleyy = new Bundle();
					bundleyy.putString("hint", "回复楼主");
					bundleyy.putString("tid",tid);
					bundleyy.putString("pid", visitor.getPid());
					ScreenSwitch.switchActivity(this, ZxrzHuifuActivity.class, bundleyy);
				}
			}else if(requestCode==HUIFUYOUKE){
				if(!"".equals(To8toApplication.getInstance().getUid())){
				// getYkbundle() may return null, in which case nothing opens.
				Bundle bundle = riziInfoAdapter.getYkbundle();
				if(bundle!=null)
					ScreenSwitch.switchActivity(this, ZxrzHuifuActivity.class, bundle);
				}
			}else if(requestCode==HUIFU){
				if(!"".equals(To8toApplication.getInstance().getUid())){
				Bundle bundle = new Bundle();
				bundle.putString("hint", "回复");
				bundle.putString("tid",tid);
				bundle.putString("pid", "");
				ScreenSwitch.switchActivity(this, ZxrzHuifuActivity.class, bundle);
				}
			}
			break;
		case 100:
			// Result 100 drops the cached last page and reloads from page 1; pages in between stay
			// cached and are served as they were.
			map.remove(totalpage);
			select();
			
			break;
		case 1000:
			// Result 1000 carries the chosen page under "page". A cached page shows at once; any
			// other is fetched the same way the arrows do it.
			p = data.getIntExtra("page", -1);
			if (map.containsKey(p)) {
				visitorList.clear();
				visitorList.addAll(map.get(p));
				riziInfoAdapter.setIndex(p);
				riziInfoAdapter.notifyDataSetChanged();
				tv_total_page.setText(p + "/" + totalpage + "页");
				btn_check.setText(p + "/" + totalpage + "页");
				rz_info_lv.setSelection(0);
			} else {
				progress.setVisibility(View.VISIBLE);
				btn_mr_rz.setEnabled(false);
				btn_lzrz_rz.setEnabled(false);
				visitorList.clear();
				riziInfoAdapter.notifyDataSetChanged();
				new Thread(new RiziInfoApi(handler,type, p, tid, uid)).start();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Resets to page 1 and fetches it with the current uid. map is not cleared here, so callers
	 * clear or trim it first. The labels read 0/0 until the handler reads the new page count.
	 */
	private void select() {
		
		p = 1;
		visitorList.clear();
		riziInfoAdapter.setIndex(p);
		riziInfoAdapter.notifyDataSetChanged();
		tv_total_page.setText("0/0页");
		btn_check.setText("0/0页");
		progress.setVisibility(View.VISIBLE);
		new Thread(new RiziInfoApi(handler,type, p, tid,uid)).start();
	}

	/**
	 * The visible progress bar is the in-flight marker: the paging and select() fetch paths show
	 * it, and the handler hides it.
	 */
	private boolean isCheck() {
		if (progress.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll sets BitmapManager's flipping flag. On idle the flag is cleared and the
		// adapter rebinds its rows.
		if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			BitmapManager.setOnfliping(true);
		}
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			BitmapManager.setOnfliping(false);
			riziInfoAdapter.notifyDataSetChanged();
		}
		
	}

	

}
