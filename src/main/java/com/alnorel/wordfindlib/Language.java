package com.alnorel.wordfindlib;

/**
 * One language the server offers: its code, display name, score, country code and extra value.
 */
public class Language {
	String code;
	String name;
	String score;
	String countryCode;
	String extra;

	public Language(String code, String name, String score, String countryCode, String extra) {
		this.code = code;
		this.name = name;
		this.score = score;
		this.countryCode = countryCode;
		this.extra = extra;
	}
}
