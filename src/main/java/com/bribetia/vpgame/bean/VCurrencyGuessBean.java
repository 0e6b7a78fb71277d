/*
 * Carries six String values for one V-currency guess entry. The constructor sets all six at once,
 * and getters and setters read or replace them one at a time.
 */
package com.bribetia.vpgame.bean;

import java.io.Serializable;

/**
 * 
 * V币竞猜
 *
 */
public class VCurrencyGuessBean implements Serializable {
	private String username;
	private String userlogo;
	private String time;
	private String price;
	private String teanname;
	/**
	 * time and friendtime are separate Strings that nothing parses or compares. Setting one leaves
	 * the other unchanged.
	 */
	private String friendtime;

	/**
	 * Parameters run username, userlogo, time, price, teanname, friendtime. All are Strings, so
	 * mixing up time and friendtime, or any other pair, still compiles.
	 */
	public VCurrencyGuessBean(String username, String userlogo, String time,
			String price, String teanname, String friendtime) {
		super();
		this.username = username;
		this.userlogo = userlogo;
		this.time = time;
		this.price = price;
		this.teanname = teanname;
		this.friendtime = friendtime;
	}

	public String getFriendtime() {
		return friendtime;
	}

	public void setFriendtime(String friendtime) {
		this.friendtime = friendtime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTeanname() {
		return teanname;
	}

	public void setTeanname(String teanname) {
		this.teanname = teanname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
