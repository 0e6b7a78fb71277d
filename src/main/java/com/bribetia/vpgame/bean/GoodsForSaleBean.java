/*
 * Holds one item offered for sale: price, picture, name, hero, kind, rarity label and color, and
 * count, all kept as the strings the constructor receives.
 */
package com.bribetia.vpgame.bean;

/**
 * 待售物品
 */
public class GoodsForSaleBean {
	private String price;
	private String image_url;
	private String name;
	private String hero;
	private String kind;
	private String rarity_name;
	private String rarity_color;
	private String num;

	/**
	 * Only eight of the thirteen arguments are stored; id, rarity, quality, slot and the Object
	 * argument are not kept, so no getter returns them.
	 */
	public GoodsForSaleBean(String id, String price, String image_url, String name, String hero,
			String rarity, String quality, String slot, String kind, Object unknown,
			String rarity_name, String rarity_color, String num) {
		this.price = price;
		this.image_url = image_url;
		this.name = name;
		this.hero = hero;
		this.kind = kind;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.num = num;
	}

	public String getName() {
		return name;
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

	public String getHero() {
		return hero;
	}

	public String getKind() {
		return kind;
	}

	public String getImage_url() {
		return image_url;
	}
}
