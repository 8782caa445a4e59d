/*
 * Drives a signed-up MainActivity through what happens at launch besides Home: the server is told
 * the phone's language, server-side version values raise an update prompt, the back key asks
 * before closing, and the notice popup shows until it is dismissed for good. Each test makes a new
 * account, may change server configuration or Robolectric's device qualifiers, then relaunches or
 * clicks and checks the server's profile, the intents started and the dialogs ShadowDialog has
 * recorded. The two tests that change the catalogue's version values put them back in finally,
 * since the server keeps them for the tests that follow.
 */
package net.priterio.hmg;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;

import mbizserver.Catalogue;

import net.priterio.hmg.popup.ShowEventDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a signed-in launch does besides Home: the locale sync, the update prompt and the notice popup. */
@RunWith(HmgTestRunner.class)
public class LaunchTest {

    /** The player's profile as the stand-in holds it. */
    private static JSONObject profile() throws Exception {
        // A one-slot array carries the answer out of the lambda, because locals a lambda captures
        // must be effectively final; the slot stays null until the callback runs.
        JSONObject[] got = new JSONObject[1];
        // The response code is ignored: any non-null body counts as the answer.
        MbizLib.getMyProfile((code, result) -> got[0] = result, false, UserAuthData.getAppUserNo());
        Ui.waitFor(() -> got[0] != null);
        // Only the nested myprofile object is handed back; callers read fields such as locale from
        // it.
        return got[0].getJSONObject("myprofile");
    }

    /** The notice popups shown so far. */
    private static int notices() {
        // Dialogs are recorded when shown and stay in the list once closed, so this count never
        // drops within a test; the notice test relies on that to compare counts across relaunches.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShowEventDialog) n++;
        }
        return n;
    }

    /** The latest notice popup, once its page has loaded (the host's part). */
    private static ShowEventDialog notice() {
        // The last ShowEventDialog in shown order is kept, so after a relaunch the newest notice
        // is picked rather than one from an earlier launch.
        ShowEventDialog notice = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShowEventDialog) notice = (ShowEventDialog) d;
        }
        WebView page = notice.findViewById(R.id.pa_dlg_event_webImg);
        // The dialog's own WebViewClient is called with the URL last loaded into the WebView, as
        // if that page had just finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return notice;
    }

    /**
     * The update prompt on this activity, when it is on the screen (other popups may open over it,
     * and Home screens of earlier tests, still listening to the profile, show theirs).
     */
    private static Dialog prompt(MainActivity home) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && owner != home) owner = ((ContextWrapper) owner).getBaseContext();
            // Closed dialogs and dialogs owned by other activities give null here and are passed
            // over.
            TextView message = d.isShowing() && owner == home ? (TextView) d.findViewById(R.id.dlg_message) : null;
            // contentEquals compares the expected string with whatever CharSequence the TextView
            // holds, so a styled text still matches.
            if (message != null && home.getString(R.string.str_market_update_message).contentEquals(message.getText())) return d;
        }
        // null means no matching prompt is showing yet; the tests keep checking until it changes.
        return null;
    }

    @Test
    public void aNewPhoneLanguageIsSentToTheServerAtStart() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("polyglot"));
        // A fresh account reports en, the baseline the later change is measured against.
        assertEquals("en", profile().getString("locale"));
        // the player had chosen the phone's language in the settings, and the phone now speaks Korean
        // (the host's part: the system package and its resources)
        SettingManagerPreference.setSettingLanguage("system");
        // Switching the qualifiers to ko changes the configuration locale for everything resolved
        // afterwards.
        RuntimeEnvironment.setQualifiers("ko");
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "android";
        shadowOf(home.getPackageManager()).installPackage(system);
        ShadowPackageManager.resources.put("android", Resources.getSystem());

        // The relaunch is what runs the start-up path again; the server's profile is read
        // repeatedly until its locale turns to ko.
        Ui.relaunch(MainActivity.class);
        Ui.waitFor(() -> profile().getString("locale").equals("ko"));
        // The local user data must agree with the server as well, not just the server record.
        assertEquals("ko", UserInfoData.getInstance().getLocale());
    }

    @Test
    public void theProfileAsksForAnUpdateAndYesOpensTheStore() throws Exception {
        // Both values are set before sign-up so the first profile read already carries them;
        // versioncode 1 gives a prompt whose Yes leaves the app running, unlike 2 below.
        Catalogue.config(Ui.server(), "version", "57");
        Catalogue.config(Ui.server(), "versioncode", "1");
        try {
            MainActivity home = Ui.signUp(Ui.nickname("updater"));
            Ui.waitFor(() -> prompt(home) != null);
            // button_left is the prompt's Yes.
            Ui.click(prompt(home).getWindow().getDecorView(), R.id.button_left);   // Yes

            Intent store = shadowOf(home).getNextStartedActivity();
            // The started intent must point at the market page of this package, and Home must stay
            // alive behind it.
            assertEquals("market://details?id=net.priterio.hmg", store.getDataString());
            assertFalse(home.isFinishing());
        } finally {
            Catalogue.config(Ui.server(), "version", "56");
            Catalogue.config(Ui.server(), "versioncode", "0");
        }
    }

    @Test
    public void aForcedUpdateClosesTheAppWhenRefused() throws Exception {
        Catalogue.config(Ui.server(), "version", "57");
        // With versioncode 2, refusing the prompt ends the app.
        Catalogue.config(Ui.server(), "versioncode", "2");
        try {
            MainActivity home = Ui.signUp(Ui.nickname("refuser"));
            Ui.waitFor(() -> prompt(home) != null);
            Ui.click(prompt(home).getWindow().getDecorView(), R.id.button_right);   // No

            // Refusing finishes Home and queues no store intent.
            assertTrue(home.isFinishing());
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            Catalogue.config(Ui.server(), "version", "56");
            Catalogue.config(Ui.server(), "versioncode", "0");
        }
    }

    @Test
    public void backOnHomeAsksBeforeClosingTheApp() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("leaver"));
        // Both halves of the key press are sent, down then up.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.settle();
        // The first back press only asks: Home is still running and the msg_app_finish text is on
        // screen.
        assertFalse(home.isFinishing());
        assertTrue(Ui.texts(home).contains(home.getString(R.string.msg_app_finish)));

        // The latest dialog is the exit question; button_right confirms.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);   // Yes
        // Finishing can follow the click, so the test waits for it rather than asserting at once.
        Ui.waitFor(home::isFinishing);
    }

    @Test
    public void theNoticeShowsAtEachLaunchUntilDontShowAgain() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("reader"));
        // The first launch after sign-up already shows the notice.
        ShowEventDialog notice = notice();
        String url = shadowOf((WebView) notice.findViewById(R.id.pa_dlg_event_webImg)).getLastLoadedUrl();
        // The page is the server's notice page for noticeno 1; startsWith leaves room for more
        // query parameters after it.
        assertTrue(url, url.startsWith(Ui.server().url() + "/page/notice?noticeno=1"));
        assertTrue(notice.findViewById(R.id.pa_dlg_event_btn_close).isShown());
        Ui.click(notice.getWindow().getDecorView(), R.id.pa_dlg_event_btn_close);
        assertFalse(notice.isShowing());

        // shown counts every notice so far, closed ones included, so the next launch must add
        // exactly one.
        int shown = notices();
        Ui.relaunch(MainActivity.class);
        Ui.waitFor(() -> notices() == shown + 1);
        notice = notice();
        ((CheckBox) notice.findViewById(R.id.pa_dlg_event_checkbox)).performClick();
        // Closing with the checkbox ticked is what stops the notice on later launches.
        Ui.click(notice.getWindow().getDecorView(), R.id.pa_dlg_event_btn_close);

        MainActivity again = Ui.relaunch(MainActivity.class);
        // Waiting for the campaign title Sky Jump and then letting pending work run gives a notice
        // time to appear; the count must still be the same.
        Ui.waitFor(() -> Ui.screen(again).contains("Sky Jump"));
        Ui.settle();
        assertEquals(shown + 1, notices());
    }
}
