/*
 * Gives the shared selection screen the item/hero path and its title.
 */
package com.bribetia.vpgame.market;

/** 筛选：选择英雄（另带回 npc）。 */
public class HeroSelectActivity extends ItemSelectActivity {
	public HeroSelectActivity() {
		super("item/hero", "选择英雄");
	}
}
