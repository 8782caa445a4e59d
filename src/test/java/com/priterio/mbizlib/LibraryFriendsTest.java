/*
 * Exercises the friend calls through ok() and failed() against the local test server. Each test
 * signs up fresh members with signUp, whose counter keeps nicknames distinct. It then checks
 * requests, acceptance, deletion, contact sync, invitations and cancellation by reading back
 * friend lists, pending requests and notifications. Members are passed as plain appuserno strings,
 * except that friendRequest and friendCancel take the target encrypted with EncodeUtil.Encrypt.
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

/** Library-only friend calls (jobs L05-L09, L14, L19) against the platform server's stand-in. */
@RunWith(HmgTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryFriendsTest extends ServerTestBase {

    /**
     * The call must succeed with returncode 100. An empty friendrequest array, not a failure,
     * means nothing is pending.
     */
    private JSONArray requestsOf(String appuserno) throws Exception {
        return ok(h -> MbizLib.getMyFriendRequest(h, false, appuserno)).getJSONArray("friendrequest");
    }

    @Test
    public void myFriendListCountsFriends() throws Exception {                       // L05
        String a = signUp("ann"), b = signUp("ben");
        assertEquals(0, ok(h -> MbizLib.getMyFriendList(h, false, a)).getJSONArray("friend").length());
        // acceptFriend takes the receiver b first and the sender a second, the reverse of
        // requestFriend.
        ok(h -> MbizLib.requestFriend(h, a, b));
        ok(h -> MbizLib.acceptFriend(h, b, a));
        JSONArray friends = ok(h -> MbizLib.getMyFriendList(h, false, a)).getJSONArray("friend");
        assertEquals(1, friends.length());
        assertEquals(nick(b), friends.getJSONObject(0).getString("nickname"));
    }

    @Test
    public void pendingFriendRequestsListTheSender() throws Exception {              // L06
        String a = signUp("ann"), b = signUp("ben");
        assertEquals(0, requestsOf(b).length());
        ok(h -> MbizLib.requestFriend(h, a, b));
        // getJSONObject(0) throws on an empty array, so this line also proves that a request
        // arrived.
        assertEquals(nick(a), requestsOf(b).getJSONObject(0).getString("nickname"));
    }

    @Test
    public void oldFriendCallsRequestAcceptAndDelete() throws Exception {            // L07
        String a = signUp("ann"), b = signUp("ben");
        ok(h -> MbizLib.requestFriend(h, a, b));
        // Repeating the same request fails with code 2 and a server message.
        JSONObject again = failed(h -> MbizLib.requestFriend(h, a, b));
        assertEquals("You already sent a friend request.", again.getString("message"));
        ok(h -> MbizLib.acceptFriend(h, b, a));
        assertEquals(1, ok(h -> MbizLib.getMyFriendList(h, false, b)).getJSONArray("friend").length());
        // One deleteFriend call from a's side is enough; both lists are checked empty afterwards.
        ok(h -> MbizLib.deleteFriend(h, a, b));
        assertEquals(0, ok(h -> MbizLib.getMyFriendList(h, false, a)).getJSONArray("friend").length());
        assertEquals(0, ok(h -> MbizLib.getMyFriendList(h, false, b)).getJSONArray("friend").length());
    }

    @Test
    public void autoSyncRequestsTheMembersNamed() throws Exception {                  // L08
        String a = signUp("ann"), b = signUp("ben");
        String bMail = nick(b) + "@example.com";
        // The list holds one member's address and one unknown address. Only b comes back in
        // friend, and b then has a pending request from a.
        JSONArray found = ok(h -> MbizLib.autoSyncFriend(h, a, "3", nick(a) + "@example.com", bMail + ",nobody@example.com", "10", "0"))
                .getJSONArray("friend");
        assertEquals(1, found.length());
        assertEquals(nick(b), found.getJSONObject(0).getString("nickname"));
        assertEquals(nick(a), requestsOf(b).getJSONObject(0).getString("nickname"));
    }

    @Test
    public void contactsSyncAfterSignUpRequestsKnownAddresses() throws Exception {   // L09
        String a = signUp("ann"), b = signUp("ben");
        // Only the second address belongs to a member. The unknown first one does not make the
        // call fail.
        ok(h -> MbizLib.AutoSyncFriendAfterSignup(h, a, "someone@example.com," + nick(b) + "@example.com"));
        assertEquals(nick(a), requestsOf(b).getJSONObject(0).getString("nickname"));
    }

    @Test
    public void invitationsReachMembersAndOthers() throws Exception {                 // L14
        String a = signUp("ann"), b = signUp("ben");
        ok(h -> MbizLib.invitePAFriend(h, a, b));
        // b's newest notification row is expected to be the invitation: type "5", with a title
        // that opens with a's nickname.
        JSONObject row = ok(h -> MbizLib.getNotifyList(h, false, b, 10, 1))
                .getJSONObject("notification").getJSONArray("notificationdata").getJSONObject(0);
        assertEquals("5", row.getString("notificationtype"));
        assertTrue(row.getString("invitetitle").startsWith(nick(a)));
        // No member is involved here; the test only checks that the answer's message mentions the
        // external id.
        JSONObject outside = ok(h -> MbizLib.inviteNonePAFriend(h, a, "1", "fb-4711"));
        assertTrue(outside.getString("message").contains("fb-4711"));
    }

    @Test
    public void cancelledFriendRequestIsGone() throws Exception {                      // L19
        String a = signUp("ann"), b = signUp("ben");
        // Unlike requestFriend, this pair takes the target's appuserno encrypted with
        // EncodeUtil.Encrypt.
        ok(h -> MbizLib.friendRequest(h, false, a, EncodeUtil.Encrypt(b)));
        assertEquals(1, requestsOf(b).length());
        ok(h -> MbizLib.friendCancel(h, false, a, EncodeUtil.Encrypt(b)));
        assertEquals(0, requestsOf(b).length());
        // After the cancel, b has no notification rows either.
        assertEquals(0, ok(h -> MbizLib.getNotifyList(h, false, b, 10, 1))
                .getJSONObject("notification").getJSONArray("notificationdata").length());
        // A second cancel finds no request and fails with code 2.
        JSONObject again = failed(h -> MbizLib.friendCancel(h, false, a, EncodeUtil.Encrypt(b)));
        assertEquals("There is no friend request to cancel.", again.getString("message"));
    }
}
