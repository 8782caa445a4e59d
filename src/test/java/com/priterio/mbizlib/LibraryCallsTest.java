/*
 * Runs MbizLib calls under Robolectric and checks the server's answers. Each test signs up fresh
 * users through ServerTestBase's signUp, which yields a plain user number. It then makes a call
 * and checks the effect through a second call that reads the same state back. ok wraps calls that
 * should succeed and yields their JSON answer; failed wraps calls that should be refused. Where a
 * call names another user, that user's number goes through EncodeUtil.Encrypt.
 */
package com.priterio.mbizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.priterio.hmg.HmgTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Library-only calls (jobs L01-L04, L10-L13, L15-L18, L20-L22) against the platform server's
 * stand-in: each checks what comes back and what the next call shows.
 */
@RunWith(HmgTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryCallsTest extends ServerTestBase {

    /**
     * Reads the setting object of getMySetting; several tests check a stored value through it.
     */
    private JSONObject setting(String appuserno) throws Exception {
        return ok(h -> MbizLib.getMySetting(h, false, appuserno)).getJSONObject("setting");
    }

    @Test
    public void notificationCountFollowsTheInbox() throws Exception {                 // L01
        String a = signUp("ann"), b = signUp("ben");
        // A fresh user starts with a count of zero; one friend request from ben raises it to one.
        assertEquals("0", ok(h -> MbizLib.getNotifyCount(h, a, "1")).getString("count"));
        ok(h -> MbizLib.friendRequest(h, false, b, EncodeUtil.Encrypt(a)));
        assertEquals("1", ok(h -> MbizLib.getNotifyCount(h, a, "1")).getString("count"));
    }

    @Test
    public void purchaseNoticeIsMarkedRead() throws Exception {                       // L02
        String a = signUp("ann");
        String no = ok(h -> MbizLib.ticketPurchase(h, false, a, "3")).getString("purchaseno");
        // Row 0 is this purchase because the user is new. newnoti goes from 1 to 2 once
        // setPurchaseList is called with the purchase number.
        JSONObject row = ok(h -> MbizLib.getPurchaseList(h, a)).getJSONObject("purchase").getJSONArray("purchasedata").getJSONObject(0);
        assertEquals(no, row.getString("purchaseno"));
        assertEquals("1", row.getString("newnoti"));
        ok(h -> MbizLib.setPurchaseList(h, a, Integer.parseInt(no)));
        row = ok(h -> MbizLib.getPurchaseList(h, a)).getJSONObject("purchase").getJSONArray("purchasedata").getJSONObject(0);
        assertEquals("2", row.getString("newnoti"));
    }

    @Test
    public void giftIsMarkedRead() throws Exception {                                 // L03
        String a = signUp("ann");
        ok(h -> MbizLib.registerCoupon(h, a, "HMGW-ELCM-2024-0001"));
        JSONObject gift = ok(h -> MbizLib.getGiftList(h, false, a, 10, 1)).getJSONObject("gift").getJSONArray("giftdata").getJSONObject(0);
        assertEquals("1", gift.getString("newnoti"));
        // The gift from the coupon follows the same rule: its notification number marks it read,
        // turning newnoti from 1 to 2.
        ok(h -> MbizLib.setGiftList(h, a, Integer.parseInt(gift.getString("notificationno"))));
        assertEquals("2", ok(h -> MbizLib.getGiftList(h, false, a, 10, 1)).getJSONObject("gift").getJSONArray("giftdata")
                .getJSONObject(0).getString("newnoti"));
    }

    @Test
    public void requestedChallengesListTheChallenger() throws Exception {             // L04
        String a = signUp("ann"), b = signUp("ben");
        JSONObject sent = ok(h -> MbizLib.requestChallengeToFriend(h, b, EncodeUtil.Encrypt(a), "1"));
        assertEquals("1", sent.getString("canbeplay"));
        // The challenge ben sent shows in ann's requested list with the same competeno and ben's
        // nickname.
        JSONObject row = ok(h -> MbizLib.getRequestedChallengeList(h, false, a)).getJSONArray("challengedata").getJSONObject(0);
        assertEquals(sent.getString("competeno"), row.getString("competeno"));
        assertEquals(nick(b), row.getString("nickname"));
    }

    @Test
    public void autoSyncSettingIsKept() throws Exception {                            // L10
        String a = signUp("ann");
        ok(h -> MbizLib.settingAutoSyncFriend(h, a, "2"));
        assertEquals("2", setting(a).getString("autosync"));
    }

    @Test
    public void friendRequestPushSettingIsKept() throws Exception {                   // L11
        String a = signUp("ann");
        ok(h -> MbizLib.settingFriendRequest(h, a, "2"));
        assertEquals("2", setting(a).getString("friendrequest"));
    }

    @Test
    public void refusingChallengesStopsThem() throws Exception {                      // L12
        String a = signUp("ann"), b = signUp("ben");
        // With challenge requests set to 2, ben sees challengeyn 2 on ann's profile, and his
        // request is refused.
        ok(h -> MbizLib.settingChallengeRequest(h, a, "2"));
        JSONObject profile = ok(h -> MbizLib.getPlayerProfile(h, b, EncodeUtil.Encrypt(a))).getJSONObject("myprofile");
        assertEquals("2", profile.getString("challengeyn"));
        failed(h -> MbizLib.requestChallengeToFriend(h, b, EncodeUtil.Encrypt(a), "1"));
    }

    @Test
    public void randomChallengeOffersOpponents() throws Exception {                   // L13
        String a = signUp("ann");
        JSONArray rows = ok(h -> MbizLib.randomChallenge(h, a)).getJSONObject("challengeuserlist").getJSONArray("challengedata");
        assertTrue(rows.length() > 0);
        for (int i = 0; i < rows.length(); i++) {
            // Opponent numbers come back encrypted, so ann's own number is compared in that form.
            assertTrue(!rows.getJSONObject(i).getString("oppoappuserno").equals(EncodeUtil.Encrypt(a)));
        }
    }

    @Test
    public void adGameListComesInUpperCaseCountry() throws Exception {                // L15
        String a = signUp("ann");
        JSONObject r = ok(h -> MbizLib.getListBmg(h, false, a, "1", "hmg", "kr", "1", "1", 100L, 1));
        // The country sent as kr comes back in upper case. Six games come back with a last
        // argument of 1, and none with 2.
        assertEquals("KR", r.getString("country"));
        assertEquals(6, r.getJSONArray("gamelist").length());
        assertEquals(0, ok(h -> MbizLib.getListBmg(h, false, a, "1", "hmg", "kr", "1", "1", 100L, 2)).getJSONArray("gamelist").length());
    }

    @Test
    public void ctaCallbackIsCheckedAfterwards() throws Exception {                   // L16
        String a = signUp("ann");
        // done is 2 before the callback is submitted with the same arguments, and 1 after.
        assertEquals("2", ok(h -> MbizLib.checkCta(h, "7", "kr", "hmg", a, "1")).getString("done"));
        ok(h -> MbizLib.submitCtaCallback(h, "7", "kr", "hmg", a, "1"));
        assertEquals("1", ok(h -> MbizLib.checkCta(h, "7", "kr", "hmg", a, "1")).getString("done"));
    }

    @Test
    public void mySettingsComeBack() throws Exception {                               // L17
        String a = signUp("ann");
        ok(h -> MbizLib.setSettingReceiveFriendInvites(h, a, "2"));
        JSONObject s = setting(a);
        assertEquals("2", s.getString("friendrequestyn"));
        // The stored invite setting comes back as friendrequestyn, beside a locale of en.
        assertEquals("en", s.getString("locale"));
    }

    @Test
    public void groupGamesAndFriends() throws Exception {                             // L18
        String a = signUp("ann"), b = signUp("ben");
        // The acting user comes first: ann asks and ben accepts. Ann's group data then lists ben
        // with his encrypted number and nickname, beside three hmgdata entries.
        ok(h -> MbizLib.requestFriend(h, a, b));
        ok(h -> MbizLib.acceptFriend(h, b, a));
        JSONObject r = ok(h -> MbizLib.getGroupGame(h, false, a));
        assertEquals(3, r.getJSONObject("hmgdata").getJSONArray("hmgdata").length());
        JSONObject friend = r.getJSONObject("frienddata").getJSONArray("frienddata").getJSONObject(0);
        assertEquals(EncodeUtil.Encrypt(b), friend.getString("appuserno"));
        assertEquals(nick(b), friend.getString("nickname"));
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {                           // L20
        String a = signUp("ann");
        String nick = nick(a);
        // The password from signUp is pw followed by the nickname, so the second call passes the
        // right current password and this one does not.
        JSONObject wrong = failed(h -> MbizLib.updateUserPassword(h, a, nick, "not-it", "secret99", "", "", ""));
        assertEquals("The current password is wrong.", wrong.getString("message"));
        ok(h -> MbizLib.updateUserPassword(h, a, nick, "pw" + nick, "secret99", "", "", ""));
        // createAccount with the nickname's email and the new password signs back in as the same
        // user, whose appuserno decrypts to a. The old password is then refused.
        JSONObject in = ok(h -> MbizLib.createAccount(h, "device", "app", "", nick + "@example.com", "4", "", "", "", "", "secret99",
                "", "", "", "", "1", "15", "", "", "", "", "", "", "", "US", "1", "", "en", "", "1"));
        assertEquals(a, EncodeUtil.httpEncodeDecrypt(in.getJSONObject("myprofile").getString("appuserno")));
        failed(h -> MbizLib.createAccount(h, "device", "app", "", nick + "@example.com", "4", "", "", "", "", "pw" + nick,
                "", "", "", "", "1", "15", "", "", "", "", "", "", "", "US", "1", "", "en", "", "1"));
    }

    @Test
    public void perTypeNotificationSettingIsKept() throws Exception {                 // L21
        String a = signUp("ann");
        ok(h -> MbizLib.setNotify(h, a, "2", "0", "8"));
        // The notification setting for type 8 is stored under notice8.
        assertEquals("2", setting(a).getString("notice8"));
    }

    @Test
    public void cacheTimeKeepsAnswersUntilCleared() throws Exception {                // L22
        String a = signUp("ann");
        // Clearing first keeps answers cached by earlier tests out of the count.
        MbizLib.clearAllCache();
        MbizLib.setCacheTime(107, 60);
        int before = ok(h -> MbizLib.getLeaderBoard(h, true, a, 100, 1)).getJSONArray("leaderboard").length();
        signUp("ben");
        // With a cache time set, the same read made again answers from the cache, so ben's sign-up
        // does not show. Once the cache is cleared, the next read counts one more row.
        assertEquals(before, ok(h -> MbizLib.getLeaderBoard(h, true, a, 100, 1)).getJSONArray("leaderboard").length());
        MbizLib.clearAllCache();
        assertEquals(before + 1, ok(h -> MbizLib.getLeaderBoard(h, true, a, 100, 1)).getJSONArray("leaderboard").length());
    }
}
