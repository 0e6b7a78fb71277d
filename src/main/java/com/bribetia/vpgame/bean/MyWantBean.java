/*
 * A buy request of the user: picture, item name, rarity label and color, id, offers, publish time
 * and price.
 */
package com.bribetia.vpgame.bean;

/**
 * 我的求购
 */
public class MyWantBean {
	private String image_url;
	private String name;
	private String rarity_name;
	private String rarity_color;
	private String id;
	private String offers;
	private String publishTime;
	private String price;

	/**
	 * Eight of nineteen arguments are kept; item_id, item_price, hero, rarity, quality, slot,
	 * kind, the Object argument, num, status and statusName are dropped, and id is the thirteenth
	 * argument, not item_id.
	 */
	public MyWantBean(String item_id, String item_price, String image_url, String name,
			String hero, String rarity, String quality, String slot, String kind, Object unknown,
			String rarity_name, String rarity_color, String id, String num, String offers,
			String publishTime, String status, String statusName, String price) {
		this.image_url = image_url;
		this.name = name;
		this.rarity_name = rarity_name;
		this.rarity_color = rarity_color;
		this.id = id;
		this.offers = offers;
		this.publishTime = publishTime;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRarity_name() {
		return rarity_name;
	}

	public String getRarity_color() {
		return rarity_color;
	}

	public String getOffers() {
		return offers;
	}

	public String getPrice() {
		return price;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getImage_url() {
		return image_url;
	}
}
