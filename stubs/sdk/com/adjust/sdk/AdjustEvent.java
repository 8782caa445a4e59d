// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent (an event named by its token).
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }
}
