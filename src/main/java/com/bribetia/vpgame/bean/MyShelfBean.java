/*
 * An item on the user's shelf: id, rarity, picture, name, count, status, creation time and price,
 * all kept as strings from the constructor.
 */
package com.bribetia.vpgame.bean;

/**
 * 我的货架
 */
public class MyShelfBean {
	private String id;
	private String rarity;
	private String image_url;
	private String name;
	private String num;
	private String status;
	private String create_time;
	private String price;

	/**
	 * All eight arguments are stored under the same names; unlike the other item beans there is no
	 * rarity_name or rarity_color, only rarity.
	 */
	public MyShelfBean(String id, String rarity, String image_url, String name, String num,
			String status, String create_time, String price) {
		this.id = id;
		this.rarity = rarity;
		this.image_url = image_url;
		this.name = name;
		this.num = num;
		this.status = status;
		this.create_time = create_time;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRarity() {
		return rarity;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}

	public String getImage_url() {
		return image_url;
	}
}
