package com.alnorel.wordfindlib;

import java.io.Serializable;

/**
 * The stored session of the player. The field names are those of the saved profile; what each
 * one holds is noted beside it (GameApplication.saveSession and loadSession pair them).
 */
public class PlayerProfile implements Serializable {

	String avatarUrl = "";	// the e-mail
	String clan = "";		// the nick
	String nick = "";		// the server's user id
	String country = "";	// the device's unique id
	String name = "";		// the Google id token
	String email = "";		// the Google user id
	String language = "";
	boolean enabled = false;	// logged in

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getClan() {
		return clan;
	}

	public void setClan(String clan) {
		this.clan = clan;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	/**
	 * The stored Google id token, which is kept in name.
	 */
	public String getToken() {
		return name;
	}
}
