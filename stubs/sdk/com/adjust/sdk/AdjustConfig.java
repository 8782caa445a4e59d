// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig (app token and environment).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
