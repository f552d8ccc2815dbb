/*
 * Shows a short toast centred on the screen as soon as it is constructed, and keeps the context
 * and text in public fields.
 */
package com.lorvelia.decorate.diary.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
	public Context context;
	public String str;

	/**
	 * 自定义Toast
	 * 
	 * @param context
	 */
	public MyToast(Context context, String str) {
		this.context = context;
		this.str=str;
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
