/*
 * Carries a player's level, completion percent, the level's words and the found words as one
 * serializable value, so fragments can take it from their argument bundles. containsWord scans the
 * level words for an exact text match.
 */
package com.alnorel.wordfindlib;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Level progress holder, passed to the profile fragments.
 */
public class PlayerProgress implements Serializable {

    private int level;
    private int percent;
    private ArrayList<Word> words;
    private ArrayList<Word> foundWords;


    public PlayerProgress(int percent, int level, int score, ArrayList<Word> levelWords, ArrayList<Word> foundWordsList) {
        this.percent = percent;
        this.level = level;
        this.words = levelWords;
        this.foundWords = foundWordsList;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPercent() {
        return this.percent;
    }

    public ArrayList<Word> getWords() {
        return this.words;
    }

    public ArrayList<Word> getFoundWords() {
        return this.foundWords;
    }

    /**
     * Whether the level words hold a word with this text.
     */
    public boolean containsWord(String text) {
        // Compares with equals, so case and spacing must match exactly, and a null word list
        // throws here.
        for (Word word : this.words) {
            if (word.getText().equals(text)) {
                return true;
            }
        }
        return false;
    }
}
