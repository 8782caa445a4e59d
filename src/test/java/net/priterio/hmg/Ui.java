package net.priterio.hmg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mbizserver.MbizServer;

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
        }
        return server;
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
