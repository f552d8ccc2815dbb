/*
 * Turns server JSON replies into app beans. org.json first checks the text and pulls out the
 * "status", "content" or "uid" key, and then a Gson that reads only @Expose fields maps the rest
 * onto the bean type. Invalid JSON gives null, or false for the two boolean checks, instead of an
 * exception. The diary detail reply is also passed to ToolUtil.splitBlogs, and the login reply
 * writes its uid into the To8toApplication singleton.
 */
package com.lorvelia.decorate.diary.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.decorate.diary.app.To8toApplication;
import com.lorvelia.decorate.diary.bean.CilentUser;
import com.lorvelia.decorate.diary.bean.DiaryType;
import com.lorvelia.decorate.diary.bean.Rizi;
import com.lorvelia.decorate.diary.bean.RiziInfo;
import com.lorvelia.decorate.diary.bean.Visitor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

	public static JsonParserUtils utils;
	private final static String STATUS = "status";
	public final static String CONTENT = "content";
	public final static String UID = "uid";

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards;
	 * instances hold no fields of their own.
	 */
	public static JsonParserUtils getInstance() {
		if (utils == null) {
			utils = new JsonParserUtils();
		}
		return utils;
	}

	/**
	 * Returns true only when the object's integer "status" equals 1; a missing or non-numeric
	 * status yields false rather than throwing.
	 */
	public boolean isShengQing(JSONObject object) {
		boolean result = true;
		try {
			String status = object.getInt(STATUS) + "";
			if (status.equals("1")) {
				result = true;
			} else {
				result = false;
			}
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	/***
	 * 装修日记详细信息
	 */
	public ArrayList<Visitor> getZxrizinfo(String json) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		GsonBuilder mGsonBuilder = new GsonBuilder();
		mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson mGson = mGsonBuilder.create();
		// Only fields marked @Expose on RiziInfo are filled. The parsed list and its totalpage are
		// then split into one Visitor per message.
		Type type = new TypeToken<RiziInfo>() {
		}.getType();
		RiziInfo riziInfo = mGson.fromJson(jObject.toString(), type);
		return ToolUtil.splitBlogs(riziInfo.getRiziInfoList(),riziInfo.getTotalpage());
	}

	/***
	 * 装修日记列表信息
	 */
	public List<Rizi> getRizi(String json) {
		JSONArray jArray = null;
		JSONObject object;
		try {
			object = new JSONObject(json);
			// The list lives under "content"; a missing key returns null, just like malformed
			// JSON.
			jArray = object.getJSONArray(CONTENT);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		GsonBuilder mGsonBuilder = new GsonBuilder();
		mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson mGson = mGsonBuilder.create();
		Type type = new TypeToken<List<Rizi>>() {
		}.getType();
		return mGson.fromJson(jArray.toString(), type);
	}

	/***
	 * 获得Uid
	 */
	public boolean getTo8ToLogin(String json) {
		boolean result = true;
		try {
			JSONObject object = new JSONObject(json);
			String uid = object.getString(UID);
			// The uid is stored before the login flag is set, so code that sees the flag already
			// finds a uid. A missing "uid" leaves both untouched and returns false.
			To8toApplication.getInstance().setUid(uid);
			To8toApplication.getInstance().setTo8ToLogin(true);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	/***
	 * 回复日记类型
	 */
	public List<DiaryType> getDiaryTypeList(String json) {
		JSONArray jArray = null;
		JSONObject object;
		try {
			object = new JSONObject(json);
			jArray = object.getJSONArray(CONTENT);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		GsonBuilder mGsonBuilder = new GsonBuilder();
		mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson mGson = mGsonBuilder.create();
		Type type = new TypeToken<List<DiaryType>>() {
		}.getType();
		return mGson.fromJson(jArray.toString(), type);
	}

	public CilentUser getCilentUserinfo(String json) {
		CilentUser cilentuser = null;
		try {
			JSONObject jObject = new JSONObject(json);
			JSONObject object = jObject.getJSONObject(CONTENT);
			GsonBuilder mGsonBuilder = new GsonBuilder();
			mGsonBuilder.excludeFieldsWithoutExposeAnnotation();
			Gson mGson = mGsonBuilder.create();
			Type type = new TypeToken<CilentUser>() {
			}.getType();
			// Any JSONException, including a missing "content" object, is swallowed and the method
			// returns null.
			cilentuser = mGson.fromJson(object.toString(), type);
		} catch (JSONException e) {
		}
		return cilentuser;
	}
}
