/*
 * Gives the shared selection screen the item/quality path and its title.
 */
package com.bribetia.vpgame.market;

/** 筛选：选择品质。 */
public class QualitySelectActivity extends ItemSelectActivity {
	public QualitySelectActivity() {
		super("item/quality", "选择品质");
	}
}
