package com.alnorel.wordfindlib;

import android.content.Context;

import java.util.ArrayList;

/**
 * Adapter for the stats categories: a WordAdapter row whose detail line is the word's hint.
 */
public class WordPairAdapter extends WordAdapter
{
	public WordPairAdapter(Context context, int textViewResourceId, ArrayList<Word> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	String detail(Word word) {
		return word.getHint();
	}
}
