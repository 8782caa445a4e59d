/*
 * Checks whether a user counts as signed in, using stored auth and user info. A Context, when
 * given, is passed to PreferenceUtil first. This may be needed before stored values can be read.
 */
package com.priterio.mbizlib.platformlib;

import android.content.Context;
import android.text.TextUtils;

import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

public class MbizUser {
    public static boolean isSignedIn(Context context){
        boolean result = false;

        // Any exception thrown while reading the values leaves the result false.
        try {
            if (context != null) {
                PreferenceUtil.setContext(context);
            }
            String appuserno = UserAuthData.getAppUserNo();
            String useraccount = UserInfoData.getInstance().getUserAccount();
            String ischecktnc = UserInfoData.getInstance().getIsCheckTnc();

            // TextUtils.isEmpty is true for null, so a null flag becomes "" and equals can be
            // called on it.
            if (TextUtils.isEmpty(ischecktnc)) ischecktnc = "";
            // The user is signed in only if the app user number and account are both non-empty and
            // the terms flag equals "1".
            boolean isSignedIn = (!TextUtils.isEmpty(appuserno)
                    && !TextUtils.isEmpty(useraccount)
                    && ischecktnc.equals("1")                 );

            result = isSignedIn;

        }catch (Exception ex){

        }


        return result;
    }
}
