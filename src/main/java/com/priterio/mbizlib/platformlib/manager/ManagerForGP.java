/*
 * Connects Google+ sign-in and wall posting to callers that pass a MbizResponseHandler. For
 * sign-in, getAccessToken stores the handler and starts sign-in with REQUEST_CODE_GP_PROFILE.
 * onGPProfileLoaded then completes that handler with the profile JSON (code 1), or signs out and
 * returns code 2 with a localized failure message. For posting, postGPWall stores the handler and
 * builds a Google+ share intent: text and link only, or, when an image URL is configured, through
 * ShareWorkerTask, which downloads the image to external storage first. The intent is started with
 * REQUEST_CODE_GP_POSTINTERACTIVE, and onActivityResult completes the handler with 1 for RESULT_OK
 * or 2 for any other result. Each handler is nulled once it completes, so it is answered at most
 * once. The host activity has to forward onStart, onStop and onActivityResult here.
 */
package com.priterio.mbizlib.platformlib.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.plus.GoogleApiClientManager;
import com.google.android.gms.plus.PlusShare;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.PAGoogleUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManagerForGP {

    /**
     * Built eagerly at class load. After Clear() runs, getInstance() returns null, since nothing
     * in this class creates a new instance.
     */
    private static ManagerForGP instance = new ManagerForGP();
    /**
     * These request codes let onActivityResult tell a wall post result apart from the sign-in
     * traffic that goes to GoogleApiClientManager.
     */
    public static final int REQUEST_CODE_GP_PROFILE = 1;
    public static final int REQUEST_CODE_GP_POSTINTERACTIVE = 2;
    private MbizResponseHandler paLoadProfileHandler;
    private MbizResponseHandler paPostWallHandler;

    private ManagerForGP() {
    }

    public static ManagerForGP getInstance() {
        return instance;
    }

    public static void Clear() {
        instance = null;
    }

    public void onStart() {
        GoogleApiClientManager.getInstance().onStart();
    }

    public void onStop() {
        GoogleApiClientManager.getInstance().onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of a pending wall post are not forwarded to the sign-in client
        if (requestCode == REQUEST_CODE_GP_POSTINTERACTIVE && this.paPostWallHandler != null) {
            // The field is cleared before the handler is called, so a new postGPWall started from
            // inside onCompleted keeps its own handler.
            MbizResponseHandler handler = this.paPostWallHandler;
            this.paPostWallHandler = null;
            if (resultCode == Activity.RESULT_OK) {
                handler.onCompleted(1, JsonUtil.createResultJSON(1, ""));
            } else {
                handler.onCompleted(2, JsonUtil.createResultJSON(2, ""));
            }
            return;
        }

        // Every other request code, including REQUEST_CODE_GP_PROFILE, goes to the sign-in client.
        GoogleApiClientManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void getAccessToken(MbizResponseHandler responseHandler) {
        // A second call before completion replaces the earlier handler, so only the latest caller
        // is answered.
        this.paLoadProfileHandler = responseHandler;
        GoogleApiClientManager.getInstance().executeSignin(REQUEST_CODE_GP_PROFILE);
    }

    public void onGPProfileLoaded(PAGoogleUserData profile) {
        // A loaded profile is ignored when no request is pending.
        if (this.paLoadProfileHandler != null) {
            if (profile != null) {
                this.paLoadProfileHandler.onCompleted(1, profile.toJSON());
                this.paLoadProfileHandler = null;
            } else {
                // On a null profile the client is signed out before the failure is reported.
                this.logoutGP();
                String mess = "";
                // The failure message stays an empty string when there is no current activity.
                if(MbizPlatformLib.getInstance().currentActivity != null) {
                    mess = MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "msg_request_fail", "string", MbizPlatformLib.currentActivity.getPackageName()));
                }
                this.paLoadProfileHandler.onCompleted(2,JsonUtil.StringToJsonObject("{\"returncode\":\"2\",\"message\":\"" + mess + "\"}"));
                this.paLoadProfileHandler = null;
            }
        }
    }

    public void logoutGP() {
        GoogleApiClientManager.getInstance().executeSignout();
    }

    public void postGPWall(MbizResponseHandler handler) {
        // Any earlier pending post handler is dropped first. With an empty share message no
        // handler is stored, so a later REQUEST_CODE_GP_POSTINTERACTIVE result falls through to
        // the sign-in client.
        this.paPostWallHandler = null;
        if (!TextUtils.isEmpty(GameInfoData.getInstance().getShareMsg())) {
            this.paPostWallHandler = handler;
            if(!TextUtils.isEmpty(GameInfoData.getInstance().getShareImgGoogleplus())) {
                //画像付きシェア
                ShareWorkerTask task = new ShareWorkerTask();
                // The task's constructor shows the progress bar on the calling thread.
                // doInBackground then downloads the image off the UI thread.
                task.execute();

            }else{
                // With no image configured, the text-and-link intent is launched directly.
                MbizPlatformLib.currentActivity.startActivityForResult(getInteractivePostIntent(), REQUEST_CODE_GP_POSTINTERACTIVE);
            }

        } else {
            if(MbizPlatformLib.getInstance().currentActivity != null) {
                // Reports failure immediately, but only when an activity exists. Without one, the
                // handler is never called.
                handler.onCompleted(2, JsonUtil.createResultJSON(2,  MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "msg_request_fail", "string", MbizPlatformLib.currentActivity.getPackageName()))));
            }
            LogUtil.i("Shared message empty");
        }
    }

    private Intent getInteractivePostIntent() {
        // The text is the title, CRLF, the message, CRLF and a fixed hashtag. The link is tagged
        // with "?s=googleplus".
        PlusShare.Builder builder = new PlusShare.Builder(MbizPlatformLib.currentActivity)
                .setType("text/plain")
                .setText(GameInfoData.getInstance().getShareTitle() + "\r\n " + GameInfoData.getInstance().getShareMsg() + "\r\n #hellominigames")
                .setContentUrl(Uri.parse(GameInfoData.getInstance().getShareUrl() + "?s=googleplus"));

        return builder.getIntent();
    }
    /**
     * Produces the share intent in the background, and onPostExecute launches it on the UI thread.
     * Any failure while preparing the image still yields a text-only intent, so a share screen
     * opens in either case.
     */
    class ShareWorkerTask extends AsyncTask<String, Void, Intent> {
        public ShareWorkerTask() {
            super();
            MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
        }
        @Override
        protected Intent doInBackground(String... args) {
            PlusShare.Builder builder;
            try {
                //SD Card exist check folder /data
                String folderPath = Environment.getExternalStorageDirectory() + "/data";
                File folder = new File(folderPath);
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdir();
                }
                if (success == false) {
                    throw new IllegalAccessException("Can not new create folder.");
                }
                folderPath = Environment.getExternalStorageDirectory() + "/data/temp";
                folder = new File(folderPath);
                if (!folder.exists()) {
                    success = folder.mkdir();

                } else {
                    // An existing temp folder is emptied on each share, so at most the newest
                    // attachment file stays there.
                    if (folder.isDirectory()) {
                        String[] children = folder.list();
                        // If list() returns null, the NullPointerException is also caught by the
                        // outer catch and the text-only fallback is used.
                        for (int i = 0; i < children.length; i++) {
                            String chirdName = children[i];
                            new File(folder, chirdName).delete();
                        }
                    }
                }
                if (success == false) {
                    throw new IllegalAccessException("Can not new create folder.");
                }
                // The timestamp name (attachment_<millis>.png) keeps successive shares from
                // reusing the same file name.
                String pictureName = "attachment_" + System.currentTimeMillis() + ".png";

                File pictureFile = new File(folder, pictureName);
                if (pictureFile.exists()) {
                    pictureFile.delete();
                }
                pictureFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(pictureFile);
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    String imageUrl = GameInfoData.getInstance().getShareImgGoogleplus().trim();

                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    // Copies the response 1024 bytes at a time until read() returns -1 at end of
                    // stream.
                    while ((size = input.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                } finally {
                    // Closes the input quietly, disconnects, and closes the file even when the
                    // download fails. The download error itself still reaches the outer catch.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    fos.close();
                }

                Uri attachment = Uri.fromFile(pictureFile);
                builder = new PlusShare.Builder(MbizPlatformLib.currentActivity)
                        .setType("image/png")
                        .setText(GameInfoData.getInstance().getShareTitle() + "\r\n " + GameInfoData.getInstance().getShareMsg() + "\r\n" + GameInfoData.getInstance().getShareUrl() + "?s=googleplus" + "\r\n\r\n #hellominigames")
                        .setStream(attachment);

                // Attaches the downloaded file by file URI, puts the share URL inside the text
                // because this is an image post, and limits the intent to the Google+ app.
                return builder.getIntent().setPackage("com.google.android.apps.plus");

            }catch(Exception ee){
                // Any failure above is printed and control drops to the text-only intent below,
                // which matches getInteractivePostIntent().
                System.out.print(ee);
            }

            //画像失败
            builder = new PlusShare.Builder(MbizPlatformLib.currentActivity)
                    .setType("text/plain")
                    .setText(GameInfoData.getInstance().getShareTitle() + "\r\n " + GameInfoData.getInstance().getShareMsg() + "\r\n #hellominigames")
                    .setContentUrl(Uri.parse(GameInfoData.getInstance().getShareUrl() + "?s=googleplus"));

            return builder.getIntent();
        }
        @Override
        protected void onPostExecute(final Intent shareIntent) {
            // The progress bar is hidden 500 ms later while the share screen opens. The post
            // result comes back through onActivityResult.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                }
            }, 500);
            MbizPlatformLib.currentActivity.startActivityForResult(shareIntent, REQUEST_CODE_GP_POSTINTERACTIVE);
        }
    }
}
