/*
 * An item chosen to sell: a SelectGoodsList plus a locked string, which serializes with the rest
 * because it is also a String.
 */
package com.bribetia.vpgame.bean;

/**
 * 选择出售的物品（在Intent中传递）
 */
public class SelectWantSellGoods extends SelectGoodsList {
	/**
	 * Kept as the raw string given; nothing in this class interprets it.
	 */
	private String locked;

	public SelectWantSellGoods(String id, String item_id, String price, String image_url, String name, String hero,
			String rarity, String slot, String kind, String quality, String rarity_name, String rarity_color, String slod,
			String locked) {
		super(id, item_id, price, image_url, name, hero, rarity, slot, kind, quality, rarity_name, rarity_color, slod);
		this.locked = locked;
	}

	public String getLocked() {
		return locked;
	}
}
