package net.priterio.hmg;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The missions tab: daily and challenge missions and claiming a reward. */
@RunWith(HmgTestRunner.class)
public class MissionsTest {

    /** The row the user scrolls to in one of the two mission lists. */
    static View row(MainActivity activity, int list, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        rv.scrollToPosition(position);
        Ui.settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theMissionsTabShowsDailyAndChallengeMissionsWithProgressAndTimeLeft() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("missions"));
        Ui.click(activity.getWindow().getDecorView(), R.id.tabmenu_btn_mission);

        Ui.waitFor(() -> Ui.screen(activity).matches(".*Time left: \\d\\d:\\d\\d:\\d\\d.*"));
        String screen = Ui.screen(activity);
        assertTrue(screen, screen.contains("Play 3 games | Play 3 games today. | 0/3"));
        assertTrue(screen, screen.contains("Win 5 games | Win 5 games. | 0/5"));
        // A mission not yet done can't be claimed.
        assertFalse(row(activity, R.id.rcv_mission_daily, 0).findViewById(R.id.btn_reward).isEnabled());
    }

    @Test
    public void claimingADoneMissionShowsTheRewardAndRefreshesTheList() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("claimer"));
        // Earlier, the user created a group room, which completes the challenge "Create a group".
        AtomicBoolean created = new AtomicBoolean();
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        MbizPlatformLib.getInstance().CreateGroup((code, result) -> created.set(code == 1), "21", "", "Room", "",
                "", gmt.format(new Date(System.currentTimeMillis() + 86400000L)), 1, 1, "[]");
        Ui.waitFor(created::get);

        Ui.click(activity.getWindow().getDecorView(), R.id.tabmenu_btn_mission);
        Ui.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rcv_mission_challenge)).getAdapter().getItemCount() == 3);
        View group = row(activity, R.id.rcv_mission_challenge, 2);
        assertTrue(Ui.texts(activity).contains("Create a group"));
        assertTrue(group.findViewById(R.id.btn_reward).isEnabled());

        Ui.click(group, R.id.btn_reward);
        Ui.waitFor(() -> Ui.screen(activity).contains("Mission complete! | You received your reward."));
        // Refreshed from the stand-in: the reward is received and can't be claimed again.
        Ui.waitFor(() -> !row(activity, R.id.rcv_mission_challenge, 2).findViewById(R.id.btn_reward).isEnabled());
        assertTrue(Ui.texts(activity).contains("Received"));
    }
}
