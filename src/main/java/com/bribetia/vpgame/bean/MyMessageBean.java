/*
 * One of the user's messages: text, time and a changeable selected flag; the id argument is not
 * stored.
 */
package com.bribetia.vpgame.bean;

/**
 * 我的消息
 */
public class MyMessageBean {
	private boolean isselect;
	private String content;
	private String time;

	public MyMessageBean(boolean isselect, String id, String content, String time) {
		this.isselect = isselect;
		this.content = content;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
