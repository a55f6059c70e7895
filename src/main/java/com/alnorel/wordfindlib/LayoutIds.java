/*
 * Each field copies one R.layout value, so screens can pass it as a layout id to setContentView or
 * an inflater.
 */
package com.alnorel.wordfindlib;

/**
 * Constant layout ids pointing at R.
 */
public final class LayoutIds {
    public static final int STATS = R.layout.activity_stats;
    public static final int STAT_DETAIL = R.layout.activity_stat_detail;
    public static final int WORD_PAIR = R.layout.word_pair_item;
    public static final int resultItem = R.layout.last_game_layout;
    public static final int resultScreen = R.layout.activity_game_result;
}
