/*
 * Application subclass that sets up crash reporting, analytics, the VK login library and the image
 * loader once per process start. The class annotation configures ACRA's report fields and toast,
 * and onCreate adds a local report sender to it. Google Analytics is set up on a task posted half
 * a second later and kept in static fields, so getTracker returns null until that task has run.
 * The VK, Adjust and image loader steps each catch any exception so a failure there does not stop
 * the steps after it; the Flurry block catches only a failed package lookup.
 */
package net.priterio.hmg;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import net.priterio.hmg.utils.LocalReportSender;
import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        customReportContent = {
                ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL,
                ReportField.CUSTOM_DATA, ReportField.STACK_TRACE,
                ReportField.LOGCAT },
                mailTo = "crashreports@mail.example",
                mode = ReportingInteractionMode.TOAST,
                resToastText = R.string.crash_toast_text)
public class UILApplication extends Application {

    // Acts only when the token changes to null, and then only logs; a new non-null token is
    // ignored.
    VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            if (newToken == null) {
                Log.e("HMG", "### VK access token is not invalid.");
            }
        }
    };

    /*
     *
     * GoogleAnalyticsTracker Integration
     *
     */
    public static GoogleAnalytics analytics;
    // Null until the delayed task in onCreate succeeds, and it stays null if that task throws
    // before assigning it.
    public static Tracker tracker;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {

        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so this task runs about 500 ms later, after onCreate has returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Any exception is dropped silently, which can leave analytics set while tracker
                // is still null.
                try {
                    analytics = GoogleAnalytics.getInstance(UILApplication.this);
                    // The period is in seconds, so queued hits are sent every 1800 s, that is
                    // every 30 minutes.
                    analytics.setLocalDispatchPeriod(1800);

                    tracker = analytics.newTracker("UA-00000000-0");
                    tracker.enableExceptionReporting(true);
                    tracker.enableAdvertisingIdCollection(true);
                    tracker.enableAutoActivityTracking(true);
                }
                catch (Exception e) {}
            }
        }, 500);

        super.onCreate();
        ACRA.init(this);
        // Adds this sender to ACRA's senders rather than replacing them.
        ACRA.getErrorReporter().addReportSender(new LocalReportSender(this));

        try {
            // A user id is set only when an app user number is already stored at startup;
            // otherwise Flurry starts without one.
            if (!TextUtils.isEmpty(UserAuthData.getAppUserNo())) {
                FlurryAgent.setUserId(UserAuthData.getAppUserNo());
            }
            // getPackageInfo is what can throw NameNotFoundException here; String.valueOf turns a
            // null versionName into the text "null".
            FlurryAgent.setVersionName(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
            FlurryAgent.setLogLevel(Log.VERBOSE);
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
            FlurryAgent.setCaptureUncaughtExceptions(false);
            FlurryAgent.setReportLocation(false);
        }

        catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        try {
            // Tracking starts before the SDK is initialized; an exception from either call is
            // printed and the remaining setup continues.
            vkAccessTokenTracker.startTracking();
            VKSdk.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String appToken = "YOUR_ADJUST_APP_TOKEN";
            // Adjust is configured for the production environment.
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(this, appToken, environment);
            Adjust.onCreate(config);
        }
        catch(Exception e){}

        try {
            initImageLoader(getApplicationContext());
        } catch (Exception e) {}
    }

    public Tracker getTracker(){
        return tracker;
    }

    // Static and needing only a context, so it can be called without this application object. Load
    // threads run at NORM_PRIORITY - 2, which is 3. The memory cache is 2 * 1024 * 1024 =
    // 2,097,152 bytes and keeps one size per image. The disk cache is 50 * 1024 * 1024 =
    // 52,428,800 bytes, with files named by MD5 of the image URI. LIFO order loads the most
    // recently requested images first.
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.memoryCacheSize(2 * 1024 * 1024);
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }
}
