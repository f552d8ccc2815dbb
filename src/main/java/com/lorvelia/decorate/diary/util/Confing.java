/*
 * Holds the image cache directory under external storage, computed once when the class loads.
 * getFile creates that directory and any missing parents when needed.
 */
package com.lorvelia.decorate.diary.util;

import android.os.Environment;

import java.io.File;

/**
 * 配置：缓存目录
 */
public class Confing {

	// 图片缓存目录（外部存储下）
	public static String to8to_cach = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/to8to_cach";

	/**
	 * 压缩后的照片存放目录，不存在时创建
	 */
	public static File getFile() {
		File file = new File(to8to_cach);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

}
