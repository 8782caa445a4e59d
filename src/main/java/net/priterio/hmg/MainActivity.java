/*
 * Hosts the whole app in one activity. At startup it sets up the platform library singleton and
 * the locale, builds the side drawer, and shows either the home or the membership fragment
 * depending on login state. It then initialises the Facebook, Google Play billing, Tapjoy and
 * Samsung billing SDKs on a worker thread. Screen changes go through replaceFragment, which
 * records the shown fragment's class in the static currentFrgm and skips a request for the class
 * already shown. The library calls back into startCommand, onUpdateUI and onDisplayUI, and push
 * intents are routed through actionByPush. Heart purchases move a PurchaseData entry from status 1
 * (paid) to 2 (confirmed by the server) to 3 (consumed in the store).
 */
package net.priterio.hmg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.notificationscheduler.NotificationHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MbizUIHandler;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.SamsungItemVoData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.manager.ManagerForKakaoTalk;
import com.priterio.mbizlib.platformlib.manager.ManagerForVK;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import com.priterio.mbizlib.service.TaskService;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetItemListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import net.priterio.hmg.fragment.BuyListFragment;
import net.priterio.hmg.fragment.GiftListFragment;
import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.LeaderboardFragment;
import net.priterio.hmg.fragment.MainActivityFragment;
import net.priterio.hmg.fragment.MembershipFragment;
import net.priterio.hmg.fragment.MembershipSetPassword;
import net.priterio.hmg.fragment.MembershipWithSNSFragment;
import net.priterio.hmg.fragment.MessageListFragment;
import net.priterio.hmg.fragment.PointStationFragment;
import net.priterio.hmg.fragment.ProfileFragment;
import net.priterio.hmg.fragment.SignInEmailFragment;
import net.priterio.hmg.fragment.SignInFragment;
import net.priterio.hmg.popup.RequestChallengeDialog;
import net.priterio.hmg.popup.ShowEventDialog;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.IabHelper;
import net.priterio.hmg.utils.IabResult;
import net.priterio.hmg.utils.Inventory;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.Purchase;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the platform library's UI handler and as the interaction listener for several fragments,
 * so both the library and those fragments call back into this one instance.
 */
public class MainActivity extends FragmentActivity implements MbizUIHandler,
        SignInEmailFragment.OnFragmentInteractionListener,
        PointStationFragment.OnFragmentInteractionListener,
        MessageListFragment.OnFragmentInteractionListener,
        SignInFragment.OnFragmentInteractionListener {


    /**
     * Static reference set to this activity in onCreate; the startup worker thread reads it to
     * pick the Samsung billing setup from the package name.
     */
    public static Context mContext;
    public static MbizLib mbizLib;

    /**
     * Fully qualified class name of the fragment last put in the container, or null.
     * replaceFragment and addFragment compare against it to ignore a repeat request for the same
     * screen. onBackPressed and backToFragment move it to the next fragment. onCreate and
     * onNewIntent clear it, and because it is static it would otherwise carry over from an earlier
     * instance of the activity.
     */
    public static String currentFrgm = null;
    private static final String FRAGMENT_TAG = "FRAGMENTB_TAG";
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Image loading options built once in onCreate from the shared imgBuilder; the variants differ
     * only in corner radius, and static fields let fragments reuse them.
     */
    public static DisplayImageOptions options;
    public static DisplayImageOptions options_round;
    public static DisplayImageOptions options_round_25;
    public static DisplayImageOptions options_circle;
    public static DisplayImageOptions options__challenge_circle;

    /**
     * Shared builder; displayer() changes it in place, so each options object gets whatever
     * displayer was set just before its build() call.
     */
    public static DisplayImageOptions.Builder imgBuilder;

    public static boolean isSignining = false;
    /**
     * Set true when the user confirms the no-heart notice and cleared by setCurrentItemFromPush
     * for item 2; read outside this class.
     */
    public static boolean isClickingHeart = false;
    /**
     * Cleared on every resume and on every non-VK activity result, so a stale true does not
     * outlive the settings or mission screen it was set for.
     */
    public static boolean isClickedSetting = false;
    public static boolean isClickedMission = false;
    /**
     * Guards the campaign-guide result path against starting a second challenge-recommendation
     * request while one is pending; the response handler clears it and onResume also clears it.
     */
    public static boolean isLoadingRecommender = false;
    /**
     * Tells the VK auth callback in onActivityResult whether to log in (true, set by vkLogin) or
     * to share (false); both VK outcomes reset it.
     */
    public static boolean isVKLoginOnly = false;
    /**
     * Request code for GamePlayActivity started from startHeartAnimation.
     */
    public static int GAME_REQUEST_CODE = 101;
    public static int CAMPAIGN_GUIDE = 102;
    /**
     * Caps automatic Facebook re-login attempts when no profile arrives. The retry runs only while
     * the count is 0 or 1, so at most two retries happen, and the static count is never reset in
     * the shown code.
     */
    public static int FACEBOOK_LOGIN_COUNT = 0;
    /**
     * Intent for TaskService, used for both startService and bindService in onCreate.
     */
    Intent bindIntent;

    //drawer 초기화
    public DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] mPlanetTitles;
    View mDrawerLayoutLogin;
    View mDrawerLayoutLogout;
    Button mDrawerLoginButton;
    TextView mDrawerTextViewHelloScore;
    TextView mDrawerTextViewWin;
    TextView mDrawerTextViewDraw;
    TextView mDrawerTextViewLose;
    TextView mDrawerTextViewNickname;
    ImageView mDrawerProfileImage;
    ImageView mDrawerLevelImage;
    ImageView heart_view;
    TypefaceTextView txt_user_hellopoint;
    TypefaceTextView txt_mission_count;
    TypefaceTextView txt_message_notifi_count;
    TypefaceTextView txt_gift_notifi_count;
    LinearLayout splash;
    TypefaceTextView event_title;


    /**
     * Set to TANK_MAX when the inventory query finds the subscription SKU.
     */
    int mTank;
    private RequestChallengeDialog randomChallengeDlg;
    /**
     * Current Tapjoy offerwall placement. callShowOffers replaces it with a fresh request, and
     * openOffers shows it only once content is ready.
     */
    private TJPlacement offerwallPlacement;
    /**
     * Created only when the package name matches the Samsung variant; getItemPrices and
     * buyHeartSamsung use it and need that variant.
     */
    private SamsungIapHelper samsungIapHelper;

    /**
     * Created on the startup worker thread and fed every non-VK activity result so the Facebook
     * login callback registered with it can fire.
     */
    public CallbackManager callbackManager;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;

    // SKUs for our products: the premium upgrade (non-consumable) and infinite heart (subscription)
    static final String SKU_PREMIUM = "premium";
    /**
     * Subscription SKU looked up in the Google Play inventory; when owned with a matching payload
     * it sets mTank to TANK_MAX.
     */
    static final String SKU_INFINITE_GAS = "infinite_heart";

    boolean mIsPremium = false;
    boolean mSubscribedToInfiniteGas = false;

    /**
     * Value mTank takes when the subscription is present.
     */
    static final int TANK_MAX = 4;
    /**
     * Log tag shared by all the billing-related log calls.
     */
    static final String TAG = "TrivialDrive";

    /**
     * Key passed to the IabHelper constructor in onCreate's worker thread.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Purchase code of the purchase in progress. buyHeart and buyHeartSamsung set it, buyHeart
     * sends it as the developer payload, and verifyDeveloperPayload accepts a purchase only when
     * its payload equals this value exactly.
     */
    private static String mPurchasecode = "";
    @SuppressLint("SimpleDateFormat")
    Handler handler = new Handler();

    /**
     * Created on the main thread when the activity is built, so Runnables posted to it from worker
     * threads or SDK callbacks run on the UI thread; fragment transactions and view updates from
     * callbacks are funnelled through it.
     */
    Handler navigationHandler = new Handler();

    /**
     * The connection callbacks do nothing; binding with BIND_AUTO_CREATE only ties TaskService to
     * this activity until onDestroy unbinds it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Order matters here. The library singleton and setLanguage run before setContentView so the
     * layout is inflated with the chosen locale. The drawer views must exist before
     * DrawerLayoutInit, and the first fragment is chosen from the login state before SDK setup
     * moves to a worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TaskScheduler.initialize();
        NotificationHandler.initialize();

        //sdk 초기화
        new MbizPlatformLib(getApplicationContext(), this);
        // Resets the library's notice flag so a notice can be shown again in this activity
        // instance.
        MbizPlatformLib.getInstance().showedNotice = false;
        MbizPlatformLib.getInstance().setUIController(this);
        MbizPlatformLib.getInstance().initializePAInfo();
        // Resolves and applies the app locale before any layout is inflated.
        setLanguage();

        setContentView(R.layout.activity_main);

        mContext = this;
        splash = (LinearLayout) findViewById(R.id.splash);
        // The splash overlay stays visible until hideSplash is called.
        splash.setVisibility(View.VISIBLE);
        heart_view = (ImageView) findViewById(R.id.iv_heart_anim);

        // Cleared so the first replaceFragment below is never skipped as a repeat of a screen from
        // an earlier instance.
        currentFrgm = null;

        bindIntent = new Intent(this, TaskService.class);

        // The service is both started and bound: starting keeps it alive beyond the binding, and
        // binding ties it to this activity until onDestroy unbinds. A failure here is ignored and
        // startup continues.
        try {
            startService(bindIntent);
            // Establish a connection with the service.
            bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }

        // Null placeholders leave the view empty while loading, on an empty URI and on failure;
        // images are cached in memory and on disk and rotated by their EXIF data.
        imgBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);

        options = imgBuilder.build();
        // Radii are 10, 25, 100 and 200 pixels. options, built first, has no rounding because no
        // displayer was set yet.
        options_round = imgBuilder.displayer(new RoundedBitmapDisplayer(10)).build();
        options_round_25 = imgBuilder.displayer(new RoundedBitmapDisplayer(25)).build();
        options_circle = imgBuilder.displayer(new RoundedBitmapDisplayer(100)).build();
        options__challenge_circle = imgBuilder.displayer(new RoundedBitmapDisplayer(200)).build();

        // 드로어 초기화
        mPlanetTitles = getResources().getStringArray(R.array.language);

        // Drawer container; replaceFragment and onKeyDown lock, open and close it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //DrawerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_launcher, R.string.pa_text_yes, R.string.pa_text_no) {

            // Refreshes the login header on close so the next open shows the current state.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                DrawerLayoutLoginCheck();
            }

            // Refreshes the header again 3000 ms after opening, through the UI-thread handler, so
            // values that change while the drawer is open are picked up.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                navigationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DrawerLayoutLoginCheck();
                    }
                }, 3000);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
        // Routes drawer open and close events to the toggle above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Binds the drawer's views and touch listeners; it must run after setContentView because
        // it looks the views up by id.
        DrawerLayoutInit();

        // set status
        AppManager.setStatus(AppManager.Status.CREATED);

        // The first screen is added without a back stack entry, so it is the root: home when a
        // session exists, otherwise membership.
        if (MbizPlatformLib.getInstance().isLoggedOn()) {
            replaceFragment(HomeFragment.newInstance(), false);
        } else {
            replaceFragment(MembershipFragment.newInstance(), false);
        }

        // SDK setup runs off the main thread. Any exception ends the remaining steps silently; for
        // example, if Facebook init throws, the IAB helper, Tapjoy and the shortcut check are all
        // skipped.
        new Thread(new Runnable() {

            public void run() {
                try {
                    //Manager 초기화
                    ManagerForFB.initialize();

                    // Stored in the field so onActivityResult can pass Facebook login results to
                    // the callback registered next.
                    MainActivity.this.callbackManager = CallbackManager.Factory.create();
                    // Every Facebook login started by this activity ends here. Success fetches the
                    // user's Graph data before logging in to the platform, while cancel and error
                    // both show the same toast.
                    LoginManager.getInstance().registerCallback(callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(final LoginResult loginResult) {
                                    // The Graph "me" request asks for id, name, email, gender and
                                    // birthday; its callback decides whether to log in or retry.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            loginResult.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(
                                                        JSONObject object,
                                                        GraphResponse response) {

                                                    // Email and gender come from the Graph result;
                                                    // optString returns "" rather than null for a
                                                    // missing field, which loginWithFB relies on when it
                                                    // calls equals on gender.
                                                    if (response != null && response.getError() == null) {
                                                        String email = object
                                                                .optString("email");
                                                        String pGender = object
                                                                .optString("gender");
                                                        // The Profile singleton can still be null just after
                                                        // login. In that case login is retried after 1 s
                                                        // instead of calling loginWithFB with a null
                                                        // profile.
                                                        Profile profile = getFacebookProfile();
                                                        if (profile == null) {
                                                            (new Handler()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Retries only while the static counter is 0 or 1,
                                                                    // so a profile that never arrives stops after two
                                                                    // retries.
                                                                    if (FACEBOOK_LOGIN_COUNT <= 1) {
                                                                        LoginManager.getInstance().logInWithReadPermissions(
                                                                                MainActivity.this,
                                                                                Arrays.asList("public_profile", "user_friends", "email"));
                                                                        FACEBOOK_LOGIN_COUNT++;
                                                                    }
                                                                }
                                                            }, 1000);
                                                        } else {
                                                            // Profile, gender and email are all present here, so
                                                            // the platform login can proceed.
                                                            loginWithFB(profile, pGender, email);
                                                        }
                                                    } else {
                                                        (new Handler()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (FACEBOOK_LOGIN_COUNT <= 1) {
                                                                    LoginManager.getInstance().logInWithReadPermissions(
                                                                            MainActivity.this,
                                                                            Arrays.asList("public_profile", "user_friends", "email"));
                                                                    FACEBOOK_LOGIN_COUNT++;
                                                                }
                                                            }
                                                        }, 1000);
                                                    }
                                                }
                                            });
                                    // Field list sent with the Graph request; only email and
                                    // gender are read in the callback.
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields", "id,name,email,gender, birthday");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel and error both land here and show the same
                                    // permissions message.
                                    showAlert();
                                }

                                @Override
                                public void onError(FacebookException exception) {
                                    showAlert();
                                }

                                private void showAlert() {
                                    Toast.makeText(MainActivity.this, "Unable to perform selected action because permissions were not granted.", Toast.LENGTH_LONG).show();
                                }

                            });

                    // Message loading starts only when a session already exists at startup.
                    if (MbizPlatformLib.getInstance().isLoggedOn()) {
                        MessageData.getInstance().loadMessages(false, false, true);
                    }

                    Log.d(TAG, "Creating IAB helper.");
                    // Creates the Google Play billing helper; the setup that follows is
                    // asynchronous.
                    mHelper = new IabHelper(MainActivity.this, base64EncodedPublicKey);

                    // enable debug logging (for a production application, you should set this to false).
                    mHelper.enableDebugLogging(false);

                    // Start setup. This is asynchronous and the specified listener
                    // will be called once setup completes.
                    Log.d(TAG, "Starting setup.");
                    // On successful setup, the inventory query is posted to the UI thread 1000 ms
                    // later. Failed setup leaves billing idle, so no stuck purchase is resent and
                    // no inventory is consumed in this run.
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            Log.d(TAG, "Setup finished.");

                            if (!result.isSuccess()) {
                                return;
                            }

                            // Have we been disposed of in the meantime? If so, quit.
                            if (mHelper == null) return;

                            //쿼리실행
                            navigationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryInventoryAsync();
                                }
                            }, 1000);
                        }
                    });

                    // Tapjoy connects only when the library reports internet access at this
                    // moment; otherwise no offerwall is requested until updateInfoAfterSignInUp
                    // finds Tapjoy connected.
                    if (MbizLib.isInternetAvailable) {
                        connectTabjoy();
                    }

                    // Create the Samsung IAP Helper instance.
                    if (mContext.getPackageName().equals("net.priterio.hmg.samsung")) {
                        samsungIapHelper = SamsungIapHelper.getInstance(MainActivity.this, 0);
                    }
                    // The shortcut check runs on the UI thread 500 ms later and does its work once
                    // per install.
                    navigationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShortCutCheck();
                        }
                    }, 500);
                } catch (Exception e) {

                }

            }
        }).start();

        // Profile and market check for an existing session, posted 500 ms later on the main
        // thread.
        if (MbizPlatformLib.getInstance().isLoggedOn()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserInfoData.getInstance().loadProfileAndMarketCheck();
                }
            }, 500);
        }

        // A launch from a push notification carries its type in the extras, and actionByPush
        // routes it to the matching screen.
        try {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String GCM_type = extras.getString("Consts.GCM_TYPE");
                actionByPush(GCM_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records the launch with Adjust and Flurry; an analytics failure does not stop startup.
        try {
            AdjustEvent event = new AdjustEvent("bt02cp");
            Adjust.trackEvent(event);
            FlurryAgent.logEvent("Application_Launched");
        } catch (Exception ex) {

        }
    }

    /**
     * Push notifications arriving while the activity is alive come here. currentFrgm is cleared
     * first so the target screen is not ignored as already shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentFrgm = null;

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String GCM_type = extras.getString("Consts.GCM_TYPE");
                actionByPush(GCM_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapjoy is told about the activity start; failures are ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            Tapjoy.onActivityStart(this);
        } catch (Exception e) {

        }

        // set status
        AppManager.setStatus(AppManager.Status.STARTED);
    }

    /**
     * Library registrations are renewed on every resume, because another activity may have
     * replaced the library's current activity and UI controller while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Adjust.onResume();
        } catch (Exception e) {

        }

        // Starts the Google Play games manager here; onDestroy stops it.
        ManagerForGP.getInstance().onStart();
        // Reapplies the locale in case it changed in another screen, for example settings.
        setLanguage();

        isLoadingRecommender = false;
        Log.d("onResume", "OnResume MainActivity!!");

        // Registered here and removed in onPause, so the listener exists only while the activity
        // is in the foreground.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // Clears transient click and login flags that may be left set by a screen the user
        // returned from.
        isVKLoginOnly = false;
        isClickedSetting = false;
        isClickedMission = false;

        // Rebuilds the library singleton the same way onCreate does if it is missing; the two
        // calls below then attach it to this activity.
        if (MbizPlatformLib.getInstance() == null) {
            new MbizPlatformLib(getApplicationContext(), this);
            MbizPlatformLib.getInstance().showedNotice = false;

            MbizPlatformLib.getInstance().initializePAInfo();
        }

        MbizPlatformLib.getInstance().setCurrentActivity(this);
        MbizPlatformLib.getInstance().setUIController(this);
        // Facebook Analytics
        AppEventsLogger.activateApp(this);

        // set status
        AppManager.setStatus(AppManager.Status.RESUMED);
    }

    /**
     * Tapjoy is told about the stop; failures are ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            Tapjoy.onActivityStop(this);
        } catch (Exception e) {

        }

        // set status
        AppManager.setStatus(AppManager.Status.STOPED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The VK SDK gets the result first and returns true when it was a VK auth result. Only other
     * results are forwarded: to the Facebook managers, to Google Play games, then to this
     * activity's request-code handling, and last to the billing helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // A VK login started by vkLogin logs in to the platform; any other VK auth result
                // is treated as a share request.
                if (isVKLoginOnly) {
                    loginWithVK();
                } else {
                    ManagerForVK.getInstance().Share(MainActivity.this,
                            getSupportFragmentManager(),
                            getString(R.string.app_name));
                }
                // Reset after either outcome so the next VK auth defaults to sharing.
                isVKLoginOnly = false;
            }

            @Override
            public void onError(VKError error) {
                // Errors also reset the flag and are only logged.
                isVKLoginOnly = false;
                LogUtil.e(error.errorMessage);
            }
        })) {
            // Both Facebook callback managers see every non-VK result: the library's and the one
            // created in onCreate.
            super.onActivityResult(requestCode, resultCode, data);
            ManagerForFB.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
            ManagerForGP.getInstance().onActivityResult(requestCode, resultCode, data);
            isClickedSetting = false;
            isClickedMission = false;

            // The campaign guide returning OK starts a random challenge. It requires a session and
            // at least one campaign; otherwise it shows a no-game notice or the sign-in prompt.
            if (requestCode == net.priterio.hmg.Consts.ACTIVITY_CAMPAIGN_GUIDE) {
                if (resultCode == Activity.RESULT_OK) {

                    if (MbizPlatformLib.getInstance().isLoggedOn()) {
                        if (GameInfoData.getInstance().getCampaigns().size() > 0) {
                            // Returns early while a recommendation request is already in flight;
                            // the flag is cleared when that request completes.
                            if (isLoadingRecommender)
                                return;

                            isLoadingRecommender = true;
                            // Dialog title and game title come from the first campaign; the size
                            // check above already guarantees that element exists.
                            final String dialogTitle = GameInfoData.getInstance().getCampaigns().size() > 0 ? GameInfoData.getInstance().getCampaigns().get(0).getTitle() : "";
                            final String gametitle = GameInfoData.getInstance().getCampaigns().size() > 0 ? GameInfoData.getInstance().getCampaigns().get(0).getGameTitle() : "";
                            MbizPlatformLib.getInstance().getChallengeRecommendList2(new MbizResponseHandler() {
                                @Override
                                public void onCompleted(int resultCode, JSONObject result) {
                                    // Cleared before the result is checked, so a failed request
                                    // also allows a new attempt.
                                    isLoadingRecommender = false;
                                    // A result code of 1 is treated as success throughout this
                                    // class.
                                    if (result != null && resultCode == 1) {

                                        String can_play_random = result.optString("canbeplay");
                                        // The server's canbeplay flag decides between showing the
                                        // challenge dialog and the no-ticket notice.
                                        if (can_play_random.equals("1")) {
                                            GameItemValueData itemvalue = GameItemValueData.getInstance();
                                            if (result != null) {
                                                try {
                                                    // Item values are copied into the shared
                                                    // GameItemValueData only when the response has an
                                                    // itemdata object; otherwise earlier values stay.
                                                    if (result.has("itemdata")) {
                                                        JSONObject jobj = result.getJSONObject("itemdata");
                                                        itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                                        itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                                        itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // A new dialog is built from the whole response for
                                            // each request.
                                            RequestChallengeDialog randomChallengeDlg = new RequestChallengeDialog(MainActivity.this, result, dialogTitle, gametitle);
                                            randomChallengeDlg.show();
                                        } else {
                                            UIUtils.showNoticeDialog(MainActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket));
                                        }
                                    }
                                }
                            });

                        } else {
                            // Routed through onUpdateUI so it appears as the same notice dialog as
                            // library messages.
                            onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(2, getString(R.string.msg_no_game_exist)));
                        }
                    } else {
                        // Without a session the user is asked to sign in before any challenge is
                        // requested.
                        UserSignin();
                    }

                }
            } else if (requestCode == net.priterio.hmg.Consts.ACTIVITY_SETTTING_ACTIVITY || requestCode == 100) {
                // The settings screen reports which button closed it in the BUTTON_KEY extra; no
                // extras means nothing to do.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int value = extras.getInt("BUTTON_KEY");
                        // A locale change reloads game and group data and then restarts the
                        // activity: it finishes now and starts the same intent 1 s later from a
                        // worker thread, so the new instance inflates with the new locale.
                        if (value == net.priterio.hmg.Consts.BUTTON_ID_CHANGED_LOCALE) {
                            GameInfoData.getInstance().loadData(false);
                            MbizPlatformLib.getInstance().getGroupList(null, false, false);
                            // The intent is captured before finish so the restart launches the
                            // same action and extras.
                            final Intent intent = getIntent();
                            finish();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            }).start();
                        } else if (value == net.priterio.hmg.Consts.BUTTON_ID_WITHDRAWAL) {
                            // Account withdrawal resets to the auth screen through the same
                            // command the library uses.
                            startCommand(Consts.Action.AUTH_SCREEN_SHOW, null);
                        }
                    }
                }
            } else if (requestCode == net.priterio.hmg.Consts.ACTIVITY_LOGIN_ACTIVITY) {
                // A successful login activity triggers the same post-login work as an in-activity
                // sign-in.
                if (resultCode == Activity.RESULT_OK) {
                    updateInfoAfterSignInUp();
                }
            }

            // Pass on the activity result to the helper for handling
            if (mHelper != null) {
                // The billing helper recognises results of its own purchase flow (RC_REQUEST) and
                // returns true when it consumed them; those results then reach
                // mPurchaseFinishedListener.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }
            }
        }
    }

    /**
     * Mirrors onResume: the Adjust session pauses, the back stack listener is removed and Facebook
     * deactivation is logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();

        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        // Facebook Analytics
        AppEventsLogger.deactivateApp(this);

        // set status
        AppManager.setStatus(AppManager.Status.PAUSED);
    }

    /**
     * Releases the SDK managers and unbinds the service. mHelper is disposed and set to null, so
     * any billing callback still pending sees null and returns early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtils.closeProgressBar();
        try {
            ManagerForGP.getInstance().onStop();
            ManagerForVK.Clear();
            ManagerForFB.Clear();
            ManagerForKakaoTalk.Clear();

            unbindService(mConnection);
            // Detaches this activity from the library so it does not call UI methods on a
            // destroyed activity.
            MbizPlatformLib.getInstance().setUIController(null);

            // set status
            AppManager.setStatus(AppManager.Status.DESTROYED);

            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An open drawer takes the back press. Otherwise, before the system pops the stack,
     * currentFrgm moves to the newest fragment of a different class. For example, with fragments
     * [HomeFragment, LeaderboardFragment] and currentFrgm naming LeaderboardFragment, it becomes
     * HomeFragment, so replaceFragment(Home) is later skipped as a repeat.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
            return;
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (int nCnt = fragments.size() - 1; nCnt >= 0; nCnt--) {
                    // Null entries are skipped, because the support library's fragment list can
                    // hold null slots for removed fragments.
                    if (fragments.get(nCnt) != null && !fragments.get(nCnt).getClass().getName().equals(currentFrgm)) {
                        currentFrgm = fragments.get(nCnt).getClass().getName();
                        break;
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only logs each back stack change; registered in onResume and removed in onPause.
     */
    FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {

            int nBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("Call Lis", "OnBackStackChangedListener!!");
        }
    };


    /**
     * Posted to the UI thread and marks the next VK auth result as login-only, so onActivityResult
     * calls loginWithVK instead of sharing.
     */
    public void vkLogin() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                isVKLoginOnly = true;
                ManagerForVK.getInstance().Login(MainActivity.this);
            }
        });
    }

    /**
     * Returns the current Facebook profile only when an access token also exists; either one
     * missing gives null, which the Graph callback treats as a reason to retry.
     */
    public Profile getFacebookProfile() {
        boolean loggedIn = AccessToken.getCurrentAccessToken() != null;
        Profile profile = Profile.getCurrentProfile();

        if (!loggedIn || profile == null)
            profile = null;

        return profile;
    }

    /**
     * Fetches the VK user with name, sex and photo fields and maps them to the platform's login
     * fields. If the response array has several entries, the last one wins. Sex maps to gender
     * codes: empty or "0" gives "3", "1" gives "2", anything else gives "1", matching
     * loginWithFB's codes (female 2, male 1, other 3).
     */
    public void loginWithVK() {
        // Query VK User Profile
        VKRequest request = VKApi.users().get(VKParameters.from("fields", "nickname,screen_name,sex,bdate,photo,photo_medium"));

        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // Token, key, birth date and email are sent as empty strings; only id, nickname,
                // gender and picture are filled from the response.
                String id = "", access_token = "", access_key = "", nickname = "", gender = "", pDate = "", pic = "", email = "";
                JSONArray res;
                try {
                    res = response.json.getJSONArray("response");
                    for (int i = 0; i < res.length(); i++) {
                        id = res.getJSONObject(i).optString("id");
                        // Nickname is first and last name joined by one space, for example "Ivan"
                        // and "Petrov" give "Ivan Petrov".
                        nickname = res.getJSONObject(i).optString("first_name") + " " + res.getJSONObject(i).optString("last_name");
                        if (TextUtils.isEmpty(res.getJSONObject(i).optString("sex")) || res.getJSONObject(i).optString("sex").equals("0")) {
                            gender = "3";
                        } else if (res.getJSONObject(i).optString("sex").equals("1")) {
                            gender = "2";
                        } else
                            gender = "1";

                        pic = res.getJSONObject(i).optString("photo_medium");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The library performs the platform login; its result comes back through
                // startCommand or onUpdateUI.
                MbizPlatformLib.getInstance().loginWithVK(null, id, access_token, access_key, nickname, gender, pDate, pic, email);
            }

            @Override
            public void onError(VKError error) {
                // Prefers the VK API error message when there is one, else the SDK's own message.
                UIUtils.showNoticeDialog(MainActivity.this, getString(R.string.pa_text_notice),
                        error.apiError != null ? error.apiError.errorMessage : error.errorMessage);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            }
        });
    }

    /**
     * Needs a non-null profile and a non-null gender string, since both are dereferenced. Gender
     * "female" maps to "2", "male" to "1", and anything else, including "", to "3".
     */
    public void loginWithFB(Profile profile, String pGender, String pEmail) {
        String id = profile.getId(), access_token = "", access_key = "", nickname = profile.getName(), gender = "", pDate = "", pic = "", email = "";
        if (pGender.equals("female")) {
            gender = "2";
        } else if (pGender.equals("male")) {
            gender = "1";
        } else {
            gender = "3";
        }

        // Asks the Facebook SDK for a 400 by 400 profile picture URI and sends its string form.
        pic = profile.getProfilePictureUri(400, 400).toString();
        email = pEmail;

        MbizPlatformLib.getInstance().loginWithFB(null, id, access_token, access_key, nickname, gender, pDate, pic, email);
    }

    /**
     * The preference "HelloMiniGame" works as a once-per-install marker: while it is unset a
     * launcher shortcut is created, and addShortcut then sets it. Exceptions are only printed.
     */
    private void ShortCutCheck() {
        // Short cut
        try {
            if (PreferenceUtil.getStringPreference("HelloMiniGame") == null) {
                addShortcut(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First broadcasts a launcher uninstall-shortcut intent for the same name and component, then
     * an install-shortcut intent with duplicate=false. Reinstalling the app therefore replaces an
     * earlier shortcut instead of adding a second one.
     */
    private void addShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        ComponentName comp = new ComponentName(this.getPackageName(), this.getClass().getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        sendBroadcast(shortcut);

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClassName(context, getClass().getName());
        // NEW_TASK with RESET_TASK_IF_NEEDED makes the shortcut bring the existing task to the
        // front the way the launcher icon does.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent installIntent = new Intent();
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        installIntent.putExtra("duplicate", false);
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        sendBroadcast(installIntent);
        // Written after both broadcasts so ShortCutCheck never repeats the work.
        PreferenceUtil.setStringPreference("HelloMiniGame", "ShortCut");
    }

    /**
     * Plays the heart animation, then launches the game and deducts hearts locally. A group game
     * (non-empty groupno) always costs 1. A campaign game costs the first campaign's reduce count
     * when it parses, else 1. Exactly 2 shows the two-heart icon.
     */
    public void startHeartAnimation(final String gameUrl, final String competeno, final String groupno) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.heart_anim);
        int view_haart_num = 1;
        // The reduce count is read only for campaign games and only when a campaign exists; a
        // parse failure keeps the default of 1.
        if (TextUtils.isEmpty(groupno) && GameInfoData.getInstance().getCampaigns().size() > 0) {
            try {
                if (GameInfoData.getInstance().getCampaigns().get(0).getReduceCount().length() > 0) {
                    view_haart_num = Integer.parseInt(GameInfoData.getInstance().getCampaigns().get(0).getReduceCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied to a final local so the animation listener can use it.
        final int reduce_heart = view_haart_num;
        if (view_haart_num == 2) {
            heart_view.setBackgroundResource(R.drawable.icon_two_heart);
        } else {
            heart_view.setBackgroundResource(R.drawable.icon_heart_home);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                heart_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The game starts only when the animation ends, so the heart view is gone before
                // GamePlayActivity appears; its result comes back with GAME_REQUEST_CODE.
                heart_view.setVisibility(View.GONE);
                Intent gamePlayIntent = new Intent(MainActivity.this, GamePlayActivity.class);
                // groupno is appended as a query parameter even when empty and is also passed as
                // its own extra.
                gamePlayIntent.putExtra("gameUrl", gameUrl + "&groupno=" + groupno);
                gamePlayIntent.putExtra("competeNo", competeno);
                gamePlayIntent.putExtra("groupNo", groupno);
                startActivityForResult(gamePlayIntent, GAME_REQUEST_CODE);
                try {
                    // Campaign and group plays are logged as different Adjust and Flurry events.
                    if (TextUtils.isEmpty(groupno)) {
                        AdjustEvent event = new AdjustEvent("ykxihl");
                        Adjust.trackEvent(event);
                        FlurryAgent.logEvent("Click_Event_campaign");
                    } else {
                        AdjustEvent event = new AdjustEvent("fy0wtw");
                        Adjust.trackEvent(event);
                        FlurryAgent.logEvent("Click_Group_Campaign");
                    }
                    // Deducts locally and clamps at zero: tickets "1" with a cost of 2 gives -1,
                    // stored as "0". A non-numeric ticket amount throws here and skips the update.
                    int getTicketAmt = Integer.valueOf(UserInfoData.getInstance().getTicketAmt()) - reduce_heart;
                    if (getTicketAmt < 0)
                        getTicketAmt = 0;
                    UserInfoData.getInstance().setTicketAmt(String.valueOf(getTicketAmt));
                    // Pushes the adjusted ticket count into the profile once the local value is
                    // set.
                    UserInfoData.getInstance().updateProfile();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        heart_view.startAnimation(anim);
    }

    /**
     * Connects Tapjoy with its logging disabled. After a successful connect with a session, it
     * sets the push sender and the encoded user number, then requests offerwall content. Failures
     * are only logged or ignored.
     */
    private void connectTabjoy() {
        try {
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
            Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            LogUtil.d("##### Connected Tabjoy");

                            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                                try {
                                    Tapjoy.setGcmSender(getString(R.string.gcm_sender_id));
                                    // The user number goes to Tapjoy in encoded form, the same way
                                    // as in updateInfoAfterSignInUp.
                                    String userid = EncodeUtil.Encrypt(UserAuthData.getAppUserNo());
                                    Tapjoy.setUserID(userid);
                                    LogUtil.i("Reported userid to Tapjoy");
                                    callShowOffers();

                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onConnectFailure() {
                            LogUtil.i("Failed to connect Tabjoy");
                        }
                    });

            Tapjoy.setDebugEnabled(false);
        } catch (Exception e) {

        }
    }

    /**
     * Central navigation. It returns at once when the fragment's class matches currentFrgm.
     * Otherwise it queues a pop for each back stack entry, so the new screen starts from the root,
     * sets the drawer lock, replaces the container and optionally records a back stack entry named
     * by the class. Example: Leaderboard on the stack, then GiftList with addStack true: one pop,
     * one replace, and the stack ends with one entry.
     */
    public void replaceFragment(Fragment newFragment, boolean addStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFrgm != null && currentFrgm.equals(newFragment.getClass().getName())) {
            return;
        } else {
            // popBackStack is asynchronous; these pops run before the commit below because
            // transactions run in the order they were queued.
            int nBackStack = getSupportFragmentManager().getBackStackEntryCount();
            if (nBackStack > 0) {
                for (int nCnt = 0; nCnt < nBackStack; nCnt++) {
                    getSupportFragmentManager().popBackStack();
                }
            }
            // Sign-in related screens lock the drawer closed and every other screen unlocks it.
            // The check compares fully qualified class name strings, so moving or renaming one of
            // these classes turns the lock off for it.
            if (newFragment.getClass().getName().equals("net.priterio.hmg.fragment.MembershipFragment") ||
                    newFragment.getClass().getName().equals("net.priterio.hmg.fragment.SignInEmailFragment") ||
                    newFragment.getClass().getName().equals("net.priterio.hmg.fragment.MembershipSetPassword") ||
                    newFragment.getClass().getName().equals("net.priterio.hmg.fragment.MembershipWithSNSFragment")
                    ) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            ft.replace(R.id.container_frag, newFragment);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            if (addStack) {
                ft.addToBackStack(newFragment.getClass().getName());
            }

            ft.commit();
            // Recorded after commit so the next request for this class is ignored until navigation
            // moves away.
            currentFrgm = newFragment.getClass().getName();
        }
    }

    /**
     * Adds the fragment on top of the container instead of replacing, and leaves the back stack
     * untouched. currentFrgm must be non-null here because equals is called on it.
     */
    private void addFragment(Fragment newFragment, boolean addStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFrgm.equals(newFragment.getClass().getName())) {
            return;
        } else {
            ft.add(R.id.container_frag, newFragment);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            if (addStack) {
                ft.addToBackStack(newFragment.getClass().getName());
            }
            ft.commit();
            currentFrgm = newFragment.getClass().getName();
        }

    }

    /**
     * Posted to the UI thread so fragments and library callbacks can call it from any thread.
     */
    public void transitToSignIn() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                replaceFragment(SignInEmailFragment.newInstance(null, null), true);
            }
        });
    }

    /**
     * Posted to the UI thread. It moves currentFrgm to the newest fragment of a different class,
     * then pops the whole back stack: a null name with POP_BACK_STACK_INCLUSIVE pops every entry,
     * leaving the root fragment.
     */
    public void backToFragment() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (int nCnt = fragments.size() - 1; nCnt >= 0; nCnt--) {
                            if (fragments.get(nCnt) != null && !fragments.get(nCnt).getClass().getName().equals(currentFrgm)) {
                                currentFrgm = fragments.get(nCnt).getClass().getName();
                                break;
                            }
                        }
                    }
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
    }

    /**
     * Maps a push type to a screen. Unknown, null or empty types do nothing, and without a session
     * every known type shows the sign-in prompt. "ranking", "group", "mission", "gift" and
     * "friendcancel" are matched case-sensitively, while the message-related types are matched
     * ignoring case.
     */
    private void actionByPush(String GCM_type) {
        if (!TextUtils.isEmpty(GCM_type) && GCM_type.equals("ranking")) {
            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                navigationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(LeaderboardFragment.newInstance(null, null), true);
                    }
                });
            } else {
                UserSignin();
            }
        } else if (!TextUtils.isEmpty(GCM_type) && GCM_type.equals("group")) {
            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                // Clears the back stack so the home fragment is the visible root before
                // goToMainMenu looks for it and switches to tab 1.
                int nBackStack = getSupportFragmentManager().getBackStackEntryCount();
                if (nBackStack > 0) {
                    for (int nCnt = 0; nCnt < nBackStack; nCnt++) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
                goToMainMenu(1);

            } else {
                UserSignin();
            }
        } else if (!TextUtils.isEmpty(GCM_type) && (GCM_type.equalsIgnoreCase("heart") || GCM_type.equalsIgnoreCase("challengeresult")
                || GCM_type.equalsIgnoreCase("challengerequest") || GCM_type.equalsIgnoreCase("acceptchallenged")
                || GCM_type.equalsIgnoreCase("extraads") || GCM_type.equalsIgnoreCase("recommendchallenge")
                || GCM_type.equalsIgnoreCase("requestfriend") || GCM_type.equalsIgnoreCase("acceptfriend")
                || GCM_type.equalsIgnoreCase("deletefriend"))) {

            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                try {
                    // Every message-related push opens the message list (with false) and reloads
                    // the profile, since counts such as hearts and friends may have changed.
                    navigationHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(MessageListFragment.newInstance(false), true);
                            UserInfoData.getInstance().loadProfile();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserSignin();
            }
        } else if (!TextUtils.isEmpty(GCM_type) && GCM_type.equals("mission")) {
            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                // Mission pushes clear the stack the same way as group pushes and switch the home
                // fragment to tab 3.
                int nBackStack = getSupportFragmentManager().getBackStackEntryCount();
                if (nBackStack > 0) {
                    for (int nCnt = 0; nCnt < nBackStack; nCnt++) {
                        getSupportFragmentManager().popBackStack();
                    }
                }

                goToMainMenu(3);

            } else {
                UserSignin();
            }
        } else if (!TextUtils.isEmpty(GCM_type) && GCM_type.equals("gift")) {
            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                try {
                    navigationHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(GiftListFragment.newInstance(null, null), true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserSignin();
            }
        } else if (!TextUtils.isEmpty(GCM_type) && GCM_type.equals("friendcancel")) {
            if (MbizPlatformLib.getInstance().isLoggedOn()) {
                try {
                    navigationHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(GiftListFragment.newInstance(null, null), true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserSignin();
            }
        }
    }
    /**
     * Only adjusts flags from the item number: 2 clears isClickingHeart and 3 sets
     * isClickedMission; GCM_type is not read.
     */
    public void setCurrentItemFromPush(int item, String GCM_type) {
        switch (item) {
            case 2:
                isClickingHeart = false;
                break;
            case 3:
                isClickedMission = true;
                break;
            default:
                break;
        }
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 700);

    }

    /**
     * Asks for confirmation; only the positive button opens the membership screen, as a new root
     * with no back stack entry.
     */
    public void UserSignin() {
        UIUtils.showSigninConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    replaceFragment(MembershipFragment.newInstance(), false);
                }
            }
        });
    }

    /**
     * Asks the library to reload the leaderboard with fixed arguments; the data arrives through
     * the library's own callbacks.
     */
    public void updateLeaderboard() {
        MbizPlatformLib.getInstance().loadLeaderBoard(true, 200, 1);
    }


    /**
     * Commands sent by the library and by the fragment listeners. The arrayList layout depends on
     * the command: some cases check its size, while sign-in, the event dialog and the challenge
     * request index into it directly and need it non-null with enough entries.
     */
    @Override
    public void startCommand(int iCommandId, ArrayList<String> arrayList) {
        switch (iCommandId) {
            case Consts.Action.AUTH_SCREEN_SHOW:
                // Returning to the auth screen clears the stack, makes membership the root and
                // refreshes the profile, game data and drawer to the signed-out state.
                int nBackStack = getSupportFragmentManager().getBackStackEntryCount();
                if (nBackStack > 0) {
                    for (int nCnt = 0; nCnt < nBackStack; nCnt++) {
                        getSupportFragmentManager().popBackStack();
                    }
                }

                replaceFragment(MembershipFragment.newInstance(), false);
                UserInfoData.getInstance().updateProfile();
                GameInfoData.getInstance().loadData(false);
                DrawerLayoutLoginCheck();

                break;
            case Consts.Action.AUTH_SCREEN_ACTION_SIGNIN:
                // Passes the first two entries to the library's email sign-in; there is no size
                // check in this case.
                MbizPlatformLib.getInstance().signinWithEmail(null, arrayList.get(0), arrayList.get(1));

                break;
            case Consts.Action.AUTH_SCREEN_ACTION_SIGNUP:
                // Sign-up needs at least five entries and does nothing otherwise; the account type
                // is always GENERAL.
                if (arrayList != null && arrayList.size() >= 5) {
                    MbizPlatformLib.getInstance().signupForGuest(null, arrayList.get(0), arrayList.get(1),
                            arrayList.get(2), arrayList.get(3), arrayList.get(4),
                            Consts.AcccountType.GENERAL);
                }
                break;
            case Consts.Action.AUTH_SCREEN_ACTION_FB:
                // The result comes back through onActivityResult to the callbackManager registered
                // in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
                break;
            case Consts.Action.AUTH_SCREEN_ACTION_GP:
                MbizPlatformLib.getInstance().loginWithGP();
                break;
            case Consts.Action.SHOW_TERM_CONDITION:
                MbizPlatformLib.getInstance().displayTermAndConditionScreen();
                break;
            case Consts.Action.ACTION_ACCEPT_TERM_CONDITION:
                // Needs at least two entries; fewer are ignored.
                if (arrayList != null && arrayList.size() >= 2) {
                    MbizPlatformLib.getInstance().acceptTnc(arrayList.get(0), arrayList.get(1));
                }
                break;
            case Consts.Action.AFTERSIGNIN_SCREEN_SHOW:
                successToSignIn();
                break;
            case Consts.Action.AFTERSIGNUP_SCREEN_SHOW:
                // New general accounts start with a message badge count of 1; other account types
                // leave the count unchanged.
                if (UserInfoData.getInstance().getAccounttype().equals(String.valueOf(Consts.AcccountType.GENERAL)))
                    PreferenceUtil.setIntPreference("hmg_message", 1);
                successToSignUP();
                break;
            case Consts.Action.HOME_SCREEN_EVENT_SHOW:
                // Needs three entries for the event dialog's content; the dialog shows its
                // checkbox.
                ShowEventDialog eventDlg = new ShowEventDialog(this, null);
                eventDlg.setContent(arrayList.get(0), arrayList.get(1), arrayList.get(2));
                eventDlg.showCheckbox();
                eventDlg.show();
                break;
            case Consts.Action.AUTO_SUBMIT_SETTING_LANGUAGE:
                if (arrayList != null && arrayList.size() >= 1) {
                    // The library gets the locale from the first entry and the device's ISO
                    // country code; setLanguage sends this when the user's saved locale differs
                    // from the resolved one.
                    MbizPlatformLib.getInstance().autoSetLocale(arrayList.get(0), MbizPlatformLib.getInstance().getDeviceInfo().getIsoCountryCode());
                }
                break;
            case Consts.Action.UPDATE_APP_LANGUAGE:
                updateLanguage();
                break;
            // Challenge for an event. competeno and groupno come from optional first and second
            // entries and default to "". On success the main campaign game starts with the
            // competeno the server returns and an empty groupno, so startHeartAnimation charges
            // the campaign cost.
            case Consts.Action.REQUEST_CHALLENGE: {
                // Play Challenge for Event
                String competeno = "";
                if (arrayList.size() > 0) {
                    competeno = arrayList.get(0);
                }
                String groupno = "";
                if (arrayList.size() > 1) {
                    groupno = arrayList.get(1);
                }
                MbizPlatformLib.getInstance().requestChallenge(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        // Only a result code of 1 with a body starts the game; other outcomes do
                        // nothing here.
                        if (result != null && resultCode == 1) {
                            startGame(GameInfoData.getInstance().getMainCampaignUrl(), result.optString("competeno"), "");
                        }
                    }
                }, GameInfoData.getInstance().getCampaignNo(), UserAuthData.getAppUserNo(), competeno, groupno);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Posted to the UI thread because callers include library network callbacks; the animation
     * itself launches the game.
     */
    public void startGame(final String gameUrl, final String competeno, final String groupno) {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                startHeartAnimation(gameUrl, competeno, groupno);
            }
        });
    }

    /**
     * Shows the no-ticket notice on the UI thread; pressing its button sets isClickingHeart for
     * code outside this class.
     */
    public void userHasNoHeart() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                UIUtils.showNoticeDialog(MainActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                            isClickingHeart = true;
                            navigationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 500);

                    }
                });

            }
        });
    }

    /**
     * Only the terms-confirmation screen is handled; it opens with a back stack entry so back
     * returns to the previous auth screen.
     */
    @Override
    public void onDisplayUI(int iViewId, int[] arrayList) {
        switch (iViewId) {
            case Consts.Screen.SCREEN_TERM_AND_CONDITION_CONFIRM:
                replaceFragment(MembershipWithSNSFragment.newInstance(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPopupToChallengeFriend(String s) {

    }

    /**
     * Library and purchase code report UI events here. Purchase code passes raw numbers (201
     * before a payment, 202 when it ends and 101 with a message), which land in whichever case has
     * that value. Cases that finish the activity do so only after the user presses the dialog
     * button.
     */
    @Override
    public void onUpdateUI(int iWhatData, JSONObject result) {
        switch (iWhatData) {

            case Consts.Component.CPN_POPUP_TOAST:
                if (result != null && result.optString("message") != null) {
                    UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), result.optString("message"));
                }
                break;
            case Consts.Component.CPN_POPUP_NOTICE:
                if (result != null) {
                    UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), result.optString("message"));
                }
                break;
            case Consts.Component.CPN_POPUP_NOTICE_NO_NETWORK:
                // No network resets the home fragment's loading flag and finishes the activity
                // once the notice is dismissed, since the app cannot go on without the server.
                MainActivityFragment.isLoadingRecommender = false;

                UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_network), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        (new Handler()).post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
                break;
            // Missing data is handled the same way as no network: reset the flag, then finish
            // after the notice.
            case Consts.Component.CPN_POPUP_NOTICE_NO_DATA:
                MainActivityFragment.isLoadingRecommender = false;
                UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_data), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        (new Handler()).post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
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

    @Override
    public void onAutoFillTelegramCode(String s) {

    }

    /**
     * Always reports false, and setIsInitialized below stores nothing, so the library sees false
     * on every query.
     */
    @Override
    public boolean getIsInitialized() {
        return false;
    }

    @Override
    public void setIsInitialized(boolean b) {

    }

    /**
     * Runs when the library reports a completed sign-up. It logs analytics, clears the stored
     * referrer, reloads profile and game data, makes home the root and runs the shared post-login
     * steps.
     */
    public void successToSignUP() {
        try {
            AdjustEvent event = new AdjustEvent("axuvp6");
            Adjust.trackEvent(event);
            FlurryAgent.logEvent("Sign_Up");
        } catch (Exception e) {

        }

        // The referrer preference is cleared after sign-up so it is not used again.
        PreferenceUtil.setStringPreference("reg_referrer", "");

        UserInfoData.getInstance().loadProfileAndMarketCheck();
        GameInfoData.getInstance().loadData(false);
        replaceFragment(HomeFragment.newInstance(), false);
        updateInfoAfterSignInUp();
    }

    /**
     * Same as successToSignUP without the referrer reset and with the sign-in analytics event.
     */
    public void successToSignIn() {
        try {
            AdjustEvent event = new AdjustEvent("msmino");
            Adjust.trackEvent(event);
            FlurryAgent.logEvent("Sign_In");
        } catch (Exception e) {
        }
        UserInfoData.getInstance().loadProfileAndMarketCheck();
        GameInfoData.getInstance().loadData(false);
        replaceFragment(HomeFragment.newInstance(), false);
        updateInfoAfterSignInUp();
    }

    /**
     * Shared post-login work. A worker thread reports the user to Tapjoy if connected and asks for
     * offerwall content 500 ms later when none is loaded. The drawer is refreshed at once, and
     * push registration runs 3 s later on the UI thread.
     */
    public void updateInfoAfterSignInUp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Tapjoy.isConnected()) {
                    try {
                        Tapjoy.setGcmSender(getString(R.string.gcm_sender_id));
                        String userid = EncodeUtil.Encrypt(UserAuthData.getAppUserNo());
                        Tapjoy.setUserID(userid);
                        // New content is requested only when no placement exists yet or the
                        // current one has nothing to show, so an already loaded offerwall is kept.
                        if (offerwallPlacement == null || !offerwallPlacement.isContentAvailable()) {
                            navigationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callShowOffers();
                                }
                            }, 500);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }).start();

        DrawerLayoutLoginCheck();
        // Push Register
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MbizPlatformLib.getInstance().registerPushNotification();
            }
        }, 3000);
    }

    /**
     * Starts a Google Play purchase. The progress indicator is shown first (201), and purchasecode
     * is stored in mPurchasecode and sent as the developer payload, which verifyDeveloperPayload
     * later compares. The result returns through onActivityResult to mPurchaseFinishedListener.
     */
    public void buyHeart(final String itemcode, final String purchaseno, final String purchasecode) {
        onUpdateUI(201, null);
        mPurchasecode = purchasecode;
        mHelper.launchPurchaseFlow(this, itemcode, RC_REQUEST, mPurchaseFinishedListener, mPurchasecode);
    }

    // Samsung IAP
    OnGetItemListener samsungGetItemListener = new OnGetItemListener() {

        // On error code 0 with a non-empty list, each Samsung item's id, price and price string
        // are appended to SamsungItemVoData's existing list; on any error nothing changes.
        @Override
        public void onGetItem(ErrorVo errorVO, ArrayList<ItemVo> itemList) {
            if (errorVO != null && errorVO.getErrorCode() == 0 && itemList != null && itemList.size() > 0) {

                ArrayList<SamsungItemVoData.MItemVo> itemvos = SamsungItemVoData.getInstance().getItemvoInfos();
                for (ItemVo item : itemList) {
                    SamsungItemVoData.MItemVo mitemvo = new SamsungItemVoData.MItemVo();
                    mitemvo.setProductID(item.getItemId());
                    mitemvo.setPrice(item.getItemPrice().toString());
                    mitemvo.setPriceString(item.getItemPriceString());
                    itemvos.add(mitemvo);
                }
            }
        }
    };

    /**
     * Requests the Samsung item list with fixed arguments; samsungIapHelper exists only in the
     * Samsung package.
     */
    public void getItemPrices() {
        samsungIapHelper.getItemList(1, 8, "00", 0, samsungGetItemListener);
    }

    /**
     * Starts a Samsung payment for productid after showing progress (201); the purchase code is
     * stored for the payment listener's flow.
     */
    public void buyHeartSamsung(String itemcode, String purchaseno, String purchasecode, String productid) {
        onUpdateUI(201, null);
        mPurchasecode = purchasecode;
        samsungIapHelper.startPayment(productid, true, this.mOnPaymentListener);
    }

    /**
     * Ends a Samsung payment. On error code 0 it marks the current purchase as paid (status 1) and
     * saves it before asking the server to confirm. On confirmation (result 1) it moves it to 2,
     * bumps the message badge, refreshes mission, shop, profile and heart count, and shows the
     * added-points message. The error and purchase dumps are logged in every case.
     */
    OnPaymentListener mOnPaymentListener = new OnPaymentListener() {

        @Override
        public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {

            String result = "";
            // Progress is hidden (202) as soon as the store answers, whatever the outcome.
            onUpdateUI(202, null);
            if (errorVo != null && errorVo.getErrorCode() == 0) {

                // Saved before the server call; an entry left at status 1 is sent again by
                // queryInventoryAsync on a later start.
                PurchaseData.getInstance().getCurrentPurchaseinfo().setPurchaseStatus(1);
                PurchaseData.getInstance().save();
                MbizPlatformLib.getInstance().ticketPurchaseComplete(new MbizResponseHandler() {
                                                                         @Override
                                                                         public void onCompleted(int resultCode, JSONObject result) {
                                                                             if (resultCode == 1) {
                                                                                 try {
                                                                                     AdjustEvent event = new AdjustEvent("9es5i8");
                                                                                     Adjust.trackEvent(event);
                                                                                     FlurryAgent.logEvent("Success_Get_hearts_with_Google_IAP");
                                                                                 } catch (Exception ex) {

                                                                                 }
                                                                                 PurchaseData.getInstance().getCurrentPurchaseinfo().setPurchaseStatus(2);
                                                                                 PurchaseData.getInstance().save();

                                                                                 // Increments the stored message badge, for example 0
                                                                                 // to 1, for display by updateNotificationCount.
                                                                                 int noti = PreferenceUtil.getIntPreference("hmg_message", 0) + 1;
                                                                                 PreferenceUtil.setIntPreference("hmg_message", noti);
                                                                                 MbizPlatformLib.getInstance().updateCacheForMessage("mission");
                                                                                 // Reloads the ticket shop list with fixed paging
                                                                                 // arguments; the response is ignored here.
                                                                                 MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                                                                                     @Override
                                                                                     public void onCompleted(int resultCode, JSONObject result) {

                                                                                     }
                                                                                 }, 20, 1);

                                                                                 UserInfoData.getInstance().loadProfile();
                                                                                 MbizPlatformLib.getInstance().notifyHeartCnt();
                                                                                 onUpdateUI(101, JsonUtil.createResultJSON(2, getString(R.string.str_added_hpoint)));
                                                                             } else {
                                                                                 onUpdateUI(101, JsonUtil.createResultJSON(2, getString(R.string.failed_purchase)));
                                                                             }
                                                                         }
                                                                     }, PurchaseData.getInstance().getCurrentPurchaseinfo().getPurchaseno(),
                        PurchaseData.getInstance().getCurrentPurchaseinfo().getPurchasecode());
            }

            if (errorVo != null) {
                result = errorVo.dump() + "\n\n";
            }

            if (purchaseVo != null) {
                result += purchaseVo.dump();
            }

            Log.e("Purchase", result);
        }
    };

    /**
     * Posted to the UI thread. The profile image goes through UIUtils, the level image uses the
     * circular options, and the points are shown number-formatted.
     */
    public void setUserImageInDrawer(final String userimg, final String levelimg, final String hpoint) {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                UIUtils.drawImage(MainActivity.this, mDrawerProfileImage, userimg, true);

                ImageLoader.getInstance().displayImage(levelimg, mDrawerLevelImage, options_circle);

                txt_user_hellopoint.setText(MbizFunc.getNumberFormat(hpoint));
            }
        });
    }

    /**
     * Posted to the UI thread. The mission, message and gift badges each show their stored count
     * when it is above zero and are hidden (INVISIBLE, keeping layout) otherwise. Nothing happens
     * until DrawerLayoutInit has bound all three views.
     */
    public void updateNotificationCount() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                if (txt_mission_count != null && txt_message_notifi_count != null && txt_gift_notifi_count != null) {
                    if (PreferenceUtil.getIntPreference("hmg_mission", 0) > 0) {
                        txt_mission_count.setText(String.valueOf(PreferenceUtil.getIntPreference("hmg_mission", 0)));
                        txt_mission_count.setVisibility(View.VISIBLE);
                    } else {
                        txt_mission_count.setVisibility(View.INVISIBLE);
                    }

                    if (PreferenceUtil.getIntPreference("hmg_message", 0) > 0) {
                        txt_message_notifi_count.setText(String.valueOf(PreferenceUtil.getIntPreference("hmg_message", 0)));
                        txt_message_notifi_count.setVisibility(View.VISIBLE);
                    } else {
                        txt_message_notifi_count.setVisibility(View.INVISIBLE);
                    }

                    if (PreferenceUtil.getIntPreference("hmg_gift", 0) > 0) {
                        txt_gift_notifi_count.setText(String.valueOf(PreferenceUtil.getIntPreference("hmg_gift", 0)));
                        txt_gift_notifi_count.setVisibility(View.VISIBLE);
                    } else {
                        txt_gift_notifi_count.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Handles the Google Play inventory. It records premium and subscription ownership, then
     * consumes the first owned heart item (shop type "1") whose payload matches mPurchasecode. It
     * returns right after starting that consumption, so progress is hidden by the consume listener
     * rather than here.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime, or did the query fail? If so, quit.
            if (mHelper == null || result.isFailure()) return;

            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            Purchase infiniteGasPurchase = inventory.getPurchase(SKU_INFINITE_GAS);
            mSubscribedToInfiniteGas = (infiniteGasPurchase != null &&
                    verifyDeveloperPayload(infiniteGasPurchase));
            Log.d(TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
                    + " infinite heart subscription.");
            // An owned subscription sets mTank to TANK_MAX.
            if (mSubscribedToInfiniteGas) mTank = TANK_MAX;

            // Consume the first owned heart purchase, if any
            for (TicketShopData.TicketShopItem item : TicketShopData.getInstance().getItems()) {
                // Only shop type "1" items are checked, in TicketShopData order; only one purchase
                // is consumed per query.
                if (item.getShopType().equals("1")) {
                    Purchase purchase = inventory.getPurchase(item.getShopcode());
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, "We have heart. Consuming it.");
                        mHelper.consumeAsync(inventory.getPurchase(item.getShopcode()), mConsumeFinishedListener);
                        return;
                    }
                }
            }

            // No owned heart purchase to consume, so the progress indicator is hidden here.
            onUpdateUI(202, null);

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Restart recovery for purchases. Each PurchaseData entry still at status 1 (paid but not
     * confirmed) is sent to the server again and moved to 2 on success. Then the Google Play
     * inventory is queried so owned items can be consumed. Status runs 1 paid, 2 server confirmed,
     * 3 consumed in the store.
     */
    public void queryInventoryAsync() {
        for (PurchaseData.PurchaseInfo info : PurchaseData.getInstance().getPurchaseInfos()) {
            if (info.getPurchaseStatus() == 1) {

                final PurchaseData.PurchaseInfo purchaseinfo = info;
                MbizPlatformLib.getInstance().ticketPurchaseComplete(new MbizResponseHandler() {
                                                                         @Override
                                                                         public void onCompleted(int resultCode, JSONObject result) {
                                                                             if (resultCode == 1) {
                                                                                 purchaseinfo.setPurchaseStatus(2);
                                                                                 PurchaseData.getInstance().save();

                                                                                 UserInfoData.getInstance().loadProfile();
                                                                             }
                                                                         }
                                                                     }, info.getPurchaseno(),
                        info.getPurchasecode());
            }
        }

        // mHelper is null after onDestroy or if the worker thread stopped before creating it; the
        // query is then skipped.
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (Exception e) {

            }
        }
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // After a consumption succeeds, every saved purchase whose purchase code equals the
        // consumed purchase's developer payload is set to status 3. Progress is hidden either way.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so mark the matching purchase as finished
                Log.d(TAG, "Consumption successful. Provisioning.");

                String purchasecode = purchase.getDeveloperPayload();
                for (PurchaseData.PurchaseInfo info : PurchaseData.getInstance().getPurchaseInfos()) {
                    // equals is called on the stored code, so each PurchaseInfo must have a
                    // non-null purchase code.
                    if (info.getPurchasecode().equals(purchasecode)) {
                        info.setPurchaseStatus(3);
                        PurchaseData.getInstance().save();
                    }
                }
            }
            onUpdateUI(202, null);
            Log.d(TAG, "End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Ends a Google Play purchase. A failure only hides progress, and a payload mismatch shows
        // an error and hides progress. Otherwise the purchase is saved as paid (status 1) before
        // server confirmation; on result 1 it moves to 2 and is consumed, and badges, shop and
        // profile are refreshed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                onUpdateUI(202, null);
                return;
            }

            // The payload must equal mPurchasecode set by buyHeart; otherwise the purchase is not
            // recorded or confirmed.
            if (!verifyDeveloperPayload(purchase)) {
                onUpdateUI(101, JsonUtil.createResultJSON(2, "Error purchasing. Authenticity verification failed."));
                onUpdateUI(202, null);
                return;
            }

            // Saved before the network call, so if confirmation never arrives, queryInventoryAsync
            // resends it on a later start.
            PurchaseData.getInstance().getCurrentPurchaseinfo().setPurchaseStatus(1);
            PurchaseData.getInstance().save();
            MbizPlatformLib.getInstance().ticketPurchaseComplete(new MbizResponseHandler() {
                                                                     @Override
                                                                     public void onCompleted(int resultCode, JSONObject result) {
                                                                         if (resultCode == 1) {
                                                                             try {
                                                                                 AdjustEvent event = new AdjustEvent("9es5i8");
                                                                                 Adjust.trackEvent(event);
                                                                                 FlurryAgent.logEvent("Success_Get_hearts_with_Google_IAP");
                                                                             } catch (Exception ex) {

                                                                             }

                                                                             PurchaseData.getInstance().getCurrentPurchaseinfo().setPurchaseStatus(2);
                                                                             PurchaseData.getInstance().save();
                                                                             // Consumed only after the server confirms, so an
                                                                             // unconfirmed purchase stays owned in the store and
                                                                             // can be found by the next inventory query;
                                                                             // mConsumeFinishedListener then sets status 3.
                                                                             mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                                                                             int noti = PreferenceUtil.getIntPreference("hmg_message", 0) + 1;
                                                                             PreferenceUtil.setIntPreference("hmg_message", noti);

                                                                             MbizPlatformLib.getInstance().updateCacheForMessage("mission");
                                                                             MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                                                                                 @Override
                                                                                 public void onCompleted(int resultCode, JSONObject result) {

                                                                                 }
                                                                             }, 20, 1);

                                                                             UserInfoData.getInstance().loadProfile();

                                                                             MbizPlatformLib.getInstance().notifyHeartCnt();
                                                                             onUpdateUI(101, JsonUtil.createResultJSON(2, getString(R.string.str_added_hpoint)));
                                                                         } else {
                                                                             onUpdateUI(101, JsonUtil.createResultJSON(2, getString(R.string.failed_purchase)));
                                                                         }
                                                                     }
                                                                 }, PurchaseData.getInstance().getCurrentPurchaseinfo().getPurchaseno(),
                    PurchaseData.getInstance().getCurrentPurchaseinfo().getPurchasecode());
        }
    };

    /**
     * Verifies the developer payload of a purchase against the current purchase code.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Accepts a purchase only when its payload equals mPurchasecode exactly; the payload must
        // be non-null. After a restart mPurchasecode is "", so inventory items are consumed only
        // if their payload is also "".
        String payload = p.getDeveloperPayload();
        return (payload.equals(mPurchasecode));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Binds the drawer views, wires the login button to the membership screen, and attaches one
     * shared touch listener to all 17 menu rows. It then fills the header and badges for the
     * current login state.
     */
    public void DrawerLayoutInit() {
        event_title = (TypefaceTextView) findViewById(R.id.event_title);
        mDrawerLayoutLogin = findViewById(R.id.rl_profile_back_login);
        mDrawerLayoutLogout = findViewById(R.id.rl_profile_back_logout);
        mDrawerLoginButton = (Button) findViewById(R.id.btn_drawer_login);
        mDrawerLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the membership screen replaces the current one; that
                // screen locks the drawer in replaceFragment.
                mDrawerLayout.closeDrawers();
                replaceFragment(MembershipFragment.newInstance(), false);
            }
        });
        mDrawerTextViewHelloScore = (TextView) findViewById(R.id.drawer_tx_me_score);
        mDrawerTextViewWin = (TextView) findViewById(R.id.tx_win_num);
        mDrawerTextViewDraw = (TextView) findViewById(R.id.tx_draw_num);
        mDrawerTextViewLose = (TextView) findViewById(R.id.tx_lose_num);
        mDrawerTextViewNickname = (TextView) findViewById(R.id.tx_nickname);

        mDrawerProfileImage = (ImageView) findViewById(R.id.iv_profile_image);
        mDrawerLevelImage = (ImageView) findViewById(R.id.iv_star_now);

        txt_user_hellopoint = (TypefaceTextView) findViewById(R.id.txt_user_hellopoint);
        txt_mission_count = (TypefaceTextView) findViewById(R.id.txt_mission_count);
        txt_message_notifi_count = (TypefaceTextView) findViewById(R.id.txt_message_notifi_count);
        txt_gift_notifi_count = (TypefaceTextView) findViewById(R.id.txt_gift_notifi_count);

        findViewById(R.id.rl_profile_edit_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_leaderboard_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_home_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_group_vs_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_charge_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_history_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_my_profile_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_message_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_gift_box_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_buy_list_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_setting_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_notice_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_help_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_contect_us_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_terms_of_use_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_privacy_back).setOnTouchListener(drawerMenuTouch);
        findViewById(R.id.ll_logout_back).setOnTouchListener(drawerMenuTouch);

        DrawerLayoutLoginCheck();

        updateNotificationCount();
    }

    /**
     * Fills the drawer header from UserInfoData when logged in, showing the profile block and the
     * logout label. Otherwise it shows the login block and "0" in every field, the nickname
     * included. Views are looked up by id on each call, so it can run before or after
     * DrawerLayoutInit.
     */
    public void DrawerLayoutLoginCheck() {
        if (MbizPlatformLib.getInstance().isLoggedOn()) {
            ((TextView) findViewById(R.id.tx_logout)).setText(getString(R.string.txt_drawer_logout));
            findViewById(R.id.rl_profile_back_login).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_profile_back_logout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.drawer_tx_me_score)).setText(MbizFunc.getNumberFormat(UserInfoData.getInstance().getUserHelloScore()));
            ((TextView) findViewById(R.id.tx_win_num)).setText(MbizFunc.getNumberFormat(UserInfoData.getInstance().getUserLWins()));
            ((TextView) findViewById(R.id.tx_draw_num)).setText(MbizFunc.getNumberFormat(UserInfoData.getInstance().getUserDraws()));
            ((TextView) findViewById(R.id.tx_lose_num)).setText(MbizFunc.getNumberFormat(UserInfoData.getInstance().getUserLoses()));
            ((TextView) findViewById(R.id.tx_nickname)).setText(UserInfoData.getInstance().getUserNick());
            ((TextView) findViewById(R.id.txt_user_hellopoint)).setText(MbizFunc.getNumberFormat(UserInfoData.getInstance().getUserHelloPoint()));
        } else {
            ((TextView) findViewById(R.id.tx_logout)).setText(getString(R.string.txt_drawer_login));
            findViewById(R.id.rl_profile_back_login).setVisibility(View.GONE);
            findViewById(R.id.rl_profile_back_logout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.drawer_tx_me_score)).setText("0");
            ((TextView) findViewById(R.id.tx_win_num)).setText("0");
            ((TextView) findViewById(R.id.tx_draw_num)).setText("0");
            ((TextView) findViewById(R.id.tx_lose_num)).setText("0");
            ((TextView) findViewById(R.id.tx_nickname)).setText("0");
            ((TextView) findViewById(R.id.txt_user_hellopoint)).setText("0");
        }
    }

    /**
     * Opens the left drawer on request from outside this class.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Hides the splash 1 s after the call, and only if it is still visible, so repeat calls after
     * it is gone do nothing.
     */
    public void hideSplash() {
        if (splash.getVisibility() == View.VISIBLE)
            navigationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash.setVisibility(View.GONE);
                }
            }, 1000);
    }

    /**
     * Opens the message list in mode true... no: opens it with false, the same mode as message
     * pushes, on the UI thread and with a back stack entry.
     */
    public void goMessage() {
        try {
            navigationHandler.post(new Runnable() {
                @Override
                public void run() {
                    replaceFragment(MessageListFragment.newInstance(false), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the drawer row's action so the login check and navigation match a tap on the
     * leaderboard row.
     */
    public void goLeaderboard() {
        menuAction(findViewById(R.id.ll_leaderboard_back));
    }

    /**
     * Switches the home fragment to a tab, 400 ms later on the UI thread. Callers use 0 home, 1
     * group, 2 charge and 3 history. The delay lets pops queued by backToFragment's immediate post
     * run first, and the first HomeFragment found receives goMenuItem. Exceptions are ignored.
     */
    public void goToMainMenu(final int item) {
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getSupportFragmentManager().getFragments().size() > 0) {
                        List<Fragment> frag_list = getSupportFragmentManager().getFragments();
                        for (int k = 0; k < frag_list.size(); k++) {
                            if (getSupportFragmentManager().getFragments().get(k) instanceof HomeFragment) {
                                ((HomeFragment) getSupportFragmentManager().getFragments().get(k)).goMenuItem(item);
                                break;
                            }
                        }

                    } else {
                        //show error
                        Log.d("Error", "error!!1");

                    }
                } catch (Exception e) {

                }
            }
        }, 400);

    }

    /**
     * Logs out on the UI thread without a dialog; the drawer is refreshed only when the library
     * reports -1.
     */
    public void logoutHMGWithoutConfirm() {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                MbizPlatformLib.getInstance().logoutPA(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if (resultCode == -1) {
                            DrawerLayoutLoginCheck();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the set-password screen on the UI thread with a back stack entry; bCloseApp is passed
     * on to that fragment.
     */
    public void setPassword(final boolean bCloseApp) {
        navigationHandler.post(new Runnable() {
            @Override
            public void run() {
                replaceFragment(MembershipSetPassword.newInstance(bCloseApp), true);
            }
        });
    }

    /**
     * A general account with the "hmg_general" preference set gets a prompt whose positive button
     * opens set-password (with true) instead of logging out. Every other account gets a plain
     * sign-out confirmation that calls logoutPA. Both negative buttons do nothing.
     */
    private void logout() {
        if (UserInfoData.getInstance().getAccounttype().equals(String.valueOf(Consts.AcccountType.GENERAL)) && PreferenceUtil.getBooleanPreference("hmg_general")) {
            UIUtils.showConfirmDialog(this, getString(R.string.txt_signout_setpass_title), getString(R.string.txt_signout_setpass), getString(R.string.txt_cancel), getString(R.string.txt_set_password), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setPassword(true);
                }
            });
        } else {
            UIUtils.showConfirmDialog(this, getString(R.string.pa_title_confirm), getString(R.string.pa_text_signout_confirm), getString(R.string.pa_text_no), getString(R.string.pa_text_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MbizPlatformLib.getInstance().logoutPA(new MbizResponseHandler() {
                        @Override
                        public void onCompleted(int resultCode, JSONObject result) {
                            // The library reports a completed logout with -1; only then is the
                            // drawer switched to signed-out.
                            if (resultCode == -1) {
                                DrawerLayoutLoginCheck();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Drives all drawer rows. ACTION_DOWN shows the pressed colours and icon, and ACTION_UP or
     * ACTION_CANCEL restores them. Only ACTION_UP runs the row's action and closes the drawer, so
     * dragging off a row (cancel) does nothing. The profile edit row has no visual case but still
     * acts on ACTION_UP.
     */
    View.OnTouchListener drawerMenuTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    switch (v.getId()) {
                        case R.id.ll_leaderboard_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d01_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_home_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d02_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_group_vs_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d03_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_charge_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d05_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_history_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d06_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_my_profile_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d07_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_message_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d08_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_gift_box_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d09_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_buy_list_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d10_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_setting_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d11_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_notice_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d12_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_help_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d13_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_contect_us_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d14_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_terms_of_use_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d15_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_privacy_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d16_p, R.color.drawer_click_text_color);
                            break;
                        case R.id.ll_logout_back:
                            menuEffect(v, R.color.drawer_click_back_color, R.drawable.icon_d17_p, R.color.drawer_click_text_color);
                            break;
                    }
                }
                break;
                // UP and CANCEL share the restore code; the action below runs for UP only.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    switch (v.getId()) {
                        case R.id.ll_leaderboard_back:
                            // -1 tells menuEffect to use white instead of a colour resource.
                            menuEffect(v, -1, R.drawable.icon_d01, R.color.drawer_text_color);
                            break;
                        case R.id.ll_home_back:
                            menuEffect(v, -1, R.drawable.icon_d02, R.color.drawer_text_color);
                            break;
                        case R.id.ll_group_vs_back:
                            menuEffect(v, -1, R.drawable.icon_d03, R.color.drawer_text_color);
                            break;
                        case R.id.ll_charge_back:
                            menuEffect(v, -1, R.drawable.icon_d05, R.color.drawer_text_color);
                            break;
                        case R.id.ll_history_back:
                            menuEffect(v, -1, R.drawable.icon_d06, R.color.drawer_text_color);
                            break;
                        case R.id.ll_my_profile_back:
                            menuEffect(v, -1, R.drawable.icon_d07, R.color.drawer_text_color);
                            break;
                        case R.id.ll_message_back:
                            menuEffect(v, -1, R.drawable.icon_d08, R.color.drawer_text_color);
                            break;
                        case R.id.ll_gift_box_back:
                            menuEffect(v, -1, R.drawable.icon_d09, R.color.drawer_text_color);
                            break;
                        case R.id.ll_buy_list_back:
                            menuEffect(v, -1, R.drawable.icon_d10, R.color.drawer_text_color);
                            break;
                        case R.id.ll_setting_back:
                            menuEffect(v, -1, R.drawable.icon_d11, R.color.drawer_text_color);
                            break;
                        case R.id.ll_notice_back:
                            menuEffect(v, -1, R.drawable.icon_d12, R.color.drawer_text_color);
                            break;
                        case R.id.ll_help_back:
                            menuEffect(v, -1, R.drawable.icon_d13, R.color.drawer_text_color);
                            break;
                        case R.id.ll_contect_us_back:
                            menuEffect(v, -1, R.drawable.icon_d14, R.color.drawer_text_color);
                            break;
                        case R.id.ll_terms_of_use_back:
                            menuEffect(v, -1, R.drawable.icon_d15, R.color.drawer_text_color);
                            break;
                        case R.id.ll_privacy_back:
                            menuEffect(v, -1, R.drawable.icon_d16, R.color.drawer_text_color);
                            break;
                        case R.id.ll_logout_back:
                            menuEffect(v, -1, R.drawable.icon_d17, R.color.drawer_text_color);
                            break;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        menuAction(v);
                        // runOnUiThread only calls run() on the object passed, so the Thread here
                        // is used as a plain Runnable and is never started.
                        runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawers();
                            }
                        }));
                    }
                }
                break;
            }
            // Every event is consumed so the row never also gets click handling.
            return true;
        }
    };

    /**
     * A back_color of -1 means white; anything else is a colour resource id. Children are scanned
     * in order: each ImageView gets the icon, and the first TextView gets the colour, then the
     * scan stops. For a row [ImageView, TextView] both change; an ImageView placed after the
     * TextView would keep its old icon.
     */
    private void menuEffect(View v, int back_color, int menu_icon, int menu_color) {
        v.setBackgroundColor(back_color == -1 ? (Color.WHITE) : getResources().getColor(back_color));

        // The row must be a ViewGroup; the casts here throw for a plain View.
        for (int nCnt = 0; nCnt < ((ViewGroup) v).getChildCount(); nCnt++) {
            if (((ViewGroup) v).getChildAt(nCnt) instanceof ImageView) {
                ((ViewGroup) v).getChildAt(nCnt).setBackgroundResource(menu_icon);
            }
            if (((ViewGroup) v).getChildAt(nCnt) instanceof TextView) {
                ((TextView) ((ViewGroup) v).getChildAt(nCnt)).setTextColor(getResources().getColor(menu_color));
                break;
            }
        }
    }

    /**
     * Runs a drawer row's action. Every row except logout asks for sign-in when there is no
     * session. Fragment screens are posted to the UI thread with a back stack entry, tab rows
     * clear the stack and switch home tabs, and settings and web rows start activities.
     */
    private void menuAction(final View v) {
        switch (v.getId()) {
            // Editing profile
            case R.id.rl_profile_edit_back:
            case R.id.ll_my_profile_back: {
                try {
                    if (MbizPlatformLib.getInstance().isLoggedOn()) {
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(ProfileFragment.newInstance(null, null), true);
                            }
                        });

                    } else {
                        UserSignin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_leaderboard_back:
                try {
                    if (MbizPlatformLib.getInstance().isLoggedOn()) {
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(LeaderboardFragment.newInstance(null, null), true);
                            }
                        });

                    } else {
                        UserSignin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_home_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    // backToFragment's pops are posted first and goToMainMenu's switch 400 ms
                    // later, so the tab changes on the root home fragment.
                    backToFragment();
                    goToMainMenu(0);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_group_vs_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    backToFragment();
                    goToMainMenu(1);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_charge_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    backToFragment();
                    goToMainMenu(2);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_history_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    backToFragment();
                    goToMainMenu(3);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_message_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    try {
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The drawer opens the message list with true, unlike push and
                                // goMessage, which pass false.
                                replaceFragment(MessageListFragment.newInstance(true), true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_gift_box_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    try {
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(GiftListFragment.newInstance(null, null), true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_buy_list_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    try {
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(BuyListFragment.newInstance(null, null), true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_setting_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    Intent intent = new Intent(this, SettingActivity.class);
                    // Started for result; onActivityResult reads BUTTON_KEY to restart after a
                    // locale change or to handle withdrawal.
                    startActivityForResult(intent, net.priterio.hmg.Consts.ACTIVITY_SETTTING_ACTIVITY);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_notice_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    // Web pages get their URL by formatting a string resource with the device
                    // country and app version, in that order.
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.pa_text_notice));
                    intent.putExtra("url", String.format(getString(R.string.url_notice),
                            MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
                    startActivity(intent);
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_help_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.pa_text_help));
                    intent.putExtra("url", String.format(getString(R.string.url_help),
                            MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
                    startActivity(intent);
                } else {
                    UserSignin();
                }
                break;

            case R.id.ll_contect_us_back: {
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    // Opens a mail chooser to the support address. The subject holds the country
                    // in upper case (Locale.ROOT keeps this independent of the user's locale), the
                    // nickname and the version name. Without a mail app a toast is shown instead.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", getString(R.string.support_email), null));
                    try {
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, UIUtils.getAccountEmail(this));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pa_text_ask) + " ["
                                + MbizPlatformLib.getInstance().getDeviceCountry().toUpperCase(Locale.ROOT) + "] ["
                                + UserInfoData.getInstance().getUserNick() + "] [V"
                                + MbizPlatformLib.getInstance().getAppVersionName() + "]");
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.pa_text_choose)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "No email client installed.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    UserSignin();
                }
                break;
            }
            case R.id.ll_terms_of_use_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    // The inner login check repeats the outer one, so its else branch is not
                    // reached.
                    if (MbizPlatformLib.getInstance().isLoggedOn()) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("title", getString(R.string.pa_text_term_and_condition));
                        intent.putExtra("url", String.format(getString(R.string.url_term),
                                MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
                        startActivity(intent);
                    } else {
                        UserSignin();
                    }
                } else {
                    UserSignin();
                }
                break;
            case R.id.ll_privacy_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.pa_text_protect_userinfo));
                    intent.putExtra("url", String.format(getString(R.string.url_protect_userinfo),
                            MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
                    startActivity(intent);
                } else {
                    UserSignin();
                }
                break;
            // The same row signs out when logged in (after closing the drawer) and opens the
            // membership screen when not.
            case R.id.ll_logout_back:
                if (MbizPlatformLib.getInstance().isLoggedOn()) {
                    mDrawerLayout.closeDrawers();
                    logout();
                } else {
                    replaceFragment(MembershipFragment.newInstance(), false);
                }

                break;
        }
    }

    /**
     * Back consults closeApp: when it returns false, the key is reported unhandled and
     * super.onKeyDown is skipped, so the default back handling does not start. Menu toggles the
     * drawer, except when the first fragment is a sign-in screen, compared by fully qualified
     * class name as in replaceFragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closeApp()) {
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                if (getSupportFragmentManager().getFragments().get(0).getClass().getName().equals("net.priterio.hmg.fragment.MembershipFragment") ||
                        getSupportFragmentManager().getFragments().get(0).getClass().getName().equals("net.priterio.hmg.fragment.SignInEmailFragment") ||
                        getSupportFragmentManager().getFragments().get(0).getClass().getName().equals("net.priterio.hmg.fragment.MembershipSetPassword") ||
                        getSupportFragmentManager().getFragments().get(0).getClass().getName().equals("net.priterio.hmg.fragment.MembershipWithSNSFragment")
                        ) {
                    return false;
                }
            }

            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns whether back should go on normally. With an empty back stack and a
     * SignInEmailFragment first, back proceeds. A HomeFragment on a page other than 0 goes back to
     * page 0 and back is blocked. Any other first fragment shows an exit confirmation and blocks
     * back. A non-empty back stack or no fragments returns true.
     */
    public boolean closeApp() {
        boolean bClosedApp = true;
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (getSupportFragmentManager().getFragments().size() > 0) {
                if (getSupportFragmentManager().getFragments().get(0) instanceof SignInEmailFragment) {

                } else if (getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment
                        && ((HomeFragment) getSupportFragmentManager().getFragments().get(0)).getCurrentPageIndex() != 0) {
                    ((HomeFragment) getSupportFragmentManager().getFragments().get(0)).setCurrentPagetIndex(0);
                    bClosedApp = false;
                } else {
                    bClosedApp = false;
                    UIUtils.showConfirmDialog(MainActivity.this, getString(R.string.pa_title_confirm), getString(R.string.msg_app_finish), getString(R.string.pa_text_no), getString(R.string.pa_text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Yes finishes the activity 500 ms later, after the dialog has closed.
                            navigationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.finish();
                                }
                            }, 500);
                        }
                    });
                }
            }
        }
        return bClosedApp;
    }

    /**
     * Creates a new placement for the named Tapjoy placement and requests its content; openOffers
     * checks readiness before showing it. Dismissing the offerwall calls this again so fresh
     * content is loading for the next open.
     */
    public void callShowOffers() {
        offerwallPlacement = new TJPlacement(this, "DoActionForReward", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                LogUtil.i("onRequestSuccess for placement " + placement.getName());
                if (!placement.isContentAvailable()) {
                    LogUtil.i("No Offerwall content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                LogUtil.e("Offerwall error: " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                LogUtil.i("onContentReady for placement " + placement.getName());

                LogUtil.i("Offerwall request success");
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                LogUtil.i("onContentShow for placement " + placement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                LogUtil.i("onContentDismiss for placement " + placement.getName());
                callShowOffers();

            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

            }
        });
        offerwallPlacement.requestContent();
    }

    public void openOffers() {
        // Shown only when content is ready. The progress indicator covers the hand-off and is
        // closed after 2 s whether or not the offerwall has appeared; otherwise a not-available
        // toast is shown.
        if (offerwallPlacement != null && offerwallPlacement.isContentReady()) {
            UIUtils.showProgressBar(this);
            offerwallPlacement.showContent();
            navigationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.closeProgressBar();
                }
            }, 2000);
        } else {
            try {
                Toast.makeText(this, getString(R.string.txt_tabjoy_isnot_available), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Applies the user's saved locale to the app's resources and to the JVM default locale; views
     * already inflated keep their text until reloaded.
     */
    private void updateLanguage() {

        //Reset Default Locale
        Locale myLocale = new Locale(UserInfoData.getInstance().getLocale());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

    }

    /**
     * Resolves the language setting: "system" becomes the Android system language run through the
     * library's supported-locale check, or "system" if the system package cannot be read. With a
     * session, a resolved locale equal to the user's saved one is applied if the resources differ,
     * and a different one is sent via AUTO_SUBMIT_SETTING_LANGUAGE instead of applied. Without a
     * session it is applied if it differs. Example: setting "en", resources "ko", no session gives
     * an "en" locale.
     */
    private void setLanguage() {
        String currentLang = MbizPlatformLib.getInstance().getSettingLanguage();
        String currentLocale;
        if (currentLang.equalsIgnoreCase("system")) {
            try {
                Resources resources = this.getPackageManager().getResourcesForApplication("android");
                currentLocale = resources.getConfiguration().locale.getLanguage();
                currentLocale = MbizPlatformLib.getInstance().checkSupportedLocale(currentLocale);
            } catch (PackageManager.NameNotFoundException e) {
                currentLocale = "system";
            }

        } else {
            currentLocale = currentLang;
        }

        if (MbizPlatformLib.getInstance().isLoggedOn()) {
            String userLang = UserInfoData.getInstance().getLocale();
            if (userLang.equals(currentLocale)) {
                // Changes the configuration only when the language differs, so the frequent
                // onResume calls do nothing in the common case.
                if (!currentLocale.equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                    //Reset Default Locale
                    Locale myLocale = new Locale(currentLocale);
                    Locale.setDefault(myLocale);
                    Configuration config = new Configuration();
                    config.locale = myLocale;
                    getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

                    // The drawer may be null here, because onCreate calls this before
                    // setContentView.
                    if (mDrawerLayout != null) {
                        mDrawerLayout.requestLayout();
                        mDrawerLayout.invalidate();
                    }
                }
            } else {
                ArrayList<String> params = new ArrayList<String>();
                params.add(currentLocale);
                startCommand(Consts.Action.AUTO_SUBMIT_SETTING_LANGUAGE, params);
            }
        } else {
            // Signed-out users get the resolved locale applied directly, since there is no server
            // setting to compare.
            if (!currentLocale.equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage())) {
                //Reset Default Locale
                Locale myLocale = new Locale(currentLocale);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

            }
        }
    }

    /**
     * event_title is bound in DrawerLayoutInit, so this must not be called before onCreate has
     * run.
     */
    public void setEventTitle(String event_title_text) {
        event_title.setText(event_title_text);
    }

}
