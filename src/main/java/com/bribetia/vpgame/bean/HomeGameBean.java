/*
 * A match on the home page: icon, id, name, round and status, then for each of two teams a name,
 * an item_oldds value, a log value and a score, plus a handicap. All values stay strings exactly
 * as given; nothing is parsed or checked here.
 */
package com.bribetia.vpgame.bean;

/**
 * 首页最新赛事
 */
public class HomeGameBean {
	private String ico;
	private String id;
	private String name;
	private String round;
	private String status;
	private String team_a_name;
	private String team_a_item_oldds;
	private String team_a_log;
	private String team_b_name;
	private String team_b_item_oldds;
	private String team_b_log;
	/**
	 * Scores are kept as the given strings; any numeric use needs parsing by the caller.
	 */
	private String team_a_score;
	private String team_b_score;
	private String handicap;

	/**
	 * Of the eighteen arguments, game_time, tips, team_a_support and team_b_support are not
	 * stored; the other fourteen map one to one onto the fields. Each team's support sits between
	 * its name and its odds, so the arguments must come in exactly this order, and swapping the
	 * team A and team B groups silently swaps the sides.
	 */
	public HomeGameBean(String ico, String id, String name, String round, String status,
			String game_time, String tips, String team_a_name, String team_a_support,
			String team_a_item_oldds, String team_a_log, String team_b_name, String team_b_support,
			String team_b_item_oldds, String team_b_log, String team_a_score, String team_b_score,
			String handicap) {
		this.ico = ico;
		this.id = id;
		this.name = name;
		this.round = round;
		this.status = status;
		this.team_a_name = team_a_name;
		this.team_a_item_oldds = team_a_item_oldds;
		this.team_a_log = team_a_log;
		this.team_b_name = team_b_name;
		this.team_b_item_oldds = team_b_item_oldds;
		this.team_b_log = team_b_log;
		this.team_a_score = team_a_score;
		this.team_b_score = team_b_score;
		this.handicap = handicap;
	}

	public String getIco() {
		return ico;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRound() {
		return round;
	}

	public String getStatus() {
		return status;
	}

	public String getTeam_a_name() {
		return team_a_name;
	}

	public String getTeam_a_item_oldds() {
		return team_a_item_oldds;
	}

	public String getTeam_a_log() {
		return team_a_log;
	}

	public String getTeam_b_name() {
		return team_b_name;
	}

	public String getTeam_b_item_oldds() {
		return team_b_item_oldds;
	}

	public String getTeam_b_log() {
		return team_b_log;
	}

	public String getTeam_a_score() {
		return team_a_score;
	}

	public String getTeam_b_score() {
		return team_b_score;
	}

	public String getHandicap() {
		return handicap;
	}
}
