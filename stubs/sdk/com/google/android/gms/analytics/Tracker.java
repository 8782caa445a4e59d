// Stand-in for Google Play services Analytics' com.google.android.gms.analytics.Tracker: hits are
// accepted and nothing is sent, as no analytics service is reachable here.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> params) {
    }
}
