// Stand-in for the platform server, which can't be had: everything it keeps, in memory, and the
// seed catalogue (seed.txt beside this file) it starts from.
package mbizserver;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class State {

    /** One member of the platform. */
    static final class Account {
        int no;
        String uniqueid = "", accounttype = "", nickname = "", username = "", password = "", email = "";
        String gender = "3", birthday = "", userimg = "", locale = "", country = "", ischecktnc = "1";
        String recommyn = "2", recommendnick = "", friendrequestyn = "1", pushid = "";
        int tickets, hpoint, wins, loses, draws, plays, hscore, topscore;
        long ticketClock, registdate, accessdate;
        final Set<Integer> friends = new LinkedHashSet<>();
        final Set<Integer> requests = new LinkedHashSet<>();          // friend requests received, by sender
        final Map<Integer, Long> challenged = new HashMap<>();        // last 1:1 challenge, by opponent
        final Map<Integer, Long> heartSent = new HashMap<>();         // last heart sent, by receiver
        final List<JsonObject> notices = new ArrayList<>();           // messages, newest first
        final List<JsonObject> gifts = new ArrayList<>();             // gift box, newest first
        final List<JsonObject> purchases = new ArrayList<>();         // completed heart purchases
        final List<JsonObject> storeHistory = new ArrayList<>();      // hello store prizes
        final Map<String, int[]> missions = new HashMap<>();          // code -> {count, claimed, day}
        final Set<String> vouchers = new LinkedHashSet<>();
        final Map<String, String> settings = new LinkedHashMap<>();
    }

    /** A group room: members play its game against each other until the end date. */
    static final class Group {
        int no, owner;
        String gcampaignno = "", title = "", comment = "", inviteyn = "1";
        long startdate, enddate;
        final Set<Integer> members = new LinkedHashSet<>();
        final Map<Integer, int[]> stats = new HashMap<>();            // member -> {wins, loses, draws, points, topscore}
        final List<JsonObject> lastRound = new ArrayList<>();
    }

    /** One match: a (challenger) against b (0 = practice); a score of -1 is not played yet. */
    static final class Compete {
        int no, a, b, groupno;
        String campaignno = "";
        int scoreA = -1, scoreB = -1;
        boolean started, done;
    }

    final String base;
    final long started = System.currentTimeMillis();
    final Map<String, String> config = new HashMap<>();
    final Map<String, List<Map<String, String>>> seed = new HashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Compete> competes = new HashMap<>();
    final Map<Integer, String[]> pendingPurchases = new HashMap<>();  // purchaseno -> {appuserno, shopno, code}
    final List<String> referrers = new ArrayList<>();
    final Map<String, byte[]> photos = new HashMap<>();               // uploaded photos, by file name
    int nextUser = 1001, nextNo = 1;

    State(String base) throws IOException {
        this.base = base;
        InputStream in = State.class.getResourceAsStream("seed.txt");
        if (in == null) throw new IOException("seed.txt is not on the class path");
        BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = br.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+\\|\\s+");
            Map<String, String> row = new LinkedHashMap<>();
            String kind = parts[0];
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            if (kind.equals("config")) config.putAll(row);
            else seed.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        }
        br.close();
        for (Map<String, String> p : rows("player")) {
            Account a = newAccount("3", p.get("email"), p.get("nickname"));
            a.email = p.get("email");
            a.password = p.get("password");
            a.hscore = Integer.parseInt(p.get("hscore"));
            a.topscore = a.hscore / 10;
            a.wins = Integer.parseInt(p.get("wins"));
            a.loses = Integer.parseInt(p.get("loses"));
            a.plays = a.wins + a.loses;
            a.country = p.get("country");
        }
    }

    List<Map<String, String>> rows(String kind) {
        List<Map<String, String>> l = seed.get(kind);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    Map<String, String> row(String kind, String key, String value) {
        for (Map<String, String> r : rows(kind)) {
            if (value != null && value.equals(r.get(key))) return r;
        }
        return null;
    }

    int conf(String key) {
        return Integer.parseInt(config.get(key));
    }

    // ---- ids, encryption, dates, urls ----

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = com.priterio.mbizlib.Consts.SECURITY_KEY.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return c;
    }

    /** What the client's AES256Cipher makes of the text. */
    static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of an encrypted parameter, or null when it is not one. */
    static String decrypt(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String enc(int appuserno) {
        return encrypt(String.valueOf(appuserno));
    }

    /** The account an id names, sent encrypted or plain. */
    Account account(String id) {
        String plain = decrypt(id);
        if (plain == null) plain = id;
        try {
            return accounts.get(Integer.parseInt(plain.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static long parseDate(String gmt) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.parse(gmt).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    String page(String name, String query) {
        return base + "/page/" + name + "?" + query;
    }

    // ---- accounts ----

    Account newAccount(String accounttype, String uniqueid, String nickname) {
        Account a = new Account();
        a.no = nextUser++;
        a.accounttype = accounttype;
        a.uniqueid = uniqueid;
        a.nickname = nickname;
        a.username = nickname;
        a.tickets = conf("hearts");
        a.hpoint = conf("startpoints");
        a.registdate = a.accessdate = a.ticketClock = System.currentTimeMillis();
        a.userimg = img("avatar" + (a.no % 8));
        accounts.put(a.no, a);
        return a;
    }

    Account byNickname(String nick) {
        for (Account a : accounts.values()) {
            if (a.nickname.equalsIgnoreCase(nick)) return a;
        }
        return null;
    }

    int level(Account a) {
        return 1 + a.hscore / conf("levelscore");
    }

    int ranking(Account a) {
        int r = 1;
        for (Account o : accounts.values()) {
            if (o.hscore > a.hscore || (o.hscore == a.hscore && o.no < a.no)) r++;
        }
        return r;
    }

    String isfriend(Account me, Account o) {
        if (me == null) return "2";
        if (me.friends.contains(o.no)) return "1";
        if (o.requests.contains(me.no) || me.requests.contains(o.no)) return "3";
        return "2";
    }

    /** Adds the hearts that the clock has recharged since it was last read. */
    void recharge(Account a) {
        long now = System.currentTimeMillis();
        int max = conf("hearts");
        long per = conf("rechargeseconds") * 1000L;
        if (a.tickets >= max) {
            a.ticketClock = now;
            return;
        }
        long n = (now - a.ticketClock) / per;
        if (n > 0) {
            a.tickets = (int) Math.min(max, a.tickets + n);
            a.ticketClock = a.tickets >= max ? now : a.ticketClock + n * per;
        }
    }

    boolean spendHearts(Account a, int n) {
        recharge(a);
        if (a.tickets < n) return false;
        if (a.tickets >= conf("hearts")) a.ticketClock = System.currentTimeMillis();
        a.tickets -= n;
        return true;
    }

    /** The profile fields that several scripts share. */
    JsonObject profile(Account a) {
        recharge(a);
        int lv = level(a);
        int step = conf("levelscore");
        return obj("appuserno", enc(a.no), "uniqueid", a.uniqueid, "accounttype", a.accounttype,
                "username", a.username, "nickname", a.nickname, "gender", a.gender, "birthday", a.birthday,
                "userimg", a.userimg, "email", a.email, "ticketamt", String.valueOf(a.tickets),
                "wins", String.valueOf(a.wins), "lwins", String.valueOf(a.wins), "loses", String.valueOf(a.loses),
                "draws", String.valueOf(a.draws), "plays", String.valueOf(a.plays), "hscore", String.valueOf(a.hscore),
                "gscore", String.valueOf(a.hscore), "htopscore", String.valueOf(a.topscore),
                "ranking", String.valueOf(ranking(a)), "levels", String.valueOf(lv), "leveltitle", "Level " + lv,
                "levelimage", img("level" + lv), "nextlevels", String.valueOf(lv + 1), "nextleveltitle", "Level " + (lv + 1),
                "nextlevelimage", img("level" + (lv + 1)), "needhscore", String.valueOf(lv * step - a.hscore),
                "accessdate", date(a.accessdate), "locale", a.locale, "country", a.country,
                "countryimg", img("flag_" + a.country.toLowerCase()), "ischecktnc", a.ischecktnc,
                "friendrequestyn", a.friendrequestyn, "recommyn", a.recommyn, "hpoint", String.valueOf(a.hpoint),
                "version", config.get("version"), "versioncode", config.get("versioncode"));
    }

    /** A row of a player list: the keys the friend, leaderboard and member lists share. */
    JsonObject player(Account me, Account o) {
        int lv = level(o);
        return obj("appuserno", enc(o.no), "userno", String.valueOf(o.no), "nickname", o.nickname,
                "userimg", o.userimg, "wins", String.valueOf(o.wins), "loses", String.valueOf(o.loses),
                "draws", String.valueOf(o.draws), "plays", String.valueOf(o.plays), "level", String.valueOf(lv),
                "levels", String.valueOf(lv), "leveltitle", "Level " + lv, "levelimage", img("level" + lv),
                "hscore", String.valueOf(o.hscore), "topscore", String.valueOf(o.topscore),
                "ranking", String.valueOf(ranking(o)), "ticketsendyn", canSendHeart(me, o) ? "1" : "2",
                "isfriend", isfriend(me, o), "registdate", date(o.registdate),
                "countryimg", img("flag_" + o.country.toLowerCase()));
    }

    boolean canSendHeart(Account me, Account o) {
        if (me == null || me == o) return false;
        Long last = me.heartSent.get(o.no);
        return last == null || System.currentTimeMillis() - last >= conf("heartgapseconds") * 1000L;
    }

    // ---- messages ----

    /** Adds a message of the given type to the account's inbox and returns it. */
    JsonObject notice(Account to, String type, Object... fields) {
        long now = System.currentTimeMillis();
        JsonObject n = obj("notificationno", String.valueOf(nextNo++), "notificationtype", type,
                "registdate", date(now), "register_time", date(now));
        with(n, fields);
        to.notices.add(0, n);
        return n;
    }

    /** Counts one event (play, win, heart, friend, group) towards the account's missions. */
    void mission(Account a, String event) {
        for (Map<String, String> m : rows("mission")) {
            if (!event.equals(m.get("event"))) continue;
            int[] p = missionProgress(a, m);
            p[0]++;
        }
    }

    /** {count, claimed, day}; a daily mission starts again each GMT day. */
    int[] missionProgress(Account a, Map<String, String> m) {
        int today = (int) (System.currentTimeMillis() / 86400000L);
        int[] p = a.missions.get(m.get("missioncode"));
        if (p == null || ("1".equals(m.get("missiontype")) && p[2] != today)) {
            p = new int[] {0, 0, today};
            a.missions.put(m.get("missioncode"), p);
        }
        return p;
    }
}
