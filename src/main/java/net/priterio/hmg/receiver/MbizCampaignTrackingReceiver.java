/*
 * Takes the "referrer" extra from an incoming broadcast, saves it under both the "referrer" and
 * "reg_referrer" preference keys, and then posts a task that hands it to the platform library
 * singleton. The preferences are written first, so the value is kept even if posting the task
 * fails. Any exception from creating the Handler or posting to it is swallowed.
 */
package net.priterio.hmg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

public class MbizCampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final String referrer = intent.getStringExtra("referrer");
        PreferenceUtil.setStringPreference("referrer", referrer);
        PreferenceUtil.setStringPreference("reg_referrer", referrer);

        try {
            // new Handler() binds to the looper of the thread running onReceive, so the
            // setReferrer call runs later on that same thread, after onReceive has returned.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    MbizPlatformLib.getInstance().setReferrer(referrer);
                }
            });
        }
        catch (Exception e) {
        }
    }
}
