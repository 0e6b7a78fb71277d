/*
 * A guess placed with V currency: icon, spinach name and status, team name, result, tips and bet,
 * stored as given.
 */
package com.bribetia.vpgame.bean;

/**
 * 我的V币竞猜
 */
public class MyVCurrencyGuessBean {
	private String ico;
	private String spinach_name;
	private String spinach_status;
	private String team_name;
	private String result;
	private String tips;
	private String bet;

	/**
	 * The id argument is not stored and has no getter; result comes before tips here, so
	 * subclasses must pass them in this order.
	 */
	public MyVCurrencyGuessBean(String id, String ico, String spinach_name, String spinach_status,
			String team_name, String result, String tips, String bet) {
		this.ico = ico;
		this.spinach_name = spinach_name;
		this.spinach_status = spinach_status;
		this.team_name = team_name;
		this.result = result;
		this.tips = tips;
		this.bet = bet;
	}

	public String getIco() {
		return ico;
	}

	public String getSpinach_name() {
		return spinach_name;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getTips() {
		return tips;
	}

	public String getSpinach_status() {
		return spinach_status;
	}

	public String getBet() {
		return bet;
	}

	public String getResult() {
		return result;
	}
}
