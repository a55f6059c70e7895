package com.alnorel.wordfindlib;

import java.io.Serializable;

/**
 * The stored session of the player (GameApplication.saveSession and loadSession pair the fields
 * with their keys).
 */
public class PlayerProfile implements Serializable {

	String email = "";
	String nick = "";
	String userId = "";		// the server's user id
	String uniqueId = "";	// the device's unique id
	String token = "";		// the Google id token
	String googleUserId = "";
	String language = "";
	boolean enabled = false;	// logged in

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGoogleUserId() {
		return googleUserId;
	}

	public void setGoogleUserId(String googleUserId) {
		this.googleUserId = googleUserId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
