/*
 * A category or quality option with a display name and an English name; the sortLetters argument
 * is not stored.
 */
package com.bribetia.vpgame.bean;

/**
 * 分类、品质的选项
 */
public class SlotSelectListBean {
	private String name;
	private String en_name;

	public SlotSelectListBean(String name, String sortLetters, String en_name) {
		this.name = name;
		this.en_name = en_name;
	}

	public String getName() {
		return name;
	}

	public String getEn_name() {
		return en_name;
	}
}
