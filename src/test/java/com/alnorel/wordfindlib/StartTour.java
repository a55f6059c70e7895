/*
 * Walks the main menu against a GameServer from Screens.serve. For each entry, open taps the
 * button, builds the activity that the tap queued and idles the looper; the test then waits for
 * the data that screen shows and saves a picture. The menu taps all go through the same
 * MainActivity instance.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the application, then MainActivity on the stand-in server; the menu and
 * then each of its entries, each left as a picture under target/screens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

    @Test
    public void tour() throws Exception {
        // With a 60-second round, the round does not end during the tour.
        GameServer server = Screens.serve(60, 5);
        try {
            final GameController controller = Screens.app().getController();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.until(controller::isReady);
            Screens.shot(main, "01-menu");

            Activity game = open(main, R.id.menuPlay);
            // Waits for the definitions so the game picture shows a loaded round.
            Screens.until(() -> controller.getGame() != null && controller.getGame().definitions != null);
            Screens.shot(game, "02-game");
            // The game screen is finished before the next entry is opened.
            game.finish();

            Activity stats = open(main, R.id.menuStats);
            // Stats and profile each wait for the controller data they show before their picture
            // is taken.
            Screens.until(() -> controller.getWords() != null);
            Screens.shot(stats, "03-stats");

            Activity profile = open(main, R.id.menuProfile);
            Screens.until(() -> controller.getProgress() != null);
            Screens.shot(profile, "04-profile");

            // Login and help are pictured right after opening, with no wait for data.
            Screens.shot(open(main, R.id.menuLogin), "05-login");
            Screens.shot(open(main, R.id.menuHelp), "06-help");
        } finally {
            server.stop();
        }
    }

    /** Taps a menu entry and brings up the screen it starts. */
    private static Activity open(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        // Taking the queued intent consumes it, so each call sees only the start caused by its own
        // tap.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // A condition that is always true idles the main looper once, so posted work runs before
        // the screen is returned.
        Screens.until(() -> true);
        return screen.get();
    }
}
