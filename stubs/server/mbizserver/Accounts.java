// Stand-in for the platform server, which can't be had: sign-up and sign-in, the profile, the
// account's settings and its photo.
package mbizserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class Accounts {

    static void register(Map<String, MbizServer.Script> m) {
        m.put("createAccountGuest.php", Accounts::createAccount);
        m.put("findInfo.php", r -> {
            String email = r.plain("email");
            for (State.Account a : r.s.accounts.values()) {
                if (!email.isEmpty() && a.email.equalsIgnoreCase(email)) {
                    return with(Req.ok("Your account details were sent to " + a.email + "."), "email", a.email);
                }
            }
            return Req.fail(202, "No account uses this e-mail.");
        });
        m.put("updateExtraInfo.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            String nick = r.get("nickname");
            State.Account other = r.s.byNickname(nick);
            if (nick.isEmpty() || (other != null && other != a)) return Req.fail(204, "This nickname is already taken.");
            a.nickname = nick;
            a.ischecktnc = r.get("ischecktnc");
            recommend(r.s, a, r.get("recommendnick"));
            return Req.ok();
        });
        m.put("getProfile.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            a.accessdate = System.currentTimeMillis();
            return with(Req.ok(), "myprofile", r.s.profile(a));
        });
        m.put("dupCheckNick.php", r -> {
            String nick = r.get("nickname");
            return with(Req.ok(), "nickname", nick, "isexist", r.s.byNickname(nick) != null ? "1" : "2");
        });
        m.put("setPassword.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            String email = r.get("email");
            for (State.Account o : r.s.accounts.values()) {
                if (o != a && !email.isEmpty() && o.email.equalsIgnoreCase(email)) return Req.fail(205, "This e-mail is already in use.");
            }
            a.password = r.plain("password");
            a.email = email;
            return Req.ok("Your password was set.");
        });
        m.put("setUnregister.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            r.s.accounts.remove(a.no);
            for (State.Account o : r.s.accounts.values()) {
                o.friends.remove(a.no);
                o.requests.remove(a.no);
            }
            r.s.groups.values().removeIf(g -> g.owner == a.no);
            for (State.Group g : r.s.groups.values()) {
                g.members.remove(a.no);
            }
            return Req.ok("Your membership was withdrawn.");
        });
        m.put("setFriendRequest.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            a.friendrequestyn = r.get("friendrequestyn");
            return Req.ok();
        });
        m.put("getMyTicketCount.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            r.s.recharge(a);
            long past = a.tickets < r.s.conf("hearts") ? (System.currentTimeMillis() - a.ticketClock) / 1000 : 0;
            return with(Req.ok(), "myticketcount", obj("pasttime", String.valueOf(past),
                    "defaulttime", r.s.config.get("rechargeseconds"), "defaultticketcount", r.s.config.get("hearts"),
                    "ticketamt", String.valueOf(a.tickets)));
        });
        m.put("uploadPhoto.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            if (r.file == null || r.file.length == 0) return Req.fail(206, "No photo was sent.");
            String name = "photo" + a.no + "_" + (r.s.nextNo++);
            r.s.photos.put(name + ".png", r.file);
            a.userimg = r.s.img(name);
            return with(Req.ok("Your photo was changed."), "userimg", a.userimg);
        });
        m.put("updateUserInfo.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            String nick = r.get("nickname");
            State.Account other = r.s.byNickname(nick);
            if (other != null && other != a) return Req.fail(204, "This nickname is already taken.");
            if (r.p.containsKey("newpasswd")) {
                if (!a.password.isEmpty() && !a.password.equals(r.plain("currentpasswd"))) {
                    return Req.fail(203, "The current password is wrong.");
                }
                a.password = r.plain("newpasswd");
            }
            if (!nick.isEmpty()) a.nickname = nick;
            if (r.p.containsKey("gender")) a.gender = r.get("gender");
            if (r.p.containsKey("birthday")) a.birthday = r.get("birthday");
            if (r.p.containsKey("email")) a.email = r.get("email");
            return Req.ok("Your profile was saved.");
        });
        m.put("setLocale.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            a.locale = r.get("locale");
            a.country = r.get("country");
            return Req.ok();
        });
        m.put("setPushId.php", r -> {
            State.Account a = r.me();
            if (a == null && "1".equals(r.get("pushid"))) return Req.ok();   // a withdrawn member signs out
            if (a == null) return Req.noUser();
            a.pushid = "1".equals(r.get("pushid")) ? "" : r.get("pushid");
            return Req.ok();
        });
        m.put("setRefer.php", r -> {
            r.s.referrers.add(r.get("referrer"));
            return Req.ok();
        });
        m.put("getMySetting.php", r -> {
            State.Account a = r.me();
            if (a == null) return Req.noUser();
            JsonObject setting = obj("friendrequestyn", a.friendrequestyn, "locale", a.locale, "country", a.country,
                    "pushyn", a.pushid.isEmpty() ? "2" : "1");
            for (Map.Entry<String, String> e : a.settings.entrySet()) {
                setting.addProperty(e.getKey(), e.getValue());
            }
            return with(Req.ok(), "setting", setting);
        });
        m.put("friendRequestSet.php", r -> setting(r, "friendrequest"));
        m.put("autoSyncSet.php", r -> setting(r, "autosync"));
        m.put("challengeRequestSet.php", r -> setting(r, "challengereceive"));
    }

    private static JsonObject setting(Req r, String key) {
        State.Account a = r.me();
        if (a == null) return Req.noUser();
        a.settings.put(key, r.get(key));
        return Req.ok();
    }

    /** Credits the inviter whose nickname a new member gives, once. */
    static boolean recommend(State s, State.Account a, String nick) {
        State.Account inviter = nick.isEmpty() ? null : s.byNickname(nick);
        if (inviter == null || inviter == a || !"2".equals(a.recommyn)) return false;
        a.recommyn = "1";
        a.recommendnick = inviter.nickname;
        int bonus = s.conf("inviterhearts");
        a.tickets += bonus;
        inviter.tickets += bonus;
        s.notice(inviter, "5", "invitetitle", a.nickname + " joined", "inviteimage", a.userimg,
                "invitedescription", a.nickname + " named you as inviter: +" + bonus + " hearts");
        return true;
    }

    /** Sign-up (mode 0: new member, or SNS sign-in) and sign-in with e-mail or ID (mode 1). */
    private static JsonObject createAccount(Req r) {
        State s = r.s;
        String type = r.get("accounttype");
        String uid = r.plain("uniqueid");
        String pw = r.plain("passwd");
        State.Account a = null;
        String signmode = "signin";
        if ("1".equals(r.get("mode"))) {
            for (State.Account o : s.accounts.values()) {
                if (!uid.isEmpty() && (o.uniqueid.equalsIgnoreCase(uid) || o.email.equalsIgnoreCase(uid))
                        && (o.accounttype.equals("3") || o.accounttype.equals("4"))) {
                    a = o;
                }
            }
            if (a == null) return Req.fail(202, "No account uses this e-mail or ID.");
            if (a.password.isEmpty() || !a.password.equals(pw)) return Req.fail(203, "The password is wrong.");
        } else if (type.equals("1") || type.equals("2") || type.equals("7")) {
            for (State.Account o : s.accounts.values()) {
                if (o.accounttype.equals(type) && o.uniqueid.equals(uid)) a = o;
            }
            if (a == null) {
                String nick = r.get("nickname").isEmpty() ? "player" : r.get("nickname");
                a = s.newAccount(type, uid, s.byNickname(nick) == null ? nick : nick + s.nextUser);
                a.username = r.get("username");
                a.ischecktnc = "2";
                fill(r, a);
                signmode = "signup";
            }
        } else {
            String nick = r.get("nickname");
            if (nick.isEmpty() || uid.isEmpty()) return Req.fail(207, "A nickname is needed.");
            if (s.byNickname(nick) != null) return Req.fail(204, "This nickname is already taken.");
            String email = r.get("email");
            for (State.Account o : s.accounts.values()) {
                if (o.uniqueid.equalsIgnoreCase(uid) || (!email.isEmpty() && o.email.equalsIgnoreCase(email))) {
                    return Req.fail(205, "This e-mail is already in use.");
                }
            }
            a = s.newAccount(type, uid, nick);
            a.username = r.get("username");
            a.password = pw;
            fill(r, a);
            recommend(s, a, r.get("recommendnick"));
            signmode = "signup";
        }
        a.accessdate = System.currentTimeMillis();
        JsonObject profile = with(s.profile(a), "signmode", signmode);
        return with(Req.ok(signmode.equals("signup") ? "Welcome!" : "Welcome back!"), "signmode", signmode, "myprofile", profile);
    }

    private static void fill(Req r, State.Account a) {
        a.email = r.get("email");
        if (!r.get("gender").isEmpty()) a.gender = r.get("gender");
        a.birthday = r.get("birthday");
        if (!r.get("userimg").isEmpty()) a.userimg = r.get("userimg");
        a.locale = r.get("locale");
        a.country = r.get("country");
        if (!r.get("referrer").isEmpty()) r.s.referrers.add(r.get("referrer"));
    }
}
