package com.alnorel.wordfindlib;

/**
 * Constant layout ids pointing at R.
 */
public final class LayoutRes2 {
    public static final int e = R.layout.count_item_layout;
    public static final int g = R.layout.activity_game;
    public static final int gameDialog = R.layout.activity_game_dialog;
    public static final int help = R.layout.activity_help;
    public static final int languageListDialog = R.layout.activity_language_list;
}
