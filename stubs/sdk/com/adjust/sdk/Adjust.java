// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): no Adjust service is reachable here, so
// sessions and events are accepted and nothing is sent or shown.
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
