/*
 * A market listing: id, price, count, sold and offers values, picture, item name, and rarity label
 * and color, all kept as the given strings.
 */
package com.bribetia.vpgame.bean;

/**
 * 市场物品
 */
public class MarketBean {
	private String id;
	private String price;
	private String num;
	private String sold;
	private String offers;
	private String image_url;
	private String item_name;
	private String rarity_name;
	private String rarity_color;

	/**
	 * Nine of seventeen arguments are stored; item_id, item_price, hero, rarity, quality, slot,
	 * kind and the Object argument are not, so getPrice returns the second argument rather than
	 * item_price.
	 */
	public MarketBean(String id, String price, String num, String sold, String offers,
			String item_id, String item_price, String image_url, String item_name, String hero,
			String rarity, String quality, String slot, String kind, Object unknown,
			String rarity_name, String rarity_color) {
		this.id = id;
		this.price = price;
		this.num = num;
		this.sold = sold;
		this.offers = offers;
		this.image_url = image_url;
		this.item_name = item_name;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getSold() {
		return sold;
	}

	public String getOffers() {
		return offers;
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
}
