package com.alnorel.wordfindlib;

/**
 * Constant view ids pointing at R.
 */
public final class IdRes {
    public static final int C = R.id.list_toggle_button;
    public static final int D0 = R.id.counts_list;
    public static final int D = R.id.caption_layout;
    public static final int G = R.id.info_text;
    public static final int I0 = R.id.found_words_flow;
    public static final int J0 = R.id.found_words_scroll;
    public static final int N = R.id.menu_button;
    public static final int O = R.id.info_layout;
    public static final int Q = R.id.game_surface;
    public static final int a = R.id.caption_text;
    public static final int adContainer = R.id.ad_container;
    public static final int c = R.id.game_root;
    public static final int e0 = R.id.score_count_text;
    public static final int email = R.id.email;
    public static final int helpTitle = R.id.help_title;
    public static final int helpWebView = R.id.help_web_view;
    public static final int languageList = R.id.language_list;
    public static final int login_button = R.id.login_button;
    public static final int messageText = R.id.message_text;
    public static final int s = R.id.overlay_layout;
    public static final int sign_in_button = R.id.sign_in_button;
    public static final int t = R.id.overlay_text;
    public static final int v = R.id.ad_container;
    public static final int w0 = R.id.board_frame;
    public static final int x0 = R.id.timer_text;
}
