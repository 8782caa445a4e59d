// Stand-in for the Tapjoy SDK's com.tapjoy.TJPlacement: content is asked for as the SDK does, but
// with no Tapjoy service reachable the SDK is never connected, so every request reports its
// failure to the placement's listener and no content becomes available or ready.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final String mName;
    private final TJPlacementListener mListener;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        mName = placementName;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            reportFailure("SDK not connected");
        }
    }

    public void showContent() {
        if (!isContentReady()) {
            reportFailure("Content is not ready");
        }
    }

    private void reportFailure(final String message) {
        if (mListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onRequestFailure(TJPlacement.this, new TJError(message));
            }
        });
    }
}
