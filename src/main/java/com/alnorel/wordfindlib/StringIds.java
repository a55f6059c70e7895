/*
 * Gives int aliases to string resources, so callers can name a message by constant instead of by
 * its R.string field; each value is fixed by R.
 */
package com.alnorel.wordfindlib;

/**
 * Constant string ids pointing at R.
 */
public final class StringIds {
    public static final int LOADING = R.string.loading;
    public static final int LOADING_STATS = R.string.loading_stats;
    public static final int TIMEOUT = R.string.request_timeout;
    public static final int bannerAdUnitId = R.string.banner_ad_unit_id;
    public static final int bonusLabel = R.string.bonus_label;
    public static final int bonusUnit = R.string.bonus_unit;
    /**
     * exitCancel and exitConfirm reuse the generic no and yes texts, so editing those strings also
     * changes StringRes.no and StringRes.yes.
     */
    public static final int exitCancel = R.string.noText;
    public static final int exitConfirm = R.string.yesText;
    public static final int exitMessage = R.string.exit_message;
    public static final int exitTitle = R.string.exit_title;
    public static final int levelLabel = R.string.level_label;
    /**
     * The notification title is simply the app name.
     */
    public static final int notificationTitle = R.string.app_name;
    public static final int pausedMessage = R.string.paused_message;
}
