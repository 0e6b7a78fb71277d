/*
 * Holds one match row as nineteen String fields. The only constructor sets all of them at once,
 * and plain getters and setters then read or replace single fields. There is no no-argument
 * constructor, so code that builds an instance must pass every value in the constructor's
 * parameter order. Unlike the other beans in this package, it does not implement Serializable.
 */
package com.bribetia.vpgame.bean;

/**
 * 赛事列表相关信息（结果、交易、参战）
 */
public class GuessListBean {

	/**
	 * Every field is a String kept exactly as passed in. Nothing here parses or checks odds,
	 * times, ids or status, so callers must convert and validate them. Any field may be null, and
	 * its getter then returns null.
	 */
	private String id;
	private String category;
	private String ico;
	private String name;
	private String round;
	/**
	 * The a_ and b_ fields come in pairs, one of each per side: name, logo, id, odds and user. No
	 * link between the two sides is kept or checked.
	 */
	private String a_team_name;
	private String b_team_name;
	private String a_team_logo;
	private String b_team_logo;
	private String a_team_id;
	private String b_team_id;
	private String game_time;
	/**
	 * Stored apart from a_team_id and b_team_id. Nothing checks that it equals either of them, and
	 * it is not cleared when they change.
	 */
	private String winer_team_id;
	private String a_team_odds;
	private String b_team_odds;
	private String status;
	private String a_team_user;
	private String b_team_user;
	private String handicap;

	/**
	 * Every argument is a String and is placed by position. Swapping two neighbours, for example
	 * a_team_odds and b_team_odds, still compiles and stores each value under the other field.
	 */
	public GuessListBean(String id, String category, String ico, String name,
			String round, String a_team_name, String b_team_name,
			String a_team_logo, String b_team_logo, String a_team_id,
			String b_team_id, String game_time, String winer_team_id,
			String a_team_odds, String b_team_odds, String status,
			String a_team_user, String b_team_user, String handicap) {
		// Calls Object's constructor, which is the same as leaving the line out.
		super();
		this.id = id;
		this.category = category;
		this.ico = ico;
		this.name = name;
		this.round = round;
		this.a_team_name = a_team_name;
		this.b_team_name = b_team_name;
		this.a_team_logo = a_team_logo;
		this.b_team_logo = b_team_logo;
		this.a_team_id = a_team_id;
		this.b_team_id = b_team_id;
		this.game_time = game_time;
		this.winer_team_id = winer_team_id;
		this.a_team_odds = a_team_odds;
		this.b_team_odds = b_team_odds;
		this.status = status;
		this.a_team_user = a_team_user;
		this.b_team_user = b_team_user;
		this.handicap = handicap;
	}

	/**
	 * Setters change one field each and check nothing, so updating only some fields can leave the
	 * object holding values that came from different rows.
	 */
	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getA_team_name() {
		return a_team_name;
	}

	public void setA_team_name(String a_team_name) {
		this.a_team_name = a_team_name;
	}

	public String getB_team_name() {
		return b_team_name;
	}

	public void setB_team_name(String b_team_name) {
		this.b_team_name = b_team_name;
	}

	public String getA_team_logo() {
		return a_team_logo;
	}

	public void setA_team_logo(String a_team_logo) {
		this.a_team_logo = a_team_logo;
	}

	public String getB_team_logo() {
		return b_team_logo;
	}

	public void setB_team_logo(String b_team_logo) {
		this.b_team_logo = b_team_logo;
	}

	public String getA_team_id() {
		return a_team_id;
	}

	public void setA_team_id(String a_team_id) {
		this.a_team_id = a_team_id;
	}

	public String getB_team_id() {
		return b_team_id;
	}

	public void setB_team_id(String b_team_id) {
		this.b_team_id = b_team_id;
	}

	public String getGame_time() {
		return game_time;
	}

	public void setGame_time(String game_time) {
		this.game_time = game_time;
	}

	public String getWiner_team_id() {
		return winer_team_id;
	}

	public void setWiner_team_id(String winer_team_id) {
		this.winer_team_id = winer_team_id;
	}

	public String getA_team_odds() {
		return a_team_odds;
	}

	public void setA_team_odds(String a_team_odds) {
		this.a_team_odds = a_team_odds;
	}

	public String getB_team_odds() {
		return b_team_odds;
	}

	public void setB_team_odds(String b_team_odds) {
		this.b_team_odds = b_team_odds;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getA_team_user() {
		return a_team_user;
	}

	public void setA_team_user(String a_team_user) {
		this.a_team_user = a_team_user;
	}

	public String getB_team_user() {
		return b_team_user;
	}

	public void setB_team_user(String b_team_user) {
		this.b_team_user = b_team_user;
	}

}
