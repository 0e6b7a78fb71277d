/*
 * Gives the shared selection screen the item/slot path and its title.
 */
package com.bribetia.vpgame.market;

/** 筛选：选择部位。 */
public class SlotSelectActivity extends ItemSelectActivity {
	public SlotSelectActivity() {
		super("item/slot", "选择部位");
	}
}
