/*
 * A help entry, stored exactly like a news entry from the same five arguments.
 */
package com.bribetia.vpgame.bean;

/**
 * 帮助（与资讯相同：id、标题）
 */
public class HelpListBean extends NewsListBean {

	public HelpListBean(String id, String title, String desc, String create_time, String img) {
		super(id, title, desc, create_time, img);
	}
}
