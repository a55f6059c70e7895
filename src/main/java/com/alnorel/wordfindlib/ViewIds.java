/*
 * Maps names to view ids in R, so lookups elsewhere can use these constants. The upper-case group
 * names the stat indicator, pager, title and list. The rest name single views such as the score,
 * time, word and level texts.
 */
package com.alnorel.wordfindlib;

/**
 * Constant view ids pointing at R.
 */
public final class ViewIds {
    /**
     * CONTAINER and adContainer hold the same id, so either name finds the same view.
     */
    public static final int CONTAINER = R.id.ad_container;
    public static final int INDICATOR = R.id.stat_indicator;
    /**
     * LIST is stats_list, which is a different id from resultList and from the statsList id that
     * StatsFragment looks up.
     */
    public static final int LIST = R.id.stats_list;
    public static final int PAGER = R.id.stat_pager;
    public static final int TITLE = R.id.stat_title;
    public static final int adContainer = R.id.ad_container;
    public static final int bonusText = R.id.bonus_text;
    public static final int countIcon = R.id.count_icon;
    public static final int countText = R.id.count_text;
    public static final int gameMenu = R.id.game_menu;
    public static final int levelText = R.id.level_text;
    public static final int loadingFrame = R.id.loading_frame;
    public static final int pauseButton = R.id.pause_button;
    public static final int resultList = R.id.result_list;
    public static final int scoreText = R.id.result_score_text;
    public static final int timeText = R.id.time_text;
    public static final int wordText = R.id.word_text;
    public static final int wordsText = R.id.words_text;
}
