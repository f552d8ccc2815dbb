/*
 * Holds one diary category: the typeid sent with a new diary and the name shown in the category
 * list, both filled by Gson.
 */
package com.lorvelia.decorate.diary.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 日志类型
 */
public class DiaryType {

	@SerializedName("typeid")@Expose
	private String typeid;

	@SerializedName("name")@Expose
	private String name;

	public String getTypeid() {
		return typeid;
	}

	public String getName() {
		return name;
	}

}
