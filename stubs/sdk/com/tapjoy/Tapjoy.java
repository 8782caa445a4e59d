// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): no Tapjoy service is reachable here, so a
// connect attempt reports its failure to the listener and the SDK stays unconnected.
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
                    listener.onConnectFailure();
                }
            });
        }
        return true;
    }

    // No connect attempt succeeds here.
    public static boolean isConnected() {
        return false;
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
