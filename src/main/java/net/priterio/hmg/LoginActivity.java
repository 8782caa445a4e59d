/*
 * Runs the sign-in flow. It registers a Facebook login callback, makes itself the platform
 * library's current activity and UI controller, and shows the sign-in fragment. After that the
 * library drives it through startCommand, onDisplayUI and onUpdateUI, which start email, sign-up,
 * Facebook, GP and terms actions, swap fragments and show dialogs. Success commands end in
 * successToSignIn or successToSignUP, which load profile and game data, log analytics, set
 * RESULT_OK and finish. The fragment helpers are static and work through the static instance and
 * currentFrgm fields, so they need a live instance. MainActivity.isSignining is true between
 * onStart and onStop.
 */
package net.priterio.hmg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MbizUIHandler;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import net.priterio.hmg.fragment.SignInEmailFragment;
import net.priterio.hmg.fragment.SignInFragment;
import net.priterio.hmg.fragment.SignUpFragment;
import net.priterio.hmg.fragment.TermConditionFragment;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements SignInFragment.OnFragmentInteractionListener, SignUpFragment.OnFragmentInteractionListener,
        SignInEmailFragment.OnFragmentInteractionListener, TermConditionFragment.OnFragmentInteractionListener, MbizUIHandler {

    /**
     * Set only on the normal path of onCreate. onDestroy clears it only if it still points at the
     * instance being destroyed, so an older instance's destroy never wipes a newer one.
     */
    public static LoginActivity instance;

    /**
     * The fragment last shown by changeToFragment, or picked by the back helpers. A switch to the
     * same object is skipped, and on non-stacked switches this fragment is removed first.
     */
    public static Fragment currentFrgm = null;

    /**
     * Counts automatic Facebook login retries. A retry runs only while the count is 0 or 1, so at
     * most two happen; the field is static and nothing here resets it.
     */
    public static int FACEBOOK_LOGIN_COUNT = 0;

    /**
     * Created only on the normal path of onCreate. onActivityResult forwards results to it.
     */
    public CallbackManager callbackManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // A saved bundle or a missing platform library closes the activity at once, so the flow
        // always starts fresh rather than from restored fragments.
        if (savedInstanceState != null || MbizPlatformLib.getInstance() == null) {
            finish();
        } else {

            // facebook login
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // After a successful login, fetches the user's own Graph record to get
                            // the fields requested below.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(
                                                JSONObject object,
                                                GraphResponse response) {

                                            // Needs both a Graph response without error and a
                                            // current Profile. A missing Profile leads to a
                                            // delayed new login attempt instead of a failure.
                                            if (response != null && response.getError() == null) {
                                                // optString gives "" for a missing key. For example,
                                                // a user without gender yields "", which loginWithFB
                                                // maps to "3".
                                                String email = object.optString("email");
                                                String gender = object.optString("gender");
                                                Profile profile = getFacebookProfile();
                                                if (profile == null) {
                                                    // retry facebook login while the profile is not yet available
                                                    new Handler().postDelayed(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Trace: the first retry runs at count 0 and sets it
                                                                    // to 1, the second runs at 1 and sets it to 2, and
                                                                    // any later retry is skipped. Each one relaunches
                                                                    // the login one second after being scheduled.
                                                                    if (FACEBOOK_LOGIN_COUNT <= 1) {
                                                                        LoginManager.getInstance()
                                                                                .logInWithReadPermissions(
                                                                                        LoginActivity.this,
                                                                                        Arrays.asList(
                                                                                                "public_profile",
                                                                                                "user_friends",
                                                                                                "email"));

                                                                        FACEBOOK_LOGIN_COUNT++;
                                                                    }
                                                                }
                                                            }, 1000);

                                                } else {

                                                    loginWithFB(profile, gender, email);
                                                }

                                            } else {
                                                // A Graph error takes the same one-second retry path
                                                // and shares the same counter.
                                                new Handler().postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (FACEBOOK_LOGIN_COUNT <= 1) {
                                                                    LoginManager.getInstance()
                                                                            .logInWithReadPermissions(
                                                                                    LoginActivity.this,
                                                                                    Arrays.asList(
                                                                                            "public_profile",
                                                                                            "user_friends",
                                                                                            "email"));

                                                                    FACEBOOK_LOGIN_COUNT++;
                                                                }
                                                            }
                                                        }, 1000);
                                            }
                                        }

                                    });
                            Bundle parameters = new Bundle();
                            // Only email and gender are read from the reply; the profile id, name
                            // and picture come from Profile instead.
                            parameters.putString("fields",
                                    "id,name,email,gender, birthday");
                            request.setParameters(parameters);
                            request.executeAsync();

                        }

                        @Override
                        public void onCancel() {
                            // Cancel and error both only show a toast; neither retries nor changes
                            // the counter.
                            showAlert();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            showAlert();
                        }

                        private void showAlert() {
                            Toast.makeText(
                                    LoginActivity.this,
                                    "Unable to perform selected action because permissions were not granted.",
                                    Toast.LENGTH_LONG).show();
                        }
                    });



            // Must be set before the changeToFragment call below, because that helper reaches the
            // fragment manager through instance.
            instance = this;
            MbizPlatformLib.getInstance().setCurrentActivity(this);
            MbizPlatformLib.getInstance().setUIController(this);

            // change Fragment
            changeToFragment(SignInFragment.newInstance(null, null), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isSignining on MainActivity stays true only while this activity is started; onStop
        // clears it.
        MainActivity.isSignining = true;
        ManagerForGP.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.isSignining = false;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Facebook callback manager and ManagerForGP, in that order.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        ManagerForGP.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            currentFrgm = null;
        }

        Log.i("Mbiz", "Destroy");
    }

    @Override
    public void startCommand(int what, ArrayList<String> parameters) {
        switch (what) {
            case Consts.Action.MAIN_SCREEN_SHOW:
                finish();
                break;
            case Consts.Action.AUTH_SCREEN_SHOW:
                // Updates the profile before closing, unlike MAIN_SCREEN_SHOW, which only
                // finishes.
                UserInfoData.getInstance().updateProfile();
                finish();
                break;
            case Consts.Action.AUTH_SCREEN_ACTION_SIGNIN:
                // Passes null as the response handler, as the other library calls in this class
                // do.
                MbizPlatformLib.getInstance().signinWithEmail(null, parameters.get(0), parameters.get(1));
                break;
            case Consts.Action.AUTH_SCREEN_ACTION_SIGNUP:
                MbizPlatformLib.getInstance().signup(null, parameters.get(0),
                        parameters.get(1), parameters.get(2),
                        parameters.get(3));
                break;
            case Consts.Action.AUTH_SCREEN_ACTION_FB:

                // Starts a new Facebook login with the same three permissions the retries use. The
                // outcome arrives in the callback registered in onCreate.
                LoginManager
                        .getInstance()
                        .logInWithReadPermissions(
                                LoginActivity.this,
                                Arrays.asList("public_profile",
                                        "user_friends", "email"));


                break;
            case Consts.Action.AUTH_SCREEN_ACTION_GP:

                MbizPlatformLib.getInstance().loginWithGP();

                break;
            case Consts.Action.SHOW_TERM_CONDITION:

                MbizPlatformLib.getInstance().displayTermAndConditionScreen();

                break;
            case Consts.Action.ACTION_ACCEPT_TERM_CONDITION:
                MbizPlatformLib.getInstance().acceptTnc(parameters.get(0),
                        parameters.get(1));

                break;
            case Consts.Action.AFTERSIGNIN_SCREEN_SHOW:

                successToSignIn();

                break;
            case Consts.Action.AFTERSIGNUP_SCREEN_SHOW:

                successToSignUP();

                break;
            default:
                break;
        }
    }

    /**
     * Maps Facebook data onto the library's login call. The profile id becomes the user id, the
     * name becomes the nickname, and a 400x400 picture URI becomes the photo, while deviceToken,
     * kakaoAccessToken and birthDate are sent empty. pGender must not be null, because equals is
     * called on it.
     */
    public void loginWithFB(Profile profile, String pGender, String pEmail) {
        String appuserid = profile.getId();
        String deviceToken = "";
        String kakaoAccessToken = "";
        String nickname = profile.getName();
        String gender = "";

        // "male" maps to "1" and "female" to "2". Anything else, including "" or a different case
        // such as "Male", maps to "3".
        if (pGender.equals("male")) {
            gender = "1";
        } else if (pGender.equals("female")) {
            gender = "2";
        } else {
            gender = "3";
        }
        String birthDate = "";
        String photo = profile.getProfilePictureUri(400, 400).toString();
        String email = pEmail;

        MbizPlatformLib.getInstance().loginWithFB(null, appuserid, deviceToken,
                kakaoAccessToken, nickname, gender, birthDate, photo, email);
    }

    @Override
    public void onDisplayUI(int what, int[] params) {
        // Only the terms confirmation screen is handled. It is pushed onto the back stack so
        // backToFragment can return to the form underneath.
        switch (what) {
            case Consts.Screen.SCREEN_TERM_AND_CONDITION_CONFIRM:
                // show term screen
                changeToFragment(
                        TermConditionFragment.newInstance("term", null), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateUI(int what, JSONObject object) {
        switch (what) {
            // A notice needs a non-null object and shows its "message" field, or "" when the field
            // is missing.
            case Consts.Component.CPN_POPUP_NOTICE:
                if (object != null) {
                    UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), object.optString("message"));
                }
                break;
            case Consts.Component.CPN_PROGRESSBAR_SHOW:

                UIUtils.showProgressBar(this);
                break;
            case Consts.Component.CPN_PROGRESSBAR_HIDE:
                UIUtils.closeProgressBar();
                break;
            default:
                break;
        }

    }

    /**
     * Starts profile and game data loads and logs the sign-in to Adjust and Flurry. It then
     * returns RESULT_OK and finishes at once, with no dialog.
     */
    public void successToSignIn() {
        UserInfoData.getInstance().loadProfileAndMarketCheck();
        GameInfoData.getInstance().loadData(false);

        // msmino = Sign_In
        //Adjust
        AdjustEvent adjustEvent = new AdjustEvent("msmino");
        Adjust.trackEvent(adjustEvent);
        //FLURRY
        FlurryAgent.logEvent("Sign_In");

        setResult(RESULT_OK);
        LoginActivity.this.finish();

    }

    /**
     * Clears the stored reg_referrer preference, loads profile and game data, and sets RESULT_OK.
     * The activity closes only when the user dismisses the success notice, and analytics failures
     * here are swallowed.
     */
    public void successToSignUP() {
        PreferenceUtil.setStringPreference("reg_referrer", "");

        UserInfoData.getInstance().loadProfileAndMarketCheck();
        try{

            // axuvp6 = Sign_Up
            //Adjust
            AdjustEvent adjustEvent = new AdjustEvent("axuvp6");
            Adjust.trackEvent(adjustEvent);
            //FLURRY
            FlurryAgent.logEvent("Sign_Up");

        }catch(Exception e)
        {

        }
        GameInfoData.getInstance().loadData(false);

        setResult(RESULT_OK);

        UIUtils.showNoticeDialog(LoginActivity.this, getString(R.string.pa_title_notice),
                getString(R.string.pa_text_signup_success), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        LoginActivity.this.finish();

                    }
                });

    }

    /**
     * Pushed onto the back stack, so backToFragment returns to the fragment underneath;
     * transitToSignIn below works the same way.
     */
    public void transitToSignUp() {
        // switch to sign up frgm
        changeToFragment(SignUpFragment.newInstance(null, null), true);

    }

    public void transitToSignIn() {
        // switch to sign in frgm
        changeToFragment(SignInEmailFragment.newInstance(null, null), true);

    }

    /**
     * With addStack true, the new fragment is added over android.R.id.content and recorded on the
     * back stack, so the old one stays underneath. With false, the current fragment is removed and
     * the new one replaces the container's content under the tag "NodeFrag". Passing the object
     * already in currentFrgm does nothing, and instance must be non-null.
     */
    private static void changeToFragment(Fragment newFragment, boolean addStack) {
        FragmentTransaction ft = LoginActivity.instance.getSupportFragmentManager().beginTransaction();
        if (currentFrgm != newFragment) {
            // replace frgm
            if (addStack) {
                ft.addToBackStack("StackedFrag");
                ft.add(android.R.id.content, newFragment).commit();
            } else {
                // The old fragment is removed only if it is attached to this activity's fragment
                // manager.
                if (currentFrgm != null
                        && currentFrgm.getFragmentManager() == LoginActivity.instance.getSupportFragmentManager()) {
                    ft.remove(currentFrgm);
                }

                ft.replace(android.R.id.content, newFragment, "NodeFrag").commit();
            }

            currentFrgm = newFragment;
        }
    }

    private static void changeToFragmentInMainScreen(Fragment newFragment) {
        FragmentTransaction ft = LoginActivity.instance.getSupportFragmentManager().beginTransaction();
        if (currentFrgm != newFragment) {
            // replace frgm

            ft.replace(R.id.container_frag, newFragment).commit();

            currentFrgm = newFragment;
        }
    }

    /**
     * Before popping, points currentFrgm at the second-to-last fragment in the manager's list, the
     * one left on top after the pop. With one fragment or none, currentFrgm is unchanged. For
     * example, with [SignIn, SignUp] it becomes SignIn. popBackStack runs asynchronously, so the
     * list is read before it changes.
     */
    public static void backToFragment() {
        FragmentManager fragmentManager = LoginActivity.instance
                .getSupportFragmentManager();

        if (fragmentManager.getFragments().size() > 1) {
            currentFrgm = fragmentManager.getFragments().get(fragmentManager
                    .getFragments().size() - 2);
        }
        fragmentManager.popBackStack();
    }

    /**
     * Pops the top fragment, then pushes a new SignUpFragment. Because that is a fresh object, the
     * same-object check in changeToFragment never skips it.
     */
    public static void backToFragmentAndSignUp() {
        FragmentManager fragmentManager = LoginActivity.instance
                .getSupportFragmentManager();

        if (fragmentManager.getFragments().size() > 1) {
            currentFrgm = fragmentManager.getFragments().get(fragmentManager
                    .getFragments().size() - 2);
        }
        fragmentManager.popBackStack();
        changeToFragment(SignUpFragment.newInstance(null, null), true);
    }

    /**
     * Returns the cached Profile only when a current access token also exists, and null otherwise;
     * a null makes the Graph callback schedule a retry.
     */
    public Profile getFacebookProfile() {

            boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
            Profile profile = Profile.getCurrentProfile();
            if (enableButtons && profile != null) {
                return profile;
            } else {
                return null;
            }

    }

    @Override
    public void showPopupToChallengeFriend(String userId) {

    }

    @Override
    public boolean getIsInitialized() {
        return false;
    }

    @Override
    public void setIsInitialized(boolean isInitialized) {

    }

    @Override
    public void onAutoFillTelegramCode(String fillCode) {


    }
}
