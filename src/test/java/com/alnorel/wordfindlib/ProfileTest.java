/*
 * Tests the Profile screen against a game server, with the controller initialised and ready before
 * each test. Tests shape the server's state by posting JSON straight to its endpoints through
 * NetworkHelper.postJson, for joining players and sending round results, before opening a profile.
 * open waits until both fragment pages exist, and page, button, rows and text read values from
 * those pages' views. nick drives the nick dialog behind the action button, and login gives the
 * session an e-mail and waits for the controller to log in.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile on the stand-in server: the own after a played round, another player's, the
 * nick change, the login a guest is offered.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private GameServer server;
    private GameController controller;

    @Before
    public void serve() throws Exception {
        server = Screens.serve(60, 5);
        controller = Screens.app().getController();
        // Initialised again and awaited here so every test starts with a ready controller.
        controller.initialize();
        Screens.until(controller::isReady);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 130 points in a round: level 2 at 30 %, the round's words with their points, all words found. */
    @Test
    public void ownProfileShowsTheLevelAndWordsTheServerComputed() throws Exception {
        login();
        // A join with the session's e-mail returns the player's userId and the current round,
        // which the result post below refers to.
        JSONObject joined = post("/join_game", new JSONObject().put("email", "ali@test.tr"));
        // Posts a round of 130 points with two words, so the profile shows values the server
        // derived from this round.
        post("/send_my_results", new JSONObject().put("userId", joined.getString("userId")).put("totalPoint", 130)
                .put("roundId", joined.getJSONObject("game").getString("roundId"))
                .put("words", new JSONArray().put("kalem").put("sel")));
        Profile profile = open(null);
        View page = page(profile, ProfileFragment.class);
        // The three texts are joined into one string so that a mismatch shows all of them
        // together.
        assertEquals("2 3 %30", text(page, R.id.levelText) + " " + text(page, R.id.nextLevelText) + " "
                + text(page, R.id.percentText));
        assertEquals(30, ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
        // rows yields "word value;" for each row, so this expects kalem worth 6 and sel worth 3.
        assertEquals("kalem 6;sel 3;", rows(page.findViewById(R.id.wordListView)));
        // The words tab lists the same words, each with a count of 1.
        assertEquals("kalem 1;sel 1;", rows(page(profile, ProfileWordsFragment.class).findViewById(R.id.foundWordsGridView)));
        Screens.shot(profile, "31-profile");
    }

    /** Malformed nicks toast and send nothing; a taken nick is refused; a free one is taken. */
    @Test
    public void changesTheNickOnlyToAFreeWellFormedOne() throws Exception {
        login();
        // A second player joins; its nick, misafir1, serves below as a nick that is already taken.
        post("/join_game", new JSONObject().put("uniqueId", "other"));
        Profile profile = open(null);
        // Too short (2), too long (21) and containing a space: each one shows the length toast and
        // leaves the input dialog as the latest dialog, so nothing was sent.
        for (String bad : new String[]{"ab", "abcdefghijklmnopqrstu", "ali veli"}) {
            AlertDialog input = nick(profile, bad);
            assertEquals(profile.getString(R.string.lbl_new_nick_length), ShadowToast.getTextOfLatestToast());
            // a sent nick shows the wait dialog
            assertSame(input, ShadowDialog.getLatestDialog());
        }
        // The server refuses a taken nick: the toast shows its message, the wait dialog is closed
        // and the session keeps oyuncu1.
        nick(profile, "misafir1");
        Screens.until(() -> "Bu takma ad başka bir oyuncunun".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("oyuncu1", Screens.app().getSession().getNick());

        // A free nick updates both the profile title and the session.
        nick(profile, "Kelimeci");
        TextView title = profile.findViewById(R.id.profileTitle);
        Screens.until(() -> title.getText().toString().equals("Kelimeci"));
        assertEquals("Kelimeci", Screens.app().getSession().getNick());
    }

    /** Another player's profile hides the button; a guest's own one offers the login first. */
    @Test
    public void hidesTheButtonForOthersAndOffersAGuestTheLoginFirst() throws Exception {
        // Viewing misafir1 as somebody else hides the action button with INVISIBLE, so the layout
        // keeps its space.
        post("/join_game", new JSONObject().put("uniqueId", "other"));
        Profile other = open("misafir1");
        assertEquals("misafir1", text(other.getWindow().getDecorView(), R.id.profileTitle));
        assertEquals(View.INVISIBLE, button(other).getVisibility());

        // The session gets a userId from a join with no e-mail, so the own profile belongs to a
        // guest.
        Screens.app().getSession().setUserId(post("/join_game", new JSONObject().put("uniqueId", "me")).getString("userId"));
        Profile own = open(null);
        button(own).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(own.getString(R.string.loginRequiredText), shadowOf(ask).getMessage().toString());
        // Accepting the prompt starts Login from the application context, which is why the
        // application's shadow is asked for it.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> true);
        assertEquals(Login.class.getName(), shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The e-mail has to be in the session before controller.login; the wait ends when loggedIn
     * turns true.
     */
    private void login() throws Exception {
        Screens.app().getSession().setEmail("ali@test.tr");
        controller.login();
        Screens.until(() -> controller.loggedIn);
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        // Posts the body to the server's URL plus the path and returns the JSON response.
        return NetworkHelper.postJson(Screens.app(), server.getUrl() + path, body.toString());
    }

    /** The profile of the nick (null: the own one), once its two tabs are up. */
    private static Profile open(String nick) throws Exception {
        // Without a "nick" extra the screen shows the own profile.
        Intent intent = new Intent(Screens.app(), Profile.class);
        if (nick != null)
            intent.putExtra("nick", nick);
        Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        // Waits for both tabs, because page looks fragments up by type and would fail while one is
        // missing.
        Screens.until(() -> profile.getSupportFragmentManager().getFragments().size() == 2);
        return profile;
    }

    private static View page(Profile profile, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type; requireView throws if that
        // fragment has no view yet.
        for (Fragment f : profile.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.requireView();
        // Reached only when no fragment of the type exists, and names that type in the failure.
        throw new AssertionError(type);
    }

    private static View button(Profile profile) {
        return page(profile, ProfileFragment.class).findViewById(R.id.profileActionButton);
    }

    /** Types the nick into the nick dialog of the action button and taps OK. */
    private static AlertDialog nick(Profile profile, String nick) throws Exception {
        // The input is taken to be the dialog's focused view, so this cast fails if focus is
        // elsewhere.
        button(profile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getCurrentFocus()).setText(nick);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by OK run before the caller checks toasts, dialogs or the session.
        Screens.until(() -> true);
        return dialog;
    }

    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // Only rows the ListView has laid out as child views are counted, not every item in its
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++)
            s.append(text(list.getChildAt(i), R.id.wordText)).append(' ').append(text(list.getChildAt(i), R.id.wordValue)).append(';');
        return s.toString();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
