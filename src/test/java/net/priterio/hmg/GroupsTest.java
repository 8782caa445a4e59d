/*
 * Robolectric tests for groups: the Group tab's list, creating and editing a group, its
 * leaderboard, members joining and leaving, and group matches. Server state is set up "on another
 * phone" by calling MbizLib directly through call(...). group, end and members build those
 * requests, and groupsOf and nick read the results back. Screens are driven through the UI, and
 * started pulls each intent a screen launched and builds that activity, since Robolectric only
 * records launches. End dates go to the server as GMT text, and tests compare them back as the
 * phone's local day through day and localDay.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData.GLeaderBoardItem;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.popup.AddFriendMaybeFriendDialog;
import net.priterio.hmg.popup.GroupRoomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import static net.priterio.hmg.LeaderboardTest.befriend;
import static net.priterio.hmg.MessagesTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: the Group tab, the group screen, its leaderboard and group matches. */
@RunWith(HmgTestRunner.class)
@Config(qualifiers = "h800dp")  // a phone tall enough to show a few leaderboard rows below the header
public class GroupsTest {

    /** Another member, with a nickname no other test has used, signed up on another phone; returns its appuserno. */
    private static String member(String nick) throws Exception {
        // Signs up another member under a nickname from Ui.nickname and returns its appuserno.
        return MessagesTest.member(Ui.nickname(nick));
    }

    private static String nick(String appuserno) throws Exception {
        // Reads the member's nickname from its profile on the server. Tests use it to find that
        // member's name on screen.
        return call(h -> MbizLib.getMyProfile(h, false, appuserno)).getJSONObject("myprofile").getString("nickname");
    }

    private static String gmt(long millis) {
        // End dates are sent as "yyyy-MM-dd HH:mm:ss" text in GMT, independent of the phone's time
        // zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private static String members(String... appusernos) {
        JSONArray list = new JSONArray();
        // Each appuserno is encrypted with EncodeUtil.Encrypt and wrapped as an object with one
        // "appuserno" key. The array keeps the order given.
        for (String no : appusernos) list.put(new JSONObject(Collections.singletonMap("appuserno", EncodeUtil.Encrypt(no))));
        return list.toString();
    }

    /** A group of the Speed Tap game that the owner made on a phone, running for a week; returns its groupno. */
    static String group(String owner, String title, String... others) throws Exception {
        // 7 × 86,400,000 ms = 604,800,000 ms, a week from now, with the game code "22".
        return group(owner, "22", title, 7 * 86400000L, others);
    }

    /** A group of the game that the owner made on a phone, ending in endsIn milliseconds; returns its groupno. */
    static String group(String owner, String game, String title, long endsIn, String... others) throws Exception {
        // The owner goes first, followed by the others. With an owner and two others, the array
        // has length 3 and the owner at index 0.
        String[] all = new String[others.length + 1];
        all[0] = owner;
        System.arraycopy(others, 0, all, 1, others.length);
        // The end time is now plus endsIn, formatted in GMT. The new group's number is read from
        // the response's groupno.
        return call(h -> MbizLib.createGroup(h, false, owner, game, title, "", gmt(System.currentTimeMillis() + endsIn), 1,
                members(all))).getString("groupno");
    }

    /** The owner sets the group's end date to an hour ago (on a phone): the round is over. */
    private static void end(String owner, String groupno, String title, String... all) throws Exception {
        // The end date is set one hour (3,600,000 ms) in the past. The call also carries the
        // title, game code and member list, so callers pass every member they want kept in the
        // group.
        call(h -> MbizLib.updateGroup(h, false, owner, groupno, "22", title, "", gmt(System.currentTimeMillis() - 3600000L), 1,
                members(all)));
    }

    private static JSONArray groupsOf(String appuserno) throws Exception {
        // The group list sits two levels deep, under groupdata and then groupdata again.
        return call(h -> MbizLib.getGroupList(h, false, appuserno)).getJSONObject("groupdata").getJSONArray("groupdata");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Runs the activity that the screen started, as the host would. */
    private static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
        // Robolectric records a started activity without running it. This pulls the next recorded
        // intent, checks that it targets cls, and builds the activity through setup, which runs
        // create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        Ui.settle();
        return next;
    }

    /** Home after a relaunch, on the Group tab. */
    private static MainActivity groupTab() {
        // A relaunched home screen loads groups afresh, so groups made on the server beforehand
        // show on the Group tab.
        MainActivity home = Ui.relaunch(MainActivity.class);
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        return home;
    }

    /** Home's Group tab, then the first group's leaderboard. */
    static GroupLeaderboardActivity leaderboard(String title) throws Exception {
        MainActivity home = groupTab();
        Ui.waitFor(() -> Ui.screen(home).contains(title));
        RecyclerView rooms = home.findViewById(R.id.lv_group_room_list);
        // Child 1 is taken as the first group's row, with child 0 before it. The title passed
        // should therefore be that of the first group listed.
        rooms.getChildAt(1).performClick();
        GroupLeaderboardActivity board = started(home, GroupLeaderboardActivity.class);
        Ui.waitFor(() -> Ui.screen(board).contains(title));
        return board;
    }

    /** The leaderboard's menu, then one of its items. */
    private static void menu(GroupLeaderboardActivity board, int item) {
        Ui.click(root(board), R.id.btn_setting);
        // The menu's visibility is checked before its item is clicked, so a menu that did not open
        // fails here.
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_menu).getVisibility());
        Ui.click(root(board), item);
    }

    private static void yes() {
        // Confirms the last dialog shown by clicking its right button.
        Ui.click(root(ShadowDialog.getLatestDialog()), R.id.button_right);
    }

    /** The phone's date, days from today. */
    private static String day(int days) {
        // Uses the phone's default time zone and keeps only the date part.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The phone's date of a server (GMT) time. */
    private static String localDay(String gmt) throws Exception {
        // Parses the server's GMT time, then formats it in the phone's zone. An end time late in
        // the GMT day can fall on the next local day, so only local days are compared with day().
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(gmt));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void myGroupsListTheGroupsIAmIn() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String me = UserAuthData.getAppUserNo();
        String owner = member("ann");
        group(owner, "Coffee Club", me);
        MainActivity home = groupTab();
        Ui.waitFor(() -> Ui.screen(home).contains("Coffee Club"));
        assertEquals(View.GONE, home.findViewById(R.id.txt_no_group_data).getVisibility());
        RecyclerView rooms = home.findViewById(R.id.lv_group_room_list);
        View row = rooms.getChildAt(1);
        // The owner plus this user make a member count of "2". This user is ranked 2 behind the
        // owner, shown after the rank label.
        assertEquals("2", ((TextView) row.findViewById(R.id.tx_member_count)).getText().toString());
        assertEquals(text(R.string.txt_group_room_my_rank) + " 2", ((TextView) row.findViewById(R.id.room_ranking)).getText().toString().trim());

        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupLeaderboardActivity.class.getName(), intent.getComponent().getClassName());
        // A row click starts the leaderboard with the int extra "type" set to 3.
        assertEquals(3, intent.getIntExtra("type", 0));
    }

    @Test
    public void createAGroupWithAFriend() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        String friend = member("bo");
        befriend(UserAuthData.getAppUserNo(), friend);
        MainActivity home = groupTab();
        Ui.click(root(home), R.id.rl_create_new_group_btn);
        GroupActivity screen = started(home, GroupActivity.class);

        Ui.type(root(screen), R.id.edt_group_room_name, "Lunch League");
        Ui.type(root(screen), R.id.edt_group_notice, "Beat my score");
        Ui.tap(root(screen), R.id.etx_group_room_leaderboard_start);
        // Item 3 of the period list is picked. The end date checked below is then 14 days ahead.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);                  // 2 weeks
        // The checkbox is toggled by clicking its background view. The server later returns
        // inviteyn "1" for this choice.
        Ui.click(root(screen), R.id.checkbox_bg);
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox)).isChecked());                  // members may invite
        Ui.click(root(screen), R.id.btn_addfriend);
        Dialog pick = ShadowDialog.getLatestDialog();
        Ui.click(root(pick), R.id.friend_cover);
        Ui.click(root(pick), R.id.btn_finish);
        assertTrue(Ui.texts(screen).contains(nick(friend)));
        Ui.click(root(screen), R.id.btn_set_group_enter);

        // Saving closes the group screen. The friend's own group list on the server then shows the
        // group with two members.
        Ui.waitFor(screen::isFinishing);
        Ui.waitFor(() -> Ui.screen(home).contains("Lunch League"));
        JSONObject theirs = groupsOf(friend).getJSONObject(0);
        assertEquals("Lunch League", theirs.getString("grouptitle"));
        assertEquals("2", theirs.getString("membercount"));
        assertEquals(day(14), localDay(theirs.getString("enddate")));
        assertEquals("1", call(h -> MbizLib.getGroupLeaderBoard(h, false, friend, theirs.optString("groupno"))).getString("inviteyn"));
    }

    @Test
    public void turningThePhoneClosesTheGroupScreen() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("owner"));
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_create_new_group_btn);
        ActivityController<GroupActivity> screen = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Recreating the activity, as turning the phone does, leaves the group screen finishing.
        // It is then paused, stopped and destroyed to end its lifecycle.
        screen.recreate();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aGroupWithoutANameIsRefused() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("owner"));
        Ui.click(root(home), R.id.tabmenu_btn_grouproom);
        Ui.click(root(home), R.id.rl_create_new_group_btn);
        GroupActivity screen = started(home, GroupActivity.class);
        // A name of only spaces is refused with txt_input_group_room_name. The screen stays open
        // and no group reaches the server.
        Ui.type(root(screen), R.id.edt_group_room_name, "   ");
        Ui.click(root(screen), R.id.btn_set_group_enter);
        assertTrue(Ui.screen(screen), Ui.texts(screen).contains(text(R.string.txt_input_group_room_name)));
        assertFalse(screen.isFinishing());
        assertEquals(0, groupsOf(UserAuthData.getAppUserNo()).length());
    }

    @Test
    public void theOwnerEditsTheGroup() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        group(UserAuthData.getAppUserNo(), "Old Name", member("bo"));
        GroupLeaderboardActivity board = leaderboard("Old Name");
        menu(board, R.id.menu_edit_group);
        GroupActivity screen = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(screen).contains("Old Name"));
        // For the owner, the read-only name text is hidden, since the name is edited in its field
        // instead.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_group_room_name).getVisibility());

        Ui.type(root(screen), R.id.edt_group_room_name, "New Name");
        Ui.click(root(screen), R.id.etx_group_room_leaderboard_end);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 10);
        // The picker is set to today plus 10 days and confirmed with its positive button. Settling
        // lets the screen take the chosen date before saving.
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        Ui.click(root(screen), R.id.rl_top_right_button);
        Ui.waitFor(screen::isFinishing);
        JSONObject mine = groupsOf(UserAuthData.getAppUserNo()).getJSONObject(0);
        assertEquals("New Name", mine.getString("grouptitle"));
        assertEquals(day(10), localDay(mine.getString("enddate")));
        // Editing the name and end date leaves the group's game title as it was.
        assertEquals("Speed Tap", call(h -> MbizLib.getGroupLeaderBoard(h, false, UserAuthData.getAppUserNo(), mine.optString("groupno")))
                .getString("gametitle"));                                            // the game stays

        menu(board, R.id.menu_edit_group);                                           // again: only the notice
        GroupActivity again = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(again).contains("New Name"));
        Ui.type(root(again), R.id.edt_group_notice, "Bring snacks");
        Ui.click(root(again), R.id.rl_top_right_button);
        Ui.waitFor(again::isFinishing);
        // Saving the second time without opening the picker keeps the 10-day end date; it is not
        // reset.
        assertEquals(day(10), localDay(groupsOf(UserAuthData.getAppUserNo()).getJSONObject(0).getString("enddate")));
    }

    @Test
    public void aMemberOnlyReadsTheGroup() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        group(member("ann"), "Their Group", UserAuthData.getAppUserNo());
        GroupLeaderboardActivity board = leaderboard("Their Group");
        menu(board, R.id.menu_edit_group);
        GroupActivity screen = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(screen).contains("Their Group"));
        assertEquals("Speed Tap", ((TextView) screen.findViewById(R.id.tx_campaign_title)).getText().toString());
        // A member sees the name as plain text and no save or delete button, only the withdraw
        // button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_group_room_name).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.edt_group_room_name).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_set_group_enter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_delete_group).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_withdrawer_group).getVisibility());
    }

    @Test
    public void theOwnerRestartsAnEndedGroup() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        String me = UserAuthData.getAppUserNo(), bo = member("bo");
        String groupno = group(me, "Round Robin", bo);
        end(me, groupno, "Round Robin", me, bo);
        GroupLeaderboardActivity board = leaderboard("Round Robin");
        // After end() moves the end date into the past, the leaderboard hides its start button.
        assertEquals(View.GONE, board.findViewById(R.id.btn_game_start).getVisibility());
        menu(board, R.id.menu_edit_group);
        GroupActivity screen = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(screen).contains("Round Robin"));
        // For an ended group, the save button reads str_txt_restart.
        assertEquals(text(R.string.str_txt_restart), ((TextView) screen.findViewById(R.id.btn_set_group_enter)).getText().toString());
        RecyclerView games = screen.findViewById(R.id.rcv_group_game);
        // Child 1 of the game list is chosen, a different game from the one the group was made
        // with.
        Ui.click(games.getChildAt(1), R.id.cover_view);                                   // another game: Sky Jump

        Ui.click(root(screen), R.id.btn_set_group_enter);
        Ui.waitFor(screen::isFinishing);
        assertEquals(text(R.string.str_txt_restart_description),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tx_message)).getText().toString());
        // Restarting shows a toast with str_txt_restart_description, sets isended to "2" on the
        // server, and switches the group's game title.
        assertEquals("2", groupsOf(me).getJSONObject(0).getString("isended"));
        assertEquals("Sky Jump", call(h -> MbizLib.getGroupLeaderBoard(h, false, me, groupno)).getString("gametitle"));
    }

    @Test
    public void theOwnerDeletesTheGroup() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        String bo = member("bo");
        group(UserAuthData.getAppUserNo(), "Short Lived", bo);
        GroupLeaderboardActivity board = leaderboard("Short Lived");
        menu(board, R.id.menu_edit_group);
        GroupActivity screen = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(screen).contains("Short Lived"));
        Ui.click(root(screen), R.id.btn_delete_group);
        yes();
        Ui.waitFor(screen::isFinishing);
        // The group screen finishes with RESULT_OK. The remaining member's group list on the
        // server is then empty.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());                 // the leaderboard closes too
        assertEquals(0, groupsOf(bo).length());
    }

    @Test
    public void aMemberLeavesTheGroup() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String owner = member("ann");
        group(owner, "Leaving Soon", UserAuthData.getAppUserNo());
        GroupLeaderboardActivity board = leaderboard("Leaving Soon");
        menu(board, R.id.menu_leave_this_group);
        yes();
        Ui.waitFor(board::isFinishing);
        assertEquals(0, groupsOf(UserAuthData.getAppUserNo()).length());
        // Leaving removes the group from this user's list, and the owner's group drops to one
        // member.
        assertEquals("1", groupsOf(owner).getJSONObject(0).getString("membercount"));
    }

    @Test
    public void theLeaderboardShowsTheMembersAndTheHeartTimer() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String me = UserAuthData.getAppUserNo(), bo = member("bo");
        String groupno = group(me, "Top Table", bo);
        // One practice game played through the library before the leaderboard opens.
        call(h -> MbizLib.gChallengeRandom(h, false, me, groupno));                 // a practice game on another phone: one heart
        GroupLeaderboardActivity board = leaderboard("Top Table");
        String boNick = nick(bo);
        Ui.waitFor(() -> Ui.texts(board).contains(boNick));
        assertTrue(Ui.screen(board), Ui.texts(board).contains("Speed Tap"));
        assertEquals(View.VISIBLE, board.findViewById(R.id.btn_game_start).getVisibility());
        Ui.waitFor(() -> board.findViewById(R.id.heart_time).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) board.findViewById(R.id.txt_time_bar)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The heart timer shows as two-digit minutes and seconds, and the ticket count reads "4".
        assertEquals("4", ((TextView) board.findViewById(R.id.txt_ticketamt)).getText().toString());
    }

    @Test
    public void theOwnerAddsAFriend() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        String me = UserAuthData.getAppUserNo(), bo = member("bo");
        befriend(me, bo);
        group(me, "Growing");
        GroupLeaderboardActivity board = leaderboard("Growing");
        menu(board, R.id.menu_add_members);
        Dialog pick = ShadowDialog.getLatestDialog();
        // The friend's nickname shows in the member picker. Selecting all and finishing adds the
        // friend on the server, then on the leaderboard.
        assertTrue(Ui.texts(board).contains(nick(bo)));
        Ui.click(root(pick), R.id.btn_all_check);
        Ui.click(root(pick), R.id.btn_finish);
        Ui.waitFor(() -> groupsOf(bo).length() == 1);
        String boNick = nick(bo);
        Ui.waitFor(() -> Ui.texts(board).contains(boNick));
    }

    @Test
    public void aMemberAddsAllFriendsToAGroupOpenToInvites() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String me = UserAuthData.getAppUserNo(), bo = member("bo");
        befriend(me, bo);
        group(member("ann"), "Open Door", me);
        GroupLeaderboardActivity board = leaderboard("Open Door");
        menu(board, R.id.menu_edit_group);
        // The screen is built through a controller, not started(), so the test can tear it down
        // itself after leaving.
        ActivityController<GroupActivity> screen = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(board).getNextStartedActivity()).setup();
        Ui.waitFor(() -> Ui.texts(screen.get()).contains("Open Door"));
        Ui.click(root(screen.get()), R.id.btn_add_all_myfriends);
        Ui.click(root(screen.get()), R.id.btn_profile_arrow_back);
        // Only the server is checked after the screen is destroyed: the friend ends up in the
        // group.
        screen.pause().stop().destroy();
        Ui.waitFor(() -> groupsOf(bo).length() == 1);
    }

    @Test
    public void withNoFriendLeftPlayersToBefriendAreSuggested() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        // A group with no other members and a user with no friends. Adding members then opens
        // AddFriendMaybeFriendDialog, which lists players to befriend.
        group(UserAuthData.getAppUserNo(), "Lonely");
        GroupLeaderboardActivity board = leaderboard("Lonely");
        menu(board, R.id.menu_add_members);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddFriendMaybeFriendDialog);
        Ui.waitFor(() -> Ui.texts(board).contains("Mina"));
    }

    @Test
    public void aMatchAgainstARecommendedMember() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String bo = member("bo"), cy = member("cy");
        group(UserAuthData.getAppUserNo(), "Versus", bo, cy);
        GroupLeaderboardActivity board = leaderboard("Versus");
        Ui.click(root(board), R.id.btn_game_start);
        Dialog room = ShadowDialog.getLatestDialog();
        assertTrue(room instanceof GroupRoomDialog);
        TextView shown = room.findViewById(R.id.tx_user_nickname);
        // The match dialog first shows the first other member. The right arrow moves it to the
        // next member.
        assertEquals(nick(bo), shown.getText().toString());
        Ui.click(root(room), R.id.btn_right_arrow);
        assertEquals(nick(cy), shown.getText().toString());
        Ui.click(root(room), R.id.btn_start_vs_game);
        Intent game = shadowOf(board).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        // The game is started with a URL carrying groupno and a non-empty competeNo.
        assertTrue(game.getStringExtra("gameUrl").contains("groupno="));
        assertFalse(game.getStringExtra("competeNo").isEmpty());
        // The opponent's newest notification names the group and carries the same compete number
        // the game was started with.
        JSONObject told = call(h -> MbizLib.getNotifyList(h, false, cy, 10, 1)).getJSONObject("notification")
                .getJSONArray("notificationdata").getJSONObject(0);
        assertEquals("Versus", told.getString("grouptitle"));
        assertEquals(game.getStringExtra("competeNo"), told.getString("competeno"));
    }

    @Test
    public void aMatchFromTheSecondGroupCardOnHome() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("me"));
        String bo = member("bo");
        group(UserAuthData.getAppUserNo(), "Early", bo);
        group(UserAuthData.getAppUserNo(), "Late", bo);
        // Reloading GameInfoData, as a push does, updates Home's group cards without relaunching.
        GameInfoData.getInstance().loadData(false);                                 // as a push refreshes Home
        Ui.waitFor(() -> Ui.screen(home).contains("Late"));

        RecyclerView cards = home.findViewById(R.id.rcv_group_campaigns);
        // Adapter position 1 is the second card. Its start button opens the match dialog with the
        // other member shown.
        Ui.click(cards.findViewHolderForAdapterPosition(1).itemView, R.id.btn_game_start);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GroupRoomDialog);
        assertEquals(nick(bo), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_user_nickname)).getText().toString());
    }

    @Test
    public void aGroupOfOnePractises() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        group(UserAuthData.getAppUserNo(), "Solo");
        GroupLeaderboardActivity board = leaderboard("Solo");
        Ui.click(root(board), R.id.btn_game_start);
        // In a group of one, the start button asks to confirm practice mode; confirming launches
        // the game with a compete number.
        assertTrue(Ui.texts(board).contains(text(R.string.txt_challenge_practice_mode_message)));
        yes();
        Intent game = shadowOf(board).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(game.getStringExtra("competeNo").isEmpty());
    }

    @Test
    public void challengeAChosenMember() throws Exception {
        Ui.signUp(Ui.nickname("me"));
        String bo = member("bo");
        group(UserAuthData.getAppUserNo(), "Pick One", bo);
        GroupLeaderboardActivity board = leaderboard("Pick One");
        String boNick = nick(bo);
        Ui.waitFor(() -> Ui.texts(board).contains(boNick));
        ListView rows = board.findViewById(R.id.group_leaderboard_list);
        // Tapping one's own row opens a card without the invite button. Tapping the other member's
        // row opens a card that loads the profile before challenging.
        rows.performItemClick(null, position(rows, UserAuthData.getAppUserNo()), 0);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite_friend).getVisibility());  // no request to oneself
        ShadowDialog.getLatestDialog().dismiss();
        rows.performItemClick(null, position(rows, bo), 0);
        Dialog card = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> card.findViewById(R.id.ll_bottom_buttons_back).getVisibility() == View.VISIBLE);   // the profile is in
        Ui.click(root(card), R.id.btn_profile_request_challenge);
        Intent game = shadowOf(board).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
    }

    /** The list position (header first) of the member's row. */
    private static int position(ListView rows, String appuserno) {
        // Walks every adapter item and compares only leaderboard items, whose opponent numbers are
        // decrypted with httpEncodeDecrypt first. It returns -1 when no row matches.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GLeaderBoardItem
                    && EncodeUtil.httpEncodeDecrypt(((GLeaderBoardItem) item)
                    .getOppoAppUserno()).equals(appuserno)) return i;
        }
        return -1;
    }

    @Test
    public void thePreviousRoundsStandings() throws Exception {
        Ui.signUp(Ui.nickname("owner"));
        String me = UserAuthData.getAppUserNo(), bo = member("bo");
        String groupno = group(me, "Seasons", bo);
        end(me, groupno, "Seasons", me, bo);
        // The end date is moved a day (86,400,000 ms) ahead after the round ended. The group thus
        // has a previous round, and the history button shows.
        call(h -> MbizLib.updateGroup(h, false, me, groupno, "22", "Seasons", "", gmt(System.currentTimeMillis() + 86400000L), 1,
                members(me, bo)));                                                   // restarted on another phone
        GroupLeaderboardActivity board = leaderboard("Seasons");
        menu(board, R.id.menu_edit_group);
        GroupActivity screen = started(board, GroupActivity.class);
        Ui.waitFor(() -> Ui.texts(screen).contains("Seasons"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_before_game_history).getVisibility());
        Ui.click(root(screen), R.id.btn_before_game_history);
        BeforeGameHistoryActivity history = started(screen, BeforeGameHistoryActivity.class);
        String boNick = nick(bo);
        // The history screen lists the member's nickname and the group's title for the earlier
        // round.
        Ui.waitFor(() -> Ui.texts(history).contains(boNick));
        assertTrue(Ui.texts(history).contains("Seasons"));
    }
}
