/*
 * Tests ServerApi's retry rules against a ServerSocket on a free loopback port. A daemon thread in
 * accept logs each request line into hits, answers a GET with getReply and closes a POST's
 * connection unanswered. The listener proxy collects only showMessage texts. Each test calls the
 * API, then settle waits for the expected number of hits and lets later calls arrive before the
 * lists are compared.
 */
package com.alnorel.wordfindlib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * ServerApi's retry rules against a local socket that reads each request, answers a GET with
 * getReply and drops a POST unanswered.
 */
@RunWith(AppTestRunner.class)
public class ServerApiTest {
    /**
     * The accept thread writes this list while the test thread reads it, so it must tolerate
     * concurrent use.
     */
    private final List<String> hits = new CopyOnWriteArrayList<String>();
    private final List<String> messages = new CopyOnWriteArrayList<String>();
    /**
     * Volatile, so the accept thread sees the reply that a test sets between calls.
     */
    private volatile String getReply = "";
    private ServerSocket socket;
    private String url;
    private ServerApi api;
    private PlayerProfile session = new PlayerProfile();

    @Before
    public void listen() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        url = "http://127.0.0.1:" + socket.getLocalPort();
        // A daemon thread does not keep the JVM alive after the tests end.
        Thread accept = new Thread(this::accept);
        accept.setDaemon(true);
        accept.start();
        api = new ServerApi(Screens.app(), "", url, session, (ServerApi.ResponseListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ServerApi.ResponseListener.class}, (p, m, a) -> {
                    // Every listener method returns null, and only showMessage is recorded.
                    if (m.getName().equals("showMessage"))
                        messages.add((String) a[0]);
                    return null;
                }));
    }

    @After
    public void close() throws Exception {
        // Closing the socket makes the blocked accept() throw, which ends the accept loop.
        socket.close();
    }

    /** A dropped connection is tried again once, then nothing is said. */
    @Test
    public void signUpAndChangeNickTryTwiceThenStaySilent() throws Exception {
        api.signUp(session, 1);
        api.changeNick("ali", session, 1);
        settle(4);
        // Sorted, so the check does not depend on which call's requests arrive first.
        Collections.sort(hits);
        assertEquals(Arrays.asList("POST /change_nick", "POST /change_nick", "POST /sign_up", "POST /sign_up"), hits);
        assertEquals(Collections.emptyList(), messages);
    }

    /** joinGame tries again only after a timeout: a dropped connection ends it with "close game". */
    @Test
    public void joinGameGivesUpOnADroppedConnection() throws Exception {
        api.joinGame(1);
        settle(1);
        assertEquals(Arrays.asList("POST /join_game"), hits);
        assertEquals(Arrays.asList("close game"), messages);
    }

    /** After two failed tries getStats shows the fallback text for the language, else "can not connect". */
    @Test
    public void getStatsFallsBackToTheFallbackAddressText() throws Exception {
        // With "tr" saved as the language, the "tr" key of the fallback JSON is the text shown.
        Screens.app().saveLanguage("tr", "", "tr");
        // The fallback URL points at the same socket, so its GET is logged and answered with
        // getReply.
        Screens.app().setFallbackUrl(url + "/fallback");
        getReply = "{\"tr\":\"Bakımdayız\"}";
        api.getStats(1, session, "TR");
        settle(3);
        assertEquals(Arrays.asList("POST /get_stats", "POST /get_stats", "GET /fallback"), hits);
        assertEquals(Arrays.asList("Bakımdayız"), messages);

        hits.clear();
        // No "tr" key in this reply, so the generic text is shown instead.
        getReply = "{\"en\":\"Down\"}";
        api.getStats(1, session, "TR");
        settle(3);
        // messages is not cleared, so the first run's text is still first.
        assertEquals(Arrays.asList("Bakımdayız", "can not connect"), messages);
    }

    private void settle(int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (hits.size() < n && System.currentTimeMillis() < end)
            Thread.sleep(20);
        // The extra half second lets a surplus request or a late listener call arrive, so the
        // exact-list checks can catch it.
        Thread.sleep(500);
    }

    /** Records "METHOD /path" of each request once it is read whole. */
    private void accept() {
        while (true) {
            // try-with-resources closes each connection after one request, so a POST ends
            // unanswered.
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                String line = in.readLine();
                int length = 0;
                // Headers are read up to the blank line; 15 is the length of "content-length:", so
                // the number after it is the body size.
                for (String h = in.readLine(); !h.isEmpty(); h = in.readLine())
                    if (h.toLowerCase().startsWith("content-length:"))
                        length = Integer.parseInt(h.substring(15).trim());
                in.skip(length);
                // Cutting at the last space drops the protocol: "POST /sign_up HTTP/1.1" becomes
                // "POST /sign_up".
                hits.add(line.substring(0, line.lastIndexOf(' ')));
                byte[] body = getReply.getBytes(UTF_8);
                if (line.startsWith("GET"))
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n"
                            + getReply).getBytes(UTF_8));
            } catch (Exception e) {
                // Errors on a single connection are ignored; the loop stops only once close() has
                // shut the socket.
                if (socket.isClosed())
                    return;
            }
        }
    }
}
