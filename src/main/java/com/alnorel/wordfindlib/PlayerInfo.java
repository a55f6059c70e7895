package com.alnorel.wordfindlib;

import java.io.Serializable;

/**
 * One row of a stats table: the player's nick, score (as text), level, position, date and country
 * code.
 */
public class PlayerInfo implements Serializable {
	String nick;
	String score;
	String level;
	int position;
	String date;
	String countryCode;

	public PlayerInfo(String nick, String score, String level, int position, String date, String countryCode) {
		this.nick = nick;
		this.score = score;
		this.level = level;
		this.position = position;
		this.date = date;
		this.countryCode = countryCode;
	}

	public String getNick() {
		return nick;
	}

	public String getScore() {
		return score;
	}

	/**
	 * The row's position in the table.
	 */
	public int getRank() {
		return position;
	}

	/**
	 * The player's country code.
	 */
	public String getLocation() {
		return countryCode;
	}
}
