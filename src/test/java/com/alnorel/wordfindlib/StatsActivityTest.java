package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The stats screens on the stand-in server: the categories, a category's tables as tabs, the
 * timeout toast; and the parser branches the tables rest on.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsActivityTest {

    /** Two players' rounds reach the server, then the stats button, a category, a tab and back. */
    @Test
    public void listsCategoriesAndShowsTheTappedOnesTablesAsTabs() throws Exception {
        GameServer server = Screens.serve(60, 5);
        try {
            JSONObject a = join(server, "a@test.tr"), b = join(server, "b@test.tr");
            // oyuncu1: 2 words in round 1 and 1 in round 2; oyuncu2: 1 word in round 1
            JSONObject next = send(server, a, a.getJSONObject("game"), "kalem", 6, "kale", 4);
            send(server, b, b.getJSONObject("game"), "sen", 3);
            send(server, a, next.getJSONObject("game"), "sel", 3);

            GameController controller = Screens.app().getController();
            GameController.GameListener before = recorder(GameController.GameListener.class, new HashMap<>());
            controller.setListener(before);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menuStats).performClick();
            StatsActivity stats = open(main, StatsActivity.class);
            ListView list = stats.findViewById(ViewIds.LIST);
            Screens.until(() -> list.getChildCount() == 2);
            assertEquals("Puan", text(list.getChildAt(0), R.id.wordText));
            assertEquals("En çok kelime bulanlar", text(list.getChildAt(1), R.id.wordValue));

            // "Kelime" (id 2) ranks by words
            list.performItemClick(list.getChildAt(1), 1, 1);
            Screens.until(() -> shadowOf(stats).peekNextStartedActivity() != null);
            StatDetail detail = open(stats, StatDetail.class);
            Screens.until(() -> true);
            assertEquals("Kelime", ((TextView) detail.findViewById(ViewIds.TITLE)).getText().toString());
            ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(ViewIds.INDICATOR)).getChildAt(0);
            assertEquals(2, tabs.getChildCount());
            assertEquals("Tüm zamanlar", ((TextView) tabs.getChildAt(0)).getText().toString());
            assertEquals("Son tur", ((TextView) tabs.getChildAt(1)).getText().toString());
            assertEquals("oyuncu1 TR 1 3;oyuncu2 TR 2 1;", rows(detail));
            Screens.shot(detail, "20-stat-detail");

            tabs.getChildAt(1).performClick();
            Screens.until(() -> true);
            assertEquals("oyuncu1 TR 1 1;", rows(detail));

            // the back key, down and up, as the window hands it on
            stats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            stats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(stats.isFinishing());
            assertSame(before, controller.getListener());
        } finally {
            server.stop();
        }
    }

    /** The stand-in stops while the app runs: after 10 s the stats screen drops its dialog and toasts. */
    @Test
    public void showsTheTimeoutToastWhenTheServerIsStopped() throws Exception {
        GameServer server = Screens.serve(60, 5);
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.until(Screens.app().getController()::isReady);
        } finally {
            server.stop();
        }
        main.findViewById(R.id.menuStats).performClick();
        StatsActivity stats = open(main, StatsActivity.class);
        assertTrue(stats.pd.isShowing());
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(stats.getString(StringIds.TIMEOUT), ShadowToast.getTextOfLatestToast());
        assertFalse(stats.pd.isShowing());
    }

    /**
     * A row missing value, level or pos is left out (a missing ctr reads ""); with fewer statsMine
     * entries than tables ranks.get throws, which is no JSONException, and nothing is handed on.
     */
    @Test
    public void skipsRowsMissingAFieldAndThrowsOnAMissingStatsMineEntry() throws Exception {
        Map<String, Object[]> heard = new HashMap<>();
        ServerMessageParser parser = new ServerMessageParser(Screens.app(),
                recorder(ServerApi.ResponseListener.class, heard));
        String tables = "'statsDetailList':[{'n':'Puan','oT':0,'value':[{'userName':'a','value':9,'level':1,'pos':1},"
                + "{'userName':'b','level':1,'pos':2,'ctr':'TR'},{'userName':'c','value':8,'pos':3,'ctr':'TR'},"
                + "{'userName':'d','value':7,'level':1,'ctr':'TR'},{'userName':'e','value':6,'level':2,'pos':5,'ctr':'DE'}]}]}";
        parser.handleStatsDetail(json("{'statsMine':[{'r':4,'s':6}]," + tables));
        @SuppressWarnings("unchecked")
        ArrayList<StatsDetail> got = (ArrayList<StatsDetail>) heard.get("onDictionaryWordsLoaded")[0];
        assertEquals(1, got.size());
        StatsDetail table = got.get(0);
        assertEquals("Puan 4 6", table.getNick() + " " + table.myRank + " " + table.myScore);
        StringBuilder players = new StringBuilder();
        for (PlayerInfo p : table.getPlayers())
            players.append(p.getNick()).append(p.getLocation()).append(p.getRank()).append(p.getScore()).append(';');
        assertEquals("a19;eDE56;", players.toString());

        heard.clear();
        assertThrows(IndexOutOfBoundsException.class, () -> parser.handleStatsDetail(json("{'statsMine':[]," + tables)));
        assertTrue(heard.isEmpty());
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    private static JSONObject post(GameServer server, String path, JSONObject body) throws Exception {
        return NetworkHelper.postJson(Screens.app(), server.getUrl() + path, body.toString());
    }

    /** Signs a player up and joins it to the running round; the reply holds its id and the round. */
    private static JSONObject join(GameServer server, String email) throws Exception {
        post(server, "/sign_up", new JSONObject().put("email", email)
                .put("crc", AppUtils.encrypt(email + "YOUR_CRC_SALT", email)).put("uniqueId", email));
        return post(server, "/join_game", new JSONObject().put("email", email).put("uniqueId", email));
    }

    /** Sends a player's words and points of a round; the reply holds the next round. */
    private static JSONObject send(GameServer server, JSONObject player, JSONObject game,
            Object... wordsAndPoints) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < wordsAndPoints.length; i += 2)
            found.put(new JSONObject().put("w", wordsAndPoints[i]).put("p", wordsAndPoints[i + 1]));
        return post(server, "/send_my_results", new JSONObject()
                .put("userId", player.getString("userId")).put("roundId", game.getString("roundId"))
                .put("wT", AppUtils.encrypt(game.getString("p"), found.toString())));
    }

    /** Brings up the screen that the last start from the given one asked for. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the table the pager shows: nick, place, rank and score of each. */
    private static String rows(StatDetail detail) {
        ViewPager pager = detail.findViewById(ViewIds.PAGER);
        ListView list = detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + ViewIds.PAGER + ":" + pager.getCurrentItem())
                .requireView().findViewById(R.id.statsList);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            for (int id : new int[]{R.id.detail_title, R.id.detail_subtitle, R.id.detail_count, R.id.last_score})
                s.append(text(list.getChildAt(i), id)).append(id == R.id.last_score ? ";" : " ");
        return s.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The interface, recording the arguments of each call by method name. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, Map<String, Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            return method.getName().equals("toString") ? "recorder of " + type.getSimpleName() : null;
        });
    }
}
