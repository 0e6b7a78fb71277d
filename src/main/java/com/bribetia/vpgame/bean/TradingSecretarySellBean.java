/*
 * Carries seven String fields for one sell record. Each field has a getter and a setter, and the
 * class has no other logic.
 */
package com.bribetia.vpgame.bean;

import java.io.Serializable;

/**
 * Declares no constructor, so only the default one exists. A new instance has every field null
 * until its setter is called.
 */
public class TradingSecretarySellBean implements Serializable {
	private String sellnum;
	private String sellstatus;
	private String selltime;
	private String logo;
	private String name;
	private String tytle;
	private String price;

	public String getSellnum() {
		return sellnum;
	}

	public void setSellnum(String sellnum) {
		this.sellnum = sellnum;
	}

	public String getSellstatus() {
		return sellstatus;
	}

	public void setSellstatus(String sellstatus) {
		this.sellstatus = sellstatus;
	}

	public String getSelltime() {
		return selltime;
	}

	public void setSelltime(String selltime) {
		this.selltime = selltime;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTytle() {
		return tytle;
	}

	public void setTytle(String tytle) {
		this.tytle = tytle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
