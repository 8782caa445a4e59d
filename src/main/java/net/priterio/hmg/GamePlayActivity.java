/*
 * Hosts one game session in a single game-view fragment. It takes the game URL, compete number and
 * group number from the launching intent, or from the saved bundle when the system recreates the
 * activity. Both onCreate and onNewIntent call loadGameView, which sets device flags in Consts
 * before it replaces the fragment, so the flags are in place before the fragment is committed. Two
 * static flags are shared with other code: the back key reads completeGame to decide whether to
 * ask before a forced quit and report "0" to the platform library, and onDestroy reads reCreated
 * to decide whether to refresh the profile, messages and group leaderboard.
 */
package net.priterio.hmg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.priterio.hmg.fragment.GameViewFragment;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class GamePlayActivity extends FragmentActivity {

    // flag for activity created
    public static boolean reCreated = false;
    /**
     * Static, so every instance sees the same value. A fresh start clears it, recreation restores
     * it from the bundle, and onKeyDown reads it. This class only restores or clears it, so any
     * true value comes from other code.
     */
    public static boolean completeGame = false;

    // game url string
    private String gameUrl = "";
    /**
     * Null or empty means the back key is handled normally, with no confirmation. Otherwise it is
     * passed to the fragment and to both challenge-result calls.
     */
    private String competeNo = "";
    /**
     * Chooses between the group and individual result calls, and decides whether onDestroy reloads
     * the group leaderboard. TextUtils.isEmpty treats null and "" alike as "no group".
     */
    private String groupNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_play);

        // Without a platform library instance the activity closes at once, and nothing else in
        // onCreate runs, including the Flurry timed event.
        if (MbizPlatformLib.getInstance() == null) {
            finish();
        } else {
            MbizPlatformLib.getInstance().setCurrentActivity(this);
            // A non-null bundle means the system is rebuilding the activity, so state comes from
            // onSaveInstanceState rather than the intent. reCreated marks this so this instance's
            // onDestroy skips the refresh.
            if (savedInstanceState != null) {
                reCreated = true;
                gameUrl = savedInstanceState.getString("gameUrl");
                competeNo = savedInstanceState.getString("competeNo");
                completeGame = savedInstanceState.getBoolean("completeGame");
                groupNo = savedInstanceState.getString("groupNo");
                this.loadGameView();
            } else {
                reCreated = false;
                completeGame = false;
                gameUrl = getIntent().getStringExtra("gameUrl");
                competeNo = getIntent().getStringExtra("competeNo");
                // Group Ranking
                groupNo = getIntent().getStringExtra("groupNo");
                this.loadGameView();

            }
            // Starts a timed event that onDestroy ends under the same name. Any exception from the
            // analytics call is swallowed, so it cannot keep the game from opening.
            try {
                FlurryAgent.logEvent("Starting_Game", true);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These four keys must match the names onCreate reads back after recreation.
        outState.putString("gameUrl", gameUrl);
        outState.putString("competeNo", competeNo);
        outState.putBoolean("completeGame", completeGame);
        outState.putString("groupNo", groupNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the fragment from the current field values; this method does not read the new
        // intent's extras.
        this.loadGameView();

    }

    /**
     * Computes the device flags, then puts a new GameViewFragment, built from gameUrl and
     * competeNo, into game_fragment. groupNo is not passed to the fragment.
     */
    private void loadGameView() {
        // check OS version and CPU architecture
        try {
            // True only for API 14 through 20. For example, SDK 19 gives true and SDK 21 gives
            // false.
            Consts.isOverICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < 21;

            String info = getInfo();

            // info always starts with "abi: ", so it is never empty here. Each substring test
            // calls getInfo again and re-reads /proc/cpuinfo, matching case-insensitively against
            // the ABI plus the cpuinfo text.
            if (TextUtils.isEmpty(info) == false && (getInfo().toLowerCase().indexOf("armv6") >= 0 || getInfo().toLowerCase().indexOf("x86") >= 0
                    || getInfo().toLowerCase().indexOf("x98") >= 0)) {
                // This method only ever sets the flag to true and never clears it, so a true from
                // an earlier call stays.
                Consts.isARMv6 = true;

            }
        } catch (Exception e) {

        }
        // Crosswalk is chosen only on API 14–20 when no CPU substring matched. For example, SDK 19
        // with no match gives true; SDK 21 gives false because isOverICS is false.
        Consts.isUsingCrosswalk = !Consts.isARMv6 && Consts.isOverICS;

        // load game view
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment newFrgm = new GameViewFragment();
        // The fragment from newInstance, not the one built on the line above, is the one that gets
        // committed.
        newFrgm = GameViewFragment.newInstance(gameUrl, competeNo);
        // replace removes whatever fragment is already in the container, so onNewIntent and
        // recreation leave one game view rather than stacking them.
        transaction.replace(R.id.game_fragment, newFrgm);
        transaction.commit();
    }

    /**
     * Returns the reported CPU ABI line followed by every line of /proc/cpuinfo. If the file is
     * missing or reading fails, the result holds only the ABI line, and read errors are printed
     * and swallowed.
     */
    private String getInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        try {
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(new File(

                            "/proc/cpuinfo")));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        sb.append(aLine + "\n");
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * Only closes the UIUtils progress popup; it does not change completeGame.
     */
    public void commitGame() {

        // Close waiting popup
        UIUtils.closeProgressBar();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Asks for confirmation only in a competition game (competeNo set) that is not yet
        // complete. Any other key, or a back press in any other state, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(competeNo) == false && completeGame == false) {


                // The first listener ("no") does nothing and leaves the game running. The second
                // ("yes") logs a forced quit and reports the result to the platform library.
                UIUtils.showConfirmDialog(GamePlayActivity.this, getString(R.string.pa_title_confirm), getString(R.string.msg_isnot_game_finished),
                        getString(R.string.pa_text_no), getString(R.string.pa_text_yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cleared again here and in each success branch below, so a later
                                // back press finds the game not complete.
                                completeGame = false;

                                try {
                                    // jdp0ut = Force_Quit_Game
                                    //Adjust
                                    AdjustEvent adjustEvent = new AdjustEvent("jdp0ut");
                                    Adjust.trackEvent(adjustEvent);
                                    //FLURRY
                                    FlurryAgent.logEvent("Force_Quit_Game");

                                } catch (Exception e) {

                                }
                                // Group Ranking
                                if (TextUtils.isEmpty(groupNo)) {
                                    // Without a group number, the individual challenge result is
                                    // sent with competeNo and "0".
                                    MbizPlatformLib.getInstance().challengeResult(new MbizResponseHandler() {

                                        @Override
                                        public void onCompleted(int resultCode, JSONObject object) {
                                            // resultCode 1 counts as success and closes the game.
                                            // Any other code shows the server's "message" field,
                                            // or a generic failure text if the JSON lacks one, and
                                            // the activity closes once the notice is dismissed.
                                            if (resultCode == 1) {
                                                completeGame = false;
                                                finish();
                                            } else {
                                                String msg = "";
                                                if (object.has("message")) {
                                                    msg = object.optString("message");
                                                } else {
                                                    msg = getString(R.string.msg_request_fail);
                                                }

                                                UIUtils.showNoticeDialog(GamePlayActivity.this, getString(R.string.ssl_alert_title), msg,
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        });
                                            }
                                        }
                                    }, competeNo, "0");
                                } else {
                                    // Group path: the same result handling as above, but groupNo
                                    // is sent along with competeNo and "0".
                                    MbizPlatformLib.getInstance().groupChallengeResult(new MbizResponseHandler() {

                                        @Override
                                        public void onCompleted(int resultCode, JSONObject object) {
                                            if (resultCode == 1) {
                                                completeGame = false;
                                                finish();
                                            } else {
                                                String msg = "";
                                                if (object.has("message")) {
                                                    msg = object.optString("message");
                                                } else {
                                                    msg = getString(R.string.msg_request_fail);
                                                }

                                                UIUtils.showNoticeDialog(GamePlayActivity.this, getString(R.string.ssl_alert_title), msg,
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        });
                                            }
                                        }
                                    }, competeNo, groupNo, "0");
                                }
                            }
                        });

                // Returning before super.onKeyDown keeps the base class from acting on this back
                // press, so the game stays open while the dialog waits for an answer.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Ends the timed event begun in onCreate. If onCreate finished early no event was
            // started, and any exception here is swallowed.
            FlurryAgent.endTimedEvent("Starting_Game");
        } catch (Exception e) {
        }

        // Skipped when this instance was restored from saved state or the platform library has no
        // instance. Otherwise it refreshes the profile, the message list at its current count,
        // and the group leaderboard when groupNo is set.
        if (reCreated == false && MbizPlatformLib.getInstance() != null) {
            if (TextUtils.isEmpty(groupNo) == false) {
                MbizPlatformLib.getInstance().getGroupLeaderBoard(null, groupNo);
            }
            UserInfoData.getInstance().loadProfile();
            MbizPlatformLib.getInstance().getMessageList(null, false, false, MessageData.getInstance().getListCount(), 1);

        }
    }

}
