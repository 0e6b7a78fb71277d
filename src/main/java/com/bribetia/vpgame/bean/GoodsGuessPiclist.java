/*
 * A staked item in the user's own item guesses, identical to Piclist; the extra type argument is
 * dropped and the rest are passed on in order.
 */
package com.bribetia.vpgame.bean;

/**
 * 我的物品竞猜中押注的物品（与Piclist相同）
 */
public class GoodsGuessPiclist extends Piclist {

	public GoodsGuessPiclist(String id, String price, String image_url, String name, String hero, String rarity,
			String slot, String kind, String quality, String rarity_name, String rarity_color, Object unknown,
			String type) {
		super(id, price, image_url, name, hero, rarity, slot, kind, quality, rarity_name, rarity_color, unknown);
	}
}
