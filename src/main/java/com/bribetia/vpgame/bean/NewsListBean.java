/*
 * A news entry: id, title, description and image; the create_time argument is not stored, and the
 * help subclass inherits the same shape.
 */
package com.bribetia.vpgame.bean;

/**
 * 资讯
 */
public class NewsListBean {
	private String id;
	private String title;
	private String desc;
	private String img;

	public NewsListBean(String id, String title, String desc, String create_time, String img) {
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImg() {
		return img;
	}
}
