/*
 * A recommended item on the home page: name, id, picture, price, rarity label and color, and
 * count.
 */
package com.bribetia.vpgame.bean;

/**
 * 首页推荐物品
 */
public class HomeBean {
	private String name;
	private String id;
	private String image_url;
	private String price;
	private String rarity_name;
	private String rarity_color;
	private String num;

	/**
	 * Seven of the fifteen arguments are kept; the Object argument, item_id, item_price, hero,
	 * rarity, quality, slot and kind are dropped, so getPrice returns the fourth argument, not
	 * item_price.
	 */
	public HomeBean(String name, String id, String image_url, String price, Object unknown,
			String item_id, String item_price, String hero, String rarity, String quality,
			String slot, String kind, String rarity_name, String rarity_color, String num) {
		this.name = name;
		this.id = id;
		this.image_url = image_url;
		this.price = price;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getRarity_name() {
		return rarity_name;
	}

	public String getRarity_color() {
		return rarity_color;
	}
}
