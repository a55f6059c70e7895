package com.alnorel.wordfindlib;

/**
 * Bonus points for the first three places of a round.
 */
public class RankBonus {
	public static final int firstPlace = 30, secondPlace = 20, thirdPlace = 10;
}
