// Stand-in for the platform server, which can't be had: the campaign feed, the leaderboard, 1:1
// challenges and their results, missions, the ad-game lists, and the game and info pages.
package mbizserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class Games {

    static final String RESULT = "/game/gameportal.example/result.php";

    static void register(Map<String, MbizServer.Script> m) {
        m.put("campaignList1.php", Games::campaigns);
        m.put("getLeaderBoard.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<State.Account> all = new ArrayList<>(r.s.accounts.values());
            Collections.sort(all, (x, y) -> r.s.ranking(x) - r.s.ranking(y));
            List<JsonObject> rows = new ArrayList<>();
            for (State.Account o : all) {
                rows.add(r.s.player(me, o));
            }
            Map<String, String> main = r.s.rows("campaign").get(0);
            int count = Math.max(1, r.num("listcount")), from = (Math.max(1, r.num("page")) - 1) * count;
            return with(Req.ok(), "mainimg", r.s.img("campaign" + main.get("campaignno")), "gametitle", main.get("gametitle"),
                    "leaderboard", rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
        });
        m.put("challengeRecommend.php", r -> recommend(r, "challengeRecommend"));
        m.put("challengeRandomUserList.php", r -> recommend(r, "challengeRandomUserList"));
        m.put("challengeRequest.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            State.Compete c = r.s.competes.get(r.num("queueno"));
            if (c == null || c.a != me.no || c.started) return with(Req.fail(217, "This match is no longer open."), "competeno", "");
            if (!r.s.spendHearts(me, cost(r.s, c.campaignno))) return with(Req.fail(215, "You have no hearts left."), "competeno", "");
            c.started = true;
            return with(Req.ok(), "competeno", String.valueOf(c.no));
        });
        m.put("challengeUserRequest.php", r -> {
            State.Account me = r.me();
            State.Account o = r.user("oppoappuserno");
            if (me == null || o == null) return Req.noUser();
            if (me == o || Social.challengeWait(r.s, me, o) > 0 || "2".equals(o.settings.get("challengereceive"))) {
                return Req.fail(216, "You cannot challenge this player now.");
            }
            String campaignno = r.get("campaignno");
            if (!r.s.spendHearts(me, cost(r.s, campaignno))) return with(Req.ok(), "canbeplay", "2", "competeno", "");
            State.Compete c = compete(r.s, me, o, campaignno, 0);
            c.started = true;
            me.challenged.put(o.no, System.currentTimeMillis());
            invite(r.s, c, "8", null);
            return with(Req.ok(), "canbeplay", "1", "competeno", String.valueOf(c.no));
        });
        m.put("challengeUserAccept.php", r -> accept(r, 0));
        m.put("challengeResult.php", Games::result);
        m.put("getRequestChallengeList.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Compete c : r.s.competes.values()) {
                if (c.b == me.no && c.started && c.scoreB < 0 && c.groupno == 0) {
                    State.Account a = r.s.accounts.get(c.a);
                    if (a != null) rows.add(with(r.s.player(me, a), "competeno", String.valueOf(c.no), "campaignno", c.campaignno));
                }
            }
            return with(Req.ok(), "challengedata", rows);
        });
        m.put("getMissionNew.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> rows = new ArrayList<>();
            for (Map<String, String> ms : r.s.rows("mission")) {
                int[] p = r.s.missionProgress(me, ms);
                JsonObject row = new JsonObject();
                for (String k : new String[] {"missioncode", "title", "description", "maxcount", "missiontype", "rewardtype", "rewardamount"}) {
                    row.addProperty(k, ms.get(k));
                }
                rows.add(with(row, "currentcount", String.valueOf(Math.min(p[0], Integer.parseInt(ms.get("maxcount")))),
                        "receive_reward", rewardState(ms, p)));
            }
            long day = 86400000L;
            long left = (day - System.currentTimeMillis() % day) / 1000;
            return with(Req.ok(), "remaintime", String.valueOf(left), "mission", rows);
        });
        m.put("setMissionNew.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            Map<String, String> ms = r.s.row("mission", "missioncode", r.get("missioncode"));
            if (ms == null) return Req.fail(218, "There is no such mission.");
            int[] p = r.s.missionProgress(me, ms);
            if (p[0] / Integer.parseInt(ms.get("maxcount")) <= p[1] || ("1".equals(ms.get("missiontype")) && p[1] > 0)) {
                return Req.fail(219, "This reward is not ready yet.");
            }
            p[1]++;
            int amount = Integer.parseInt(ms.get("rewardamount"));
            switch (ms.get("rewardtype")) {
                case "1": me.tickets += amount; break;
                case "2": me.hscore += amount; break;
                default:
                    me.hpoint += amount;
                    r.s.notice(me, "19", "adsamount", String.valueOf(amount), "adsimage", r.s.img("mission"));
            }
            return with(Req.ok("You received your reward."), "receive_reward", rewardState(ms, p));
        });
        m.put("getAdGameList.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map<String, String> e : r.s.rows("extra")) {
                rows.add(extra(r.s, e));
            }
            int from = Math.min(rows.size(), (Math.max(1, r.num("page")) - 1) * 10);   // ten games a page
            return with(Req.ok(), "page", r.get("page"), "country", r.get("country"),
                    "gamelist", rows.subList(from, Math.min(from + 10, rows.size())));
        });
        m.put("ctaCheck.php", r -> with(Req.ok(), "ctano", r.get("ctano"),
                "done", r.s.referrers.contains("cta:" + r.get("ctano") + ":" + r.get("appuserno")) ? "1" : "2"));
        m.put("ctaCallback.php", r -> {
            r.s.referrers.add("cta:" + r.get("ctano") + ":" + r.get("appuserno"));
            return Req.ok();
        });
    }

    /** Daily: "0" not reached, "1" to claim, "2" claimed; others: rewards to claim, "-1" all claimed, "0" none yet. */
    private static String rewardState(Map<String, String> ms, int[] p) {
        int done = p[0] / Integer.parseInt(ms.get("maxcount"));
        if ("1".equals(ms.get("missiontype"))) return p[1] > 0 ? "2" : done > 0 ? "1" : "0";
        if (done > p[1]) return String.valueOf(done - p[1]);
        return p[1] > 0 ? "-1" : "0";
    }

    static JsonObject items(State s) {
        return obj("itemvalue1", s.config.get("item1"), "itemvalue2", s.config.get("item2"), "itemvalue3", s.config.get("item3"));
    }

    static int cost(State s, String campaignno) {
        Map<String, String> c = s.row("campaign", "campaignno", campaignno);
        return Integer.parseInt((c != null ? c : s.rows("campaign").get(0)).get("reducecount"));
    }

    static String gameUrl(State s, String key, String no) {
        return s.base + "/game/play?" + key + "=" + no;
    }

    static State.Compete compete(State s, State.Account a, State.Account b, String campaignno, int groupno) {
        State.Compete c = new State.Compete();
        c.no = s.nextNo++;
        c.a = a.no;
        c.b = b == null ? 0 : b.no;
        c.campaignno = campaignno;
        c.groupno = groupno;
        s.competes.put(c.no, c);
        return c;
    }

    /** Tells b that a challenged them: message type 8 (1:1) or 15 (group). */
    static void invite(State s, State.Compete c, String type, State.Group g) {
        State.Account a = s.accounts.get(c.a);
        State.Account b = s.accounts.get(c.b);
        int lv = s.level(a);
        s.notice(b, type, "competeno", String.valueOf(c.no), "campaignno", c.campaignno, "campaigntitle", title(s, c),
                "groupno", g == null ? "" : String.valueOf(g.no), "grouptitle", g == null ? "" : g.title,
                "oppoappuserno", State.enc(a.no), "opponickname", a.nickname, "oppoimg", a.userimg,
                "oppolevel", String.valueOf(lv), "oppoleveltitle", "Level " + lv, "oppolevelimage", s.img("level" + lv),
                "mynickname", b.nickname, "userimg", b.userimg, "invitetitle", a.nickname + " challenges you",
                "invitedescription", g == null ? title(s, c) : g.title + ": " + title(s, c), "inviteimage", a.userimg);
    }

    static String title(State s, State.Compete c) {
        Map<String, String> row = c.groupno > 0 ? s.row("groupgame", "gcampaignno", c.campaignno) : s.row("campaign", "campaignno", c.campaignno);
        return row == null ? "" : row.get(c.groupno > 0 ? "title" : "gametitle");
    }

    /** The invited player takes up a challenge (groupno 0 = 1:1). */
    static JsonObject accept(Req r, int groupno) {
        State.Account me = r.me();
        if (me == null) return Req.noUser();
        State.Compete c = r.s.competes.get(r.num("competeno"));
        if (c == null || c.b != me.no || c.scoreB >= 0 || c.done) return Req.fail(217, "This challenge is no longer open.");
        int cost = groupno > 0 ? 1 : cost(r.s, c.campaignno);
        JsonObject ok = with(Req.ok(), "competeno", String.valueOf(c.no), "itemdata", items(r.s));
        if (groupno > 0) {
            State.Group g = r.s.groups.get(c.groupno);
            if (g == null || Groups.ended(g)) return with(ok, "isended", "1", "canbeplay", "2", "message", "This group has ended.");
            with(ok, "isended", "2", "gameurl", gameUrl(r.s, "gcampaignno", g.gcampaignno));
        }
        if (!r.s.spendHearts(me, cost)) return with(ok, "canbeplay", "2");
        String no = r.get("notificationno");
        me.notices.removeIf(n -> n.get("notificationno").getAsString().equals(no));
        return with(ok, "canbeplay", "1");
    }

    /** A player reports the score of a match (the app sends 0 when the player quits). */
    static JsonObject result(Req r) {
        State.Account me = r.me();
        if (me == null) return Req.noUser();
        State.Compete c = r.s.competes.get(r.num("competeno"));
        if (c == null || c.done) return Req.fail(217, "This match is over.");
        String error = score(r.s, c, me, r.num("gamescore"));
        return error == null ? Req.ok("Your score was saved.") : Req.fail(217, error);
    }

    static String score(State s, State.Compete c, State.Account me, int score) {
        if (c.a == me.no && c.scoreA < 0) c.scoreA = score;
        else if (c.b == me.no && c.scoreB < 0) c.scoreB = score;
        else return "You have no score to give in this match.";
        if (c.scoreA >= 0 && (c.b == 0 || c.scoreB >= 0)) finish(s, c);
        return null;
    }

    /** Both scores are in: points, hello points, stats, missions and the result messages. */
    static void finish(State s, State.Compete c) {
        c.done = true;
        State.Account a = s.accounts.get(c.a);
        State.Account b = s.accounts.get(c.b);
        State.Group g = s.groups.get(c.groupno);
        String p = g != null ? "g" : "";
        played(s, a, c.scoreA, g);
        if (b == null) return;
        played(s, b, c.scoreB, g);
        int cmp = Integer.compare(c.scoreA, c.scoreB);
        int win = s.conf("winhscore"), lose = s.conf("losehscore");
        State.Account winner = cmp > 0 ? a : b, loser = cmp > 0 ? b : a;
        if (cmp == 0) {
            a.draws++;
            b.draws++;
            a.hpoint += s.conf(p + "draw");
            b.hpoint += s.conf(p + "draw");
        } else {
            winner.wins++;
            loser.loses++;
            winner.hscore += win;
            loser.hscore = Math.max(0, loser.hscore - lose);
            winner.hpoint += s.conf(p + "win");
            loser.hpoint += s.conf(p + "lose");
            s.mission(winner, "win");
        }
        if (g != null) {
            int[] sa = Groups.stats(g, a.no), sb = Groups.stats(g, b.no);
            if (cmp == 0) {
                sa[2]++;
                sb[2]++;
            } else {
                int[] w = cmp > 0 ? sa : sb, l = cmp > 0 ? sb : sa;
                w[0]++;
                l[1]++;
                w[3] += win;
            }
        }
        report(s, c, a, b, c.scoreA, c.scoreB, cmp, g);
        report(s, c, b, a, c.scoreB, c.scoreA, -cmp, g);
    }

    private static void played(State s, State.Account x, int score, State.Group g) {
        x.plays++;
        x.topscore = Math.max(x.topscore, score);
        s.mission(x, "play");
        if (g != null) {
            int[] st = Groups.stats(g, x.no);
            st[4] = Math.max(st[4], score);
        }
    }

    private static void report(State s, State.Compete c, State.Account me, State.Account o, int my, int theirs, int cmp, State.Group g) {
        int lv = s.level(me), olv = s.level(o);
        String p = g != null ? "g" : "";
        int points = s.conf(p + (cmp > 0 ? "win" : cmp < 0 ? "lose" : "draw"));
        s.notice(me, g != null ? "14" : "1", "competeno", String.valueOf(c.no), "campaignno", c.campaignno,
                "campaigntitle", title(s, c), "gameresult", cmp > 0 ? "2" : cmp < 0 ? "3" : "4",
                "mynickname", me.nickname, "userimg", me.userimg, "mytotalscore", String.valueOf(my), "mylevel", String.valueOf(lv),
                "myleveltitle", "Level " + lv, "mylevelimage", s.img("level" + lv), "myscore", String.valueOf(my), "mybonus", "0",
                "myhscore", String.valueOf(me.hscore), "opponickname", o.nickname, "oppoimg", o.userimg,
                "oppototalscore", String.valueOf(theirs), "oppolevel", String.valueOf(olv), "oppoleveltitle", "Level " + olv,
                "oppolevelimage", s.img("level" + olv), "opposcore", String.valueOf(theirs), "oppobonus", "0",
                "oppohscore", String.valueOf(o.hscore), "grouptitle", g != null ? g.title : "", "groupno", g != null ? String.valueOf(g.no) : "",
                "isfriend", s.isfriend(me, o), "oppoappuserno", State.enc(o.no), "pointamount", String.valueOf(points));
    }

    /** Opponents for the main event, closest in score first, each with an open match to take. */
    private static JsonObject recommend(Req r, String script) {
        State.Account me = r.me();
        if (me == null) return Req.noUser();
        String campaignno = r.get("campaignno").isEmpty() ? r.s.rows("campaign").get(0).get("campaignno") : r.get("campaignno");
        List<State.Account> others = new ArrayList<>();
        for (State.Account o : r.s.accounts.values()) {
            if (o != me) others.add(o);
        }
        Collections.sort(others, (x, y) -> Math.abs(x.hscore - me.hscore) - Math.abs(y.hscore - me.hscore));
        List<JsonObject> rows = new ArrayList<>();
        for (State.Account o : others.subList(0, Math.min(5, others.size()))) {
            State.Compete c = compete(r.s, me, o, campaignno, 0);
            c.scoreB = o.topscore;
            JsonObject row = r.s.player(me, o);
            rows.add(with(row, "competeno", String.valueOf(c.no), "oppoappuserno", State.enc(o.no), "queueno", String.valueOf(c.no),
                    "campaignno", campaignno, "bonusscore", "0", "winhscore", r.s.config.get("winhscore"),
                    "losehscore", r.s.config.get("losehscore"), "gamescore", String.valueOf(o.topscore)));
        }
        r.s.recharge(me);
        return with(Req.ok(), "canbeplay", me.tickets >= cost(r.s, campaignno) ? "1" : "2", "itemdata", items(r.s),
                "challengeuserlist", obj("challengedata", rows));
    }

    static JsonObject extra(State s, Map<String, String> e) {
        return obj("extrano", e.get("extrano"), "title", e.get("title"), "description", e.get("description"),
                "thumbnail", s.img("extra" + e.get("extrano")), "enddate", State.date(System.currentTimeMillis() + 30 * 86400000L),
                "campaignurl", gameUrl(s, "extrano", e.get("extrano")));
    }

    static JsonObject groupGame(State s, Map<String, String> h) {
        return obj("gcampaignno", h.get("gcampaignno"), "title", h.get("title"), "description", h.get("description"),
                "thumbnail", s.img("groupgame" + h.get("gcampaignno")), "registdate", State.date(s.started),
                "gameurl", gameUrl(s, "gcampaignno", h.get("gcampaignno")), "gtype", h.get("gtype"));
    }

    /** The home feed: main event, branded games, my groups, group games, notice, share and shop images. */
    private static JsonObject campaigns(Req r) {
        State s = r.s;
        State.Account me = r.me();
        if (me == null && !r.get("appuserno").isEmpty()) return Req.fail(-3, "Please sign in again.");
        Map<String, String> main = s.rows("campaign").get(0);
        long now = System.currentTimeMillis();
        List<JsonObject> imgs = new ArrayList<>();
        for (int i = 1; i <= Integer.parseInt(main.get("guideimages")); i++) {
            imgs.add(obj("imgurl", s.img("guide" + i)));
        }
        JsonObject campaign = obj("campaignno", main.get("campaignno"), "gametitle", main.get("gametitle"),
                "title", main.get("title"), "rewardyn", main.get("rewardyn"), "mainimg", s.img("campaign" + main.get("campaignno")),
                "period_start", State.date(now - 86400000L), "period_end", State.date(now + Integer.parseInt(main.get("days")) * 86400000L),
                "campaign_url", gameUrl(s, "campaignno", main.get("campaignno")), "reducecount", main.get("reducecount"), "img_url", imgs);
        List<JsonObject> extras = new ArrayList<>();
        for (Map<String, String> e : s.rows("extra")) {
            extras.add(extra(s, e));
        }
        List<JsonObject> groups = new ArrayList<>();
        if (me != null) {
            for (State.Group g : s.groups.values()) {
                if (!g.members.contains(me.no)) continue;
                Map<String, String> game = s.row("groupgame", "gcampaignno", g.gcampaignno);
                State.Account owner = s.accounts.get(g.owner);
                groups.add(obj("groupno", String.valueOf(g.no), "grouptitle", g.title,
                        "gametitle", game == null ? "" : game.get("title"), "ownernick", owner == null ? "" : owner.nickname,
                        "ownerimage", owner == null ? "" : owner.userimg, "thumbnail", s.img("groupgame" + g.gcampaignno),
                        "enddate", State.date(g.enddate), "campaignurl", gameUrl(s, "gcampaignno", g.gcampaignno),
                        "isended", Groups.ended(g) ? "1" : "2", "groupmembercount", String.valueOf(g.members.size() - 1)));
            }
        }
        List<JsonObject> games = new ArrayList<>();
        for (Map<String, String> h : s.rows("groupgame")) {
            games.add(groupGame(s, h));
        }
        Map<String, String> notice = s.rows("notice").get(0);
        return with(Req.ok(),
                "lastdata", obj("lasteventtitle", main.get("title"), "lasteventurl", s.page("event", "campaignno=" + main.get("campaignno")),
                        "lasteventimageurl", s.img("event" + main.get("campaignno"))),
                "pointdata", obj("winhpoint", s.config.get("win"), "drawhpoint", s.config.get("draw"), "losehpoint", s.config.get("lose")),
                "gpointdata", obj("winhpoint", s.config.get("gwin"), "drawhpoint", s.config.get("gdraw"), "losehpoint", s.config.get("glose")),
                "freechargeimage", obj("freechargeimage", s.img("freecharge")),
                "campaigndata", campaign,
                "extradata", obj("extradata", extras),
                "groupdata", obj("groupdata", groups),
                "hmgdata", obj("hmgdata", games),
                "noticedata", obj("noticeno", notice.get("noticeno"), "title", notice.get("title"),
                        "noticeurl", s.page("notice", "noticeno=" + notice.get("noticeno"))),
                "shareurl", obj("sharetitle", s.config.get("sharetitle"), "msg", s.config.get("sharemsg"),
                        "url", s.base + "/page/share", "shareimage", s.img("share"), "shareimagefacebook", s.img("share_facebook"),
                        "shareimagegoogle", s.img("share_google"), "shareimagekakao", s.img("share_kakao")),
                "charge", obj("chargeimgx", s.img("charge_x"), "chargeimgxx", s.img("charge_xx")),
                "invite", obj("inviteimgx", s.img("invite_x"), "inviteimgxx", s.img("invite_xx"),
                        "invite_detail", s.config.get("invitedetail"), "invitegroup", s.config.get("invitegroup")),
                "store", obj("storeyn", s.config.get("storeyn")));
    }

    /**
     * The game page (/game/play), its result (RESULT: the app takes a page whose URL holds
     * "gameportal.example" and "php=result" for a finished game) and the info pages (/page/NAME).
     */
    static String page(Req r, String path) {
        State s = r.s;
        if (path.equals("/game/play")) {
            String title = "Game";
            Map<String, String> row = s.row("campaign", "campaignno", r.get("campaignno"));
            if (row != null) title = row.get("gametitle");
            row = s.row("groupgame", "gcampaignno", r.get("gcampaignno"));
            if (row != null) title = row.get("title");
            row = s.row("extra", "extrano", r.get("extrano"));
            if (row != null) title = row.get("title");
            StringBuilder form = new StringBuilder("<input type=\"hidden\" name=\"php\" value=\"result\">");
            for (String k : new String[] {"competeno", "groupno", "app_user"}) {
                form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(html(r.get(k))).append("\">");
            }
            return "<html><head><title>" + html(title) + "</title></head><body><h1>" + html(title) + "</h1>"
                    + "<button onclick=\"hmgloader.usedHpoint(hmgloader.getItemPrice1())\">Item</button>"
                    + "<form action=\"" + RESULT + "\">" + form + "Score <input name=\"score\" value=\"0\">"
                    + "<button type=\"submit\">Finish</button></form></body></html>";
        }
        if (path.equals(RESULT)) {
            State.Account me = s.account(r.get("app_user"));
            State.Compete c = s.competes.get(r.num("competeno"));
            String text = "Score " + r.num("score");
            if (me != null && c != null && !c.done) {
                String error = score(s, c, me, r.num("score"));
                if (error != null) text = error;
            }
            return "<html><head><title>Result</title></head><body><h1>" + html(text) + "</h1>"
                    + "<script>if (window.hmgloader) hmgloader.finished();</script></body></html>";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return "<html><head><title>" + html(name) + "</title></head><body><h1>" + html(name) + "</h1><p>"
                + html(r.p.toString()) + "</p></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
