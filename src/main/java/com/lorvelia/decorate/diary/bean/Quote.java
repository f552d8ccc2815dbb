/*
 * Holds the author, time and content of a quoted post, all read-only, filled by Gson from the
 * matching JSON keys, with no constructor or setters.
 */
package com.lorvelia.decorate.diary.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 回复中引用的内容
 */
public class Quote {

	@SerializedName("author")@Expose
	private String author;

	@SerializedName("posttime")@Expose
	private String posttime;

	@SerializedName("content")@Expose
	private String content;

	public String getAuthor() {
		return author;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getContent() {
		return content;
	}

}
