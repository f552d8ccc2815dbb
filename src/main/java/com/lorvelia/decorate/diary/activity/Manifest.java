/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.lorvelia.decorate.diary.activity;

/**JPush推送权限
 */
public final class Manifest{
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.lorvelia.decorate.diary.activity.permission.JPUSH_MESSAGE";
	}
}
