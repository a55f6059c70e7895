/*
 * Holds one results row built from server fields. GameController.onStatDetailsLoaded hands the
 * list to the results screen, and it finds the player's own row by matching the nick against the
 * session's nick or user id.
 */
package com.alnorel.wordfindlib;

/**
 * One participant row of a round's results, as the server sends it.
 */
public class LanguageInfo {
	int position;
	String nick;
	/**
	 * GameController reads this field directly, with no getter, from the row whose nick matches
	 * the session. It passes the value to the results screen as the time bonus, and it stays 0
	 * when no row matches.
	 */
	int rankBonus;
	int totalPoint;
	int level;
	/**
	 * The "gt" field: the words this player found in the round.
	 */
	int gameTime;
	int multiplierPoint;
	String multiplierWord;
	int totalWord;
	String countryCode;

	public LanguageInfo(int position, String nick, int rankBonus, int totalPoint, int level, int gameTime,
			int multiplierPoint, String multiplierWord, int totalWord, String countryCode) {
		this.position = position;
		this.nick = nick;
		this.rankBonus = rankBonus;
		this.totalPoint = totalPoint;
		this.level = level;
		this.gameTime = gameTime;
		this.multiplierPoint = multiplierPoint;
		this.multiplierWord = multiplierWord;
		this.totalWord = totalWord;
		this.countryCode = countryCode;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returns the same nick field as getNick.
	 */
	public String getName() {
		return nick;
	}

	public String getNick() {
		return nick;
	}

	public int getScore() {
		return totalPoint;
	}

	public int getWordCount() {
		return gameTime;
	}

	public int getMultiplier() {
		return multiplierPoint;
	}

	public String getMultiplierWord() {
		return multiplierWord;
	}

	public int getTotalWords() {
		return totalWord;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
