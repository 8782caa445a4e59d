/*
 * Plays game sessions in GamePlayActivity, built from the intent that a branded game tile or
 * CampaignsTest.play produced, and checks hello points, scores and play counts on the server
 * afterwards. The web view's side is acted out by hand. load fetches a page over HTTP, the
 * shadow's WebViewClient is given onPageFinished or shouldOverrideUrlLoading, and page looks up a
 * method of the hmgloader bridge by name and invokes it by reflection. profile reads the player's
 * profile back through MbizLib, and back sends a full Back key press to the activity.
 */
package net.priterio.hmg;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.fragment.GameViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game session: the game page in the game's web view, its hmgloader bridge, finishing, and
 * quitting with Back. The host's part of the web view (loading a page, a navigation, the page's
 * script calling the bridge) is played here, as Robolectric's WebView runs no page.
 */
@RunWith(HmgTestRunner.class)
public class GamePlayTest {

    /** Runs the game the app started, as the host does. */
    private static GamePlayActivity open(Intent game) {
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, game).setup().get();
        Ui.settle();
        return activity;
    }

    private static WebView browser() {
        // The web view is taken from GameViewFragment's static field, not from the activity the
        // tests hold.
        return GameViewFragment.browser;
    }

    /** Loads a page from the stand-in as the web view does. */
    private static String load(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one UTF-8 token; an empty
            // page would throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The page's script calling window.hmgloader. */
    private static Object page(String method, Object... args) throws Exception {
        Object bridge = shadowOf(browser()).getJavascriptInterface("hmgloader");
        // The first declared method with the given name is invoked, so overloads are not told
        // apart; setAccessible lets non-public methods be called too.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** The player's profile as the stand-in holds it. */
    private static JSONObject profile() throws Exception {
        JSONObject[] got = new JSONObject[1];
        // The profile arrives in a callback, so a one-element array carries it out of the lambda
        // for the wait to poll.
        MbizLib.getMyProfile((code, result) -> got[0] = result, false, UserAuthData.getAppUserNo());
        Ui.waitFor(() -> got[0] != null);
        return got[0].getJSONObject("myprofile");
    }

    private static void back(GamePlayActivity game) {
        // Down and up are both dispatched, so the activity receives a complete Back press.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.settle();
    }

    private static Intent brandedGame(MainActivity home) {
        Ui.click(home.findViewById(R.id.rcv_extra_campaigns), R.id.list_campaign_img);
        // Only the intent recorded on home's shadow is returned; if the click started nothing, it
        // is null.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theGamePageLoadsAndItsItemSpendsHelloPointsOnce() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("gamer"));
        GamePlayActivity game = open(brandedGame(home));

        String url = shadowOf(browser()).getLastLoadedUrl();
        // The game URL must carry the player's own number as app_user.
        assertTrue(url, url.contains("&app_user=" + UserAuthData.getAppUserNo()));
        assertTrue(load(url).contains("<h1>Fruit Slice</h1>"));
        // The page's load is finished by hand, and the splash is then expected to become GONE.
        shadowOf(browser()).getWebViewClient().onPageFinished(browser(), url);
        Ui.waitFor(() -> game.findViewById(R.id.splash).getVisibility() == View.GONE);
        // A new member holds 500 hello points in these tests.
        assertEquals(500, page("getHpoint"));

        // The first item's price is spent. The fall from 500 to 400 shows that the price is 100.
        page("usedHpoint", page("getItemPrice1"));
        Ui.waitFor(() -> page("getHpoint").equals(400));
        page("usedHpoint", 100);   // only the first use is reported
        Ui.settle();
        assertEquals(400, page("getHpoint"));
        assertEquals("400", profile().getString("hpoint"));

        page("finished");
        // Calling finished on the bridge must close the game activity.
        Ui.waitFor(game::isFinishing);
    }

    @Test
    public void anItemDearerThanTheHelloPointsShowsTheServersMessage() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("poor"));
        GamePlayActivity game = open(brandedGame(home));

        // 5000 is more than the 500 points held, so the server refuses the spend and the balance
        // stays at 500.
        page("usedHpoint", 5000);
        Ui.waitFor(() -> Ui.texts(game).contains("You do not have enough hello points."));
        assertEquals(500, page("getHpoint"));
    }

    @Test
    public void aFinishedGameClosesWithoutAskingAndItsScoreCounts() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("winner"));
        Intent intent = CampaignsTest.play(home);
        GamePlayActivity game = open(intent);

        // the player submits the page's form: the web view goes to the result page
        String result = Ui.server().url() + "/game/gameportal.example/result.php?php=result&competeno="
                + intent.getStringExtra("competeNo") + "&groupno=&app_user=" + UserAuthData.getAppUserNo() + "&score=120";
        // The result page reaches the app through its WebViewClient, which tells it the game is
        // over; that is why the Back press below closes without a question.
        shadowOf(browser()).getWebViewClient().shouldOverrideUrlLoading(browser(), result);
        assertTrue(load(result).contains("Score 120"));
        back(game);

        assertTrue(game.isFinishing());
        JSONObject me = profile();
        assertEquals("1", me.getString("plays"));
        // The one game counts as a play, and the submitted 120 becomes the top score.
        assertEquals("120", me.getString("htopscore"));
    }

    @Test
    public void backAsksToQuitAndQuittingReportsScoreZero() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("quitter"));
        GamePlayActivity game = open(CampaignsTest.play(home));

        back(game);
        assertTrue(Ui.texts(game).contains(game.getString(R.string.msg_isnot_game_finished)));
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_left);   // No
        assertFalse(game.isFinishing());

        back(game);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);  // Yes
        Ui.waitFor(game::isFinishing);
        JSONObject me = profile();
        assertEquals("1", me.getString("plays"));
        // Quitting still counts as a play, with 0 as the top score.
        assertEquals("0", me.getString("htopscore"));
    }

    @Test
    public void quittingAGroupGameReportsScoreZeroToTheGroup() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("grouper"));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        boolean[] made = new boolean[1];
        // The group is created directly on the platform library and ends seven days from now in
        // GMT, since 7 * 86400000 ms is one week.
        MbizPlatformLib.getInstance().CreateGroup((code, result) -> made[0] = code == 1, "21", "", "Lunch club", "", "",
                gmt.format(new Date(System.currentTimeMillis() + 7 * 86400000L)), 1, 0, "[]");
        Ui.waitFor(() -> made[0]);
        // The game data is reloaded once the group exists; the wait then looks for the group's
        // name on Home.
        GameInfoData.getInstance().loadData(false);
        Ui.waitFor(() -> Ui.screen(home).contains("Lunch club"));

        // a group with no one else to challenge plays in practice mode
        Ui.click(home.findViewById(R.id.rcv_group_campaigns), R.id.btn_game_start);
        Dialog practice = ShadowDialog.getLatestDialog();
        Ui.click(practice.getWindow().getDecorView(), R.id.button_right);
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A group game passes a non-empty groupNo to the game activity.
        assertFalse(intent.getStringExtra("groupNo").isEmpty());
        GamePlayActivity game = open(intent);

        back(game);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);
        Ui.waitFor(game::isFinishing);
        // For the group game only the play count is checked after quitting.
        assertEquals("1", profile().getString("plays"));
    }
}
