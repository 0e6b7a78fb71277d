/*
 * Gives the shared selection screen the item/kind path and its title.
 */
package com.bribetia.vpgame.market;

/** 筛选：选择类型。 */
public class TypeSelectActivity extends ItemSelectActivity {
	public TypeSelectActivity() {
		super("item/kind", "选择类型");
	}
}
