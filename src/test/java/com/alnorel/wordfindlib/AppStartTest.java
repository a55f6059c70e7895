package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnorel.kelimebul.GameApplicationTr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app starts: the Turkish application with its controller, and the menu with its buttons.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheMenu() {
        GameApplication app = Screens.app();
        assertTrue(app instanceof GameApplicationTr);
        assertNotNull(app.getController());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int button : new int[]{R.id.menuPlay, R.id.menuStats, R.id.menuProfile, R.id.menuLogin, R.id.menuHelp}) {
            assertTrue(main.findViewById(button).isShown());
        }
        // the launch is counted for the rate prompt and the reminder is armed
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(CheckRecentRun.class.getName(), reminder.getComponent().getClassName());
    }
}
