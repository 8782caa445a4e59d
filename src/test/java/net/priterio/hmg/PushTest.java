/*
 * Robolectric tests that deliver push messages the way the platform does and check the
 * notifications posted, the badge counters raised and the screen a tapped notification opens. push
 * sends the RECEIVE broadcast carrying type, title "n", text "t" and an optional appuserno, then
 * takes started services until it finds GCMIntentService and runs that service by hand. tap builds
 * a new MainActivity from a notification's saved content intent, and badge reads a counter as text
 * or "" when hidden. Users are set up through MessagesTest helpers; opt-out tests first flip a
 * switch in SettingActivity.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.gcm.GCMIntentService;

import net.priterio.hmg.fragment.GiftListFragment;
import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.LeaderboardFragment;
import net.priterio.hmg.fragment.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push received and opened, and the badge counters it raises. */
@RunWith(HmgTestRunner.class)
public class PushTest {

    /**
     * The push service's message, delivered as the host delivers it: a broadcast to the app's receiver, which
     * starts the push service; the host then runs that service.
     */
    static void push(String type, String appuserno, String title, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name so the broadcast matches this app's receiver.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("n", title).putExtra("t", text);
        // Without appuserno the push is addressed to everyone; with it, only the matching
        // signed-in user's pushes are handled.
        if (appuserno != null) intent.putExtra("appuserno", appuserno);
        app.sendBroadcast(intent);
        Ui.settle();
        Intent service;
        // Other services may have been started too, so the queue is drained until the push
        // service's intent comes up.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getComponent() == null || !service.getComponent().getClassName().equals(GCMIntentService.class.getName()));
        // The host would run the service by itself; here it is created and given one start command
        // with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
        Ui.settle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> shade() {
        return shadowOf(notifications()).getAllNotifications();
    }

    static String title(Notification n) {
        // Joins title and text as "title / text", the form every assertion compares against.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The user taps the notification: the host starts what it holds. */
    static MainActivity tap(Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // setup runs the activity through create, start and resume with the notification's intent,
        // as a tap from the shade would.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Ui.settle();
        return opened;
    }

    /** A badge's number, or "" while it is hidden. */
    static String badge(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Hidden badges read as "", so a cleared count can be checked with isEmpty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void aMessagePushCountsTheMessageAndItsNotificationOpensTheList() throws Exception {
        MainActivity home = MessagesTest.signUp("pushed");
        String me = UserAuthData.getAppUserNo();
        String fan = Ui.nickname("fan");
        String other = MessagesTest.member(fan);
        // A nickname-only account starts with one message: set a password. The user reads the list once.
        assertEquals("1", badge(home, R.id.txt_notification_cnt));
        MessagesTest.open(home);
        // Reading the list once clears that count, so the "1" after the push comes from the push
        // alone.
        home.backToFragment();
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof HomeFragment);
        // The friend request is made on the server before the push, so the refreshed list has an
        // entry to show.
        MessagesTest.call(h -> MbizLib.requestFriend(h, other, me));

        push("requestfriend", me, "Friend request", fan + " wants to be your friend");
        Ui.waitFor(() -> badge(home, R.id.txt_notification_cnt).equals("1"));
        assertEquals("1", badge(home, R.id.txt_message_notifi_count));
        assertEquals(1, shade().size());
        assertEquals("Friend request / " + fan + " wants to be your friend", title(shade().get(0)));

        // The push refreshed the list the app keeps, so the new request shows.
        MainActivity opened = tap(shade().get(0));
        Ui.waitFor(() -> Ui.top(opened, R.id.container_frag) instanceof MessageListFragment
                && Ui.screen(opened).contains(fan + " wants to be your friend"));
        // Opening the list reads the messages: the count is cleared.
        Ui.waitFor(() -> badge(opened, R.id.txt_message_notifi_count).isEmpty());
    }

    @Test
    public void onlyPushesForThisUserOrForEveryoneAreHandled() throws Exception {
        MainActivity home = MessagesTest.signUp("picky");
        String other = MessagesTest.member(Ui.nickname("neighbour"));

        // A push for another user leaves the count at 1 and posts no notification.
        push("heart", other, "A heart", "You got a heart");
        assertEquals("1", badge(home, R.id.txt_notification_cnt));
        assertTrue(shade().isEmpty());

        // A push with no appuserno is shown.
        push("notice", null, "Notice", "A new notice is up");
        assertEquals("Notice / A new notice is up", title(shade().get(0)));
    }

    @Test
    public void withPushesTurnedOffTheCountStillRisesButNothingIsShown() throws Exception {
        MainActivity home = MessagesTest.signUp("quiet");
        String me = UserAuthData.getAppUserNo();
        Ui.tap(home.getWindow().getDecorView(), R.id.ll_setting_back);
        // Settings is started for a result; the test builds that activity itself from the started
        // intent before flipping the switch.
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        Ui.settle();
        Ui.click(settings.getWindow().getDecorView(), R.id.rl_push_on_off);
        settings.finish();

        push("heart", me, "A heart", "You got a heart");
        // The count reaches 2, the initial message plus the heart, although pushes are off and
        // nothing is posted.
        Ui.waitFor(() -> badge(home, R.id.txt_message_notifi_count).equals("2"));
        assertTrue(shade().isEmpty());
    }

    @Test
    public void withFriendRequestsTurnedOffOnlyTheirPushesAreNotShown() throws Exception {
        MainActivity home = MessagesTest.signUp("loner");
        String me = UserAuthData.getAppUserNo();
        Ui.tap(home.getWindow().getDecorView(), R.id.ll_setting_back);
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        Ui.settle();
        Ui.click(settings.getWindow().getDecorView(), R.id.rl_friend_request_on_off);
        settings.finish();

        push("requestfriend", me, "Friend request", "Someone wants to be your friend");
        Ui.waitFor(() -> badge(home, R.id.txt_message_notifi_count).equals("2"));
        // The friend-request push still raises the count to 2 but posts nothing; the heart push
        // below is still shown.
        assertTrue(shade().isEmpty());
        push("heart", me, "A heart", "You got a heart");
        assertEquals("A heart / You got a heart", title(shade().get(0)));
    }

    @Test
    public void aChallengePushIsClearedOnceTheChallengeIsTakenUp() throws Exception {
        MessagesTest.signUp("called");
        String me = UserAuthData.getAppUserNo();
        String rivalNick = Ui.nickname("challenger");
        String rival = MessagesTest.member(rivalNick);
        MessagesTest.call(h -> MbizLib.requestChallengeToFriend(h, rival, me, "1"));

        push("challengerequest", me, "Challenge", rivalNick + " challenges you");
        push("notice", null, "Notice", "A new notice is up");                          // a newer push of another kind
        // The test expects the challenge under notification id 1, though a newer notice was posted
        // after it.
        MainActivity opened = tap(shadowOf(notifications()).getNotification(1));
        Ui.waitFor(() -> Ui.screen(opened).contains(rivalNick + " challenges you"));
        Ui.click(opened.findViewById(R.id.lv_message_list), R.id.btn_challenge);
        Ui.waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null);
        // Once the challenge is taken up and another activity starts, notification id 1 is gone.
        assertEquals(null, shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void aMissionPushRaisesTheMissionBadgeAndOpensTheMissionsTab() throws Exception {
        MainActivity home = MessagesTest.signUp("achiever");
        String me = UserAuthData.getAppUserNo();

        push("mission", me, "Mission", "A mission is done");
        Ui.waitFor(() -> badge(home, R.id.txt_mission_count).equals("1"));

        MainActivity opened = tap(shade().get(0));
        Ui.waitFor(() -> Ui.top(opened, R.id.container_frag) instanceof HomeFragment
                && ((ViewPager) opened.findViewById(R.id.pager)).getCurrentItem() == 3);
        Ui.waitFor(() -> Ui.screen(opened).contains("Play 3 games"));
        Ui.waitFor(() -> badge(opened, R.id.txt_mission_count).isEmpty());
    }

    @Test
    public void aGiftPushRaisesTheGiftBadgeAndOpensTheGiftBox() throws Exception {
        MainActivity home = MessagesTest.signUp("lucky");
        String me = UserAuthData.getAppUserNo();

        push("gift", me, "Gift", "You got a gift");
        Ui.waitFor(() -> badge(home, R.id.txt_gift_notifi_count).equals("1"));

        MainActivity opened = tap(shade().get(0));
        Ui.waitFor(() -> Ui.top(opened, R.id.container_frag) instanceof GiftListFragment);
    }

    @Test
    public void rankingAndGroupPushesOpenTheLeaderboardAndTheGroupTab() throws Exception {
        MessagesTest.signUp("ranked");
        String me = UserAuthData.getAppUserNo();

        push("ranking", me, "Ranking", "Your rank changed");
        // Each tap builds a separate MainActivity from its notification's intent.
        MainActivity board = tap(shade().get(0));
        Ui.waitFor(() -> Ui.top(board, R.id.container_frag) instanceof LeaderboardFragment);

        push("group", me, "Group", "Your group changed");
        MainActivity groups = tap(shade().get(0));
        Ui.waitFor(() -> Ui.top(groups, R.id.container_frag) instanceof HomeFragment
                && ((ViewPager) groups.findViewById(R.id.pager)).getCurrentItem() == 1);
    }

    @Test
    public void aLogoutPushSignsTheUserOutAndAnOlderNotificationThenAsksToSignIn() throws Exception {
        MessagesTest.signUp("leaving");
        String me = UserAuthData.getAppUserNo();
        push("heart", me, "A heart", "You got a heart");

        // The logout push has an empty title and text; it signs the user out and leaves the shade
        // with the single earlier heart notification.
        push("logout", me, "", "");
        Ui.waitFor(() -> !MbizPlatformLib.isLoggedOn());
        assertEquals(1, shade().size());

        MainActivity opened = tap(shade().get(0));
        // Tapping that older notification while signed out shows the sign-in prompt instead of
        // opening the message list.
        Ui.waitFor(() -> Ui.screen(opened).contains(opened.getString(R.string.lbl_signin_needed)));
        assertFalse(Ui.top(opened, R.id.container_frag) instanceof MessageListFragment);
    }
}
