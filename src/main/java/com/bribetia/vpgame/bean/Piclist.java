/*
 * An item staked in a guess, keeping price, picture, and rarity label and color.
 */
package com.bribetia.vpgame.bean;

/**
 * 竞猜押注的物品
 */
public class Piclist {
	private String price;
	private String image_url;
	private String rarity_name;
	private String rarity_color;

	/**
	 * Only four of twelve arguments are kept; rarity_name and rarity_color come after quality, and
	 * the Object argument is last.
	 */
	public Piclist(String id, String price, String image_url, String name, String hero,
			String rarity, String slot, String kind, String quality, String rarity_name,
			String rarity_color, Object unknown) {
		this.price = price;
		this.image_url = image_url;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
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
}
