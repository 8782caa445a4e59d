/*
 * Drives Home after a sign-up through the campaign screens and checks them against the server's
 * data. It covers the feed of main event, branded and group games, the banner's event page, the
 * guide and its start button, the main event's opponent card, the heart count, and the full
 * branded games list. start opens the opponent card, play goes on to press Play and returns the
 * game intent the home activity started, and hearts reads the count shown on Home. GamePlayTest
 * uses play to get a running game. Every activity home starts is only recorded on its shadow, so
 * the tests build it themselves with Robolectric from that intent.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.priterio.hmg.popup.RequestChallengeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and its campaigns: the feed, the event page, the guide, the main event and the branded games. */
@RunWith(HmgTestRunner.class)
public class CampaignsTest {

    static String hearts(MainActivity home) {
        // The count is read as text. A new member shows "5" in these tests, and each played main
        // event lowers it by one.
        return ((TextView) home.findViewById(R.id.txt_ticketamt)).getText().toString();
    }

    /** Taps the main event's start and waits for the opponent card. */
    static RequestChallengeDialog start(MainActivity home) throws Exception {
        Ui.click(home.getWindow().getDecorView(), R.id.btn_game_start);
        // The card appears only after a server reply, so the wait checks both its type and that it
        // is showing; only then is the cast below valid.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RequestChallengeDialog && ShadowDialog.getLatestDialog().isShowing());
        return (RequestChallengeDialog) ShadowDialog.getLatestDialog();
    }

    /** Plays the main event against the first opponent offered; returns the game the app starts. */
    static Intent play(MainActivity home) throws Exception {
        Dialog card = start(home);
        Ui.click(card.getWindow().getDecorView(), R.id.pa_dialog_random_challenge_btn_play);
        // peek leaves the intent in place so getNextStartedActivity can take it; calling get
        // inside the wait would consume it and return null afterwards.
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String opponent(Dialog card) {
        return ((TextView) card.findViewById(R.id.pa_dialog_challenge_txt_opponent_name)).getText().toString();
    }

    @Test
    public void homeShowsTheMainEventTheBrandedGamesAndTheGroupGames() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("feed"));

        String screen = Ui.screen(home);
        assertTrue(screen, screen.contains("Sky Jump Weekly Cup"));
        assertTrue(screen, screen.contains("Speed Tap") && screen.contains("Puzzle Run"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_main_banner_image).getVisibility());
        // six branded games: five on Home, the rest behind "see more"
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rcv_extra_campaigns)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tx_bmg_seemore_button).getVisibility());
    }

    @Test
    public void theEventBannerOpensTheEventPage() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("banner"));
        Ui.click(home.getWindow().getDecorView(), R.id.iv_main_banner_image);

        // The click only records the started WebViewActivity intent on home's shadow; the page
        // activity is built from it on the next line.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue(Ui.screen(web), Ui.texts(web).contains("Sky Jump Weekly Cup"));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix is checked, so any parameters after campaignno=1 may vary.
        assertTrue(url, url.startsWith(Ui.server().url() + "/page/event?campaignno=1"));
    }

    @Test
    public void theGuideShowsItsPagesAndItsStartButtonStartsTheMainEvent() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("guide"));
        Ui.click(home.getWindow().getDecorView(), R.id.ll_see_details);

        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(CampaignGuideActivity.class, intent).setup().get();
        assertTrue(Ui.texts(guide).contains("Sky Jump Weekly Cup"));
        assertEquals(3, ((ListView) guide.findViewById(R.id.my_mbiz_listview)).getAdapter().getCount());
        Ui.click(guide.getWindow().getDecorView(), R.id.btn_game_start);
        // The guide's start button ends the guide with a result instead of starting a game itself.
        assertTrue(guide.isFinishing());

        // The guide's result code and data are handed back to home as an activity result by hand,
        // because the two activities are built separately. Home then opens the opponent card from
        // it.
        shadowOf(home).receiveResult(intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RequestChallengeDialog);
        // Once the card is up, the event name is expected in square brackets.
        assertTrue(Ui.texts(home).contains("[Sky Jump Weekly Cup]"));
    }

    @Test
    public void playingTheMainEventOffersOpponentsSpendsAHeartAndStartsTheGame() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("play"));
        assertEquals("5", hearts(home));

        RequestChallengeDialog card = start(home);
        String first = opponent(card);
        assertFalse(first.isEmpty());
        // btn_other asks for another opponent, and the name must change. This needs the server to
        // offer at least two opponents.
        Ui.click(card.getWindow().getDecorView(), R.id.pa_dialog_random_challenge_btn_other);
        assertNotEquals(first, opponent(card));
        Ui.click(card.getWindow().getDecorView(), R.id.pa_dialog_random_challenge_btn_play);
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("gameUrl"), game.getStringExtra("gameUrl").startsWith(Ui.server().url() + "/game/play?campaignno=1"));
        assertFalse(game.getStringExtra("competeNo").isEmpty());
        // The heart goes from 5 to 4 only once the play request is answered, so it is waited for
        // after the game intent is taken.
        Ui.waitFor(() -> hearts(home).equals("4"));
    }

    @Test
    public void closingTheOpponentCardStartsNoGame() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("close"));
        RequestChallengeDialog card = start(home);
        Ui.click(card.getWindow().getDecorView(), R.id.btn_close);

        assertFalse(card.isShowing());
        // A null intent means closing the card started no activity, and the hearts stay at 5
        // because nothing was played.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("5", hearts(home));
    }

    @Test
    public void withNoHeartsLeftTheAppSaysSo() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("broke"));
        // Five plays spend all five starting hearts. Each play takes its game intent off the
        // shadow, so the next wait only sees a newly started one.
        for (int i = 0; i < 5; i++) {
            play(home);
        }
        Ui.waitFor(() -> hearts(home).equals("0"));

        Ui.click(home.getWindow().getDecorView(), R.id.btn_game_start);
        Ui.waitFor(() -> Ui.texts(home).contains(home.getString(R.string.pa_msg_no_ticket)));
        // At zero hearts the start button shows the no-ticket text instead of opening the opponent
        // card.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RequestChallengeDialog);
    }

    @Test
    public void theBrandedGamesListOpensAGame() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("branded"));
        Ui.click(home.getWindow().getDecorView(), R.id.tx_bmg_seemore_button);

        Activity list = Robolectric.buildActivity(BMGCampaignGuideActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView games = list.findViewById(R.id.my_mbiz_listview);
        // The full list holds all six branded games, one more than the five on Home.
        assertEquals(6, games.getAdapter().getCount());
        // Position 5 is the sixth game, the one not shown on Home; its URL must carry extrano=16.
        shadowOf(games).performItemClick(5);

        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Ui.server().url() + "/game/play?extrano=16", game.getStringExtra("gameUrl"));
        // A branded game is not a challenge, so competeNo is the empty string rather than a
        // number.
        assertEquals("", game.getStringExtra("competeNo"));
    }
}
