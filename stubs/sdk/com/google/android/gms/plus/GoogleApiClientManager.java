// Stand-in for the app's Google sign-in helper (GoogleApiClient and the Plus people API, which are
// not to be had here). A sign-in answers with the account that the system property
// "mbiz.google.account" names (an e-mail; id and name are made from it), else as a user who
// cancels: ManagerForGP.onGPProfileLoaded gets the profile or null.
package com.google.android.gms.plus;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.priterio.mbizlib.platformlib.data.PAGoogleUserData;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;

public class GoogleApiClientManager {

    private static final GoogleApiClientManager instance = new GoogleApiClientManager();

    public static GoogleApiClientManager getInstance() {
        return instance;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void executeSignin(int requestCode) {
        final String email = System.getProperty("mbiz.google.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PAGoogleUserData profile = null;
                if (email != null && email.length() > 0) {
                    String id = String.valueOf(email.toLowerCase().hashCode() & 0x7fffffffL);
                    profile = new PAGoogleUserData(id, "", email.split("@")[0], "", "", "", email);
                }
                ManagerForGP.getInstance().onGPProfileLoaded(profile);
            }
        });
    }

    public void executeSignout() {
    }
}
