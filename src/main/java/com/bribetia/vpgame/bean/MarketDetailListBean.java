/*
 * A row of a sell list: id, time, logo, count, price and user, kept as the given strings.
 */
package com.bribetia.vpgame.bean;

/**
 * 出售列表的一行（卖家、价格、数量）
 */
public class MarketDetailListBean {
	private String id;
	private String time;
	private String logo;
	private String num;
	private String price;
	private String user;

	/**
	 * The name argument is not stored, so the buy-offer subclass can pass null for it with no
	 * effect.
	 */
	public MarketDetailListBean(String id, String name, String time, String logo, String num,
			String price, String user) {
		this.id = id;
		this.time = time;
		this.logo = logo;
		this.num = num;
		this.price = price;
		this.user = user;
	}

	public String getId() {
		return id;
	}

	public String getUser() {
		return user;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

	public String getNum() {
		return num;
	}
}
