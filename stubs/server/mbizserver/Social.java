// Stand-in for the platform server, which can't be had: friends and friend requests, player
// search and suggestions, player profiles, hearts sent to players, and the message inbox.
package mbizserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class Social {

    static void register(Map<String, MbizServer.Script> m) {
        m.put("getFriendList.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            return with(Req.ok(), "frienddata", obj("frienddata", friends(r.s, me)));
        });
        m.put("getMyFriends.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            return with(Req.ok(), "friend", friends(r.s, me), "friendcount", String.valueOf(me.friends.size()));
        });
        m.put("getRequestFriendList.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> rows = new ArrayList<>();
            for (int no : me.requests) {
                rows.add(r.s.player(me, r.s.accounts.get(no)));
            }
            return with(Req.ok(), "friendrequest", rows);
        });
        m.put("service/friendRequest.php", r -> request(r, r.user("friendappuserno")));
        m.put("friendRequest.php", r -> request(r, r.user("opponentuserno")));
        m.put("service/friendAccept.php", r -> accept(r, r.user("friendappuserno")));
        m.put("friendAccept.php", r -> accept(r, r.user("opponentuserno")));
        m.put("service/friendDelete.php", r -> delete(r, r.user("friendappuserno")));
        m.put("friendDelete.php", r -> delete(r, r.user("opponentuserno")));
        m.put("friendCancel.php", r -> {
            State.Account me = r.me();
            State.Account o = r.user("friendappuserno");
            if (me == null || o == null) return Req.noUser();
            if (!o.requests.remove(me.no)) return Req.fail(211, "There is no friend request to cancel.");
            String id = State.enc(me.no);
            o.notices.removeIf(n -> n.get("notificationtype").getAsString().equals("16") && n.get("oppoappuserno").getAsString().equals(id));
            return Req.ok("Your friend request was cancelled.");
        });
        m.put("searchFriend.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            String nick = r.get("nickname").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Account o : r.s.accounts.values()) {
                if (o != me && !nick.isEmpty() && o.nickname.toLowerCase().contains(nick)) {
                    rows.add(obj("frienduserno", String.valueOf(o.no), "friendappuserno", State.enc(o.no),
                            "friendnickname", o.nickname, "friendimg", o.userimg, "isfriend", r.s.isfriend(me, o)));
                }
            }
            if (rows.isEmpty()) return Req.fail(233, "No player has this nickname.");
            return with(Req.ok(), "friendprofile", rows);
        });
        m.put("friendRecommend.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Account o : r.s.accounts.values()) {
                if (o != me && !me.friends.contains(o.no) && rows.size() < 10) {
                    rows.add(with(r.s.player(me, o), "isrequestyn", o.requests.contains(me.no) ? "1" : "2"));
                }
            }
            return with(Req.ok(), "frienddata", obj("frienddata", rows));
        });
        m.put("setRecommendNick.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            if (!"2".equals(me.recommyn)) return Req.fail(212, "You already named your inviter.");
            if (!Accounts.recommend(r.s, me, r.get("recommendnick"))) return Req.fail(212, "No other player has this nickname.");
            return Req.ok("Thank you! You and your inviter got extra hearts.");
        });
        m.put("getPlayerProfile.php", r -> {
            State.Account me = r.me();
            State.Account o = r.user("oppoappuserno");
            if (me == null || o == null) return Req.noUser();
            JsonObject profile = r.s.player(me, o);
            long wait = challengeWait(r.s, me, o);
            with(profile, "friendrequestyn", me == o || !"2".equals(r.s.isfriend(me, o)) || "2".equals(o.friendrequestyn) ? "2" : "1",
                    "winhscore", r.s.config.get("winhscore"), "losehscore", r.s.config.get("losehscore"),
                    "challengeyn", me != o && wait == 0 && !"2".equals(o.settings.get("challengereceive")) ? "1" : "2",
                    "remaintime", String.valueOf(wait));
            return with(Req.ok(), "itemdata", Games.items(r.s), "myprofile", profile);
        });
        m.put("sendTicket.php", r -> {
            State.Account me = r.me();
            State.Account o = r.user("oppoappuserno");
            if (me == null || o == null) return Req.noUser();
            if (!r.s.canSendHeart(me, o)) return Req.fail(213, "You already sent a heart to this player today.");
            me.heartSent.put(o.no, System.currentTimeMillis());
            o.tickets++;
            r.s.notice(o, "4", "adsamount", "1", "adsimage", me.userimg, "opponickname", me.nickname);
            r.s.mission(me, "heart");
            return Req.ok("You sent a heart to " + o.nickname + ".");
        });
        m.put("inviteGameFriend.php", r -> {
            State.Account me = r.me();
            State.Account o = r.user("frienduserno");
            if (me == null || o == null) return Req.noUser();
            r.s.notice(o, "5", "invitetitle", me.nickname + " invites you", "inviteimage", me.userimg,
                    "invitedescription", me.nickname + " invites you to play together.");
            return Req.ok();
        });
        m.put("invitePAFriend.php", r -> {
            if (r.me() == null) return Req.noUser();
            return Req.ok("An invitation was sent to " + r.get("uniqueid") + ".");
        });
        m.put("autoSyncFriend.php", r -> sync(r, r.get("data")));
        m.put("syncFriendContacts.php", r -> sync(r, r.get("emaillist")));
        m.put("getNotification4.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            return page(r, me.notices, "notification", "notificationdata");
        });
        m.put("setNotification.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            if (r.p.containsKey("noticetype")) {
                me.settings.put("notice" + r.get("noticetype"), r.get("mode"));
                return Req.ok();
            }
            String no = r.get("notificationno");
            boolean removed = remove(me.notices, "notificationno", no) | remove(me.gifts, "notificationno", no)
                    | remove(me.purchases, "purchaseno", no) | remove(me.storeHistory, "storehistoryno", no);
            return removed ? Req.ok() : Req.fail(214, "The message does not exist.");
        });
        m.put("getNotiCount.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            int n = 0;
            for (JsonObject j : "2".equals(r.plain("mode")) ? me.gifts : me.notices) {
                if (!new JsonPrimitive("2").equals(j.get("newnoti"))) n++;
            }
            return with(Req.ok(), "count", String.valueOf(n));
        });
    }

    static List<JsonObject> friends(State s, State.Account me) {
        List<JsonObject> rows = new ArrayList<>();
        for (int no : me.friends) {
            rows.add(s.player(me, s.accounts.get(no)));
        }
        return rows;
    }

    /** Seconds until me may challenge o again (0 = now). */
    static long challengeWait(State s, State.Account me, State.Account o) {
        Long last = me.challenged.get(o.no);
        if (last == null) return 0;
        return Math.max(0, (last + s.conf("challengegapseconds") * 1000L - System.currentTimeMillis()) / 1000);
    }

    private static JsonObject request(Req r, State.Account o) {
        State.Account me = r.me();
        if (me == null || o == null) return Req.noUser();
        if (me == o) return Req.fail(208, "You cannot add yourself.");
        if (me.friends.contains(o.no)) return Req.fail(208, "You are already friends.");
        if ("2".equals(o.friendrequestyn)) return Req.fail(209, o.nickname + " does not take friend requests.");
        if (!o.requests.add(me.no)) return Req.fail(210, "You already sent a friend request.");
        int lv = r.s.level(me);
        r.s.notice(o, "16", "oppoappuserno", State.enc(me.no), "opponickname", me.nickname, "oppoimg", me.userimg,
                "oppolevel", String.valueOf(lv), "oppoleveltitle", "Level " + lv, "oppolevelimage", r.s.img("level" + lv),
                "mynickname", o.nickname, "userimg", o.userimg, "invitetitle", me.nickname + " wants to be your friend",
                "invitedescription", "Accept to play and share hearts with " + me.nickname + ".", "inviteimage", me.userimg);
        return Req.ok("Your friend request was sent to " + o.nickname + ".");
    }

    private static JsonObject accept(Req r, State.Account o) {
        State.Account me = r.me();
        if (me == null || o == null) return Req.noUser();
        if (!me.requests.remove(o.no)) return Req.fail(211, "There is no friend request from this player.");
        o.requests.remove(me.no);
        me.friends.add(o.no);
        o.friends.add(me.no);
        r.s.mission(me, "friend");
        r.s.mission(o, "friend");
        return Req.ok("You and " + o.nickname + " are friends now.");
    }

    private static JsonObject delete(Req r, State.Account o) {
        State.Account me = r.me();
        if (me == null || o == null) return Req.noUser();
        if (!me.friends.remove(o.no)) return Req.fail(211, "This player is not your friend.");
        o.friends.remove(me.no);
        return Req.ok(o.nickname + " was removed from your friends.");
    }

    /** Sends a friend request to each member whose e-mail or ID the synced list names. */
    private static JsonObject sync(Req r, String list) {
        State.Account me = r.me();
        if (me == null) return Req.noUser();
        List<JsonObject> found = new ArrayList<>();
        for (State.Account o : r.s.accounts.values()) {
            boolean named = (!o.email.isEmpty() && list.contains(o.email)) || (!o.uniqueid.isEmpty() && list.contains(o.uniqueid));
            if (o != me && named && !me.friends.contains(o.no)) {
                o.requests.add(me.no);
                found.add(r.s.player(me, o));
            }
        }
        return with(Req.ok(), "friend", found);
    }

    private static boolean remove(List<JsonObject> rows, String key, String no) {
        for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
            if (it.next().get(key).getAsString().equals(no)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** One page (listcount rows, page from 1) of rows, newest first, under outer.inner. */
    static JsonObject page(Req r, List<JsonObject> rows, String outer, String inner) {
        int count = Math.max(1, r.num("listcount"));
        int page = Math.max(1, r.num("page"));
        int from = Math.min(rows.size(), (page - 1) * count);
        int to = Math.min(rows.size(), from + count);
        List<JsonObject> list = new ArrayList<>(rows.subList(from, to));
        return with(Req.ok(), "page", String.valueOf(page), "hasnext", to < rows.size() ? "1" : "2",
                outer, obj(inner, list));
    }
}
