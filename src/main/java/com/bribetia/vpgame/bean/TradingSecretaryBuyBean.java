/*
 * A buy order in the trading secretary: count, id, price, status and statusName, creation time,
 * picture, item name, and rarity label and color.
 */
package com.bribetia.vpgame.bean;

/**
 * 交易秘书：买入的订单
 */
public class TradingSecretaryBuyBean {
	private String num;
	private String id;
	private String price;
	private String status;
	private String create_time;
	private String image_url;
	private String item_name;
	private String rarity_name;
	private String rarity_color;
	private String statusName;

	/**
	 * Ten of twenty arguments are kept; item_id, item_price, hero, rarity, quality, slot, kind,
	 * the Object argument, detailId and payTime are dropped. Both status and statusName are
	 * stored, so a screen can test one value and show the other, and getPrice returns the third
	 * argument rather than item_price.
	 */
	public TradingSecretaryBuyBean(String num, String id, String price, String status,
			String create_time, String item_id, String item_price, String image_url,
			String item_name, String hero, String rarity, String quality, String slot, String kind,
			Object unknown, String rarity_name, String rarity_color, String detailId,
			String payTime, String statusName) {
		this.num = num;
		this.id = id;
		this.price = price;
		this.status = status;
		this.create_time = create_time;
		this.image_url = image_url;
		this.item_name = item_name;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.statusName = statusName;
	}

	public String getId() {
		return id;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getRarity_name() {
		return rarity_name;
	}

	public String getRarity_color() {
		return rarity_color;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}
}
