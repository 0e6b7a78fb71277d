/*
 * An item chosen by the user, with all thirteen constructor values stored and readable. It is
 * Serializable, so it can go into an Intent or Bundle and pass between screens; every field is a
 * String, which keeps it serializable without extra work.
 */
package com.bribetia.vpgame.bean;

import java.io.Serializable;

/**
 * 选择的物品
 */
public class SelectGoodsList implements Serializable {
	private String id;
	private String item_id;
	private String price;
	private String image_url;
	private String name;
	private String hero;
	private String rarity;
	private String slot;
	private String kind;
	private String quality;
	private String rarity_name;
	private String rarity_color;
	/**
	 * slod is a field apart from slot; each is kept and returned by its own getter.
	 */
	private String slod;

	/**
	 * Argument order matters: slot, kind and quality come before rarity_name, and slod is last;
	 * the subclasses pass the same order through super.
	 */
	public SelectGoodsList(String id, String item_id, String price, String image_url, String name,
			String hero, String rarity, String slot, String kind, String quality,
			String rarity_name, String rarity_color, String slod) {
		this.id = id;
		this.item_id = item_id;
		this.price = price;
		this.image_url = image_url;
		this.name = name;
		this.hero = hero;
		this.rarity = rarity;
		this.slot = slot;
		this.kind = kind;
		this.quality = quality;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.slod = slod;
	}

	public String getId() {
		return id;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getPrice() {
		return price;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getName() {
		return name;
	}

	public String getHero() {
		return hero;
	}

	public String getRarity() {
		return rarity;
	}

	public String getSlot() {
		return slot;
	}

	public String getKind() {
		return kind;
	}

	public String getQuality() {
		return quality;
	}

	public String getRarity_name() {
		return rarity_name;
	}

	public String getRarity_color() {
		return rarity_color;
	}

	public String getSlod() {
		return slod;
	}
}
