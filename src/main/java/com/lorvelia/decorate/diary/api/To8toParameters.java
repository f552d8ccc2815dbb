/*
 * Collects request fields in two insertion-ordered maps that To8ToAndroidClient reads directly
 * through package access.
 */
package com.lorvelia.decorate.diary.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按添加顺序发送；文件参数（如照片）以multipart方式上传
 */
public class To8toParameters {

	/** 普通参数 */
	Map<String, String> params = new LinkedHashMap<String, String>();
	/** 文件参数：参数名 -> 本地文件路径 */
	Map<String, String> files = new LinkedHashMap<String, String>();

	public void addParam(String key, String value) {
		// A repeated key replaces the earlier value but keeps that key's first position.
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	/** 添加要上传的文件 */
	public void addFile(String name, String path) {
		files.put(name, path);
	}

}
