/*
 * Gives the shared selection screen the item/rarity path and its title.
 */
package com.bribetia.vpgame.market;

/** 筛选：选择稀有度。 */
public class RaritySelectActivity extends ItemSelectActivity {
	public RaritySelectActivity() {
		super("item/rarity", "选择稀有度");
	}
}
