/*
 * An offer made on a buy request: count, price, the offering user's nickname and picture, id,
 * publish time and status.
 */
package com.bribetia.vpgame.bean;

/**
 * 求购的报价
 */
public class MyWantDetaiListBean {
	private String num;
	private String price;
	private String offerNickName;
	private String offerPic;
	private String id;
	private String publishTime;
	private String status;

	/**
	 * statusName is taken but not stored; the last argument, status, is what getStatus returns, so
	 * the order of those two matters.
	 */
	public MyWantDetaiListBean(String num, String price, String offerNickName, String offerPic,
			String id, String publishTime, String statusName, String status) {
		this.num = num;
		this.price = price;
		this.offerNickName = offerNickName;
		this.offerPic = offerPic;
		this.id = id;
		this.publishTime = publishTime;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getOfferNickName() {
		return offerNickName;
	}

	public String getOfferPic() {
		return offerPic;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getStatus() {
		return status;
	}
}
