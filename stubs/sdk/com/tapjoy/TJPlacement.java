// Stand-in for the Tapjoy SDK's com.tapjoy.TJPlacement: a request on a connected SDK answers with an
// empty offerwall, ready to show; showing it opens and closes it at once, with no offer and no reward.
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

    private boolean mReady;

    public boolean isContentAvailable() {
        return mReady;
    }

    public boolean isContentReady() {
        return mReady;
    }

    /**
     * No request reaches Tapjoy. Once Tapjoy.isConnected is true, content is always available and
     * ready at once, whereas Tapjoy can answer onRequestSuccess with no content available.
     */
    public void requestContent() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    mListener.onRequestFailure(TJPlacement.this, new TJError("SDK not connected"));
                    return;
                }
                mReady = true;
                mListener.onRequestSuccess(TJPlacement.this);
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mReady) {
                    mListener.onRequestFailure(TJPlacement.this, new TJError("Content is not ready"));
                    return;
                }
                mReady = false;
                mListener.onContentShow(TJPlacement.this);
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }

    private void post(Runnable runnable) {
        if (mListener != null) new Handler(Looper.getMainLooper()).post(runnable);
    }
}
