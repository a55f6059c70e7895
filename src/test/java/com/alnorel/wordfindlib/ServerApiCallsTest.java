/*
 * Calls ServerApi methods directly, without any screen, against a GameServer from Screens.serve. A
 * Proxy listener records the arguments of each callback in heard by method name, and Screens.until
 * polls that map. The third argument of onSignedIn feeds approveEmail, and a method reference
 * serves as the languages callback.
 */
package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;

import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The server calls that no screen makes, against the stand-in server: approveEmail for a signed-up
 * player, and getLanguages into a LanguageCallback.
 */
@RunWith(AppTestRunner.class)
public class ServerApiCallsTest {
    /** The arguments of each listener method called, by its name. */
    private final Map<String, Object[]> heard = new ConcurrentHashMap<String, Object[]>();

    @Test
    public void approveEmailAndGetLanguages() throws Exception {
        // A 60-second round means no round ends while these calls run.
        GameServer server = Screens.serve(60, 5);
        try {
            PlayerProfile session = new PlayerProfile();
            session.setEmail("oyuncu@mail.example");
            ServerApi api = new ServerApi(Screens.app(), "", server.getUrl(), session,
                    (ServerApi.ResponseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{ServerApi.ResponseListener.class}, (p, m, a) -> heard.put(m.getName(), a)));
            api.signUp(session, 1);
            Screens.until(() -> heard.containsKey("onSignedIn"));
            // The third argument of onSignedIn is what approveEmail takes here.
            api.approveEmail(1, (String) heard.get("onSignedIn")[2]);
            // the approval's reply reaches the listener as onNickChanged(result, message)
            Screens.until(() -> heard.containsKey("onNickChanged"));
            assertEquals(true, heard.get("onNickChanged")[0]);
            assertEquals("E-posta onaylandı", heard.get("onNickChanged")[1]);

            // Each callback call adds one list here, so the size shows how many times the callback
            // was called.
            final ArrayList<ArrayList<Language>> got = new ArrayList<ArrayList<Language>>();
            api.getLanguages(got::add, 1);
            Screens.until(() -> got.size() == 1);
            // The server returns two languages, Turkish first and then "en".
            assertEquals(2, got.get(0).size());
            Language turkish = got.get(0).get(0);
            assertEquals("tr", turkish.code);
            assertEquals("Türkçe", turkish.name);
            assertEquals("TR", turkish.countryCode);
            assertEquals("en", got.get(0).get(1).code);
        } finally {
            server.stop();
        }
    }
}
