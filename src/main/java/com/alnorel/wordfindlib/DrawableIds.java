package com.alnorel.wordfindlib;

/**
 * Constant drawable ids pointing at R.
 */
public final class DrawableIds {
    public static final int largeIcon = R.drawable.ic_notification_large;
    public static final int smallIcon = R.drawable.ic_notification;
}
