/*
 * One bet in an item guess: the user's name and logo, the items staked, and a display time.
 */
package com.bribetia.vpgame.bean;

import java.util.List;

/**
 * 物品竞猜的一条投注（用户和押注的物品）
 */
public class GoodsGuess {
	private String username;
	private String userlogo;
	private List<Piclist> piclist;
	private String friendTime;

	/**
	 * The time argument is not stored; only friendTime is kept and returned.
	 */
	public GoodsGuess(String username, String userlogo, String time, List<Piclist> piclist,
			String friendTime) {
		this.username = username;
		this.userlogo = userlogo;
		this.piclist = piclist;
		this.friendTime = friendTime;
	}

	public String getUsername() {
		return username;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public String getFriendTime() {
		return friendTime;
	}

	public List<Piclist> getPiclist() {
		return piclist;
	}
}
