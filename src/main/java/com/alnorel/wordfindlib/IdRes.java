/*
 * Each field copies one R.id value under a Java name, so code can pass it wherever a view id int
 * is taken, such as findViewById or the containerId of AppUtils.showBanner and clearLayout.
 */
package com.alnorel.wordfindlib;

/**
 * Constant view ids pointing at R.
 */
public final class IdRes {
    /**
     * Passing this to AppUtils.showBanner or clearLayout is harmless on a screen whose layout
     * lacks the view, because both return when findViewById gives null.
     */
    public static final int adContainer = R.id.ad_container;
    public static final int captionLayout = R.id.caption_layout;
    public static final int captionText = R.id.caption_text;
    public static final int countsList = R.id.counts_list;
    public static final int email = R.id.email;
    public static final int foundWordsFlow = R.id.found_words_flow;
    public static final int foundWordsScroll = R.id.found_words_scroll;
    public static final int gameRoot = R.id.game_root;
    public static final int gameSurface = R.id.game_surface;
    public static final int helpTitle = R.id.help_title;
    public static final int helpWebView = R.id.help_web_view;
    public static final int infoLayout = R.id.info_layout;
    public static final int infoText = R.id.info_text;
    public static final int languageList = R.id.language_list;
    public static final int listToggleButton = R.id.list_toggle_button;
    /**
     * This field and sign_in_button keep the snake_case of their R names, so code must refer to
     * them by exactly these names.
     */
    public static final int login_button = R.id.login_button;
    public static final int menuButton = R.id.menu_button;
    public static final int messageText = R.id.message_text;
    public static final int overlayLayout = R.id.overlay_layout;
    public static final int overlayText = R.id.overlay_text;
    public static final int scoreCountText = R.id.score_count_text;
    public static final int sign_in_button = R.id.sign_in_button;
    public static final int timerText = R.id.timer_text;
}
