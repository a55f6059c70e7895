/*
 * Holds three fixed style resource ids as compile-time constants.
 */
package com.alnorel.wordfindlib;

public final class StyleRes {
    public static final int appTheme = 2131820552;
    public static final int dialogTheme = 2131820553;
    public static final int activityTheme = 2131820806;
}
