/*
 * Runs the reminder service once for each case and reports whether it posted a notification, after
 * checking the alarm it left behind. start writes the "PrefsTimer" preferences and
 * GameApplication.defaultLanguage, shifts the process default time zone so that the current local
 * hour is the requested one, clears earlier notifications, and only then creates and starts the
 * service. Both the time zone and the language are process-wide statics, so the @After method puts
 * them back after each test.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The reminder service: a notification only for tr, reminders enabled, no first run, a last run
 * over five days ago and 18:00 or later; the alarm re-armed on every start.
 */
@RunWith(AppTestRunner.class)
public class CheckRecentRunTest {
    /**
     * Milliseconds in a day; the L makes DAY a long, so daysSinceRun * DAY in start is long
     * arithmetic, e.g. 6 * DAY = 518,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Read when the instance is built, before start changes the default, so restore can put back
     * the zone the test began with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final NotificationManager notifications = Screens.app().getSystemService(NotificationManager.class);

    @After
    public void restore() {
        // Undoes the TimeZone.setDefault in start, which would otherwise carry into later tests.
        TimeZone.setDefault(zone);
        GameApplication.defaultLanguage = "tr";
    }

    /**
     * The single case where every input allows a reminder: not a first run, tr, enabled, six days
     * since the last run, 20:00 local time.
     */
    @Test
    public void remindsWhenEveryConditionHolds() {
        assertTrue(start(false, "tr", true, 6, 20));
        // get(0) is valid because start returned true, which means exactly one notification exists
        // after its cancelAll.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Screens.app().getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_notification, reminder.getSmallIcon().getResId());
        assertNotNull(reminder.getLargeIcon());
    }

    /** Each condition flipped once on its own. */
    @Test
    public void noReminderWhenAnyConditionFails() {
        // Each line changes one input of the passing case: first run, then language en, then
        // reminders disabled, then four days (under five), then 17:00 (before 18:00).
        assertFalse(start(true, "tr", true, 6, 20));
        assertFalse(start(false, "en", true, 6, 20));
        assertFalse(start(false, "tr", false, 6, 20));
        assertFalse(start(false, "tr", true, 4, 20));
        assertFalse(start(false, "tr", true, 6, 17));
    }

    /** Starts the service at the given local hour (set through the default time zone); checks its alarm; true if it reminded. */
    private boolean start(boolean firstRun, String language, boolean enabled, int daysSinceRun, int hour) {
        GameApplication app = Screens.app();
        GameApplication.defaultLanguage = language;
        // commit writes synchronously, so the service started below reads these values.
        app.getSharedPreferences("PrefsTimer", 0).edit().putBoolean("enabled", enabled)
                .putLong("lastRun", System.currentTimeMillis() - daysSinceRun * DAY).commit();
        // Picks a whole-hour offset in -12..11 that turns the current UTC hour into the wanted
        // local hour, e.g. hour 20 at 03 UTC gives floorMod(29, 24) - 12 = -7, and 03 - 7 wraps to
        // 20.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d always prints a sign and two digits, so -7 becomes "GMT-07:00" and 10 becomes
        // "GMT+10:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // Clears what earlier calls posted, so the size check at the end counts only this run.
        notifications.cancelAll();

        Intent intent = new Intent(app, CheckRecentRun.class).putExtra("firstRun", firstRun);
        Robolectric.buildService(CheckRecentRun.class, intent).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm must fire five days from now in every case; the 60000 ms tolerance covers the
        // time spent running the service.
        assertEquals(5 * DAY, alarm.triggerAtTime - System.currentTimeMillis(), 60000);
        assertEquals(CheckRecentRun.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // True only if this start posted exactly one notification.
        return shadowOf(notifications).size() == 1;
    }
}
