package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update check (not rebuilt): there is never a newer version to offer. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
