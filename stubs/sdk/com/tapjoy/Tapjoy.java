// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): no Tapjoy service is reachable here; a connect
// succeeds against nothing, so the app's offerwall code runs, and no offer ever pays a reward.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
                                  final TJConnectListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    listener.onConnectSuccess();
                }
            });
        }
        return true;
    }

    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enable) {
    }

    public static void setGcmSender(String senderIds) {
    }

    public static void setUserID(String userId) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
