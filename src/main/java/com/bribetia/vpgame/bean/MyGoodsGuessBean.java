/*
 * The user's item guess: the currency-guess fields plus the staked items and a selection flag the
 * caller can toggle.
 */
package com.bribetia.vpgame.bean;

import java.util.List;

/**
 * 我的物品竞猜：V币竞猜加上押注的物品
 */
public class MyGoodsGuessBean extends MyVCurrencyGuessBean {
	private List<GoodsGuessPiclist> piclist;
	private boolean isselect;

	public MyGoodsGuessBean(String id, String ico, String spinach_name, String spinach_status, String team_name,
			String tips, String result, String bet, List<GoodsGuessPiclist> piclist, boolean isselect) {
		// The parent takes result before tips while this constructor takes tips first; the swapped
		// order here puts each value into its own field.
		super(id, ico, spinach_name, spinach_status, team_name, result, tips, bet);
		this.piclist = piclist;
		this.isselect = isselect;
	}

	public List<GoodsGuessPiclist> getPiclist() {
		return piclist;
	}

	public boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
