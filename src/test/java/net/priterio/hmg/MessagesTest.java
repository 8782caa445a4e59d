/*
 * Tests the message list reached from Home: how each kind of server notification is drawn, paging
 * as the user scrolls, deleting with a confirmation, and taking up 1:1 and group challenges,
 * including the cases where that is refused. Helpers shared with the other test classes act as
 * other phones: call turns a callback request into a return of its JSON answer, member creates
 * accounts, and inbox reads back the notification types the server holds for a user. The list
 * helpers scroll the RecyclerView to each position and collect the texts of the bound row, so rows
 * off screen are read too, and failures print the whole list.
 */
package net.priterio.hmg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.fragment.MessageListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list, deleting a message and taking up a challenge from it. */
@RunWith(HmgTestRunner.class)
public class MessagesTest {

    /** A request made on another phone (or by this user earlier, elsewhere in the app); returns the answer. */
    static JSONObject call(Consumer<MbizResponseHandler> request) throws Exception {
        // The answer slot stays null until the callback runs; the response code is ignored, so an
        // error body is returned like any other.
        JSONObject[] got = new JSONObject[1];
        request.accept((code, result) -> got[0] = result);
        // call returns only after an answer has come, so each request is complete before the next
        // line runs.
        Ui.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** A fresh install signed up through the membership screen. */
    static MainActivity signUp(String prefix) throws Exception {
        return Ui.signUp(Ui.nickname(prefix));
    }

    /** Another member, signed up on another phone; returns its appuserno. */
    static String member(String n) throws Exception {
        // The given string is reused for the email address, the name fields and, after pw, the
        // password, so each generated nickname yields its own account.
        JSONObject r = call(h -> MbizLib.createAccount(h, "device", "app", "", n + "@example.com", "3", "", "", n, n,
                "pw" + n, "", "3", "", "", "1", "15", "", "", "", "", "", "", "", "US", "0", n + "@example.com", "en", "", "1"));
        // The appuserno in the answer goes through EncodeUtil.httpEncodeDecrypt before it is
        // returned.
        return EncodeUtil.httpEncodeDecrypt(r.getJSONObject("myprofile").getString("appuserno"));
    }

    /** The messages the stand-in holds for the user, by type. */
    static List<String> inbox(String user) throws Exception {
        JSONArray rows = call(h -> MbizLib.getNotifyList(h, false, user, 100, 1))
                .getJSONObject("notification").getJSONArray("notificationdata");
        List<String> types = new ArrayList<>();
        // Only each row's notificationtype is kept, in the order the server returned the rows.
        for (int i = 0; i < rows.length(); i++) types.add(rows.getJSONObject(i).getString("notificationtype"));
        return types;
    }

    static RecyclerView list(MainActivity home) {
        return (RecyclerView) home.findViewById(R.id.lv_message_list);
    }

    /** The bell on Home opens the list; waits for its first page. */
    static RecyclerView open(MainActivity home) throws Exception {
        Ui.click(home.getWindow().getDecorView(), R.id.btn_notification);
        // The list counts as open only when MessageListFragment is on top and its adapter exists
        // and holds at least one item; before the first page the adapter can be null.
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof MessageListFragment
                && list(home).getAdapter() != null && list(home).getAdapter().getItemCount() > 0);
        return list(home);
    }

    /** The row the user scrolls to. */
    static View row(MainActivity home, int position) {
        RecyclerView rv = list(home);
        // scrollToPosition only requests a layout; idling the main looper runs it, so a view
        // holder for the position exists before findViewHolderForAdapterPosition looks it up.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts on each row, top to bottom. */
    static List<String> rows(MainActivity home) {
        List<String> out = new ArrayList<>();
        // Every position is scrolled to in turn, so rows off screen are bound and read too.
        for (int i = 0; i < list(home).getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            Ui.collect(row(home, i), texts);
            // A row's texts are joined with " | ", so a row with no visible text gives an empty
            // string, which the inviter test counts.
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    /** The position of the first row showing the text. */
    static int find(MainActivity home, String text) {
        List<String> all = rows(home);
        for (int i = 0; i < all.size(); i++) {
            // The first match wins, so with equal rows the topmost is used.
            if (all.get(i).contains(text)) return i;
        }
        // The failure lists every row's text.
        throw new AssertionError("no row with " + text + " in " + all);
    }

    @Test
    public void theListDrawsEachKindOfMessageAndTheAppsOwnRows() throws Exception {
        MainActivity home = signUp("inbox");
        String me = UserAuthData.getAppUserNo();
        String rivalNick = Ui.nickname("rival");
        String rival = member(rivalNick);
        // On the rival's phone: a friend request, a heart, an invitation to play and a challenge.
        call(h -> MbizLib.requestFriend(h, rival, me));
        call(h -> MbizLib.sendTicket(h, rival, me));
        call(h -> MbizLib.invitePAFriend(h, rival, me));
        call(h -> MbizLib.requestChallengeToFriend(h, rival, me, "1"));
        // Earlier, the user challenged the rival and lost, then beat the rival in a group room; sent a heart and
        // took the mission's Hello Points; and bought hearts with Hello Points.
        String match = call(h -> MbizLib.requestChallengeToFriend(h, me, rival, "1")).getString("competeno");
        call(h -> MbizLib.challengeResult(h, me, match, "50"));
        // The user scores 50 and the rival 80, so the user lost this match.
        call(h -> MbizLib.challengeResult(h, rival, match, "80"));
        String groupno = GroupsTest.group(rival, "21", "Lunch league", 86400000L, me);
        String groupMatch = call(h -> MbizLib.gChallengeUserRequest(h, false, rival, groupno, EncodeUtil.Encrypt(me))).getString("competeno");
        call(h -> MbizLib.groupChallengeResult(h, rival, groupMatch, groupno, "20"));
        // In the group match the rival scores 20 and the user 90, so the user won.
        call(h -> MbizLib.groupChallengeResult(h, me, groupMatch, groupno, "90"));
        call(h -> MbizLib.sendTicket(h, me, rival));
        call(h -> MbizLib.getRewardFromMission(h, me, "D2"));
        call(h -> MbizLib.ticketPurchase(h, false, me, "3"));

        open(home);
        // Joining all rows into one string lets each failed assertion print the whole list.
        String all = String.join("\n", rows(home));
        // Each format string is filled with the same value the server stored, such as the 3 hearts
        // bought.
        assertTrue(all, all.contains(home.getString(R.string.str_buy_heart, "3") + " | 3 hearts"));
        assertTrue(all, all.contains(home.getString(R.string.str_charge_hellopoint, "10") + " | "
                + home.getString(R.string.str_get_hellopoint, "10")));
        assertTrue(all, all.contains(home.getString(R.string.is_fail_text, rivalNick) + " | Sky Jump"));
        assertTrue(all, all.contains(home.getString(R.string.is_win_text, rivalNick) + " | Lunch league | Sky Jump"));
        assertTrue(all, all.contains(home.getString(R.string.lbl_b_challenge) + " | " + rivalNick + " challenges you | Sky Jump"));
        assertTrue(all, all.contains(rivalNick + " invites you | " + rivalNick + " invites you to play together."));
        assertTrue(all, all.contains(home.getString(R.string.str_advert_heart, "1") + " | "
                + home.getString(R.string.str_advert_heart_count, "1")));
        assertTrue(all, all.contains(rivalNick + " wants to be your friend"));
        // The app's own rows: a nickname-only account is asked to set a password, and a new member for the inviter.
        assertTrue(all, all.contains(home.getString(R.string.txt_secure_account_title)));
        assertTrue(all, all.contains(home.getString(R.string.txt_input_the_inviters_username)));
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
        MainActivity home = signUp("pager");
        String me = UserAuthData.getAppUserNo();
        String friend = member(Ui.nickname("pal"));
        // Twenty-five invitations fill more than one page.
        for (int i = 0; i < 25; i++) call(h -> MbizLib.invitePAFriend(h, friend, me));

        // This time from the drawer's menu.
        Ui.tap(home.getWindow().getDecorView(), R.id.ll_message_back);
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof MessageListFragment
                && list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == 22);
        RecyclerView rv = list(home);
        // The first page: twenty messages and the app's two rows; the progress shown meanwhile is gone.
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Position 21 is the last of the 22 rows; reaching it asks for the next page.
        rv.scrollToPosition(21);
        // 22 rows plus the 5 remaining invitations gives 27.
        Ui.waitFor(() -> rv.getAdapter().getItemCount() == 27);
        // The second page said it was the last: scrolling on loads nothing more.
        rv.scrollToPosition(26);
        Ui.settle();
        // The count stays at 27 after scrolling to the end again.
        assertEquals(27, rv.getAdapter().getItemCount());
    }

    @Test
    public void afterNamingTheInviterEveryMessageStillShowsWhileScrolling() throws Exception {
        signUp("named");
        String me = UserAuthData.getAppUserNo();
        // Mina is named as the user's inviter on the server before the list is read.
        call(h -> MbizLib.setRecommendNick(h, false, me, "Mina"));
        String friend = member(Ui.nickname("pal"));
        for (int i = 0; i < 15; i++) call(h -> MbizLib.invitePAFriend(h, friend, me));

        // The app is relaunched after these server changes, and the list is opened from the new
        // Home.
        MainActivity home = Ui.relaunch(MainActivity.class);
        open(home);
        // Down to the end and back up: only the inviter row is hidden, once the inviter is named.
        rows(home);
        List<String> all = rows(home);
        // Exactly one row may come out blank, the hidden inviter row; any row left empty while
        // scrolling back up would raise the count.
        assertEquals(all.toString(), 1, all.stream().filter(String::isEmpty).count());
    }

    @Test
    public void deletingAMessageAsksFirstAndRemovesItFromTheList() throws Exception {
        MainActivity home = signUp("tidy");
        String me = UserAuthData.getAppUserNo();
        String friend = member(Ui.nickname("giver"));
        call(h -> MbizLib.sendTicket(h, friend, me));
        // The heart row is found by its formatted text, so the steps do not depend on its
        // position.
        String heart = home.getString(R.string.str_advert_heart, "1");

        open(home);
        Ui.click(row(home, find(home, heart)), R.id.fl_btn_x_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is on screen before anything is deleted.
        assertTrue(Ui.screen(home), Ui.screen(home).contains(home.getString(R.string.msg_confirm_delete)));
        // "No" keeps it.
        Ui.click(confirm.getWindow().getDecorView(), R.id.button_left);
        // The server's inbox still holds the same type after No.
        assertTrue(inbox(me).contains("4"));

        Ui.click(row(home, find(home, heart)), R.id.fl_btn_x_button);
        // button_right confirms the deletion.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);
        // The row goes once the server has answered, so the test waits on the rows' texts.
        Ui.waitFor(() -> !String.join("\n", rows(home)).contains(heart));
        // After Yes the type is gone from the server's inbox as well.
        assertFalse(inbox(me).contains("4"));
    }

    @Test
    public void takingUpAChallengeStartsTheGameOnThatMatch() throws Exception {
        MainActivity home = signUp("taker");
        String me = UserAuthData.getAppUserNo();
        String rivalNick = Ui.nickname("caller");
        String rival = member(rivalNick);
        String match = call(h -> MbizLib.requestChallengeToFriend(h, rival, me, "1")).getString("competeno");

        open(home);
        // btn_challenge on the rival's row takes up the challenge.
        Ui.click(row(home, find(home, rivalNick + " challenges you")), R.id.btn_challenge);
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        // The game URL starts with the server's game page for campaignno 1.
        assertTrue(game.getStringExtra("gameUrl"), game.getStringExtra("gameUrl").startsWith(Ui.server().url() + "/game/play?campaignno=1"));
        // competeNo is the match the rival opened, not a new one.
        assertEquals(match, game.getStringExtra("competeNo"));
        // The invitation is used up, and the list is left for Home.
        assertFalse(inbox(me).contains("8"));
        // The list is left afterwards, so its fragment must leave the top of container_frag.
        Ui.waitFor(() -> !(Ui.top(home, R.id.container_frag) instanceof MessageListFragment));
    }

    @Test
    public void takingUpAGroupChallengeStartsTheGroupsGame() throws Exception {
        MainActivity home = signUp("member");
        String me = UserAuthData.getAppUserNo();
        String ownerNick = Ui.nickname("owner");
        String owner = member(ownerNick);
        String groupno = GroupsTest.group(owner, "21", "Lunch league", 86400000L, me);
        // The owner's group challenge to the user is on the server before the list opens.
        call(h -> MbizLib.gChallengeUserRequest(h, false, owner, groupno, EncodeUtil.Encrypt(me)));

        open(home);
        // A tap on the invitation itself takes it up as well.
        Ui.click(row(home, find(home, ownerNick + " challenges you")), R.id.rl_top_layout);
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent game = shadowOf(home).getNextStartedActivity();
        // groupNo carries the group, and the URL starts with the group campaign's game page.
        assertEquals(groupno, game.getStringExtra("groupNo"));
        assertTrue(game.getStringExtra("gameUrl"), game.getStringExtra("gameUrl").startsWith(Ui.server().url() + "/game/play?gcampaignno=21"));
        assertFalse(inbox(me).contains("15"));
    }

    @Test
    public void withNoHeartsLeftAChallengeIsNotTakenUp() throws Exception {
        MainActivity home = signUp("broke");
        String me = UserAuthData.getAppUserNo();
        String rivalNick = Ui.nickname("eager");
        String rival = member(rivalNick);
        call(h -> MbizLib.requestChallengeToFriend(h, rival, me, "1"));
        // Earlier, the user played the main event until no heart was left.
        for (int i = 0; i < 5; i++) {
            // Each round takes the first open match the server recommends and joins it with its
            // competeno and queueno; five rounds spend the hearts.
            JSONObject open = call(h -> MbizLib.challengeRecommendList(h, "1", me))
                    .getJSONObject("challengeuserlist").getJSONArray("challengedata").getJSONObject(0);
            call(h -> MbizLib.requestChallenge(h, "1", me, open.optString("competeno"), open.optString("queueno")));
        }

        open(home);
        Ui.click(row(home, find(home, rivalNick + " challenges you")), R.id.btn_challenge);
        // The no-heart message is shown instead of a game.
        Ui.waitFor(() -> Ui.screen(home).contains(home.getString(R.string.pa_msg_no_ticket)));
        // The challenge stays in the inbox when it cannot be taken up.
        assertTrue(inbox(me).contains("8"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aChallengeAlreadyPlayedShowsTheServersAnswer() throws Exception {
        MainActivity home = signUp("late");
        String me = UserAuthData.getAppUserNo();
        String rivalNick = Ui.nickname("early");
        String rival = member(rivalNick);
        String match = call(h -> MbizLib.requestChallengeToFriend(h, rival, me, "1")).getString("competeno");
        // The user already played this match on another phone.
        call(h -> MbizLib.challengeResult(h, me, match, "10"));

        open(home);
        Ui.click(row(home, find(home, rivalNick + " challenges you")), R.id.btn_challenge);
        // The server's own message is shown as the answer.
        Ui.waitFor(() -> Ui.screen(home).contains("This challenge is no longer open."));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aGroupChallengeAfterTheGroupEndedIsRemovedOnceTheUserIsTold() throws Exception {
        MainActivity home = signUp("tardy");
        String me = UserAuthData.getAppUserNo();
        String ownerNick = Ui.nickname("host");
        String owner = member(ownerNick);
        // The 3000L passed here matches the three-second sleep below, so the group is over by the
        // time the challenge is tapped.
        String groupno = GroupsTest.group(owner, "21", "Lunch league", 3000L, me);
        call(h -> MbizLib.gChallengeUserRequest(h, false, owner, groupno, EncodeUtil.Encrypt(me)));
        Thread.sleep(3000);

        open(home);
        Ui.click(row(home, find(home, ownerNick + " challenges you")), R.id.btn_challenge);
        // The ended group is reported in a dialog.
        Ui.waitFor(() -> Ui.screen(home).contains("This group has ended."));
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);
        // Once the dialog is confirmed the row is gone from the list, and no game started.
        assertFalse(String.join("\n", rows(home)).contains(ownerNick + " challenges you"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
