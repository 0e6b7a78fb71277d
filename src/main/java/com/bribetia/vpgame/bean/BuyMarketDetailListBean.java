/*
 * A buy-request offer row shaped like a sell-list row, with null passed for the name.
 */
package com.bribetia.vpgame.bean;

/**
 * 求购的报价（与出售列表的一行相同）
 */
public class BuyMarketDetailListBean extends MarketDetailListBean {

	public BuyMarketDetailListBean(String id, String time, String logo, String num, String price, String user) {
		super(id, null, time, logo, num, price, user);
	}
}
