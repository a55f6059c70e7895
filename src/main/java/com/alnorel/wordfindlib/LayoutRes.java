/*
 * Maps layout names to resource ids; id is a fixed constant, while the others are read from the
 * generated R class.
 */
package com.alnorel.wordfindlib;

public final class LayoutRes {
    public static final int id = 2130903377;
    public static final int login = R.layout.login;
    public static final int countItem = R.layout.count_item_layout;
    public static final int game = R.layout.activity_game;
    public static final int gameDialog = R.layout.activity_game_dialog;
    public static final int help = R.layout.activity_help;
    public static final int languageListDialog = R.layout.activity_language_list;
}
