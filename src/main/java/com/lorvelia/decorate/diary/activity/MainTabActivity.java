/*
 * Hosts four child activities as tabs of a TabActivity and replaces the stock tab indicators with
 * four clickable layouts. A click resets all four indicators to the unselected drawable and white
 * text, switches the tab by tag, and then marks the clicked one with its selected drawable and
 * green text. The tab host, indicator views and context are static, so other screens can switch
 * tabs through changeTab once this activity has been created.
 */
package com.lorvelia.decorate.diary.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**主页面，用tab的方式
 */
public class MainTabActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Static so changeTab can work without an instance; it and the static views are set in
	 * onCreate, so changeTab works only after this activity exists.
	 */
	private static TabHost tabHost;
	private RelativeLayout layout1,layout2,layout3,layout4;
	private static final String HOME="home";
	private static final String ZHAOBIAO="zhaobiao";
	private static final String  XIANGQIN="xiangqin";
	private static final String GENGDUO="gengduo";
	//静态imageview和TextView
	private static ImageView iv_01,iv_02,iv_03,iv_04;
	private static TextView tv_01,tv_02,tv_03,tv_04;
	
	private static Context context=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabactivity);
		// JPush is initialized with the application context before the tabs and their child
		// activities are set up.
		JPushInterface.init(getApplicationContext());   
		context=this;
		initTab();
		init();
	}

	/** 初始化各种控件**/
	private void init() {
		iv_01=(ImageView) findViewById(R.id.iv_01);
		iv_02=(ImageView) findViewById(R.id.iv_02);
		iv_03=(ImageView) findViewById(R.id.iv_03);
		iv_04=(ImageView) findViewById(R.id.iv_04);
		tv_01=(TextView) findViewById(R.id.tv_01);
		tv_02=(TextView) findViewById(R.id.tv_02);
		tv_03=(TextView) findViewById(R.id.tv_03);
		tv_04=(TextView) findViewById(R.id.tv_04);
		layout1=(RelativeLayout) findViewById(R.id.layout1);
		layout2=(RelativeLayout) findViewById(R.id.layout2);
		layout3=(RelativeLayout) findViewById(R.id.layout3);
		layout4=(RelativeLayout) findViewById(R.id.layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		// The home tab starts highlighted, matching the first tab the host shows.
		iv_01.setBackgroundResource(R.drawable.btn_home_normal);
		tv_01.setTextColor(getResources().getColor(R.color.lvse));
	}
	
	/** 初始化各种tab**/
	private void initTab() {
		tabHost=getTabHost();
		// Tabs are added in this order, so indexes and tags agree: HOME 0, ZHAOBIAO 1, XIANGQIN 2,
		// GENGDUO 3.
		tabHost.addTab(tabHost.newTabSpec(HOME).setIndicator(HOME).setContent(new Intent(this,ZxrzMainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(ZHAOBIAO).setIndicator(ZHAOBIAO).setContent(new Intent(this,JlrzMainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(XIANGQIN).setIndicator(XIANGQIN).setContent(new Intent(this,To8toCenterActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(GENGDUO).setIndicator(GENGDUO).setContent(new Intent(this,GengDuoActivity.class)));
	}

	public void onClick(View v) {
		// Resets all four indicators first, so only the clicked one ends up highlighted.
		change();
		switch (v.getId()) {
		case R.id.layout1://首页
			tabHost.setCurrentTabByTag(HOME);
			iv_01.setBackgroundResource(R.drawable.btn_home_normal);
			tv_01.setTextColor(getResources().getColor(R.color.lvse));
			break;
		case R.id.layout2://监理
			tabHost.setCurrentTabByTag(ZHAOBIAO);
			iv_02.setBackgroundResource(R.drawable.btn_zx_normal);
			tv_02.setTextColor(getResources().getColor(R.color.lvse));
			break;
		
		case R.id.layout3://我的
			tabHost.setCurrentTabByTag(XIANGQIN);
			iv_03.setBackgroundResource(R.drawable.btn_gy_normal);
			tv_03.setTextColor(getResources().getColor(R.color.lvse));
			break;
		case R.id.layout4://更多
			tabHost.setCurrentTabByTag(GENGDUO);
			iv_04.setBackgroundResource(R.drawable.btn_gd_normal);
			tv_04.setTextColor(getResources().getColor(R.color.lvse));
			break;
		}
		
	}

	/**切换到不同tab
	 * @param index tab位置的标记
	 */
	public static void changeTab(int index){
		// Only indexes 0 and 1 get highlighting. For 2 or 3, the tab still switches, but change()
		// leaves all four indicators in the unselected look.
		tabHost.setCurrentTab(index);
		change();
		if (index==0) {
			tabHost.setCurrentTabByTag(HOME);
			iv_01.setBackgroundResource(R.drawable.btn_home_normal);
			tv_01.setTextColor(context.getResources().getColor(R.color.lvse));
		}else if (index==1) {
			tabHost.setCurrentTabByTag(ZHAOBIAO);
			iv_02.setBackgroundResource(R.drawable.btn_zx_normal);
			tv_02.setTextColor(context.getResources().getColor(R.color.lvse));
		}
	}
	/**复原颜色*/
	private static void change(){
		// Uses the static context rather than this, so changeTab can call it as well.
		iv_01.setBackgroundResource(R.drawable.btn_home_hold);
		tv_01.setTextColor(context.getResources().getColor(android.R.color.white));
		iv_02.setBackgroundResource(R.drawable.btn_zx_hold);
		tv_02.setTextColor(context.getResources().getColor(android.R.color.white));
		iv_03.setBackgroundResource(R.drawable.btn_gy_hold);
		tv_03.setTextColor(context.getResources().getColor(android.R.color.white));
		iv_04.setBackgroundResource(R.drawable.btn_gd_hold);
		tv_04.setTextColor(context.getResources().getColor(android.R.color.white));
	}

}
