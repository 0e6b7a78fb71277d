/*
 * A selected item for a guess bet, identical to SelectGoodsList; all thirteen arguments pass
 * straight through in the same order.
 */
package com.bribetia.vpgame.bean;

/**
 * 竞猜押注选中的物品（与SelectGoodsList相同）
 */
public class SelectGoodsListBean extends SelectGoodsList {

	public SelectGoodsListBean(String id, String item_id, String price, String image_url, String name, String hero,
			String rarity, String slot, String kind, String quality, String rarity_name, String rarity_color, String slod) {
		super(id, item_id, price, image_url, name, hero, rarity, slot, kind, quality, rarity_name, rarity_color, slod);
	}
}
