package net.priterio.hmg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import mbizserver.MbizServer;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and AppStart share: the stand-in server, the launch, and a user's eyes and fingers. */
public final class Ui {
    private static MbizServer server;
    private static volatile Throwable crash;

    private Ui() {}

    /** Starts the platform stand-in on 127.0.0.1 (once per JVM) and points the app at it. */
    public static synchronized MbizServer server() {
        if (server == null) {
            server = MbizServer.start(0);
            System.setProperty("mbiz.server", server.url());
            routeHttps();
        }
        return server;
    }

    /**
     * Sends every https request (the Facebook and VK SDKs call their services by host name) to the stand-in on
     * 127.0.0.1, the original host first in the path, through OkHttp as Android's HttpURLConnection does (the
     * JDK's refuses a GET in chunked mode). Set once a JVM; it reads mbiz.server at each request.
     */
    private static void routeHttps() {
        OkUrlFactory okHttp = new OkUrlFactory(new OkHttpClient());
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return okHttp.open(
                            new URL(System.getProperty("mbiz.server") + "/" + url.getHost() + url.getFile()));
                }
            });
        } catch (Error alreadySet) {
            // an earlier sandbox of this JVM set it
        }
    }

    /**
     * A first launch on a fresh install: the library's static account state, which outlives one test's
     * application inside Robolectric's sandbox, is pointed at this test's (empty) application first.
     */
    public static <T extends Activity> T launch(Class<T> activity) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.setContext(app);
        UserAuthData.init(app);
        UserAuthData.setAppUserNo("");
        AppManager.setAvailableShowPopup(true); // a dialog left open by an earlier test would block popups
        // A new process registers the network receiver and opens the file cache with its own application.
        forget(com.priterio.mbizlib.MbizLib.class, "networkReceiver");
        forget(com.priterio.mbizlib.cache.FileCacheFactory.class, "instance");
        forget(com.priterio.mbizlib.http.HttpRequestManager.class, "initialized");
        forget(com.facebook.AccessTokenManager.class, "instance"); // the SDKs' signed-in users
        forget(com.facebook.ProfileManager.class, "instance");
        com.vk.sdk.VKSdk.logout(); // VK keeps its token in the first application's preferences
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        return relaunch(activity);
    }

    private static void forget(Class<?> owner, String staticField) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Does the host's part: launches the activity and runs its looper until the screen settles. */
    public static <T extends Activity> T relaunch(Class<T> activity) {
        server();
        // A crash on a background thread fails the test instead of ending the JVM through ACRA.
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crash = e;
            e.printStackTrace();
        });
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper for a while (about a second of the app's clock), giving background requests time to answer. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            pause(25);
        }
    }

    /**
     * Does what the phone does with an SDK's login: starts the activity that the caller started for a result
     * (FacebookActivity, VKServiceActivity), loads its dialog's page from the stand-in as a WebView would, hands
     * the page's redirect (the test may change it) to the dialog's WebViewClient, and returns the result.
     */
    public static void webSignIn(Activity caller, UnaryOperator<String> redirect) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, started.intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        Activity sdk = controller.setup().get();
        settle();
        WebView page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            WebView view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), WebView.class) : null;
            if (view != null) page = view;
        }
        HttpURLConnection load = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        load.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect.apply(load.getHeaderField("Location")));
        settle();
        // Facebook's SDK fetches the profile, then the app asks for "me"; one at a time, they answer in that
        // order (in parallel, the app may ask first, find no profile yet and log in again).
        com.facebook.FacebookSdk.setExecutor(android.os.AsyncTask.SERIAL_EXECUTOR);
        shadowOf(caller).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        settle();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A first launch, then a quick sign-up with this nickname; returns the activity showing Home. */
    public static MainActivity signUp(String nickname) throws Exception {
        MainActivity activity = launch(MainActivity.class);
        type(activity.getWindow().getDecorView(), R.id.edt_membership_username, nickname);
        settle(); // the nickname check answers first
        click(activity.getWindow().getDecorView(), R.id.btn_sign_up);
        waitFor(() -> top(activity, R.id.container_frag) instanceof net.priterio.hmg.fragment.HomeFragment);
        return activity;
    }

    /** A nickname no other test has used in this JVM. */
    public static String nickname(String prefix) {
        return prefix + (++names);
    }

    private static int names;

    private static void pause(long millis) {
        if (crash != null) throw new AssertionError("crashed on a background thread", crash);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits (running the looper) until the condition holds; fails after twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            pause(20);
        }
    }

    /** The texts a user sees on the activity's window and on a dialog shown over it. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity));
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getText() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The fragment on top of the activity's container. */
    public static Fragment top(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        view.performClick();
        settle();
    }

    /** A finger down and up on the view (for views that listen to touches, like the drawer's menu). */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        settle();
    }
}
