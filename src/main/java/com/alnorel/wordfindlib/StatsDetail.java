package com.alnorel.wordfindlib;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stats table: its rows, its name (the tab title), the player's own rank and score in it,
 * and its order type.
 */
public class StatsDetail implements Serializable {
	ArrayList<PlayerInfo> players;
	String name;
	int myRank;
	int myScore;
	int orderType;

	public StatsDetail(ArrayList<PlayerInfo> players, String name, int myRank, int myScore, int orderType) {
		this.players = players;
		this.name = name;
		this.myRank = myRank;
		this.myScore = myScore;
		this.orderType = orderType;
	}

	/**
	 * The table's name, used as its tab title.
	 */
	public String getNick() {
		return name;
	}

	public ArrayList<PlayerInfo> getPlayers() {
		return players;
	}
}
