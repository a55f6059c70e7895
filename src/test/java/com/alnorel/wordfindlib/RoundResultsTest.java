/*
 * Plays one short round against the GameServer from Screens.serve through playRound, then checks
 * the screens that follow. playRound stores the app's GameController in the controller field, and
 * both tests read it afterwards. showResults hands over from the game screen to the results screen
 * in the order Android uses. The small helpers read view texts, read a private boolean by
 * reflection and post JSON to the server.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * After a round on the stand-in: the results screen (rows, scoreboard, countdown to the next
 * round, pause, back, a tapped row) and MyResults (the round's words).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundResultsTest {
    /**
     * Set only by playRound, so each test calls playRound before it reads this field.
     */
    private GameController controller;

    @Test
    public void resultsShowTheRowsAndCountDownToTheNextRound() throws Exception {
        // A 3-second round and a 2-second break keep the round end and the next-round countdown
        // within the 15 s wait of Screens.until.
        GameServer server = Screens.serve(3, 2);
        try {
            ActivityController<WordGameMultiplayerActivity> game = playRound();
            // The game's getPlayerName() is sent to the server as the roundId, and later it tells
            // the second round apart from this one.
            String round = controller.getGame().getPlayerName();
            // a second player signs up and sends a smaller result for the same round
            String email = "sen@example.org";
            // The sign-up reply's "user" object gives the _id used to send results and the nick
            // that the second row and the profile intent must show.
            JSONObject other = post("/sign_up", new JSONObject().put("email", email).put("uniqueId", "b")
                    .put("crc", AppUtils.encrypt(email + "YOUR_CRC_SALT", email))).getJSONObject("user");
            // Six points and one word, so this player ranks second, below the played round's 29.
            post("/send_my_results", new JSONObject().put("userId", other.getString("_id")).put("roundId", round)
                    .put("totalPoint", 6).put("words", new JSONArray().put("esen")).put("mP", 1).put("mPw", "esen"));

            ActivityController<WordGameResult> results = showResults(game);
            WordGameResult screen = results.get();
            ListView list = screen.findViewById(R.id.result_list);
            // Wait for both rows: ours and the one posted above.
            Screens.until(() -> list.getAdapter().getCount() == 2);
            // paused at once, so the countdown's end waits for the resume below
            screen.findViewById(R.id.pause_button).performClick();
            // The bonus text is filled once the round's data reach the screen, so the header
            // checks below read loaded values.
            Screens.until(() -> text(screen, R.id.bonus_text).length() > 0);
            View mine = list.getAdapter().getView(0, null, list);
            View theirs = list.getAdapter().getView(1, null, list);
            // The expected texts follow assertRow's id order: rank, nick, word count, score and
            // detail line.
            assertRow(mine, "1", "oyuncu1", "2", "29", "kalem (3) · 2 kelime");
            assertRow(theirs, "2", other.getString("nick"), "1", "6", "esen (1) · 1 kelime");
            // Our own row gets a ColorDrawable background with nonzero alpha; the other player's
            // row has no background at all.
            assertTrue(((ColorDrawable) mine.findViewById(R.id.last_name).getBackground()).getAlpha() > 0);
            assertNull(theirs.findViewById(R.id.last_name).getBackground());
            // a row without points shows only the name; recycled for a scored row, all shows again
            ResultAdapter rows = new ResultAdapter(screen.getApplicationContext(), 0,
                    Arrays.asList(new LanguageInfo(3, "sifir", 0, 0, 1, 0, 0, "", 0, null), (LanguageInfo) list.getAdapter().getItem(0)));
            // The row built for the zero-point entry at position 0 is passed back as convertView
            // for position 1. The adapter must make the views it hid visible again, or a recycled
            // row would lose its points and words.
            View recycled = rows.getView(1, rows.getView(0, null, list), list);
            for (int id : new int[]{R.id.last_points, R.id.last_selected_words, R.id.last_score}) {
                assertEquals(View.VISIBLE, recycled.findViewById(id).getVisibility());
            }
            assertEquals("29", text(screen, R.id.result_score_text));
            assertEquals("2", text(screen, R.id.words_text));
            assertEquals("kalem", text(screen, R.id.word_text));
            assertEquals("2", text(screen, R.id.count_text));
            assertEquals("Süre bonusu: 30 puan", text(screen, R.id.bonus_text));
            Screens.shot(screen, "10-results");

            // a tapped row opens that player's profile
            list.performItemClick(list.getChildAt(1), 1, 1);
            // The profile intent carries the tapped player's nick as the "nick" extra.
            assertEquals(other.getString("nick"), shadowOf(screen).getNextStartedActivity().getStringExtra("nick"));

            // back asks first; "no" keeps the screen
            screen.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertFalse(screen.isFinishing());

            // nextRoundDue is a private field of GameController, read by reflection. While the
            // screen is paused, the due round does not start the game screen.
            Screens.until(() -> flag(controller, "nextRoundDue"));
            assertNull(shadowOf(screen).peekNextStartedActivity());
            // Tapping pause again resumes the screen. With the next round already due, the screen
            // starts the game screen and finishes at once.
            screen.findViewById(R.id.pause_button).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(WordGameMultiplayerActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screen.isFinishing());
            // The results screen is torn down before the next game screen is built from its
            // intent.
            results.pause().stop().destroy();

            // the next round on the board; its results count down to the one after by themselves
            ActivityController<WordGameMultiplayerActivity> second = Robolectric
                    .buildActivity(WordGameMultiplayerActivity.class, next).setup();
            // A round id different from the first round's proves the board moved on to a new
            // round.
            Screens.until(() -> controller.getGame() != null && !round.equals(controller.getGame().getPlayerName()));
            // No words are scored in this round, so it simply runs out, and the game screen asks
            // for its results screen.
            Screens.until(() -> shadowOf(second.get()).peekNextStartedActivity() != null);
            WordGameResult again = showResults(second).get();
            // Nothing pauses this results screen, so it must finish by itself when the next round
            // is due.
            Screens.until(again::isFinishing);
            assertEquals(WordGameMultiplayerActivity.class.getName(),
                    shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The server is stopped even when an assertion fails, so its port and threads don't
            // outlive the test.
            server.stop();
        }
    }

    @Test
    public void myResultsListEveryWordWithItsTranslationAndTheFoundOnesChecked() throws Exception {
        GameServer server = Screens.serve(3, 2);
        try {
            playRound();
            // MyResults is built after playRound, so it lists the round just played.
            MyResults screen = Robolectric.buildActivity(MyResults.class).setup().get();
            ListView list = screen.findViewById(R.id.myResultsList);
            List<String> shown = new ArrayList<String>();
            List<String> checked = new ArrayList<String>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row comes straight from the adapter with no convertView, so every position
                // gets a fresh view, whether or not the list has laid it out.
                View row = list.getAdapter().getView(i, null, list);
                shown.add(((TextView) row.findViewById(R.id.englishTextView)).getText().toString());
                // A visible checkIcon marks a word that the player found.
                if (row.findViewById(R.id.checkIcon).getVisibility() == View.VISIBLE) {
                    checked.add(shown.get(i));
                }
            }
            assertEquals(Arrays.asList("dinler", "dizler", "kardeş", "deniz", "kalem", "resim", "âlem", "esen",
                    "kale", "kara", "seni", "âsi", "sel", "sen"), shown);
            // Only the two words that playRound scored are checked.
            assertEquals(Arrays.asList("kalem", "sel"), checked);
            Screens.shot(screen, "11-my-results");
        } finally {
            server.stop();
        }
    }

    /**
     * Signs in, opens the game as MainActivity's button does, scores "kalem" and "sel" through
     * the board's listener with the points the board counts, and lets the round run out.
     */
    private ActivityController<WordGameMultiplayerActivity> playRound() throws Exception {
        // Stores the controller that the tests and the waits below read.
        controller = Screens.app().getController();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(controller::isReady);
        // The email is set on the session before login() is called.
        Screens.app().getSession().setEmail("ben@example.org");
        controller.login();
        // loggedIn is a field of the controller, read directly.
        Screens.until(() -> controller.loggedIn);
        main.findViewById(R.id.menuPlay).performClick();
        // The game screen is built from the intent that the menu tap queued, the same way
        // MainActivity starts it.
        ActivityController<WordGameMultiplayerActivity> game = Robolectric
                .buildActivity(WordGameMultiplayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits until the controller holds the game and its translations before any words are
        // scored.
        Screens.until(() -> controller.getGame() != null && controller.getGame().translations != null);
        // Each scoreWord call must return 1. The numbers passed are the word's points and the
        // board cells it covers, as the board would send them.
        assertEquals(1, game.get().surfaceView.listener.scoreWord("kalem", 7, 3, new ArrayList<>(Arrays.asList(0, 1, 2, 3))));
        assertEquals(1, game.get().surfaceView.listener.scoreWord("sel", 4, 2, new ArrayList<>(Arrays.asList(6, 2, 1))));
        // The round is over once the game screen has queued its next start.
        Screens.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        return game;
    }

    /** The results screen the game screen starts at the round's end; the game screen stops behind it. */
    private static ActivityController<WordGameResult> showResults(ActivityController<WordGameMultiplayerActivity> game) {
        // This consumes the game screen's queued intent, so later peeks see only newer starts.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(WordGameResult.class.getName(), intent.getComponent().getClassName());
        // The game screen is paused before the results screen is created and stopped after it, the
        // order Android follows when one activity starts another.
        game.pause();
        ActivityController<WordGameResult> results = Robolectric.buildActivity(WordGameResult.class, intent).setup();
        game.stop();
        // the stopped game screen no longer keeps the screen on
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return results;
    }

    private static void assertRow(View row, String... texts) {
        // The five ids are read in this order, so the texts passed in must follow it.
        int[] ids = {R.id.last_points, R.id.last_name, R.id.last_selected_words, R.id.last_score, R.id.last_detail};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
        // Every row must show a country flag.
        assertEquals(View.VISIBLE, row.findViewById(R.id.country_flag).getVisibility());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField finds only fields declared on the owner's own class, not on its
     * superclasses.
     */
    private static boolean flag(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getBoolean(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Posts to the app's current URL, which Screens.serve pointed at the test server.
        return NetworkHelper.postJson(Screens.app(), Screens.app().getUrl() + path, body.toString());
    }
}
