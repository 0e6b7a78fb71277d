/*
 * Carries six String values for one item put up for sale. The constructor sets all six, and
 * getters and setters read or replace each field with no checks.
 */
package com.bribetia.vpgame.bean;

import java.io.Serializable;

/**
 * 我要出售的道具实体类
 * 
 */
public class WantSellBean implements Serializable {
	private String id;
	private String goodlogo;
	private String goodname;
	/**
	 * price, rarity_name and rarity_color have package-private access, unlike the three private
	 * fields above. Any class in com.bribetia.vpgame.bean can read or assign them directly without
	 * going through the setters.
	 */
	String price;
	String rarity_name;
	String rarity_color;

	/**
	 * Parameters run id, goodlogo, goodname, price, rarity_name, rarity_color. All are Strings, so
	 * an argument passed in the wrong position still compiles.
	 */
	public WantSellBean(String id, String goodlogo, String goodname,
			String price, String rarity_name, String rarity_color) {
		super();
		this.id = id;
		this.goodlogo = goodlogo;
		this.goodname = goodname;
		this.price = price;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRarity_name() {
		return rarity_name;
	}

	public void setRarity_name(String rarity_name) {
		this.rarity_name = rarity_name;
	}

	public String getRarity_color() {
		return rarity_color;
	}

	public void setRarity_color(String rarity_color) {
		this.rarity_color = rarity_color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodlogo() {
		return goodlogo;
	}

	public void setGoodlogo(String goodlogo) {
		this.goodlogo = goodlogo;
	}

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

}
