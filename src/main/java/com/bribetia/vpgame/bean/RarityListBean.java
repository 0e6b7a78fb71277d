/*
 * Carries four String values for one rarity entry. The constructor sets all four, and a getter and
 * setter pair reads or replaces each one.
 */
package com.bribetia.vpgame.bean;

import java.io.Serializable;

public class RarityListBean implements Serializable {
	private String rarity;
	private String rarity_color;
	private String sortLetters; // 显示数据拼音的首字母
	private String en_name;

	/**
	 * Parameters run rarity, rarity_color, sortLetters, en_name. Because all four are Strings, a
	 * call with the arguments in the wrong order still compiles.
	 */
	public RarityListBean(String rarity, String rarity_color,
			String sortLetters, String en_name) {
		super();
		this.rarity = rarity;
		this.rarity_color = rarity_color;
		this.sortLetters = sortLetters;
		this.en_name = en_name;
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
	}

	public String getRarity_color() {
		return rarity_color;
	}

	public void setRarity_color(String rarity_color) {
		this.rarity_color = rarity_color;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
