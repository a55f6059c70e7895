/*
 * Exercises Help, the language list and GameDialog against a game server started before each test,
 * using the application's single GameController. Help is checked for the address it loads and for
 * how back moves through its web history. GameDialog is checked with a message, with no message
 * after a round whose server goes away, and with ads switched on in the configuration. Because the
 * controller is shared, flags such as running and the loaded configuration persist from one step
 * to the next, so each test sets or reloads them itself.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Help, the language list, the game dialog and its ad panel, on the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class DialogScreensTest {
    private GameServer server;
    private GameController controller;

    @Before
    public void serve() throws Exception {
        server = Screens.serve(60, 5);
        controller = Screens.app().getController();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void helpLoadsTheBaseAddressPlusThePageAndStepsBack() {
        Intent intent = new Intent(Screens.app(), Help.class).putExtra("title", "Nasıl oynanır").putExtra("url", "help.html");
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        assertEquals("Nasıl oynanır", ((TextView) help.findViewById(R.id.help_title)).getText().toString());
        ShadowWebView web = shadowOf(help.webView);
        // Help joins the server's base URL and the "url" extra with a slash.
        assertEquals(server.getUrl() + "/help.html", web.getLastLoadedUrl());

        // the page, then a link followed from it
        web.pushEntryToHistory(server.getUrl() + "/help.html");
        web.pushEntryToHistory(server.getUrl() + "/rules.html");
        help.onBackPressed();
        assertEquals(server.getUrl() + "/help.html", help.webView.getOriginalUrl());
        assertFalse(help.isFinishing());
        // With no earlier page left, back finishes the activity.
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void languageListClosesCancelledOnATapOrBack() {
        LanguageListDialog tapped = Robolectric.buildActivity(LanguageListDialog.class).setup().get();
        ListView list = tapped.findViewById(R.id.language_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("English", list.getAdapter().getItem(0));
        assertEquals("Turkish", list.getAdapter().getItem(1));
        // Position 1 is "Turkish"; even after a tap the result stays RESULT_CANCELED.
        list.performItemClick(null, 1, 1);
        assertTrue(tapped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tapped).getResultCode());

        LanguageListDialog backed = Robolectric.buildActivity(LanguageListDialog.class).setup().get();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
    }

    /** With a message, back just closes; the configuration has no ads, so the panel stays empty. */
    @Test
    public void gameDialogShowsTheMessageAndBackCloses() throws Exception {
        // Set beforehand so the final assertion shows that back on a dialog with a message leaves
        // the game running.
        controller.running = true;
        Intent intent = new Intent(Screens.app(), GameDialog.class).putExtra("message", "Oyun bitti");
        ActivityController<GameDialog> shown = Robolectric.buildActivity(GameDialog.class, intent).setup();
        GameDialog dialog = shown.get();
        assertEquals("Oyun bitti", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // showBanner is called only once the controller is ready, so it reads a loaded
        // configuration in which ads are off.
        Screens.until(controller::isReady);
        AppUtils.showBanner(controller, dialog, R.id.ad_container, false);
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.ad_container)).getChildCount());
        // paused and resumed, with the ads off
        shown.pause().resume();

        // With a message present, back finishes at once without an alert dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(controller.running);
    }

    /**
     * The game screen's round loses its server: at its end the game screen opens the dialog with no
     * message, the dialog shows the connect timeout text, and back asks before quitting the game.
     */
    @Test
    public void gameDialogOfALostRoundShowsTheTimeoutThenAsksAndQuits() throws Exception {
        // The server from @Before is replaced by one started with other arguments for this round.
        server.stop();
        server = Screens.serve(3, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(controller::isReady);
        // Play starts the game activity only through an intent, which the shadow records; the game
        // screen is then built from that intent.
        main.findViewById(R.id.menuPlay).performClick();
        WordGameMultiplayerActivity game = Robolectric
                .buildActivity(WordGameMultiplayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The server is cut only once a game exists, so the round loses its server in the middle
        // of play.
        Screens.until(() -> controller.getGame() != null);
        server.stop();
        // peek leaves the intent queued for getNextStartedActivity on the next line to take.
        Screens.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDialog.class.getName(), intent.getComponent().getClassName());
        GameDialog dialog = Robolectric.buildActivity(GameDialog.class, intent).setup().get();
        String timeout = dialog.getString(R.string.connect_timeout);
        // An intent with no "message" extra makes the dialog show the connect_timeout text
        // instead, and no toast appears.
        assertEquals(timeout, ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // Here back opens a confirmation instead of finishing; its positive button quits, which
        // clears running and finishes both the dialog and the game screen.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(dialog::isFinishing);
        assertFalse(controller.running);
        assertTrue(game.isFinishing());
    }

    /** Ads enabled by the server's configuration: the panel, an AdLayout, gets a banner; clearLayout empties it. */
    @Test
    public void bannerFillsTheAdPanelWhenTheConfigurationEnablesAds() throws Exception {
        // Set before initialize so that the configuration the controller fetches has ads on, and
        // the wait makes sure it has loaded before the dialog opens.
        server.showAds = true;
        controller.initialize();
        Screens.until(controller::isReady);
        Intent intent = new Intent(Screens.app(), GameDialog.class).putExtra("message", "Oyun bitti");
        GameDialog dialog = Robolectric.buildActivity(GameDialog.class, intent).setup().get();
        ViewGroup panel = dialog.findViewById(R.id.ad_container);
        assertTrue(panel instanceof AdLayout);
        // The banner was added while setup ran, with no explicit showBanner call.
        assertEquals(1, panel.getChildCount());
        assertTrue(panel.getChildAt(0) instanceof AdView);

        // clearLayout removes every child view from the panel with that id.
        AppUtils.clearLayout(dialog, R.id.ad_container);
        assertEquals(0, panel.getChildCount());
    }
}
