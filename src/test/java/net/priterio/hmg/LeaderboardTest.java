/*
 * Exercises the leaderboard and the player profile popup opened from its rows: ranking with the
 * own-rank header, the friends-only filter, 1:1 challenges with their hourly wait, the message
 * when no hearts are left, the heart countdown and sending hearts from several screens. Server
 * state is built first through MessagesTest.call and member, acting as other phones, before the
 * board is opened. Rows are found by nickname among the RecyclerView children laid out on screen,
 * or in the ListView's adapter for group boards. profile taps a row and returns the latest
 * dialog's decor view once the server's answer has filled it; sendHeart runs the shared heart
 * checks on the open popup and then cancels it.
 */
package net.priterio.hmg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.fragment.LeaderboardFragment;

import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static net.priterio.hmg.MessagesTest.call;
import static net.priterio.hmg.MessagesTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard, a player's profile, 1:1 challenges and hearts. */
@RunWith(HmgTestRunner.class)
public class LeaderboardTest {


    /**
     * A friendship takes both sides: a's request, then b's acceptance of it.
     */
    static void befriend(String a, String b) throws Exception {
        call(h -> MbizLib.requestFriend(h, a, b));
        call(h -> MbizLib.acceptFriend(h, b, a));
    }

    /** The drawer's Leaderboard item, then the list as the stand-in answers it. */
    static void openLeaderboard(MainActivity activity) throws Exception {
        // The drawer's items listen to touches, not clicks.
        Ui.tap(activity.getWindow().getDecorView(), R.id.ll_leaderboard_back);
        // Both conditions are needed: the fragment can be on top before its list has been
        // answered, and Jake appears only once it has.
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof LeaderboardFragment
                && Ui.screen(activity).contains("Jake"));
    }

    /** The leaderboard row (on screen) that shows this nickname. */
    static View row(MainActivity activity, String nick) {
        // Only children currently attached to the RecyclerView are searched, so a row scrolled off
        // screen counts as missing.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_username);
            if (name != null && name.getText().toString().equals(nick)) return list.getChildAt(i);
        }
        // The failure lists every visible text, to show what the board held instead.
        throw new AssertionError("no row " + nick + " in " + Ui.texts(activity));
    }

    static String text(View root, int id) {
        // The id must name a TextView under root; anything else throws here instead of comparing.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the player's row; returns the profile popup once the stand-in answered. */
    static View profile(MainActivity activity, String nick) throws Exception {
        // The tap opens the popup at once, so the latest dialog is this profile.
        row(activity, nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The win-point field stays empty until the server's answer fills it, which is what the
        // wait keys on.
        Ui.waitFor(() -> !text(root, R.id.dialog_player_profile_win_point).isEmpty());
        return root;
    }

    @Test
    public void leaderboardRanksThePlayersAndShowsMyRankAboveTheList() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        // Eight extra members are made before this player signs up, pushing the newcomer below the
        // top ten.
        for (int i = 0; i < 8; i++) member(Ui.nickname("ahead"));
        String nick = Ui.nickname("board");
        Ui.type(activity.getWindow().getDecorView(), R.id.edt_membership_username, nick);
        Ui.settle(); // the nickname check answers first
        Ui.click(activity.getWindow().getDecorView(), R.id.btn_sign_up);
        // Sign-up is complete once HomeFragment is on top of container_frag.
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof net.priterio.hmg.fragment.HomeFragment);
        openLeaderboard(activity);
        // The own nickname is waited for separately, since the list and the own-rank bar can fill
        // at different times.
        Ui.waitFor(() -> Ui.texts(activity).contains(nick));

        String screen = Ui.screen(activity);
        // The expected text puts rank, nickname and points of the top two rows side by side, in
        // order.
        assertTrue(screen, screen.contains("1 | Mina | 2400 | 2 | Jake | 1300"));
        // Eleven players or more rank above a new player: the bar over the list shows my own rank.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child 0 of the list is the header with the own-rank bar, above the player rows.
        View header = list.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.my_leaderboard_cover).getVisibility());
        assertEquals(nick, text(header, R.id.my_txt_username));
        // The rank must be a number; anything else fails in parseInt.
        assertTrue(Integer.parseInt(text(header, R.id.my_ranking)) > 10);

        Ui.click(activity.getWindow().getDecorView(), R.id.btn_search_friend);
        // The search button starts SearchFriendActivity, checked by class name.
        assertEquals(SearchFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsOnlyShowsJustMyFriends() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("lonely"));
        String friend = Ui.nickname("pal");
        // member returns the new player's appuserno, so the friendship is made on the server
        // between the two accounts.
        befriend(UserAuthData.getAppUserNo(), member(friend));
        // This time from the Leaderboard link on Home's campaign card.
        MbizLib.clearAllCache();
        // The cache was cleared just before, so the board is fetched again and includes the new
        // friend.
        Ui.click(activity.getWindow().getDecorView(), R.id.ll_go_leaderboard);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof LeaderboardFragment);

        // The first click on rl_view_friend_on_off turns the friends-only view on.
        Ui.click(activity.getWindow().getDecorView(), R.id.rl_view_friend_on_off);
        Ui.waitFor(() -> Ui.texts(activity).contains(friend));
        // Mina is no friend of this player, so her absence shows the filter applied.
        assertFalse(Ui.screen(activity), Ui.texts(activity).contains("Mina"));
        // Rows of friends carry a visible friend icon.
        assertEquals(View.VISIBLE, row(activity, friend).findViewById(R.id.iv_my_friend_icon).getVisibility());

        // A second click turns the filter off and Mina's row is back without a wait.
        Ui.click(activity.getWindow().getDecorView(), R.id.rl_view_friend_on_off);
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Mina"));
    }

    @Test
    public void aPlayersProfileOffersAChallengeThatStartsTheGameThenShowsTheWait() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("rival"));
        openLeaderboard(activity);

        View profile = profile(activity, "Jake");
        assertEquals("Jake", text(profile, R.id.user_name));
        assertEquals("1300", text(profile, R.id.pa_user_point));
        // The popup shows what a win and a loss against Jake are worth, +30 and 10.
        assertEquals("+30", text(profile, R.id.dialog_player_profile_win_point));
        assertEquals("10", text(profile, R.id.dialog_player_profile_lose_point));
        // No wait cover before any challenge has been sent.
        assertEquals(View.GONE, profile.findViewById(R.id.cover_request_remaintime).getVisibility());

        Ui.click(profile, R.id.btn_profile_request_challenge);
        // peek leaves the intent queued while waiting; get then takes it.
        Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        // competeNo carries the match number the server returned for the challenge.
        assertFalse(game.getStringExtra("competeNo").isEmpty());

        // One challenge an hour against the same player: the profile now counts down instead.
        View again = profile(activity, "Jake");
        assertEquals(View.GONE, again.findViewById(R.id.btn_profile_request_challenge).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.cover_request_remaintime).getVisibility());
        // The wait started a moment ago, so the countdown reads 00:59 and some seconds, which
        // contains 00:5.
        assertTrue(text(again, R.id.txt_profile_remaintime), text(again, R.id.txt_profile_remaintime).contains("00:5"));
    }

    @Test
    public void aChallengeWithoutHeartsSaysSo() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("broke"));
        String me = UserAuthData.getAppUserNo();
        // Five hearts spent on challenges from my other phone.
        for (int i = 0; i < 5; i++) {
            String other = member(Ui.nickname("foe"));
            // Each of the five challenges must be accepted with canbeplay 1; otherwise fewer
            // hearts are spent and the later check would not meet an empty stock.
            assertEquals("1", call(h -> MbizLib.requestChallengeToFriend(h, me, EncodeUtil.Encrypt(other), "1")).optString("canbeplay"));
        }
        openLeaderboard(activity);

        Ui.click(profile(activity, "Mina"), R.id.btn_profile_request_challenge);
        // The text is read from the application's resources, so it matches whatever language the
        // build resolves.
        Ui.waitFor(() -> Ui.texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.pa_msg_no_ticket)));
        // No game may start when the challenge is refused.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theHeartCountdownShowsTheTimeLeftInAHalfHourTimeZone() throws Exception {
        // TimeZone.setDefault changes the zone for the whole JVM, so the old default is saved here
        // and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so the minutes of the offset take part in the countdown.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity activity = Ui.signUp(Ui.nickname("delhi"));
            String me = UserAuthData.getAppUserNo(), other = member(Ui.nickname("foe"));
            call(h -> MbizLib.requestChallengeToFriend(h, me, EncodeUtil.Encrypt(other), "1"));   // one heart, on another phone
            openLeaderboard(activity);

            // The heart bar appears only once the spent heart is known.
            Ui.waitFor(() -> activity.findViewById(R.id.heart_time).getVisibility() == View.VISIBLE);
            String left = text(activity.getWindow().getDecorView(), R.id.txt_time_bar);
            // The pattern accepts 09:00 to 09:59 or exactly 10:00, so the countdown must sit in
            // its tenth minute, the heart having been spent a moment ago.
            assertTrue(left, left.matches("(09:[0-5]\\d|10:00)"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPlayerWhoTakesNoChallengesShowsAWaitThatStaysAtZero() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("eager"));
        String shy = Ui.nickname("shy"), shyNo = member(shy);
        befriend(UserAuthData.getAppUserNo(), shyNo);
        // The shy member's challenge setting is changed to 2 on the server before the board is
        // read.
        call(h -> MbizLib.settingChallengeRequest(h, shyNo, "2"));
        // The cache is cleared so the board and the profile are read fresh.
        MbizLib.clearAllCache();
        Ui.click(activity.getWindow().getDecorView(), R.id.ll_go_leaderboard);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof LeaderboardFragment);
        Ui.click(activity.getWindow().getDecorView(), R.id.rl_view_friend_on_off);
        Ui.waitFor(() -> Ui.texts(activity).contains(shy));

        View profile = profile(activity, shy);
        // The wait cover shows although no challenge was ever sent to this player.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cover_request_remaintime).getVisibility());
        // Pending work runs twice, giving the countdown the chance to tick; the text must still
        // contain 00:00:00.
        Ui.settle();
        Ui.settle();
        assertTrue(text(profile, R.id.txt_profile_remaintime), text(profile, R.id.txt_profile_remaintime).contains("00:00:00"));
    }

    @Test
    public void aHeartToAPlayerOncePerDay() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("kind"));
        openLeaderboard(activity);

        View profile = profile(activity, "Mina");
        View heart = profile.findViewById(R.id.btn_profile_gift_heart);
        assertTrue(heart.isEnabled());
        // The toast count before the click is kept so the wait looks for a new toast, not one left
        // from earlier.
        int toasts = ShadowToast.shownToastCount();
        Ui.click(profile, R.id.btn_profile_gift_heart);
        Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_sended_heart_message), ShadowToast.getTextOfLatestToast());
        // The button turns off once the heart is sent.
        assertFalse(heart.isEnabled());

        // Cancelling the popup makes the next profile call see its own dialog as the latest one.
        ShadowDialog.getLatestDialog().cancel();
        // A new popup for Mina also has the button off, so the limit outlasts the dialog.
        assertFalse(profile(activity, "Mina").findViewById(R.id.btn_profile_gift_heart).isEnabled());
    }

    /** The list's row (on screen) whose txt_username shows this nickname, then its view with this id. */
    static View card(RecyclerView list, String nick, int id) {
        // Unlike row, the list is passed in and the view with the given id inside the matching row
        // is returned, which is null when that row has no such view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.txt_username);
            if (name != null && name.getText().toString().equals(nick)) return row.findViewById(id);
        }
        throw new AssertionError("no card " + nick);
    }

    /** Taps the open dialog's heart; checks that it was sent and that the button is then off. */
    static void sendHeart() throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View heart = dialog.findViewById(R.id.btn_profile_gift_heart);
        // The button can be off until the profile is answered, so the wait comes before the click.
        Ui.waitFor(heart::isEnabled);
        int toasts = ShadowToast.shownToastCount();
        Ui.click(dialog, R.id.btn_profile_gift_heart);
        Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_sended_heart_message), ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isEnabled());
        // Cancelling leaves the next sendHeart to find its own popup as the latest dialog.
        ShadowDialog.getLatestDialog().cancel();
    }

    @Test
    public void aHeartFromTheGroupTabsFriendAndSuggestionCards() throws Exception {
        Ui.signUp(Ui.nickname("warm"));
        String friend = Ui.nickname("buddy");
        befriend(UserAuthData.getAppUserNo(), member(friend));
        // The cache is cleared and Home relaunched so the group tab lists the new friend.
        MbizLib.clearAllCache();
        MainActivity home = Ui.relaunch(MainActivity.class);
        View root = home.getWindow().getDecorView();
        // The group room tab, then its friends section.
        Ui.click(root, R.id.tabmenu_btn_grouproom);
        Ui.click(root, R.id.rl_btn_friends);
        // Both lists have loaded once the friend and the suggested Jake are on screen.
        Ui.waitFor(() -> Ui.texts(home).contains(friend) && Ui.texts(home).contains("Jake"));

        // Friend cards open the profile through leaderboard_cover, suggestion cards through
        // card_view.
        card(home.findViewById(R.id.lv_friend_list), friend, R.id.leaderboard_cover).performClick();
        sendHeart();
        card(home.findViewById(R.id.recycler_maybe_friend), "Jake", R.id.card_view).performClick();
        sendHeart();
    }

    @Test
    public void aHeartFromAGroupMembersCard() throws Exception {
        Ui.signUp(Ui.nickname("host"));
        String mate = Ui.nickname("mate");
        // The group is made on the server with this player and mate in it.
        GroupsTest.group(UserAuthData.getAppUserNo(), "Heart Club", member(mate));
        GroupLeaderboardActivity board = GroupsTest.leaderboard("Heart Club");
        // The member's row, below the group's header (off screen: the list lays out what shows).
        ListView rows = board.findViewById(R.id.group_leaderboard_list);
        // The member is looked up in the adapter, not the laid-out children, since its row may be
        // off screen; -1 means the list has not loaded it yet.
        Ui.waitFor(() -> row(rows, mate) >= 0);
        // performItemClick calls the list's item click listener for that position, as a tap would,
        // without needing a laid-out view.
        rows.performItemClick(null, row(rows, mate), 0);
        sendHeart();
    }

    static int row(ListView rows, String nick) {
        // Items of other types, such as the group's header, fail the instanceof check and are
        // skipped; the first matching position is returned, or -1.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GroupLeaderBoardData.GLeaderBoardItem && ((GroupLeaderBoardData.GLeaderBoardItem) item).getNickName().equals(nick)) return i;
        }
        return -1;
    }
}
