/*
 * Drives the app's account flows through its real activities under Robolectric with the Ui
 * helpers. Results are checked on screen and, where the screen can't show them, by posting
 * straight to the test server with ask(). Most tests sign up a fresh nickname, wait for
 * MbizPlatformLib.isLoggedOn, then walk dialogs and fragments to set a password, credit an
 * inviter, sign out, withdraw, register for push, obey a logout push or carry an install referrer.
 * The push tests broadcast the intents a push service would send and then run GCMIntentService by
 * hand.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.gcm.GCMIntentService;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.MembershipFragment;
import net.priterio.hmg.fragment.MembershipSetPassword;
import net.priterio.hmg.fragment.MessageListFragment;
import net.priterio.hmg.fragment.SignInEmailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in account: password, inviter, sign-out, withdrawal, push registration and the install referrer. */
@RunWith(HmgTestRunner.class)
public class AccountTest {

    /** What the stand-in answers a script now: the state it holds, where the screen can't show it. */
    static JSONObject ask(String script, String body) throws Exception {
        // Posts the form body to the script under /app/ssapi/ on the server the Ui helpers
        // started; writing the body with setDoOutput makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(Ui.server().url() + "/app/ssapi/" + script).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token, the full JSON
            // answer.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The most recent dialog Robolectric saw; tests call this right after the tap that opens one.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A fresh install signed up with a nickname, once the profile has made the session whole. */
    private static MainActivity signedUp(String nick) throws Exception {
        MainActivity activity = Ui.signUp(nick);
        // Tests that read UserAuthData.getAppUserNo() rely on this wait.
        Ui.waitFor(MbizPlatformLib::isLoggedOn);
        return activity;
    }

    @Test
    public void nicknameOnlyAccountSetsAPasswordOnSignOutAndSignsInWithIt() throws Exception {
        String nick = Ui.nickname("secure");
        MainActivity activity = signedUp(nick);
        // Signing out a nickname-only member first offers to set a password; the right button
        // accepts.
        Ui.tap(root(activity), R.id.ll_logout_back);
        assertTrue(Ui.screen(activity).contains(activity.getString(R.string.txt_signout_setpass)));
        Ui.click(dialog(), R.id.button_right);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipSetPassword);
        Ui.type(root(activity), R.id.edt_membership_password, "secret12");
        // The recovery address is the same e-mail used to sign in below.
        Ui.type(root(activity), R.id.edt_recovery_email, nick + "@example.com");
        Ui.click(root(activity), R.id.btn_sign_up);
        // Landing back on membership means the password was saved and the session ended.
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipFragment);

        Ui.click(root(activity), R.id.btn_signinup_hmg);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof SignInEmailFragment);
        Ui.type(root(activity), R.id.cpn_signin_edt_email, nick + "@example.com");
        Ui.type(root(activity), R.id.cpn_signin_edt_password, "secret12");
        Ui.click(root(activity), R.id.cpn_signin_btn_signin);
        // Reaching home shows that the new e-mail and password sign in.
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
    }

    @Test
    public void inviterNicknameFromTheMessageListIsCredited() throws Exception {
        MainActivity activity = signedUp(Ui.nickname("invitee"));
        Ui.tap(root(activity), R.id.ll_message_back);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MessageListFragment);
        String enter = activity.getString(R.string.txt_input_inviter_button_text);
        // The button is found by its label, and waitFor retries until the message list has
        // rendered it.
        Ui.waitFor(() -> find(root(activity), enter) != null);
        find(root(activity), enter).performClick();
        Ui.settle();
        View form = dialog();
        Ui.type(form, R.id.edt_membership_inviter, "Mina");
        // OK is pressed only once the prg_recommender progress view is no longer visible.
        Ui.waitFor(() -> form.findViewById(R.id.prg_recommender).getVisibility() != View.VISIBLE);
        Ui.click(form, R.id.button_ok);
        Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.txt_input_inviter_success)));
        // recommyn "1" in the server's profile confirms that the inviter was recorded.
        assertEquals("1", ask("getProfile.php", "appuserno=" + UserAuthData.getAppUserNo())
                .getJSONObject("myprofile").optString("recommyn"));
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text;
     * returns null if there is none.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void signOutFromTheDrawerShowsMembership() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        Ui.click(root(activity), R.id.btn_signinup_hmg);
        Ui.type(root(activity), R.id.cpn_signin_edt_email, "mina@example.com");
        Ui.type(root(activity), R.id.cpn_signin_edt_password, "mina1234");
        Ui.click(root(activity), R.id.cpn_signin_btn_signin);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);

        Ui.tap(root(activity), R.id.ll_logout_back);
        assertTrue(Ui.screen(activity).contains(activity.getString(R.string.pa_text_signout_confirm)));
        Ui.click(dialog(), R.id.button_right);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipFragment);
        assertFalse(MbizPlatformLib.isLoggedOn());
    }

    @Test
    public void withdrawFromSettingsDeletesTheAccountAndSignsOut() throws Exception {
        MainActivity activity = signedUp(Ui.nickname("leaver"));
        String me = UserAuthData.getAppUserNo();
        Ui.tap(root(activity), R.id.ll_setting_back);
        // Settings is opened for a result, so the test builds SettingActivity from that same
        // intent and later hands its result back by hand.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        Ui.settle();
        Ui.click(root(setting), R.id.setting_layout_memberout);
        Ui.click(dialog(), R.id.button_right);
        Ui.waitFor(setting::isFinishing);

        // Delivers the setting screen's result code and intent to MainActivity, which then goes
        // back to membership.
        shadowOf(activity).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipFragment);
        // Returncode 201 for the withdrawn member's profile shows that the account is gone on the
        // server.
        assertEquals(201, ask("getProfile.php", "appuserno=" + me).getInt("returncode"));
    }

    /** Does the host's part for the intent the receiver handed on: runs GCMIntentService on it. */
    private static void runPushService(Application app) {
        Intent started;
        // Takes started services off the queue in order, skipping those for other components,
        // until one names GCMIntentService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !GCMIntentService.class.getName().equals(started.getComponent().getClassName()));
        // Creates the IntentService and calls handleIntent directly, since nothing runs started
        // services in this test.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    @Test
    public void pushRegistrationAfterSignUpReportsThePushId() throws Exception {
        signedUp(Ui.nickname("pushed"));
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the app asks the push service to register, seen as a started service with
        // the REGISTER action.
        Ui.waitFor(() -> {
            Intent asked = shadowOf(app).getNextStartedService();
            return asked != null && "com.google.android.c2dm.intent.REGISTER".equals(asked.getAction());
        });
        // The push service answers with a registration id, delivered to the manifest's receiver.
        Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-" + UserAuthData.getAppUserNo());
        // The category is the app's package name, so this app's receiver in the manifest takes the
        // broadcast.
        app.sendBroadcast(answer.addCategory(app.getPackageName()));
        Ui.settle();
        runPushService(app);
        // pushyn "1" in getMySetting shows that the id reached the server.
        Ui.waitFor(() -> "1".equals(ask("getMySetting.php", "appuserno=" + UserAuthData.getAppUserNo())
                .getJSONObject("setting").optString("pushyn")));
    }

    @Test
    public void logoutPushSignsOutToMembership() throws Exception {
        MainActivity activity = signedUp(Ui.nickname("pushout"));
        Application app = RuntimeEnvironment.getApplication();
        // A RECEIVE push of type logout addressed to the signed-in member.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "logout").putExtra("appuserno", UserAuthData.getAppUserNo());
        app.sendBroadcast(push.addCategory(app.getPackageName()));
        Ui.settle();
        runPushService(app);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipFragment);
        assertFalse(MbizPlatformLib.isLoggedOn());
    }

    @Test
    public void installReferrerIsStoredSentAndGoesWithTheSignUp() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The referrer stays URL-encoded, and the same encoded text is what must be stored.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dfriends");
        app.sendBroadcast(install);
        Ui.settle();
        assertEquals("utm_source%3Dfriends", PreferenceUtil.getStringPreference("reg_referrer"));
        // reg_referrer keeps the value for sign-up, while referrer is expected to empty once the
        // value has been sent.
        Ui.waitFor(() -> "".equals(PreferenceUtil.getStringPreference("referrer")));

        Ui.type(root(activity), R.id.edt_membership_username, Ui.nickname("referred"));
        Ui.settle();
        Ui.click(root(activity), R.id.btn_sign_up);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
        // Sign-up uses up reg_referrer and leaves it empty.
        assertEquals("", PreferenceUtil.getStringPreference("reg_referrer"));
    }
}
