/*
 * A side-menu entry filled through setters: the caller sets id, logo, message count and name, but
 * only the name and logo can be read back.
 */
package com.bribetia.vpgame.bean;

/**
 * 侧边栏菜单项
 */
public class MainLeftBean {
	private String id;
	private int logo;
	private String messages_num;
	private String name;

	public String getName() {
		return name;
	}

	public int getLogo() {
		return logo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public void setMessages_num(String messages_num) {
		this.messages_num = messages_num;
	}

	public void setName(String name) {
		this.name = name;
	}
}
