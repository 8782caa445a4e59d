/*
 * Drives MainActivity and LoginActivity through Robolectric as a user would, using Ui to launch,
 * type, click, run the looper and read the visible texts. Each test then checks which fragment
 * ends on top of the container and whether MbizPlatformLib reports a logged-on user. Every test
 * begins with Ui.launch, which resets the library's and SDKs' static sign-in state. Nicknames come
 * from Ui.nickname so that every sign-up gets a name not yet used in this JVM. Service sign-ins
 * set a system property naming the account before the click and clear it in a finally block.
 * serviceSignIn and termsAndNicknameShowHome split the web login from the nickname step, so the
 * refused-token tests can stop between them.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.MembershipWithSNSFragment;
import net.priterio.hmg.fragment.SignInEmailFragment;
import net.priterio.hmg.fragment.SignInFragment;
import net.priterio.hmg.fragment.SignUpFragment;
import net.priterio.hmg.fragment.TermConditionFragment;

import com.facebook.FacebookActivity;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and sign-in on the membership screens of MainActivity, against the platform stand-in. */
@RunWith(HmgTestRunner.class)
public class SignInTest {

    /**
     * The window's decor view: a findViewById from it reaches the views of any fragment in the
     * activity's containers, which Ui.type and Ui.click rely on.
     */
    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void nicknameCheckWhileTypingTellsTakenFromFree() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        // Looked up once; the lambdas below re-read this same view's visibility each time
        // Ui.waitFor polls.
        View inUse = activity.findViewById(R.id.txt_inuse);

        // The server reports this nickname as existing, so the in-use note and its message must
        // appear.
        Ui.type(root(activity), R.id.edt_membership_username, "Mina");
        Ui.waitFor(() -> inUse.getVisibility() == View.VISIBLE);
        assertTrue(Ui.screen(activity).contains(activity.getString(R.string.msg_exist_nickname)));

        // A fresh name is free. The wait also needs the progress spinner gone, so the check has
        // finished before the tip icon is asserted.
        Ui.type(root(activity), R.id.edt_membership_username, Ui.nickname("free"));
        Ui.waitFor(() -> inUse.getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.prg_username).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibtn_tipicon).getVisibility());
    }

    @Test
    public void quickSignUpWithANicknameShowsHome() throws Exception {
        String nick = Ui.nickname("quick");
        MainActivity activity = Ui.signUp(nick);
        assertTrue(Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
        // Asks the server through AccountTest.ask whether the nickname exists now; "1" shows the
        // account was created on the server, not only on screen.
        assertEquals("1", AccountTest.ask("dupCheckNick.php", "nickname=" + nick).optString("isexist"));
    }

    /** 32 to 47 characters: their cipher text has no Base64 padding. */
    private static final String OLGA = "olga.vasilyevna.sokolova@example-mail.ru";

    /**
     * Opens the email sign-in screen from a fresh launch and returns only once SignInEmailFragment
     * is on top, so callers can type into its form right away.
     */
    private static MainActivity signInScreen() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        Ui.click(root(activity), R.id.btn_signinup_hmg);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof SignInEmailFragment);
        return activity;
    }

    @Test
    public void signInWithEmailAndPasswordShowsHome() throws Exception {
        MainActivity activity = signInScreen();
        Ui.type(root(activity), R.id.cpn_signin_edt_email, "jake@example.com");
        Ui.type(root(activity), R.id.cpn_signin_edt_password, "jake1234");
        Ui.click(root(activity), R.id.cpn_signin_btn_signin);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity activity = signInScreen();
        Ui.type(root(activity), R.id.cpn_signin_edt_email, "jake@example.com");
        Ui.type(root(activity), R.id.cpn_signin_edt_password, "wrong");
        Ui.click(root(activity), R.id.cpn_signin_btn_signin);
        // The message text comes from the server's answer, not from a string resource, and the
        // screen must stay on the email sign-in form.
        Ui.waitFor(() -> Ui.screen(activity).contains("The password is wrong."));
        assertTrue(Ui.top(activity, R.id.container_frag) instanceof SignInEmailFragment);
    }

    @Test
    public void forgottenPasswordDialogSendsTheEmailAndShowsTheAnswer() throws Exception {
        MainActivity activity = signInScreen();
        Ui.click(root(activity), R.id.cpn_signin_txt_forgetpass);
        // The forgotten-password form is a dialog, so its fields are found from the dialog's own
        // decor view; its email field reuses the sign-in field's id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        Ui.type(form, R.id.cpn_signin_edt_email, OLGA);
        Ui.click(form, R.id.btn_forgot_pw);
        // Success is read as pa_text_finedpw formatted with the address sent, and the form dialog
        // must be closed by then.
        Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.pa_text_finedpw, OLGA)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googleSignInThenTermsAndNicknameShowHome() throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        // Names the Google account for this sign-in; it is cleared in finally so a failure cannot
        // carry it into a later test.
        System.setProperty("mbiz.google.account", Ui.nickname("gp") + "@example.com");
        try {
            Ui.click(root(activity), R.id.btn_signinup_gplus);
            Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipWithSNSFragment);
            Ui.type(root(activity), R.id.edt_username, Ui.nickname("gplus"));
            Ui.click(root(activity), R.id.btn_sign_up);
            Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
            assertTrue(MbizPlatformLib.isLoggedOn());
        } finally {
            System.clearProperty("mbiz.google.account");
        }
    }

    /** From the membership screen, through an SDK's login page, with a new account of that service. */
    private static MainActivity serviceSignIn(int button, String setting, UnaryOperator<String> redirect) throws Exception {
        MainActivity activity = Ui.launch(MainActivity.class);
        System.setProperty(setting, Ui.nickname("sns") + "@example.com");
        try {
            Ui.click(root(activity), button);
            // Ui.webSignIn runs the SDK activity the click started for a result, loads its login
            // page, passes the page's redirect through redirect, and delivers the result back to
            // activity.
            Ui.webSignIn(activity, redirect);
        } finally {
            System.clearProperty(setting);
        }
        return activity;
    }

    /**
     * Finishes a service sign-in for a new account: the SNS membership screen asks for a nickname,
     * and signing up must reach Home with a user logged on.
     */
    private static void termsAndNicknameShowHome(MainActivity activity) throws Exception {
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof MembershipWithSNSFragment);
        Ui.type(root(activity), R.id.edt_username, Ui.nickname("snsnick"));
        Ui.click(root(activity), R.id.btn_sign_up);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof HomeFragment);
        assertTrue(MbizPlatformLib.isLoggedOn());
    }

    private static String forged(String redirect) {
        // Only the first access_token value changes; \w+ stops at '&', so
        // "#access_token=abc123&expires_in=86400" becomes "#access_token=forged&expires_in=86400".
        // A redirect with no access_token passes through unchanged.
        return redirect.replaceFirst("access_token=\\w+", "access_token=forged");
    }

    @Test
    public void facebookSignInThenTermsAndNicknameShowHome() throws Exception {
        // The identity operator hands the page's redirect over as it came.
        termsAndNicknameShowHome(serviceSignIn(R.id.btn_signinup_facebook, "mbiz.facebook.account", page -> page));
    }

    @Test
    public void aFacebookTokenTheServiceRefusesSignsNobodyInAndLogsInAgain() throws Exception {
        MainActivity activity = serviceSignIn(R.id.btn_signinup_facebook, "mbiz.facebook.account", SignInTest::forged);
        // After the refused token, the app starts FacebookActivity again. peek leaves that entry
        // in place, so the get on the next line still finds it.
        Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(MbizPlatformLib.isLoggedOn());
    }

    @Test
    public void vkSignInThenTermsAndNicknameShowHome() throws Exception {
        termsAndNicknameShowHome(serviceSignIn(R.id.btn_signinup_vk, "mbiz.vk.account", page -> page));
    }

    @Test
    public void aVkTokenTheServiceRefusesShowsItsError() throws Exception {
        MainActivity activity = serviceSignIn(R.id.btn_signinup_vk, "mbiz.vk.account", SignInTest::forged);
        // The refusal text VK returns is shown on screen, and nobody is logged on afterwards.
        Ui.waitFor(() -> Ui.screen(activity).contains("User authorization failed: invalid access_token."));
        assertFalse(MbizPlatformLib.isLoggedOn());
    }

    /** Signed out on a group leaderboard, the edit menu asks to sign in and opens LoginActivity (request 104). */
    private static LoginActivity loginFromGroupLeaderboard(Activity[] caller) throws Exception {
        // The launch resets the signed-out state and starts the server before the group screen is
        // built.
        Ui.launch(MainActivity.class);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupLeaderboardActivity.class)
                .putExtra("groupno", "1");
        GroupLeaderboardActivity group = Robolectric.buildActivity(GroupLeaderboardActivity.class, open).setup().get();
        // Lets the screen's background requests answer before its menu is clicked.
        Ui.settle();
        Ui.click(group.getWindow().getDecorView(), R.id.menu_edit_group);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
        // getNextStartedActivityForResult consumes the entry. The intent is reused below to start
        // LoginActivity by hand, because Robolectric records started activities but does not run
        // them.
        Intent login = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The one-element array hands the group activity back to the caller, since the method
        // itself returns the LoginActivity.
        caller[0] = group;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Ui.settle();
        // LoginActivity keeps its fragments in android.R.id.content rather than in container_frag.
        assertTrue(Ui.top(activity, android.R.id.content) instanceof SignInFragment);
        return activity;
    }

    /**
     * Clicks id, asserts the message is on screen (the full screen text becomes the failure
     * message), then dismisses the dialog. Otherwise a later click that shows no dialog would
     * leave this one as the latest shown dialog, and the next check could pass on its old text.
     */
    private static void notice(Activity activity, View form, int id, int message) {
        Ui.click(form, id);
        assertTrue(Ui.screen(activity), Ui.screen(activity).contains(activity.getString(message)));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void emailSignUpInLoginActivityChecksItsFieldsAndReturnsSignedIn() throws Exception {
        Activity[] caller = new Activity[1];
        LoginActivity activity = loginFromGroupLeaderboard(caller);
        View root = activity.getWindow().getDecorView();
        Ui.click(root, R.id.btn_sign_up);
        Ui.waitFor(() -> Ui.top(activity, android.R.id.content) instanceof SignUpFragment);
        View form = Ui.top(activity, android.R.id.content).getView();
        int create = R.id.frgm_signup_btn_createaccount;
        String nick = Ui.nickname("mail");

        // Each notice fixes one more field, in the order the form checks them: empty email,
        // malformed email, too-short password, missing nickname, terms, then personal-data
        // consent.
        notice(activity, form, create, R.string.pa_msg_enteremail);
        Ui.type(form, R.id.frgm_signup_edt_email, "not-an-email");
        notice(activity, form, create, R.string.pa_msg_invalidemail);
        Ui.type(form, R.id.frgm_signup_edt_email, nick + "@alexander-petrov.example-mail.ru");
        Ui.type(form, R.id.frgm_signup_edt_password, "abc");
        Ui.type(form, R.id.frgm_signup_edt_confirmpass, "abc");
        notice(activity, form, create, R.string.pa_msg_invalidpass);
        Ui.type(form, R.id.frgm_signup_edt_password, "secret12");
        Ui.type(form, R.id.frgm_signup_edt_confirmpass, "secret12");
        notice(activity, form, create, R.string.pa_msg_entername);
        Ui.type(form, R.id.frgm_signup_edt_nickname, nick);
        notice(activity, form, create, R.string.pa_msg_require_accept_termcondition);
        Ui.click(form, R.id.frgm_signup_buttoncover_term_and_condition);
        notice(activity, form, create, R.string.pa_msg_require_accept_protect_userinfo);
        Ui.click(form, R.id.frgm_signup_buttoncover_protect_userinfo);

        // With every field valid and both consents given, the account is created.
        Ui.click(form, create);
        Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.pa_text_signup_success)));
        // Confirming the success dialog must finish LoginActivity with RESULT_OK and a logged-on
        // user.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_right);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(MbizPlatformLib.isLoggedOn());
    }

    @Test
    public void googleSignInInLoginActivityAsksForTermsWhoseBackButtonReturns() throws Exception {
        LoginActivity activity = loginFromGroupLeaderboard(new Activity[1]);
        System.setProperty("mbiz.google.account", Ui.nickname("lgp") + "@example.com");
        try {
            Ui.click(activity.getWindow().getDecorView(), R.id.btn_signinup_gplus);
            // Inside LoginActivity, a Google sign-in asks for terms and a nickname in
            // TermConditionFragment; its back control must return to SignInFragment.
            Ui.waitFor(() -> Ui.top(activity, android.R.id.content) instanceof TermConditionFragment);
            View terms = Ui.top(activity, android.R.id.content).getView();
            Ui.click(terms, R.id.layout_back);
            assertTrue(Ui.top(activity, android.R.id.content) instanceof SignInFragment);

            // The second attempt fills the nickname and both consents, then creates the account.
            Ui.click(activity.getWindow().getDecorView(), R.id.btn_signinup_gplus);
            Ui.waitFor(() -> Ui.top(activity, android.R.id.content) instanceof TermConditionFragment);
            View again = Ui.top(activity, android.R.id.content).getView();
            Ui.type(again, R.id.frgm_signup_edt_nickname, Ui.nickname("terms"));
            Ui.click(again, R.id.frgm_signup_buttoncover_term_and_condition);
            Ui.click(again, R.id.frgm_signup_buttoncover_protect_userinfo);
            Ui.click(again, R.id.frgm_signup_btn_createaccount);
            Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.pa_text_signup_success)));
            assertTrue(MbizPlatformLib.isLoggedOn());
        } finally {
            System.clearProperty("mbiz.google.account");
        }
    }

    @Test
    public void emailSignInInLoginActivityClosesBackAndReturnsSignedIn() throws Exception {
        LoginActivity activity = loginFromGroupLeaderboard(new Activity[1]);
        View root = activity.getWindow().getDecorView();
        Ui.click(root, R.id.btn_signinup_hmg);
        Ui.waitFor(() -> Ui.top(activity, android.R.id.content) instanceof SignInEmailFragment);
        // btn_close on the email form goes back to SignInFragment without signing in.
        Ui.click(Ui.top(activity, android.R.id.content).getView(), R.id.btn_close);
        assertTrue(Ui.top(activity, android.R.id.content) instanceof SignInFragment);

        Ui.click(root, R.id.btn_signinup_hmg);
        Ui.waitFor(() -> Ui.top(activity, android.R.id.content) instanceof SignInEmailFragment);
        View form = Ui.top(activity, android.R.id.content).getView();
        Ui.type(form, R.id.cpn_signin_edt_email, OLGA);
        Ui.type(form, R.id.cpn_signin_edt_password, "olga1234");
        Ui.click(form, R.id.cpn_signin_btn_signin);
        // Success finishes LoginActivity directly; no dialog needs a click, unlike the email
        // sign-up.
        Ui.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(MbizPlatformLib.isLoggedOn());
    }
}
