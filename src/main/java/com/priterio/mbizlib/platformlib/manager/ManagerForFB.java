/*
 * Shares the game's configured link to Facebook, with a preview image when one is configured. It
 * uses the native share dialog when that can show link content, and otherwise posts directly
 * through the share API, but only when a profile exists and the access token holds publishing
 * permission. A lazily created singleton owns one CallbackManager and the share dialog registered
 * with it. The host activity has to pass its activity results to getCallbackManager() so that
 * shareCallback is called. shareCallback reports errors and successful posts as toasts, and a
 * progress bar covers the first 1.5 seconds of each post.
 */
package com.priterio.mbizlib.platformlib.manager;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;

public class ManagerForFB{
    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;

    private static ManagerForFB instance = null;

    private boolean canPresentShareDialog;

    public ManagerForFB(){
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(MbizPlatformLib.currentActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Checked once when the instance is built, so the result stays the same until Clear()
        // drops the instance and getInstance() creates a new one.
        canPresentShareDialog = shareDialog.canShow(ShareLinkContent.class);
    }

    public static void initialize(){
        // Sets up the SDK with the application context, which the SDK needs before the constructor
        // here creates SDK objects.
        FacebookSdk.sdkInitialize(MbizPlatformLib.currentActivity.getApplicationContext());
    }
    public static ManagerForFB getInstance(){
        // Created on first use with whatever activity is current at that moment, so Clear() is how
        // a new activity gets a share dialog bound to it.
        if(instance == null){
            instance = new ManagerForFB();
        }
        return instance;
    }
    public static void Clear(){
        instance = null;
    }

    public CallbackManager getCallbackManager(){
        return callbackManager;
    }
    public void logOutFB(){
        LoginManager.getInstance().logOut();
    }

    public void postStatusUpdate() {
        MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent linkContent;

        if(!TextUtils.isEmpty(GameInfoData.getInstance().getShareImgFacebook()) && GameInfoData.getInstance().getShareImgFacebook().indexOf("http") >= 0 ) {
            // The share URL gets "?s=facebook" appended so the shared link carries its source
            // channel.
            linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(GameInfoData.getInstance().getShareTitle())
                    .setContentDescription(GameInfoData.getInstance().getShareMsg())
                    .setContentUrl(Uri.parse(GameInfoData.getInstance().getShareUrl()+"?s=facebook"))
                    .setImageUrl(Uri.parse(GameInfoData.getInstance().getShareImgFacebook()))
                    .build();

        }else{
            linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(GameInfoData.getInstance().getShareTitle())
                    .setContentDescription(GameInfoData.getInstance().getShareMsg())
                    .setContentUrl(Uri.parse(GameInfoData.getInstance().getShareUrl()+"?s=facebook"))
                    .build();
        }

        // If the dialog cannot be shown and there is no profile or no publish permission, nothing
        // is shared and no callback fires. Only the progress bar timer below still runs.
        if(canPresentShareDialog){
            this.shareDialog.show(linkContent);

        }else if(profile != null && this.hasPublishPermission()){
            ShareApi.share(linkContent, shareCallback);
        }
        // The bar is hidden after 1500 ms whatever the share outcome. new Handler() binds to the
        // calling thread's looper, so this method has to run on a looper thread such as the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
            }
        }, 1500);
    }

    /**
     * Shared by the dialog and ShareApi. Cancel is only logged, and errors show the exception
     * message as a toast with result code 100.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "error", "string", MbizPlatformLib.currentActivity.getPackageName()));
            String alertMessage = error.getMessage();
            MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, alertMessage));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            // No toast is shown when the result has no post id.
            if (result.getPostId() != null) {
                String title = MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "success", "string", MbizPlatformLib.currentActivity.getPackageName()));
                String id = result.getPostId();

                // The post id is passed as the format argument of the localized
                // "successfully_posted_post" string.
                String alertMessage = MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "successfully_posted_post", "string", MbizPlatformLib.currentActivity.getPackageName()), id);

                MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, alertMessage));
            }
        }

        private void showResult(String title, String alertMessage) {
            new AlertDialog.Builder(MbizPlatformLib.currentActivity)
                    .setTitle(title)
                    .setMessage(alertMessage)
                    .setPositiveButton(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "ok", "string", MbizPlatformLib.currentActivity.getPackageName()), null)
                    .show();
        }
    };

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and its granted permissions include
        // "publish_actions".
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
}
