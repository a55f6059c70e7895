// Stand-in for the game's server (not the real server, which is not rebuilt): a plain JDK HttpServer on
// 127.0.0.1 that answers every path ServerApi posts to, from what it is sent and from one small round it
// holds, encrypting with the same cipher as AppUtils.
package gameserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alnorel.wordfindlib.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The game server: players, rounds on one fixed board, their results and the stats built from them.
 * Every handler runs under one lock.
 */
public class GameServer {
    /** The board's 16 tiles, row-major (index row*4+col); "ka-" only begins a word, "-ler" only ends one. */
    static final String[] TILES = {
            "ka-", "l", "e", "m",
            "r", "a", "s", "i",
            "d", "e", "n", "-ler",
            "ş", "i", "z", "k"};
    /** One digit per tile: its multiplier (level), 1..3. */
    static final String MULTIPLE_POINTS = "1213121131211231";
    /** Points of a word by its length: index = word length. */
    static final int[] POINT_PER_WORD = {0, 0, 0, 3, 4, 6, 8, 11, 14, 18, 22, 26, 30, 35, 40, 45, 50, 55};
    /** The word list: word, definition, extra first line ("a") or null, display form ("s") or null. */
    static final String[][] WORDS = {
            {"kalem", "Yazı yazmaya ya da çizmeye yarayan araç.", "isim", null},
            {"kale", "Düşmana karşı korunmak için yapılmış sağlam yapı.", "isim", null},
            {"kara", "Siyah renkte olan; denizle örtülü olmayan yer.", null, null},
            {"kardeş", "Anne ve babası ya da bunlardan biri aynı olan kimse.", "isim", null},
            {"sen", "Konuşulan kişiyi gösteren ikinci tekil kişi zamiri.", "zamir", null},
            {"sel", "Şiddetli yağmurdan sonra akan büyük su.", null, null},
            {"seni", "Sen zamirinin belirtme durumu.", "zamir", null},
            {"esen", "Sağlıklı, sağ salim olan.", null, null},
            {"alem", "Evren, dünya; bir arada yaşayanların tümü.", null, "âlem"},
            {"resim", "Bir şeyin çizgi ya da renklerle yapılmış görüntüsü.", "isim", null},
            {"deniz", "Yer kabuğunun çukur yerlerini dolduran geniş tuzlu su.", "isim", null},
            {"dinler", "Din sözcüğünün çoğulu.", null, null},
            {"dizler", "Diz sözcüğünün çoğulu.", null, null},
            {"asi", "Başkaldıran, buyruk dinlemeyen.", "sıfat", "âsi"},
            {"masa", "Üzerinde yemek yenen ya da yazı yazılan eşya.", "isim", null},
            {"elma", "Gülgillerden bir ağacın yuvarlak meyvesi.", "isim", null},
            {"kitap", "Ciltlenmiş basılı kâğıtlardan oluşan eser.", "isim", null},
            {"ders", "Öğretmenin bir seferde öğrettiği konu.", "isim", null}};

    /** Config flag handed to the app by get_stats. */
    public boolean showAds = false;

    private final int roundSeconds;
    private final int breakSeconds;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    /** The words of the list that can be swiped on the board, in the list's order. */
    private final List<String> roundWords;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, Round> rounds = new LinkedHashMap<String, Round>();
    /** The latest round made: running, finished, or waiting out the break before it. */
    private Round current;
    private int roundSeq;
    private int playerSeq;
    private HttpServer server;

    static class Player {
        String id, email, uniqueId, nick;
        int points, words;
        /** The round last handed to the player, and the last one it sent results for. */
        String joinedRound, playedRound;
        Map<String, Integer> lastWords = new LinkedHashMap<String, Integer>();
        Map<String, Integer> found = new TreeMap<String, Integer>();

        int level() {
            return 1 + points / 100;
        }
    }

    static class Result {
        Player player;
        int score, words, mP;
        String mPw;
    }

    static class Round {
        String id, p;
        long start, end;
        Map<String, Result> results = new LinkedHashMap<String, Result>();
    }

    public GameServer(int roundSeconds, int breakSeconds) {
        this.roundSeconds = roundSeconds;
        this.breakSeconds = breakSeconds;
        this.roundWords = findWords();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the board ----

    /** Walks every path of distinct neighbouring tiles and keeps the list's words it spells. */
    static List<String> findWords() {
        Set<String> words = new HashSet<String>(), prefixes = new HashSet<String>(), found = new HashSet<String>();
        for (String[] w : WORDS) {
            words.add(w[0]);
            for (int i = 1; i <= w[0].length(); i++)
                prefixes.add(w[0].substring(0, i));
        }
        for (int i = 0; i < 16; i++)
            walk(i, new boolean[16], "", words, prefixes, found);
        List<String> list = new ArrayList<String>();
        for (String[] w : WORDS)
            if (found.contains(w[0]))
                list.add(w[0]);
        return list;
    }

    private static void walk(int tile, boolean[] used, String text, Set<String> words, Set<String> prefixes,
            Set<String> found) {
        String t = TILES[tile];
        boolean prefix = t.endsWith("-"), suffix = t.startsWith("-");
        // a prefix tile only begins a word, a suffix tile only ends one
        if (prefix && !text.isEmpty() || suffix && text.isEmpty())
            return;
        String s = text + t.replace("-", "");
        if (!prefixes.contains(s))
            return;
        if (!prefix && words.contains(s))
            found.add(s);
        if (suffix)
            return;
        used[tile] = true;
        int row = tile / 4, col = tile % 4;
        for (int r = row - 1; r <= row + 1; r++)
            for (int c = col - 1; c <= col + 1; c++)
                if (r >= 0 && r < 4 && c >= 0 && c < 4 && !used[r * 4 + c])
                    walk(r * 4 + c, used, s, words, prefixes, found);
        used[tile] = false;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JSONObject reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/fallback")) {
                reply = obj("tr", "Sunucu bakımda, lütfen daha sonra yeniden deneyin.",
                        "en", "The server is under maintenance, please try again later.");
            } else {
                JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (lock) {
                    reply = answer(path, in);
                }
                if (reply == null) {
                    status = 404;
                    reply = obj("result", false, "message", "Unknown path " + path);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = obj("result", false, "message", e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The reply for a path, or null for an unknown one. */
    private JSONObject answer(String path, JSONObject in) throws Exception {
        switch (path) {
            case "/get_stats": return config(in);
            case "/sign_up":
            case "/google_login": return signUp(in);
            case "/join_game": return joinGame(in);
            case "/get_dictionary": return dictionary(in);
            case "/send_my_results": return sendResults(in);
            case "/get_round_result": return roundResult(in.optString("userId"), rounds.get(in.optString("rId")));
            case "/get_round_result_all": return roundResult(in.optString("userId"), null);
            case "/get_stats_list": return statsList();
            case "/get_stat_detail_list": return statDetail(in);
            case "/get_user_info": return userInfo(byNick(in.optString("nick")));
            case "/get_profile_info": {
                // ServerApi names the value it sends here the opened nick: an id, else a nick
                Player p = players.get(in.optString("userId"));
                return userInfo(p != null ? p : byNick(in.optString("userId")));
            }
            case "/change_nick": return changeNick(in);
            case "/aE": return players.containsKey(in.optString("userId"))
                    ? obj("result", true, "message", "E-posta onaylandı")
                    : obj("result", false, "message", "Oyuncu bulunamadı");
            case "/getLanguages": return obj("langs", new JSONArray()
                    .put(obj("n", "Türkçe", "v", "tr", "sc", "", "c", "TR", "e", ""))
                    .put(obj("n", "English", "v", "en", "sc", "", "c", "GB", "e", "")));
            default: return null;
        }
    }

    // ---- handlers ----

    /** The configuration that ServerMessageParser.handleConfig reads. */
    private JSONObject config(JSONObject in) throws JSONException {
        JSONObject lp = new JSONObject();
        for (int level = 1; level <= 20; level++)
            lp.put(String.valueOf(level), (level - 1) * 100);
        return obj("totalPlayerCount", players.size(), "statsCalculateLength", roundSeconds, "showAds", showAds,
                "isProActive", false, "statsShowLength", breakSeconds, "isUpdateNeeded", false,
                "latestVersion", in.optInt("version"), "eq", "", "uP", "", "uM", "", "adxUnitId", "",
                "adxEnabled", false, "sV", false, "lp", lp, "fU", getUrl() + "/fallback");
    }

    /** sign_up and google_login: the crc must decrypt to the e-mail; a new e-mail gets a new player. */
    private JSONObject signUp(JSONObject in) {
        String email = in.optString("email");
        boolean valid;
        try {
            valid = !email.isEmpty() && email.equals(AppUtils.decrypt(email + "YOUR_CRC_SALT", in.optString("crc")));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid)
            return obj("result", false, "message", "Giriş bilgileri geçersiz");
        Player p = null;
        for (Player q : players.values())
            if (email.equals(q.email))
                p = q;
        boolean isNew = p == null;
        if (isNew) {
            p = newPlayer("oyuncu", in.optString("uniqueId"));
            p.email = email;
        }
        return obj("result", true, "message", (isNew ? "Hoş geldin " : "Tekrar hoş geldin ") + p.nick,
                "user", obj("_id", p.id, "nick", p.nick, "isPro", false));
    }

    /** The running round (or a new one) for a registered player by e-mail, else a guest by device id. */
    private JSONObject joinGame(JSONObject in) {
        String email = in.optString("email"), uniqueId = in.optString("uniqueId");
        Player p = null, guest = null;
        for (Player q : players.values()) {
            if (!email.isEmpty() && email.equals(q.email))
                p = q;
            if (q.email == null && uniqueId.equals(q.uniqueId))
                guest = q;
        }
        if (p == null)
            p = guest != null ? guest : newPlayer("misafir", uniqueId);
        Round r = runningRound();
        p.joinedRound = r.id;
        return obj("timeLeft", seconds(r.end - System.currentTimeMillis()), "gameLength", roundSeconds,
                "game", game(r), "userId", p.id, "pointPerWord", pointsPerWord(), "actionToDo", 0,
                "isProActive", false, "proLength", 0, "isUserPro", false, "sVA", false);
    }

    /** The definitions of the round's words, encrypted with the key of the player's round. */
    private JSONObject dictionary(JSONObject in) throws Exception {
        Player p = players.get(in.optString("userId"));
        Round r = p != null && p.joinedRound != null ? rounds.get(p.joinedRound) : current != null ? current : runningRound();
        JSONArray dict = new JSONArray();
        for (String[] w : WORDS)
            if (roundWords.contains(w[0]))
                dict.put(obj("n", w[0], "v", w[1], "a", w[2], "s", w[3]));
        return obj("dict", AppUtils.encrypt(r.p, dict.toString()));
    }

    /** Records a player's round (once per round) and answers the start of the next round. */
    private JSONObject sendResults(JSONObject in) {
        Player p = players.get(in.optString("userId"));
        Round r = rounds.get(in.optString("roundId"));
        if (p != null && r != null && !r.results.containsKey(p.id))
            record(p, r, in);
        long now = System.currentTimeMillis();
        Round next = current != null && current.start > now ? current
                : newRound(Math.max(now, current == null ? now : current.end) + breakSeconds * 1000L);
        if (p != null)
            p.joinedRound = next.id;
        return obj("game", game(next), "serverTime", 0, "gameLength", roundSeconds, "pointPerWord", pointsPerWord(),
                "sVA", false);
    }

    /** Counts only the round's words: the points of wT's entries, or the sent total when wT is unreadable. */
    private void record(Player p, Round r, JSONObject in) {
        Map<String, Integer> words = new LinkedHashMap<String, Integer>();
        int score = 0;
        try {
            JSONArray wt = new JSONArray(AppUtils.decrypt(r.p, in.getString("wT")));
            for (int i = 0; i < wt.length(); i++) {
                JSONObject e = wt.getJSONObject(i);
                String w = e.getString("w");
                if (roundWords.contains(w) && !words.containsKey(w)) {
                    words.put(w, e.getInt("p"));
                    score += e.getInt("p");
                }
            }
        } catch (Exception e) {
            words.clear();
            score = in.optInt("totalPoint");
            JSONArray sent = in.optJSONArray("words");
            for (int i = 0; sent != null && i < sent.length(); i++)
                if (roundWords.contains(sent.optString(i)))
                    words.put(sent.optString(i), POINT_PER_WORD[sent.optString(i).length()]);
        }
        Result res = new Result();
        res.player = p;
        res.score = score;
        res.words = words.size();
        res.mPw = words.containsKey(in.optString("mPw")) ? in.optString("mPw") : "";
        res.mP = res.mPw.isEmpty() ? 0 : in.optInt("mP");
        r.results.put(p.id, res);
        p.points += score;
        p.words += words.size();
        p.playedRound = r.id;
        p.lastWords = words;
        for (String w : words.keySet())
            p.found.merge(w, 1, Integer::sum);
    }

    /** The rows of a round (null: the latest finished one) and the asker's own figures. */
    private JSONObject roundResult(String userId, Round r) {
        if (r == null)
            r = lastFinished();
        Player me = players.get(userId);
        JSONArray rows = new JSONArray();
        int myScore = 0;
        if (r != null) {
            List<Result> list = new ArrayList<Result>(r.results.values());
            list.sort((a, b) -> b.score - a.score);
            for (int i = 0; i < list.size(); i++) {
                Result x = list.get(i);
                rows.put(obj("userName", x.player.nick, "pos", i + 1, "totalPoint", x.score, "l", x.player.level(),
                        "gt", x.words, "mP", x.mP, "tw", x.player.words, "mPw", x.mPw, "ctr", "TR"));
                if (x.player == me)
                    myScore = x.score;
            }
        }
        // seconds until the next round may start: the one waiting out its break, else the break after r
        long now = System.currentTimeMillis();
        int timeLeft = current != null && current.start > now ? seconds(current.start - now)
                : r == null ? 0 : seconds(r.end + breakSeconds * 1000L - now);
        return obj("roundResults", rows, "timeLeft", timeLeft, "sL", breakSeconds, "s", myScore,
                "p", me == null ? 0 : me.points, "t", me == null ? 0 : me.words, "l", me == null ? 1 : me.level());
    }

    private JSONObject statsList() {
        int played = 0;
        for (Player p : players.values())
            if (p.playedRound != null)
                played++;
        return obj("statsList", new JSONArray()
                .put(obj("name", "Puan", "id", "1", "nt", played, "d", "En çok puan toplayanlar"))
                .put(obj("name", "Kelime", "id", "2", "nt", played, "d", "En çok kelime bulanlar")));
    }

    /** Stat 1 ranks by points, stat 2 by words; each over all time and over the last finished round. */
    private JSONObject statDetail(JSONObject in) {
        boolean byWords = in.optInt("statId") == 2;
        Player me = players.get(in.optString("userId"));
        Map<Player, Integer> all = new LinkedHashMap<Player, Integer>(), last = new LinkedHashMap<Player, Integer>();
        for (Player p : players.values())
            if (p.playedRound != null)
                all.put(p, byWords ? p.words : p.points);
        Round r = lastFinished();
        if (r != null)
            for (Result x : r.results.values())
                last.put(x.player, byWords ? x.words : x.score);
        JSONArray mine = new JSONArray(), tables = new JSONArray();
        table("Tüm zamanlar", all, me, mine, tables);
        table("Son tur", last, me, mine, tables);
        return obj("statsMine", mine, "statsDetailList", tables);
    }

    private void table(String name, Map<Player, Integer> values, Player me, JSONArray mine, JSONArray tables) {
        List<Map.Entry<Player, Integer>> list = new ArrayList<Map.Entry<Player, Integer>>(values.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray rows = new JSONArray();
        int myRank = 0;
        for (int i = 0; i < list.size(); i++) {
            Player p = list.get(i).getKey();
            rows.put(obj("userName", p.nick, "value", list.get(i).getValue(), "level", p.level(), "pos", i + 1,
                    "ctr", "TR"));
            if (p == me)
                myRank = i + 1;
        }
        mine.put(obj("r", myRank, "s", values.containsKey(me) ? values.get(me) : 0));
        tables.put(obj("n", name, "oT", 0, "value", rows));
    }

    /** The words of the player's last round with their points, every word it found with how often, its level. */
    private JSONObject userInfo(Player p) {
        if (p == null)
            return obj("result", false, "message", "Oyuncu bulunamadı");
        JSONArray info = new JSONArray(), stats = new JSONArray();
        for (Map.Entry<String, Integer> e : p.lastWords.entrySet())
            info.put(obj("n", e.getKey(), "v", String.valueOf(e.getValue())));
        for (Map.Entry<String, Integer> e : p.found.entrySet())
            stats.put(obj("n", e.getKey(), "v", String.valueOf(e.getValue())));
        return obj("info", info, "infoStats", stats, "userLevel", obj("no", p.level(), "percent", p.points % 100),
                "changeNickAllowed", true, "nickChangePoint", 0);
    }

    private JSONObject changeNick(JSONObject in) {
        Player p = players.get(in.optString("userId"));
        String nick = in.optString("newNick");
        if (p == null)
            return obj("result", false, "message", "Oyuncu bulunamadı");
        if (nick.isEmpty())
            return obj("result", false, "message", "Takma ad boş olamaz");
        Player other = byNick(nick);
        if (other != null && other != p)
            return obj("result", false, "message", "Bu takma ad başka bir oyuncunun");
        p.nick = nick;
        return obj("result", true, "message", "Takma adın değişti", "newNick", nick);
    }

    // ---- rounds and players ----

    /** The running round; else a round waiting out its break starts now; else a new one starts now. */
    private Round runningRound() {
        long now = System.currentTimeMillis();
        for (Round r : rounds.values())
            if (r.start <= now && now < r.end)
                return r;
        if (current != null && current.start > now) {
            current.start = now;
            current.end = now + roundSeconds * 1000L;
            return current;
        }
        return newRound(now);
    }

    private Round newRound(long start) {
        Round r = new Round();
        r.id = "r" + (++roundSeq);
        r.p = String.format("%016x", random.nextLong());
        r.start = start;
        r.end = start + roundSeconds * 1000L;
        rounds.put(r.id, r);
        current = r;
        return r;
    }

    /** The latest round that has ended or already holds results. */
    private Round lastFinished() {
        long now = System.currentTimeMillis();
        Round last = null;
        for (Round r : rounds.values())
            if (r.end <= now || !r.results.isEmpty())
                last = r;
        return last;
    }

    /** The round as handleGameState / handleGameStart read "game"; wordCount is indexed by word length. */
    private JSONObject game(Round r) {
        JSONArray counts = new JSONArray();
        int[] perLength = new int[18];
        int total = 0;
        for (String w : roundWords) {
            perLength[w.length()]++;
            total += POINT_PER_WORD[w.length()];
        }
        for (int c : perLength)
            counts.put(c);
        String wE;
        try {
            wE = AppUtils.encrypt(r.p, String.join("|", roundWords));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return obj("secretGame", 0, "roundId", r.id, "totalPoint", total, "wordCount", counts,
                "lA", new JSONArray(Arrays.asList(TILES)), "multiplePoints", MULTIPLE_POINTS, "wE", wE, "p", r.p);
    }

    private JSONArray pointsPerWord() {
        JSONArray a = new JSONArray();
        for (int p : POINT_PER_WORD)
            a.put(p);
        return a;
    }

    private Player newPlayer(String nickBase, String uniqueId) {
        Player p = new Player();
        p.id = "u" + (++playerSeq);
        p.uniqueId = uniqueId;
        int n = 1;
        while (byNick(nickBase + n) != null)
            n++;
        p.nick = nickBase + n;
        players.put(p.id, p);
        return p;
    }

    private Player byNick(String nick) {
        for (Player p : players.values())
            if (p.nick.equals(nick))
                return p;
        return null;
    }

    private static int seconds(long millis) {
        return millis <= 0 ? 0 : (int) ((millis + 999) / 1000);
    }

    /** A JSON object from name, value pairs; a null value leaves its name out. */
    static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2)
                o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
