/*
 * Receives push callbacks from the GCM base service and turns them into local state changes and
 * system notifications. Registration and unregistration callbacks queue a Task on the shared
 * TaskScheduler, whose runnable calls ServerUtilities; ServerUtilities then reports the server
 * result back to that same Task. An incoming message is filtered in onMessage by its type and the
 * stored app user number. pushNotification then refreshes platform caches, bumps unread counters
 * kept in preferences and handles a remote logout. Last, it asks showPushNotification to vibrate
 * and post a notification, with a downloaded picture when one is given.
 */
package com.priterio.mbizlib.platformlib.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.notificationscheduler.NotificationData;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super(Consts.SENDER_ID);
    }

    /**
     * Only a logged-on user gets a server registration; otherwise the new registration id is never
     * sent to the server.
     */
    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        // Ignore if not logged in
        if (MbizPlatformLib.isLoggedOn()) {
            // The Task is handed to its own runnable so ServerUtilities can set the task's status
            // from the server result code.
            Task task = new Task();
            task.setTag("Push Registation");
            task.set(0, 0,
                    new Runnable() {
                        @Override
                        public void run() {
                            ServerUtilities.register(context, registrationId, task);
                        }
                    }, null, false, true, false);
            TaskScheduler.getInstance().AddTask(task);
        }
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId) {
        // ServerUtilities.register sets this flag to true on result code 1, so an unregister
        // request is sent only for a device the server accepted earlier.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            Task task = new Task();
            task.setTag("Push Unregistation");
            task.set(0, 1,
                    new Runnable() {
                        @Override
                        public void run() {
                            // A null handler means only the task status and the
                            // registered-on-server flag are updated.
                            ServerUtilities.unregister(null, context, task);
                        }
                    }, null, true, true, true);
            TaskScheduler.getInstance().AddTask(task);
        } else {
            LogUtil.i("Ignoring unregister callback");
        }
    }

    static class APIConsts extends com.priterio.mbizlib.Consts {
        public static String getSecurityKey() {
            return "YOUR_SECURITY_KEY";
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String appuserno = "";
        // UserAuthData is initialised with this context before getAppUserNo is read below.
        UserAuthData.init(context);
        // Any exception while reading the extras for the log line ends handling of this message.
        try {
            LogUtil.i("---------------------------------------------------");
            LogUtil.i("GCMIntentService:onMessage");
            LogUtil.i("Received PUSH - Local AppUserNo : " + UserAuthData.getAppUserNo()
                    + ", type:" + intent.getStringExtra("type")
                    + ", n:" + intent.getStringExtra("n")
                    + ", t:" + intent.getStringExtra("t"));


            LogUtil.i("---------------------------------------------------");
        } catch (Exception E) {
            return;
        }
        // appuserno stays empty when no user number is stored, and then the user-number match in
        // the filter below fails.
        try {
            if (!android.text.TextUtils.isEmpty(UserAuthData.getAppUserNo())) {
                appuserno = UserAuthData.getAppUserNo();
            }
        } catch (Exception E) {
            E.printStackTrace();
            return;
        }
        boolean empty;
        try {
            // A missing or empty type drops the message, so the equalsIgnoreCase calls below never
            // run on null.
            empty = TextUtils.isEmpty(intent.getStringExtra("type"));
        } catch (Exception E) {
            E.printStackTrace();
            return;
        }

        // Event and notice pushes are shown on every device. Any other type is shown only when the
        // appuserno extra equals the local user number, ignoring case: local 1042 accepts
        // appuserno 1042 but drops 1043.
        if (!empty && (
                    intent.getStringExtra("type").equalsIgnoreCase("event") ||
                    intent.getStringExtra("type").equalsIgnoreCase("notice") ||
                    (!TextUtils.isEmpty(UserAuthData.getAppUserNo()) &&
                            null != intent.getStringExtra("appuserno") &&
                            intent.getStringExtra("appuserno").equalsIgnoreCase(appuserno)) )) {

            // The optional p extra is a picture URL, passed on unchanged to become the big-picture
            // image.
            String pic = intent.getStringExtra("p");
            pushNotification(context
                    , intent.getStringExtra("type")
                    , intent.getStringExtra("n")
                    , intent.getStringExtra("t")
                    , pic
            );
        }

    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onDeletedMessages(Context context, int total) {
        // Only logs how many messages the GCM server dropped; nothing is fetched again.
        LogUtil.i(String.format("From GCM: server deleted %1$d pending messages!", total));
    }

    @Override
    public void onError(Context context, String errorId) {
        LogUtil.i(String.format("From GCM: error (%1$s).", errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        String.format("From GCM: error (%1$s).", String.format("From GCM: recoverable error (%1$s).", errorId));
        return super.onRecoverableError(context, errorId);
    }

    /**
     * The result depends only on the stored push setting: any nonzero value allows, zero refuses,
     * and type is not consulted.
     */
    private boolean isAcceptedToShowPush(String type) {
        // allowed is true.
        // notAllowed is false.
        return (SettingManagerPreference.getSettingPushNotification() != 0);
    }

    private boolean isAcceptedRequestFriend(String type) {
        // allowed is true.
        // notAllowed is false.
        return (SettingManagerPreference.getSettingFriendRequest() != 0);
    }


    private boolean isFriendsType(String type) {
        return type.equalsIgnoreCase("requestfriend");
    }

    private boolean isChallengeType(String type) {
        // If GCM is challenge rank request, return true.
        return type.equalsIgnoreCase("requestchallenged");
    }


    /**
     * Whether a popup may be shown for the given push type.
     */
    private boolean isCanShowPopup(String type) {
        // Non-challenge types are always allowed; a challenge request is allowed only when the
        // challenge sub-setting read with argument 3 equals 3.
        if (!isChallengeType(type)) {
            return true;
        } else if (isChallengeType(type) && SettingManagerPreference.getSubSettingChallengeRequest(3) == 3) {
            return true; // 푸시 허용
        } else {
            return false; // 거부
        }
    }

    /**
     * Runs every side effect for one accepted push in order: cache refreshes, counter increments,
     * then either logout or the display decision.
     */
    public void pushNotification(Context mContext,
                                 String type,
                                 String appTitle,
                                 String msg,
                                 String pic) {

        if (type != null) {
            if (type.equalsIgnoreCase("notice") || type.equalsIgnoreCase("event")) {
                // update new event or new notice if this update notification.
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().updateCacheForNotification(type);
                }
            }


            // Group and ranking pushes only refresh their caches before the display decision
            // below.
            if (type.equalsIgnoreCase("group")) {
                // update cache for group.
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().updateCacheForGroup(type);
                }
            }
            if (type.equalsIgnoreCase("ranking")){
                if (MbizPlatformLib.hasInstance()){
                    MbizPlatformLib.getInstance().updateCacheForLeaderboard(type);
                }
            }

            // These nine message-like types share one unread counter.
            if ( type.equalsIgnoreCase("heart") ||						// 하트
                    type.equalsIgnoreCase("challengeresult") ||			// 챌린지 결과
                    type.equalsIgnoreCase("challengerequest") ||		// 챌린지 요청
                    type.equalsIgnoreCase("acceptchallenged") ||		// 챌린지 수락
                    type.equalsIgnoreCase("extraads") ||				// 게임출시알림
                    type.equalsIgnoreCase("recommendchallenge") || 		// 추천게임출시알림
                    type.equalsIgnoreCase("requestfriend") ||			// 친구요청
                    type.equalsIgnoreCase("acceptfriend") ||			// 친구수락
                    type.equalsIgnoreCase("deletefriend")	){			// 친구 삭제

                // message count increment and update client cache if this message notification.
                int noti = PreferenceUtil.getIntPreference("hmg_message", 0);
                // The counter grows before display is decided, so it grows even when the settings
                // suppress the notification; a stored 3 becomes 4.
                noti += 1;
                PreferenceUtil.setIntPreference("hmg_message", noti);

                // update cache for message.
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().updateCacheForMessage(type);
                }

            }
            // Mission and gift pushes each keep their own counter in preferences, updated the same
            // way as hmg_message.
            if (type.equalsIgnoreCase("mission")) {
                // mission count increment and update client cache if this mission notification.
                int noti = PreferenceUtil.getIntPreference("hmg_mission", 0);
                noti += 1;
                PreferenceUtil.setIntPreference("hmg_mission", noti);

                // update cache for mission.
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().updateCacheForMission(type);
                }

            }

            if (type.equalsIgnoreCase("gift")) {
                // gift count increment and update client cache if this gift notification.
                int noti = PreferenceUtil.getIntPreference("hmg_gift", 0);
                noti += 1;
                PreferenceUtil.setIntPreference("hmg_gift", noti);

                // update cache for gift.
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().updateCacheForGift(type);
                }
            }

            // Logout clears the account and never posts a notification.
            if (type.equalsIgnoreCase("logout")) {
                LogUtil.i("Logged out by push notification.");
                if (MbizPlatformLib.hasInstance()) {
                    MbizPlatformLib.getInstance().autoLogoutPA();
                } else {
                    MbizPlatformLib.clearPAAccount(); // Otherwise, just delete Java Side PA Information.
                }
            } else {
                // The typecode passed on is the notification id: 1 for the two challenge types and
                // 0 for everything else, so a newer notification replaces the earlier one with the
                // same id.
                if (isAcceptedToShowPush(type)) {
                    if (isFriendsType(type)) {
                        // Friend requests need both the general push setting and the
                        // friend-request setting to be nonzero.
                        if (isAcceptedRequestFriend(type)) {
                            // 친구 신청 푸시 알림 수신 : 승인한 경우, 푸시 보여줌
                            showPushNotification(0, type, "", appTitle, "", msg, "", pic);
                        }
                        // 친구 신청 알림 거부 하였을 때, 안 보여줌.
                    } else if (isChallengeType(type)) {
                        if (isAcceptedToShowPush(type)) {
                            showPushNotification(1, type, "", appTitle, "", msg, "", pic);
                        }
                    } else if (type.equalsIgnoreCase("challengerequest")) {
                        // challenge requests share the challenge notification id
                        showPushNotification(1, type, "", appTitle, "", msg, "", pic);
                    } else {
                        // Any other type, such as heart or gift, uses id 0.
                        showPushNotification(0, type, "", appTitle, "", msg, "", pic);
                    }
                }
            }
        }
    }

    /**
     * Appends data to a JSON list in preferences, with challenge requests under one key and every
     * other type under another.
     */
    private void keepNotification(NotificationData data) {
        Gson gson = new Gson();
        PreferenceUtil.setContext( getApplicationContext() );

        String prev = isChallengeType(data.getType()) ? "pyxis_notitications_challenge" : "pyxis_notitications_other";

        // String literals are interned, so every caller locking the same key string shares one
        // monitor, and the read-modify-write of that list runs one caller at a time within the
        // process.
        synchronized( data.getType().equalsIgnoreCase("requestchallenged") ? "pyxis_notitications_challenge" : "pyxis_notitications_other" ) {
            String data1 = PreferenceUtil.getStringPreference(prev);
            // When no list is stored yet, a new one is started that holds only this entry.
            if( TextUtils.isEmpty(data1) ) {
                ArrayList<NotificationData> list = new ArrayList<>();
                list.add(data);
                String txt = gson.toJson(list).toString();
                PreferenceUtil.setStringPreference(prev,txt);
            }else{
                // The stored JSON is parsed back to a list, extended and written back whole.
                List<NotificationData> mlist = gson.fromJson( data1
                        , new TypeToken<List<NotificationData>>(){}.getType() );
                mlist.add(data);
                String txt = gson.toJson(mlist).toString();
                PreferenceUtil.setStringPreference(prev,txt);
            }
        }
    }

    public void showPushNotification( int typecode, String type, String oppouserno, String appTitle,
                                     String competeNo, String msg, String noticeno, String pic) {
        try {
            Context mContext = getApplicationContext();

            // The device vibrates even if building or posting the notification fails later.
            vibrate(mContext);

            final PackageManager pm = getPackageManager();
            // The application's own launcher icon is used as the small icon.
            final ApplicationInfo applicationInfo = pm.getApplicationInfo(mContext.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            int appIconResId = applicationInfo.icon;

            NotificationCompat.Builder mBuilder;

            // A picture is fetched only when pic contains http anywhere, and the download runs
            // synchronously on this thread.
            if ( !TextUtils.isEmpty(pic) && pic.indexOf("http") >= 0 ) {
                Bitmap bitmap = getBitmapFromURL(pic);

                // A failed download falls back to the text-only builder.
                if (bitmap == null) {
                    // Each setStyle call replaces the previous style, so only the last one, the
                    // big text, takes effect. The lights blink blue, 5000 ms on and 2000 ms off.
                    mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(appIconResId)
                            .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(appTitle))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentTitle(appTitle)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setLights(Color.BLUE, 5000, 2000);
                } else {
                    // Here the big-picture style is set last, so it takes effect over the two text
                    // styles.
                    mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(appIconResId)
                            .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(appTitle))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                            .setContentTitle(appTitle)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setLights(Color.BLUE, 5000, 2000);
                }
            } else {
                mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(appIconResId)
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(appTitle))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentTitle(appTitle)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setLights(Color.BLUE, 5000, 2000);
            }

            // If the package has no launch intent this is null, the resulting exception is caught
            // below, and no notification is posted.
            Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppManager.currentGameStatus = 1;

            // The receiving activity must read the extra under this exact literal key.
            notificationIntent.putExtra("Consts.GCM_TYPE", type);
            // The notification id is the request code, so each visible notification keeps its own
            // type extra.
            PendingIntent launchIntent = PendingIntent.getActivity(mContext, typecode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(launchIntent);
            NotificationManager mNotificationManager;
            mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the same typecode replaces any notification still shown under that id.
            mNotificationManager.notify(typecode, mBuilder.build());

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pattern alternates off and on times in ms: wait 500, buzz 100, wait 500, buzz 100, about
     * 1.2 s in total. The -1 plays it once without repeating.
     */
    private static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {500, 100, 500, 100};
        v.vibrate(pattern, -1);
    }

    /**
     * Returns null when the URL cannot be opened or read, or when the stream does not decode to an
     * image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bm = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
            connection.disconnect();
        } catch (IOException e) {
            // connection is still null if the URL itself was malformed, so disconnect is guarded.
            if ( connection != null ) {
                connection.disconnect();
            }
            e.printStackTrace();
        }
        return bm;
    }
}
