package com.lorvelia.decorate.diary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvelia.decorate.diary.activity.R;

/**
 * 界面跳转
 */
public class ScreenSwitch {

	/**
	 * Opens cls with bundle as its extras. From an Activity the screen is started for a result
	 * (request code 0) and slides in from the right.
	 */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
