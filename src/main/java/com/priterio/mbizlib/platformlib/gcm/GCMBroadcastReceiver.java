package com.priterio.mbizlib.platformlib.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The GCM receiver the manifest names: hands each registration or message broadcast, as it came,
 * to GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, GCMIntentService.class);
        context.startService(intent);
    }
}
