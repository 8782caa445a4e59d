// Stand-in for the platform server, which can't be had: group rooms, their members and
// leaderboards, and the matches played inside them.
package mbizserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class Groups {

    static void register(Map<String, MbizServer.Script> m) {
        m.put("getGroupList.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Group g : r.s.groups.values()) {
                if (!g.members.contains(me.no)) continue;
                State.Account owner = r.s.accounts.get(g.owner);
                rows.add(obj("groupno", String.valueOf(g.no), "grouptitle", g.title, "isended", ended(g) ? "1" : "2",
                        "mainimg", r.s.img("groupgame" + g.gcampaignno), "isowner", g.owner == me.no ? "1" : "2",
                        "ownernick", owner == null ? "" : owner.nickname, "ownerimage", owner == null ? "" : owner.userimg,
                        "membercount", String.valueOf(g.members.size()), "ranking", String.valueOf(ranked(g).indexOf(me.no) + 1),
                        "startdate", State.date(g.startdate), "enddate", State.date(g.enddate)));
            }
            return with(Req.ok(), "groupdata", obj("groupdata", rows));
        });
        m.put("createGroup.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            Map<String, String> game = r.s.row("groupgame", "gcampaignno", r.get("gcampaignno"));
            if (game == null || "2".equals(game.get("gtype"))) return Req.fail(220, "This game cannot be played in groups yet.");
            if (r.get("title").isEmpty()) return Req.fail(221, "The group needs a name.");
            long end = State.parseDate(r.get("enddate"));
            if (end <= System.currentTimeMillis()) return Req.fail(222, "The end date must be in the future.");
            State.Group g = new State.Group();
            g.no = r.s.nextNo++;
            g.owner = me.no;
            g.startdate = System.currentTimeMillis();
            g.members.add(me.no);
            r.s.groups.put(g.no, g);
            edit(r, g, end, members(r));
            r.s.mission(me, "group");
            return with(Req.ok("Your group was created."), "groupno", String.valueOf(g.no));
        });
        m.put("editGroup.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
            List<JsonObject> games = new ArrayList<>();
            for (Map<String, String> h : r.s.rows("groupgame")) {
                // the group's own game first: the client shows the first one as the group's and saves it back
                games.add(g.gcampaignno.equals(h.get("gcampaignno")) ? 0 : games.size(), Games.groupGame(r.s, h));
            }
            return with(head(r.s, g, me), "memberdata", obj("memberdata", board(r.s, g, me)),
                    "hmgdata", obj("hmgdata", games), "lastdata", obj("leaderdata", g.lastRound));
        });
        m.put("updateGroup.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
            Set<Integer> named = members(r);
            if (g.owner != me.no) {
                if (!"1".equals(g.inviteyn)) return Req.fail(224, "Only the owner can change this group.");
                for (int no : named) {
                    if (r.s.accounts.containsKey(no)) g.members.add(no);
                }
                return Req.ok("The group was saved.");
            }
            Map<String, String> game = r.s.row("groupgame", "gcampaignno", r.get("gcampaignno"));
            if (game != null && "2".equals(game.get("gtype"))) return Req.fail(220, "This game cannot be played in groups yet.");
            if (game != null) g.gcampaignno = r.get("gcampaignno");
            long end = State.parseDate(r.get("enddate"));
            if (ended(g) && end > System.currentTimeMillis()) {
                restart(r.s, g, me);
            }
            g.members.retainAll(named);
            g.members.add(g.owner);
            edit(r, g, end > 0 ? end : g.enddate, named);
            return Req.ok("The group was saved.");
        });
        m.put("deleteGroup.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || g.owner != me.no) return Req.fail(224, "Only the owner can delete this group.");
            r.s.groups.remove(g.no);
            return Req.ok("The group was deleted.");
        });
        m.put("unRegistGroup.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
            if (g.owner == me.no) return Req.fail(225, "The owner cannot leave the group; delete it instead.");
            g.members.remove(me.no);
            return Req.ok("You left the group.");
        });
        m.put("getGroupLeaderBoard.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
            Map<String, String> game = r.s.row("groupgame", "gcampaignno", g.gcampaignno);
            r.s.recharge(me);
            return with(head(r.s, g, me), "gametitle", game == null ? "" : game.get("title"),
                    "canbeplay", me.tickets >= 1 ? "1" : "2", "leaderdata", obj("leaderdata", board(r.s, g, me)));
        });
        m.put("gChallengeRecommend.php", r -> {
            State.Account me = r.me();
            State.Group g = r.s.groups.get(r.num("groupno"));
            if (me == null) return Req.noUser();
            if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
            Map<String, String> game = r.s.row("groupgame", "gcampaignno", g.gcampaignno);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : board(r.s, g, me)) {
                if (!row.get("oppoappuserno").getAsString().equals(State.enc(me.no))) {
                    rows.add(with(row, "campaigntitle", game == null ? "" : game.get("title")));
                }
            }
            r.s.recharge(me);
            return with(Req.ok(), "itemdata", Games.items(r.s), "canbeplay", me.tickets >= 1 ? "1" : "2", "grouptitle", g.title,
                    "membercount", String.valueOf(g.members.size()), "hasnext", "2", "page", "1",
                    "challengeuserlist", obj("challengedata", rows));
        });
        m.put("gChallengeUserRequest.php", r -> play(r, r.user("oppoappuserno"), true));
        m.put("gChallengeRandom.php", r -> play(r, null, false));
        m.put("gChallengeUserAccept.php", r -> Games.accept(r, 1));
        m.put("gChallengeResult.php", r -> Games.result(r));
        m.put("getGroupGame.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> games = new ArrayList<>();
            for (Map<String, String> h : r.s.rows("groupgame")) {
                games.add(Games.groupGame(r.s, h));
            }
            return with(Req.ok(), "hmgdata", obj("hmgdata", games),
                    "frienddata", obj("frienddata", Social.friends(r.s, me)));
        });
    }

    static boolean ended(State.Group g) {
        return System.currentTimeMillis() > g.enddate;
    }

    static int[] stats(State.Group g, int no) {
        return g.stats.computeIfAbsent(no, k -> new int[5]);
    }

    /** Members by group points, then top score. */
    static List<Integer> ranked(State.Group g) {
        List<Integer> l = new ArrayList<>(g.members);
        Collections.sort(l, (x, y) -> {
            int[] a = stats(g, x), b = stats(g, y);
            return a[3] != b[3] ? b[3] - a[3] : b[4] - a[4];
        });
        return l;
    }

    /** The ids in the client's member list, [{"appuserno":"<encrypted>"},...]. */
    private static Set<Integer> members(Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        Matcher mt = Pattern.compile("\"appuserno\"\\s*:\\s*\"([^\"]*)\"").matcher(r.get("friendappuserno"));
        while (mt.find()) {
            String v = mt.group(1).replace("\\u003d", "=").replace("\\u002b", "+").replace("\\/", "/");
            State.Account a = r.s.account(v);
            if (a != null) ids.add(a.no);
        }
        return ids;
    }

    private static void edit(Req r, State.Group g, long end, Set<Integer> named) {
        if (g.gcampaignno.isEmpty()) g.gcampaignno = r.get("gcampaignno");
        g.title = r.get("title");
        g.comment = r.get("comment");
        g.enddate = end;
        g.inviteyn = r.get("inviteyn");
        for (int no : named) {
            if (g.members.add(no) && no != g.owner) {
                State.Account a = r.s.accounts.get(no);
                State.Account owner = r.s.accounts.get(g.owner);
                r.s.notice(a, "5", "invitetitle", g.title, "inviteimage", owner.userimg, "groupno", String.valueOf(g.no),
                        "invitedescription", owner.nickname + " added you to the group " + g.title + ".");
            }
        }
    }

    /** An ended group starts a new round: the standings become the last round's. */
    private static void restart(State s, State.Group g, State.Account me) {
        g.lastRound.clear();
        for (JsonObject row : board(s, g, me)) {
            g.lastRound.add(with(row, "laststartdate", State.date(g.startdate), "lastenddate", State.date(g.enddate)));
        }
        g.stats.clear();
        g.startdate = System.currentTimeMillis();
    }

    private static JsonObject head(State s, State.Group g, State.Account me) {
        return with(Req.ok(), "groupno", String.valueOf(g.no), "gcampaignno", g.gcampaignno, "grouptitle", g.title,
                "groupcomment", g.comment, "mainimg", s.img("groupgame" + g.gcampaignno), "startdate", State.date(g.startdate),
                "enddate", State.date(g.enddate), "inviteyn", g.inviteyn, "isowner", g.owner == me.no ? "1" : "2",
                "isended", ended(g) ? "1" : "2");
    }

    /** The members' rows, best first. */
    private static List<JsonObject> board(State s, State.Group g, State.Account me) {
        List<JsonObject> rows = new ArrayList<>();
        int rank = 0;
        for (int no : ranked(g)) {
            State.Account o = s.accounts.get(no);
            if (o == null) continue;
            int[] st = stats(g, no);
            rows.add(with(s.player(me, o), "oppoappuserno", State.enc(no), "wins", String.valueOf(st[0]),
                    "loses", String.valueOf(st[1]), "draws", String.valueOf(st[2]), "winhscore", String.valueOf(st[3]),
                    "topscore", String.valueOf(st[4]), "ranking", String.valueOf(++rank)));
            if (no == me.no) with(rows.get(rows.size() - 1), "isfriend", "3");   // in group lists 3 marks one's own row
        }
        return rows;
    }

    /** A group match against a member (or alone, for practice): one heart. */
    private static JsonObject play(Req r, State.Account o, boolean withOpponent) {
        State.Account me = r.me();
        State.Group g = r.s.groups.get(r.num("groupno"));
        if (me == null) return Req.noUser();
        if (g == null || !g.members.contains(me.no)) return Req.fail(223, "You are not in this group.");
        JsonObject ok = with(Req.ok(), "itemdata", Games.items(r.s));
        if (ended(g)) return with(ok, "isended", "1", "canbeplay", "2", "message", "This group has ended.");
        if (withOpponent && (o == null || o == me || !g.members.contains(o.no))) return Req.fail(223, "This player is not in the group.");
        if (!r.s.spendHearts(me, 1)) return with(ok, "isended", "2", "canbeplay", "2");
        State.Compete c = Games.compete(r.s, me, o, g.gcampaignno, g.no);
        c.started = true;
        if (o != null) Games.invite(r.s, c, "15", g);
        return with(ok, "isended", "2", "canbeplay", "1", "competeno", String.valueOf(c.no),
                "gameurl", Games.gameUrl(r.s, "gcampaignno", g.gcampaignno));
    }
}
