/*
 * Holds int aliases for string resources about connecting, logging in and confirming; several of
 * them share a resource with StringIds.
 */
package com.alnorel.wordfindlib;

/**
 * Constant string ids pointing at R.
 */
public final class StringRes {
    /**
     * confirmMessage and confirmTitle are the same resources as StringIds.exitMessage and
     * exitTitle, so the two sets of names cannot hold different text.
     */
    public static final int confirmMessage = R.string.exit_message;
    public static final int confirmTitle = R.string.exit_title;
    public static final int connectTimeout = R.string.connect_timeout;
    public static final int connecting = R.string.connecting;
    public static final int invalid_email = R.string.invalid_email;
    public static final int logging_in = R.string.logging_in;
    public static final int login_timeout = R.string.login_timeout;
    /**
     * no and yes are the same resources as StringIds.exitCancel and exitConfirm.
     */
    public static final int no = R.string.noText;
    public static final int other_account = R.string.other_account;
    public static final int secondsSuffix = R.string.seconds_suffix;
    public static final int sign_in_failed = R.string.sign_in_failed;
    public static final int wakeLockTag = R.string.wake_lock_tag;
    public static final int yes = R.string.yesText;
}
