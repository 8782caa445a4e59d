/*
 * Launches the main activity under the Robolectric runner and checks the first screen in three
 * situations. Before any sign-up it shows the membership screen with the splash no longer visible.
 * After a sign-up and a relaunch it shows Home with the campaign feed. Without a network, a tapped
 * control brings up the no-network notice, and its right button finishes the activity. The print
 * helper writes the activity class, the top fragment in the container frame and the screen text to
 * standard output so a failing run shows what was on screen.
 */
package net.priterio.hmg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.MembershipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the platform stand-in on 127.0.0.1, the app pointed at it, and the host's part (Robolectric
 * creates UILApplication and launches the manifest's launcher activity). Prints what the screen shows.
 */
@RunWith(HmgTestRunner.class)
public class AppStart {

    static void print(MainActivity activity) {
        Fragment top = Ui.top(activity, R.id.container_frag);
        // The container can hold no fragment yet, so a dash is printed instead of a class name.
        System.out.println("activity: " + activity.getClass().getSimpleName()
                + ", fragment: " + (top == null ? "-" : top.getClass().getSimpleName()));
        System.out.println("screen: " + Ui.screen(activity));
    }

    @Test
    public void start() {
        MainActivity activity = Ui.launch(MainActivity.class);
        print(activity);
        // With no member signed up, the container's top fragment must be the membership screen,
        // and by then the splash must not be visible.
        assertTrue(Ui.top(activity, R.id.container_frag) instanceof MembershipFragment);
        assertTrue(activity.findViewById(R.id.splash).getVisibility() != View.VISIBLE);
    }

    @Test
    public void launchAfterSignUpShowsHomeWithTheCampaignFeed() throws Exception {
        Ui.signUp(Ui.nickname("starter"));

        // The sign-up is done first, so this relaunch checks that a later start goes straight to
        // Home.
        MainActivity again = Ui.relaunch(MainActivity.class);
        print(again);
        assertTrue(Ui.top(again, R.id.container_frag) instanceof HomeFragment);
        // The feed fills in after the fragment is shown, so the campaign name is polled for rather
        // than asserted at once.
        Ui.waitFor(() -> Ui.screen(again).contains("Sky Jump"));
    }

    @Test
    public void withoutNetworkARequestShowsTheNoNetworkNoticeThatClosesTheApp() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("offline"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network and then broadcasting the connectivity change makes
        // the app see no network. The tap that follows is what sends a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.settle();

        Ui.tap(activity.getWindow().getDecorView(), R.id.ll_leaderboard_back);
        Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.pa_msg_no_network)));
        // The notice's right button is expected to close the app, which the isFinishing check
        // below confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Ui.settle();
        assertTrue(activity.isFinishing());
    }
}
