package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service (not rebuilt): the names MyReceiver and the manifest use, and an
 * init that only records that the app started the service. A push message is a broadcast of
 * ACTION_MESSAGE_RECEIVED carrying EXTRA_TITLE, EXTRA_MESSAGE and EXTRA_CONTENT_TYPE.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

	private static Context initialised;

	public static void init(Context context) {
		initialised = context.getApplicationContext();
	}

	/** The application context the service was started with, or null before init. */
	public static Context getInitialised() {
		return initialised;
	}
}
