package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen on the stand-in server: an e-mail login that outlives a restart, refused
 * e-mails and a refused login, no Google button without Play services; and the stored session.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /** A good e-mail signs up: toast, result 222, and the session read back holds the player. */
    @Test
    public void emailLoginSavesTheSessionAndFinishes() throws Exception {
        GameServer server = Screens.serve(60, 5);
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            assertEquals(View.GONE, login.findViewById(IdRes.sign_in_button).getVisibility());
            login.emailField.setText("ali@test.tr");
            Screens.shot(login, "30-login");
            login.loginButton.performClick();
            Screens.until(login::isFinishing);
            assertEquals(222, shadowOf(login).getResultCode());
            assertEquals("Hoş geldin oyuncu1", ShadowToast.getTextOfLatestToast());

            GameApplication app = Screens.app();
            app.session = new PlayerProfile();
            app.loadSession();
            PlayerProfile s = app.getSession();
            assertEquals("ali@test.tr u1 oyuncu1 true", s.getEmail() + " " + s.getUserId() + " " + s.getNick() + " " + s.isEnabled());
        } finally {
            server.stop();
        }
    }

    /** Empty and malformed e-mails toast and send nothing; a refused login toasts its message and stays. */
    @Test
    public void refusesBadEmailsAndStaysOnARefusal() throws Exception {
        GameServer server = Screens.serve(60, 5);
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            for (String email : new String[]{"", "ali", "ali@", "ali veli@test.tr"}) {
                login.emailField.setText(email);
                login.loginButton.performClick();
                assertEquals(login.getString(StringRes.invalid_email), ShadowToast.getTextOfLatestToast());
                // a sent login has put the address in the session and shown its dialog
                assertEquals("", Screens.app().getSession().getEmail());
                assertNull(ShadowDialog.getLatestDialog());
            }
            Screens.app().getController().getListener().onLoginResult(false, "Giriş bilgileri geçersiz");
            Screens.until(() -> true);
            assertEquals("Giriş bilgileri geçersiz", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** What saveSession writes, loadSession reads back into the same field. */
    @Test
    public void loadSessionReadsEachSavedFieldBackIntoItsOwnField() {
        GameApplication app = Screens.app();
        PlayerProfile s = new PlayerProfile();
        s.setEmail("ali@test.tr");
        s.setNick("ali");
        s.setUserId("u7");
        s.setUniqueId("device");
        s.setToken("token");
        s.setGoogleUserId("g7");
        s.setEnabled(true);
        app.saveSession(s);
        app.session = new PlayerProfile();
        app.loadSession();
        PlayerProfile r = app.getSession();
        assertEquals("ali@test.tr ali u7 device token g7 true", r.getEmail() + " " + r.getNick() + " "
                + r.getUserId() + " " + r.getUniqueId() + " " + r.getToken() + " " + r.getGoogleUserId() + " " + r.isEnabled());
    }
}
