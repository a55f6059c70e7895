package com.alnorel.wordfindlib;

/**
 * Constant resource id; must match the packaged resources.
 */
public final class LayoutRes {
    public static final int id = 2130903377;
    public static final int login = R.layout.login;
}
