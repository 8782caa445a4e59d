/*
 * Robolectric tests for the settings screen that the home drawer opens. Each test signs up a fresh
 * user through Ui, then opens SettingActivity with settings(). It flips a toggle or the language
 * spinner and checks the result on screen, in the game's URL, or in the settings the platform
 * hands back through stored(). The language tests save the JVM default Locale and restore it in a
 * finally block, so later tests start from the same default whatever the switch did. The last test
 * walks the info pages, the contact mail and the logo's long press.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, game sound and friend requests (PushTest turns pushes off), the language and the info pages. */
@RunWith(HmgTestRunner.class)
public class SettingsTest {

    /**
     * The decor view lets the Ui helpers find any view in the window by id.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The drawer's settings, run as the host runs the activity that MainActivity started. */
    static SettingActivity settings(MainActivity home) {
        // MainActivity only records the start intent. getNextStartedActivity takes that intent off
        // the queue, and buildActivity(...).setup() runs the activity through create, start and
        // resume. Each call needs its own tap, because a consumed intent cannot be started twice.
        Ui.tap(root(home), R.id.ll_setting_back);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Ui.settle();
        return settings;
    }

    static boolean on(Activity settings, int toggle) {
        // The state is read from the toggle's tag, not its image. Only an Integer tag equal to the
        // switch_on resource id counts as on; the off drawable or any other value counts as off.
        return settings.findViewById(toggle).getTag().equals(R.drawable.switch_on);
    }

    /** The user's settings as the stand-in holds them. */
    static JSONObject stored() throws Exception {
        // Asks the server afresh on every call, so each assertion sees what the platform holds at
        // that moment, not a cached copy.
        return AccountTest.ask("getMySetting.php", "appuserno=" + UserAuthData.getAppUserNo()).getJSONObject("setting");
    }

    @Test
    public void theSettingsScreenShowsTheVersionAndItsBackReturnsToHome() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("settler"));
        SettingActivity settings = settings(home);
        // The expected text joins the app name with a fixed version, so a version change in the
        // build must be matched here.
        assertTrue(Ui.screen(settings), Ui.texts(settings).contains(settings.getString(R.string.app_name) + " Version 2.1.6"));

        Ui.click(root(settings), R.id.layout_back);
        // Back only finishes the settings activity; home's fragment container must still hold the
        // HomeFragment it had before.
        assertTrue(settings.isFinishing());
        assertTrue(Ui.top(home, R.id.container_frag) instanceof net.priterio.hmg.fragment.HomeFragment);
    }

    @Test
    public void gameSoundTurnedOffIsSentToTheGame() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("silent"));
        SettingActivity settings = settings(home);
        // Sound starts on for a new user, so one click turns it off.
        Ui.click(root(settings), R.id.rl_sound_on_off);
        assertTrue(!on(settings, R.id.iv_sound_toggle));
        Ui.click(root(settings), R.id.layout_back);

        // Tapping a campaign image starts GamePlayActivity. Its GameViewFragment keeps the WebView
        // in the static browser field, which is read after setup.
        Ui.click(home.findViewById(R.id.rcv_extra_campaigns), R.id.list_campaign_img);
        Robolectric.buildActivity(GamePlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Ui.settle();
        String url = shadowOf(net.priterio.hmg.fragment.GameViewFragment.browser).getLastLoadedUrl();
        // The parameter is matched with an ampersand on both sides, so it must be a whole
        // parameter that is neither first nor last in the query.
        assertTrue(url, url.contains("&soundplay=0&"));
    }

    @Test
    public void friendRequestsTurnedOffAndOnAreStoredOnThePlatform() throws Exception {
        SettingActivity settings = settings(Ui.signUp(Ui.nickname("private")));
        assertTrue(on(settings, R.id.iv_friend_request_toggle));

        Ui.click(root(settings), R.id.rl_friend_request_on_off);
        // The toggle changes only after the platform answers, hence the wait. The stored flag is
        // "2" for off and "1" for on.
        Ui.waitFor(() -> !on(settings, R.id.iv_friend_request_toggle));
        assertEquals("2", stored().getString("friendrequestyn"));

        Ui.click(root(settings), R.id.rl_friend_request_on_off);
        Ui.waitFor(() -> on(settings, R.id.iv_friend_request_toggle));
        assertEquals("1", stored().getString("friendrequestyn"));
    }

    @Test
    public void aNewLanguageIsStoredOnThePlatformAndTheAppRestartsInIt() throws Exception {
        Locale before = Locale.getDefault();
        try {
            MainActivity home = Ui.signUp(Ui.nickname("polyglot"));
            SettingActivity settings = settings(home);
            ((Spinner) settings.findViewById(R.id.language_spinner)).setSelection(3);   // Deutsch
            // Choosing a language ends the settings screen, and the new locale is then on the
            // platform.
            Ui.waitFor(settings::isFinishing);
            assertEquals("de", stored().getString("locale"));

            // Robolectric does not deliver activity results by itself. The request intent home
            // used for startActivityForResult is paired with the settings screen's result code and
            // intent and handed to home.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                    shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
            assertTrue(home.isFinishing());
            Intent again = null;
            // Polls up to 100 settle rounds for the restart intent. If none comes, again stays
            // null and building the activity fails.
            for (int i = 0; i < 100 && again == null; i++) {
                Ui.settle();
                again = shadowOf(home).getNextStartedActivity();
            }
            MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
            Ui.settle();
            // The restarted activity must run in German and show a German label, not just store
            // the choice.
            assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
            assertTrue(Ui.screen(restarted), Ui.texts(restarted).contains("Punktestation"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void afterAnotherLanguageTheSystemLanguageCanBeChosen() throws Exception {
        Locale before = Locale.getDefault();
        try {
            MainActivity home = Ui.signUp(Ui.nickname("returner"));
            SettingActivity settings = settings(home);
            ((Spinner) settings.findViewById(R.id.language_spinner)).setSelection(3);   // Deutsch
            Ui.waitFor(settings::isFinishing);

            // A second tap starts a new SettingActivity, which opens with the stored German
            // already selected.
            SettingActivity again = settings(home);
            Spinner spinner = again.findViewById(R.id.language_spinner);
            // One pick reported once, as a phone reports it (the preselected Deutsch was reported at layout).
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);      // System language
            Ui.waitFor(again::isFinishing);
            // The preference read with an empty default must now hold "system".
            assertEquals("system", SettingManagerPreference.getSettingLanguage(""));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theInfoPagesOpenInTheWebViewAndContactUsWritesAMail() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("reader"));
        // The three arrays run in parallel by index: menu, expected title and page path must stay
        // in the same order.
        int[] menus = {R.id.ll_notice_back, R.id.ll_help_back, R.id.ll_terms_of_use_back, R.id.ll_privacy_back};
        int[] titles = {R.string.pa_text_notice, R.string.pa_text_help, R.string.pa_text_term_and_condition, R.string.pa_text_protect_userinfo};
        String[] pages = {"notice", "help", "terms", "privacy"};
        for (int i = 0; i < menus.length; i++) {
            Ui.tap(root(home), menus[i]);
            // Each info page is a WebViewActivity built from the intent that the drawer tap
            // started.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertTrue(Ui.screen(page), Ui.texts(page).contains(home.getString(titles[i])));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // Only the prefix is checked; the country parameter's value depends on the device
            // locale.
            assertTrue(url, url.startsWith("http://portal.example/page/" + pages[i] + "?country="));
            Ui.click(root(page), R.id.btn_arrow_back);
            assertTrue(page.isFinishing());
        }

        Ui.tap(root(home), R.id.ll_contect_us_back);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is a chooser; the mail intent it offers is carried in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals(home.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("[V2.1.6]"));

        // A long press on the logo shows a toast with the app name and the build's version.
        home.findViewById(R.id.logo).performLongClick();
        assertEquals(home.getString(R.string.app_name) + " R 2.1.6", ShadowToast.getTextOfLatestToast());
    }
}
