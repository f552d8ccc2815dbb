/*
 * Demo screen whose button starts a QQ login in CompositeOuthActivity and logs the returned token
 * details.
 */
package com.smile.compositeouth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TextActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Button b = (Button) findViewById(R.id.button1);
		Log.i("out", "oncreate-------");
		b.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ParserError")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TextActivity.this, CompositeOuthActivity.class);
				
				// No redirect_url extra is set, so CompositeOuth's default redirect URI applies.
				intent.putExtra("type", CompositeOuth.QQ_LOGIN);//type类型的含义是 1->淘宝 2->QQ 3->to8to 4->sina 5->腾讯微博
				intent.putExtra("appkey", "YOUR_APP_KEY");
				
				TextActivity.this.startActivityForResult(intent, 1);
			}
			
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("osme", "空的sssss");
		// Both outcomes use result code 2, so only non-null data distinguishes success from
		// failure.
		if (data != null){
			// The extra may be absent, which is why tku is checked for null.
			TokenAndUserInfo tku = (TokenAndUserInfo)data.getSerializableExtra("tokenuser");
			if(tku == null){
				System.out.println("空的");
			}else{
				long time = tku.getExpires_in();
				String cilentid = tku.getOpen_id();
				System.out.println("time:"+time+"cilentid:"+cilentid+"username:"+tku.getUsername());
			}
		}
	}
	
}
