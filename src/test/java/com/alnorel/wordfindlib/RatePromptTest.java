/*
 * Checks the launch-counting rate prompt through the "apprater" SharedPreferences. Each
 * shouldShowRatePrompt call reads and updates launch_count, date_firstlaunch and dontshowagain,
 * and the test seeds these keys between calls to put a launch just before or just after each
 * threshold. The second test taps each RateDialog button and checks the store intent, that the
 * dialog finishes, and which button sets dontshowagain.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * RateAppHelper counts launches and, from the 7th launch and 3 days after the first, runs the
 * in-app review flow; RateDialog is the prompt for older platforms.
 */
@RunWith(AppTestRunner.class)
public class RatePromptTest {
    /**
     * 24 * 60 * 60 is 86,400 as an int; multiplying by 1000L turns the product into a long, so 3 *
     * DAY below is computed as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void reviewFlowFromTheSeventhLaunchThreeDaysOn() {
        GameApplication app = Screens.app();
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        // On fresh preferences the first call counts launch 1, stores the first-launch time and
        // returns false.
        assertFalse(RateAppHelper.shouldShowRatePrompt(app));
        assertEquals(1, prefs.getLong("launch_count", 0));
        // The first-launch time that call stored must lie within 60,000 ms of now.
        assertEquals(System.currentTimeMillis(), prefs.getLong("date_firstlaunch", 0), 60000);

        // three days on: the 6th launch is too early, the 7th runs the review flow (no RateDialog)
        prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY - 60000).commit();
        // Seeded with 5 and a first launch three days and a minute ago, this call counts the 6th
        // launch, which is still too early; the next call counts the 7th and passes.
        assertFalse(RateAppHelper.shouldShowRatePrompt(app));
        assertTrue(RateAppHelper.shouldShowRatePrompt(app));
        // Passing starts no activity here, so no RateDialog intent is queued.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the 7th launch under three days on
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY + 60000).commit();
        // Launch 7 again, but the first launch is a minute short of three days, so the prompt
        // stays off.
        assertFalse(RateAppHelper.shouldShowRatePrompt(app));

        // "never" stops the counting
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", 1).putBoolean("dontshowagain", true).commit();
        // The count and the date would both pass here, so only dontshowagain keeps the result
        // false.
        assertFalse(RateAppHelper.shouldShowRatePrompt(app));
        // The count stays at 6, so the call returns before it counts the launch.
        assertEquals(6, prefs.getLong("launch_count", 0));
    }

    @Test
    public void rateDialogRatesLaterOrNever() {
        SharedPreferences prefs = Screens.app().getSharedPreferences("apprater", 0);
        // setup() runs create, start and resume, so the buttons are laid out and clickable.
        RateDialog rate = Robolectric.buildActivity(RateDialog.class).setup().get();
        rate.findViewById(R.id.rateNow).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alnorel.kelimebul", store.getDataString());
        assertTrue(rate.isFinishing());

        // Each button gets its own dialog, because the one before has already finished.
        rate = Robolectric.buildActivity(RateDialog.class).setup().get();
        rate.findViewById(R.id.rateLater).performClick();
        assertTrue(rate.isFinishing());
        // "Later" closes the dialog but leaves dontshowagain unset, so the prompt can come back.
        assertFalse(prefs.getBoolean("dontshowagain", false));

        rate = Robolectric.buildActivity(RateDialog.class).setup().get();
        rate.findViewById(R.id.rateNever).performClick();
        assertTrue(rate.isFinishing());
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }
}
