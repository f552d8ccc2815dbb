/*
 * Holds a text block and the image address that follows it; both are set only in the constructor.
 */
package com.lorvelia.decorate.diary.bean;

/**
 * 图文块：一段文字和其后的图片地址（没有图片时为空串）
 */
public class Blogs {

	private String text;
	private String url;

	public Blogs(String text, String url) {
		super();
		this.text = text;
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

}
