/*
 * Checks the friend features from two sides. Each test drives the screens as the signed-up player,
 * and it sets up or reads the server's state directly with MbizLib calls run through
 * MessagesTest.call. requests narrows a member's notifications down to friend requests and returns
 * their nicknames, and friends returns the friend list reply as text, so the assertions use
 * substring checks or exact strings such as nick + " ". row and shows find a list row by the exact
 * text of a TextView inside it, and tap sends a raw touch to a card. friendsTab and messages
 * relaunch home, so those screens are built after the server-side changes the test made first.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static net.priterio.hmg.MessagesTest.call;
import static net.priterio.hmg.MessagesTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: the friends list, suggestions, search, requests, accepting and deleting. */
@RunWith(HmgTestRunner.class)
public class FriendsTest {


    /** The nicknames of the friend requests in the member's messages. */
    private static String requests(String appuserno) throws Exception {
        JSONArray list = call(h -> MbizLib.getNotifyList(h, false, appuserno, 20, 1))
                .getJSONObject("notification").getJSONArray("notificationdata");
        StringBuilder out = new StringBuilder();
        // The reply's notificationdata array holds every kind of message. Only entries of type
        // "16" are taken as requests, each adding its opponickname.
        for (int i = 0; i < list.length(); i++) {
            if ("16".equals(list.getJSONObject(i).optString("notificationtype"))) out.append(list.getJSONObject(i).optString("opponickname")).append(' ');
        }
        // Each name is followed by a space, so no requests gives "" and a single request from nick
        // gives nick + " ", which the exact assertions rely on.
        return out.toString();
    }

    private static String friends(String appuserno) throws Exception {
        // The whole JSON reply becomes one string, so a nickname check is a plain substring match
        // against it.
        return call(h -> MbizLib.getFriendList(h, false, appuserno)).toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The row of a list that shows this text. */
    private static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the list's direct children count as rows. The first row with a matching
            // descendant wins, so when two rows show the same text the upper one is returned.
            if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // Only a TextView whose whole text equals the given text matches; a view whose text merely
        // contains it does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A finger on the view inside the card: the card gets the touch unless the view takes it. */
    private static void tap(View card, int id) {
        View inside = card.findViewById(id);
        int[] at = new int[2], from = new int[2];
        inside.getLocationInWindow(at);
        card.getLocationInWindow(from);
        // x is the horizontal centre of the inner view in the card's coordinates, and y is 2
        // pixels below its top edge. For example, a view at window (300, 500), 80 wide, in a card
        // at (20, 400) gives (320, 102).
        float x = at[0] - from[0] + inside.getWidth() / 2f, y = at[1] - from[1] + 2;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events go to the card, so the card's own dispatch decides whether the inner view or
        // the card takes the tap. A direct click on the inner view would bypass that choice.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Ui.settle();
    }

    /** Home after a relaunch, on the Group tab's friends list. */
    private static MainActivity friendsTab() {
        MainActivity home = Ui.relaunch(MainActivity.class);
        // The friends list is reached through the Group tab, so the tab is opened before its
        // friends button.
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_btn_friends);
        return home;
    }

    /** Home after a relaunch, on the message list. */
    private static MainActivity messages() {
        MainActivity home = Ui.relaunch(MainActivity.class);
        Ui.click(root(home), R.id.btn_notification);
        return home;
    }

    private static SearchFriendActivity search(MainActivity home, String nickname) throws Exception {
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_btn_search_friend);
        // Home only records the search screen's intent, so the test builds SearchFriendActivity
        // from it before typing the nickname and pressing search.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
        Ui.type(root(search), R.id.etx_search_edit, nickname);
        Ui.click(root(search), R.id.rl_search_btn);
        return search;
    }

    @Test
    public void theFriendsListShowsMyFriends() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String me = UserAuthData.getAppUserNo(), bo = Ui.nickname("bo");
        String b = member(bo);
        // The friendship exists on the server before home is launched. The other player sends the
        // request and the signed-up player accepts it.
        call(h -> MbizLib.requestFriend(h, b, me));
        call(h -> MbizLib.acceptFriend(h, me, b));
        MainActivity home = friendsTab();
        Ui.waitFor(() -> Ui.texts(home).contains(bo));
        // txt_play_with_friends is formatted with 1, the single friend just added.
        assertTrue(Ui.screen(home), Ui.texts(home).contains(home.getString(R.string.txt_play_with_friends, 1)));
    }

    @Test
    public void aSuggestedPlayersCardOpensTheirProfileThatSendsARequest() throws Exception {
        String nick = Ui.nickname("me");
        MainActivity home = Ui.signUp(nick);
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_btn_friends);
        View cards = home.findViewById(R.id.recycler_maybe_friend);
        // Suggestions arrive after the list is shown, so the test waits for a known name before
        // looking up its row.
        Ui.waitFor(() -> Ui.texts(home).contains("Mina"));
        // The touch goes through the card so that it, rather than the button alone, decides the
        // outcome; the profile dialog it opens is read through dialog().
        tap(row(cards, "Mina").findViewById(R.id.card_view), R.id.btn_requestfriend);
        assertEquals("Mina", ((TextView) dialog().findViewById(R.id.user_name)).getText().toString());
        assertEquals("40", ((TextView) dialog().findViewById(R.id.pa_dialog_wincount)).getText().toString());
        Ui.click(dialog(), R.id.btn_request_friend);
        Ui.waitFor(() -> Ui.screen(home).contains("Your friend request was sent to Mina."));
        // Once requested, Mina's card leaves the suggestions.
        assertFalse(Ui.texts(home).contains("Mina"));
        assertTrue(Ui.texts(home).contains("Jake"));                                       // the next card takes its place
        // The search reply's friendappuserno is decoded with EncodeUtil before it is used to read
        // Mina's notifications.
        String mina = EncodeUtil.httpEncodeDecrypt(call(h -> MbizLib.searchFriend(h, false, UserAuthData.getAppUserNo(), "Mina"))
                .getJSONArray("friendprofile").getJSONObject(0).getString("friendappuserno"));
        assertTrue(requests(mina).contains(nick));
    }

    @Test
    public void afterARequestTheSearchScreensNextSuggestionOpensThatPlayer() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("me"));
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_btn_search_friend);
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View cards = search.findViewById(R.id.recycler_maybe_friend);
        Ui.waitFor(() -> Ui.texts(search).contains("Jake"));
        // Only Jake was waited for, yet Mina's row is looked up too, so both must already be in
        // the list.
        tap(row(cards, "Mina").findViewById(R.id.card_view), R.id.btn_requestfriend);
        Ui.click(dialog(), R.id.btn_request_friend);
        Ui.waitFor(() -> Ui.screen(search).contains("Your friend request was sent to Mina."));
        // After the first request, tapping the next card must open that card's own player, Jake,
        // and not the one requested before.
        tap(row(cards, "Jake").findViewById(R.id.card_view), R.id.btn_requestfriend);
        assertEquals("Jake", ((TextView) dialog().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void searchFindsAPlayerByNicknameAndSendsThemARequest() throws Exception {
        String nick = Ui.nickname("me"), pal = Ui.nickname("pal");
        MainActivity home = Ui.signUp(nick);
        String p = member(pal);
        SearchFriendActivity search = search(home, pal);
        Ui.waitFor(() -> Ui.texts(search).contains(pal));
        // A search result sends its request through btn_invite_friend and an OK in the dialog that
        // follows, not through a profile dialog.
        Ui.click(row(search.findViewById(R.id.list_view), pal), R.id.btn_invite_friend);
        Ui.click(dialog(), R.id.btn_ok_button);
        Ui.waitFor(() -> Ui.screen(search).contains("Your friend request was sent to " + pal + "."));
        // Exactly one request, the one from nick, must reach the searched player.
        assertEquals(nick + " ", requests(p));
    }

    @Test
    public void aSearchWithNoMatchShowsTheServersMessage() throws Exception {
        SearchFriendActivity search = search(Ui.signUp(Ui.nickname("me")), "nobody-by-this-name");
        // The text checked here is the server's message for a search with no match.
        Ui.waitFor(() -> Ui.screen(search).contains("No player has this nickname."));
    }

    @Test
    public void aChallengeResultMessageSendsARequestToTheOpponent() throws Exception {
        String nick = Ui.nickname("me"), rival = Ui.nickname("rival");
        Ui.signUp(nick);
        String me = UserAuthData.getAppUserNo(), r = member(rival);
        // A finished challenge is set up on the server. The rival challenges and scores 50, then
        // the player accepts and scores 40, so the player's message reports a loss to the rival.
        String competeno = call(h -> MbizLib.requestChallengeToFriend(h, r, me, "1")).getString("competeno");
        call(h -> MbizLib.challengeResult(h, r, competeno, "50"));
        call(h -> MbizLib.acceptChallenge(h, me, competeno, ""));
        call(h -> MbizLib.challengeResult(h, me, competeno, "40"));
        MainActivity home = messages();
        String lost = home.getString(R.string.is_fail_text, rival);
        Ui.waitFor(() -> Ui.texts(home).contains(lost));
        View result = row(home.findViewById(R.id.lv_message_list), lost);
        // This result row must show the add-friend button, which is clicked next.
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_add_friend).getVisibility());
        Ui.click(result, R.id.btn_add_friend);
        Ui.waitFor(() -> Ui.screen(home).contains("Your friend request was sent to " + rival + "."));
        assertEquals(nick + " ", requests(r));
    }

    @Test
    public void aGroupMembersProfileSendsARequest() throws Exception {
        String nick = Ui.nickname("me"), mate = Ui.nickname("mate");
        Ui.signUp(nick);
        String m = member(mate);
        GroupsTest.group(UserAuthData.getAppUserNo(), "Mates", m);
        GroupLeaderboardActivity board = GroupsTest.leaderboard("Mates");
        android.widget.ListView rows = board.findViewById(R.id.group_leaderboard_list);
        // The wait is for more than two adapter items. Only GLeaderBoardItem entries are members,
        // and the loop clicks the one whose nickname is mate.
        Ui.waitFor(() -> rows.getAdapter().getCount() > 2);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GroupLeaderBoardData.GLeaderBoardItem
                    && mate.equals(((GroupLeaderBoardData.GLeaderBoardItem) item).getNickName())) rows.performItemClick(null, i, 0);
        }
        Ui.settle();
        Ui.click(dialog(), R.id.btn_invite_friend);
        Ui.waitFor(() -> Ui.screen(board).contains("Your friend request was sent to " + mate + "."));
        assertEquals(nick + " ", requests(m));
    }

    @Test
    public void theGroupsSuggestionsDialogSendsARequest() throws Exception {
        String nick = Ui.nickname("me");
        Ui.signUp(nick);
        GroupsTest.group(UserAuthData.getAppUserNo(), "Alone");
        GroupLeaderboardActivity board = GroupsTest.leaderboard("Alone");
        Ui.click(root(board), R.id.btn_setting);
        // menu_add_members is clicked after opening the settings menu; it brings up the dialog
        // that holds the suggestion list.
        Ui.click(root(board), R.id.menu_add_members);
        Ui.waitFor(() -> Ui.texts(board).contains("Jake"));
        Ui.click(row(dialog().findViewById(R.id.lv_maybe_friend_list), "Jake"), R.id.btn_invite_friend);
        Ui.waitFor(() -> Ui.screen(board).contains("Your friend request was sent to Jake."));
        String jake = EncodeUtil.httpEncodeDecrypt(call(h -> MbizLib.searchFriend(h, false, UserAuthData.getAppUserNo(), "Jake"))
                .getJSONArray("friendprofile").getJSONObject(0).getString("friendappuserno"));
        assertTrue(requests(jake).contains(nick));
    }

    @Test
    public void theGroupsSuggestionsDialogSendsASecondRequestToTheRowTapped() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        GroupsTest.group(UserAuthData.getAppUserNo(), "Alone");
        GroupLeaderboardActivity board = GroupsTest.leaderboard("Alone");
        Ui.click(root(board), R.id.btn_setting);
        Ui.click(root(board), R.id.menu_add_members);
        Ui.waitFor(() -> Ui.texts(board).contains("Jake"));
        View list = dialog().findViewById(R.id.lv_maybe_friend_list);
        Ui.click(row(list, "Mina"), R.id.btn_invite_friend);
        Ui.waitFor(() -> Ui.screen(board).contains("Your friend request was sent to Mina."));
        Ui.click(row(list, "Jake"), R.id.btn_invite_friend);
        // The first message must be gone before the second is checked, so the assertion proves
        // that the message now shown names the row tapped, Jake, and is not a leftover from Mina.
        Ui.waitFor(() -> !Ui.screen(board).contains("Your friend request was sent to Mina."));
        assertTrue(Ui.screen(board), Ui.screen(board).contains("Your friend request was sent to Jake."));
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        String nick = Ui.nickname("me"), bo = Ui.nickname("bo");
        Ui.signUp(nick);
        String me = UserAuthData.getAppUserNo(), b = member(bo);
        call(h -> MbizLib.requestFriend(h, b, me));
        MainActivity home = messages();
        Ui.waitFor(() -> Ui.texts(home).contains(bo + " wants to be your friend"));
        View request = row(home.findViewById(R.id.lv_message_list), bo + " wants to be your friend");
        // The row's top layout is clicked before the accept button in the same row.
        Ui.click(request, R.id.rl_top_layout);
        Ui.click(request, R.id.btn_ok_button);
        Ui.waitFor(() -> !Ui.texts(home).contains(bo + " wants to be your friend"));
        // Both players must now list each other, and no request notification may be left for the
        // player.
        assertTrue(friends(me).contains(bo));
        assertTrue(friends(b).contains(nick));
        assertEquals("", requests(me));
    }

    @Test
    public void decliningARequestDeletesIt() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String me = UserAuthData.getAppUserNo(), bo = Ui.nickname("bo");
        String b = member(bo);
        call(h -> MbizLib.requestFriend(h, b, me));
        MainActivity home = messages();
        Ui.waitFor(() -> Ui.texts(home).contains(bo + " wants to be your friend"));
        View request = row(home.findViewById(R.id.lv_message_list), bo + " wants to be your friend");
        Ui.click(request, R.id.rl_top_layout);
        Ui.click(request, R.id.btn_cancel_button);
        assertFalse(Ui.screen(home).contains(home.getString(R.string.msg_confirm_delete))); // no confirmation asked
        Ui.waitFor(() -> !Ui.texts(home).contains(bo + " wants to be your friend"));
        // Declining must remove the request notification without making the two friends.
        assertEquals("", requests(me));
        assertFalse(friends(me).contains(bo));
    }

    @Test
    public void deletingAFriendAfterTheConfirmation() throws Exception {
        String nick = Ui.nickname("me");
        Ui.signUp(nick);
        String me = UserAuthData.getAppUserNo(), bo = Ui.nickname("bo");
        String b = member(bo);
        call(h -> MbizLib.requestFriend(h, b, me));
        call(h -> MbizLib.acceptFriend(h, me, b));
        MainActivity home = friendsTab();
        Ui.waitFor(() -> Ui.texts(home).contains(bo));
        // In a friend's dialog, btn_request_friend leads to the delete confirmation, which is
        // checked before it is answered.
        Ui.click(row(home.findViewById(R.id.lv_friend_list), bo), R.id.leaderboard_cover);
        Ui.click(dialog(), R.id.btn_request_friend);
        assertTrue(Ui.screen(home), Ui.texts(home).contains(home.getString(R.string.pa_text_delete_friend_confirm)));
        // button_right confirms the deletion, after which neither player lists the other.
        Ui.click(dialog(), R.id.button_right);
        Ui.waitFor(() -> !Ui.texts(home).contains(bo));
        assertFalse(friends(me).contains(bo));
        assertFalse(friends(b).contains(nick));
    }
}
