/*
 * Dispatches favourite operations on a type code to the matching database helper. Only
 * SHOUCANG_RIZHI is handled, and each call opens a fresh RzhiDB. Adds and deletes take the user id
 * from To8toApplication, while reads take it as a parameter.
 */
package com.lorvelia.decorate.diary.util;

import android.content.Context;

import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.database.RzhiDB;

import java.util.ArrayList;
import java.util.List;

public class ShouCangUtile {

	public final static int SHOUCANG_RIZHI = 3;

	/***
	 * 添加日志到收藏
	 */
	public static long addshoucang(int ShouCangUtiletype, Object object,
			Context context, String type) {
		// Stays -1 for any type other than SHOUCANG_RIZHI; otherwise it is whatever RzhiDB.add
		// returns.
		long result = -1;
		switch (ShouCangUtiletype) {
		case SHOUCANG_RIZHI:
			Rizi rizi = (Rizi) object;
			RzhiDB rzhiDB = new RzhiDB(context);
			result = rzhiDB.add(rizi, To8toApplication.getInstance().getUid(),
					type);
			break;
		default:
			break;
		}
		return result;

	}

	/**
	 * 获得收藏
	 *
	 */
	public static Object getshoucang(int ShouCangUtiletype, Context context,
			String uid, String to8toshoucang) {
		// An unknown type returns this list empty, never null. The return type is Object, so
		// callers must cast it to a List.
		List<Object> objects = new ArrayList<Object>();
		switch (ShouCangUtiletype) {
		case SHOUCANG_RIZHI:
			RzhiDB rzhiDB = new RzhiDB(context);
			List<Rizi> riziList = rzhiDB.get(uid, to8toshoucang);
			objects.addAll(riziList);
			break;
		default:
			break;
		}
		return objects;

	}

	/**
	 * 删除收藏
	 * 
	 *
	 */
	public static void deleteshoucang(int ShouCangUtiletype, Context context,
			Object object, String to8toshoucang) {
		switch (ShouCangUtiletype) {
		case SHOUCANG_RIZHI:
			Rizi rizi = (Rizi) object;
			RzhiDB rzhiDB = new RzhiDB(context);
			rzhiDB.delete(rizi.getTid(),
					To8toApplication.getInstance().getUid(), to8toshoucang);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除所有收藏
	 */
	public static void deleteAllshoucang(int ShouCangUtiletype,
			Context context, String to8toshoucang) {
		switch (ShouCangUtiletype) {
		case SHOUCANG_RIZHI:
			RzhiDB rzhiDB = new RzhiDB(context);
			// Passes null where deleteshoucang passes the item's tid, together with the current
			// uid and to8toshoucang.
			rzhiDB.delete(null, To8toApplication.getInstance().getUid(),
					to8toshoucang);
			break;
		default:
			break;
		}
	}

}
