package com.alnorel.wordfindlib;

import java.util.Comparator;

/**
 * Orders words longest first; words of equal length are ordered alphabetically.
 */
public class LengthComparator implements Comparator<String> {
	@Override
	public int compare(String a, String b) {
		if (a.length() != b.length())
			return b.length() - a.length();
		return a.compareTo(b);
	}
}
