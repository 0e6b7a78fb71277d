/*
 * A backpack item as shown in the goods picker: picture, price, rarity label and color, and a
 * locked flag.
 */
package com.bribetia.vpgame.bean;

/**
 * 背包物品
 */
public class GoodsPiclist {
	private String image_url;
	private String price;
	private String rarity_name;
	private String rarity_color;
	/**
	 * The picker adapter shows the lock only when this equals "1".
	 */
	private String locked;

	/**
	 * The argument order starts with image_url, not id; only image_url, price, rarity_name,
	 * rarity_color and locked are kept out of fourteen.
	 */
	public GoodsPiclist(String image_url, String id, String item_id, String price, String name,
			String hero, String rarity, String quality, String slot, String kind, Object unknown,
			String rarity_name, String rarity_color, String locked) {
		this.image_url = image_url;
		this.price = price;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.locked = locked;
	}

	public String getImage_url() {
		return image_url;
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

	public String getLocked() {
		return locked;
	}
}
