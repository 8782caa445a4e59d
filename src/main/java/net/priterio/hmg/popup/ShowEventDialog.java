/*
 * Shows an event page in a WebView inside a borderless dialog and remembers whether the user chose
 * not to see that event again. The page area and close button stay hidden until the WebView client
 * reports that loading has finished. A load error dismisses the dialog instead. The dialog listens
 * to its own dismissal, saves the "don't show again" choice and then forwards the dismissal to the
 * listener supplied by the caller. The caller is expected to call setContent with the page URL
 * after construction. setContent also sizes the window from the physical screen size.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.notificationscheduler.NotificationData;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import net.priterio.hmg.R;

public class ShowEventDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private String eventUrl;

    private ImageView btnClose;
    private WebView webView;
    private CheckBox notShowAgain;
    private LinearLayout layoutActionBar;
    private RelativeLayout layoutParent;
    /**
     * Runs after checkShowAgain, from this dialog's own onDismiss.
     */
    private DialogInterface.OnDismissListener callerDismissListener;


    public ShowEventDialog(Context context, DialogInterface.OnDismissListener mOnDismissListener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.pa_dialog_event);
        // A Dialog holds only one dismiss listener, so a caller that later calls
        // setOnDismissListener replaces this one, and both the preference save and the forwarding
        // to callerDismissListener stop.
        setOnDismissListener(ShowEventDialog.this);
        this.callerDismissListener = mOnDismissListener;


        layoutParent = (RelativeLayout) findViewById(R.id.pa_dlg_event_layout_parent);
        // Kept hidden until onPageFinished, so a blank or half-loaded page is never shown.
        layoutParent.setVisibility(View.GONE);

        this.notShowAgain = (CheckBox)findViewById(R.id.pa_dlg_event_checkbox);
        this.layoutActionBar = (LinearLayout)findViewById(R.id.pa_dlg_event_bar_action);
        // The checkbox and its bar start hidden; callers use showCheckbox to offer the opt-out.
        hideCheckbox();

        this.btnClose = (ImageView)findViewById(R.id.pa_dlg_event_btn_close);
        // Hidden until the page finishes loading, so the user can only close the dialog through
        // the back key until then.
        this.btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View v) {
                ShowEventDialog.this.dismiss();
            }
        });

        webView = (WebView)findViewById(R.id.pa_dlg_event_webImg);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript, plugins, database storage and file access are enabled so the event page can
        // run its own scripts and media.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 8) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        try{
            webView.setWebViewClient(new PAEventWebViewClient());
        }catch (Exception e) {
        }

        try{
            webView.setWebChromeClient(new PAEventWebChromeClient());
        }catch (Exception e) {
        }

        // Returning false leaves the touch unconsumed, so the WebView still scrolls and follows
        // taps.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try{
                    event.getAction();
                } catch (Exception e) {

                }
                return false;
            }
        });

        // Cancel the app's own event notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes from NotificationData's "event" type code, so opening this
        // dialog clears the matching event notification.
        nm.cancel(NotificationData.getTypeCode("event"));
    }

    public void hideCheckbox() {
        notShowAgain.setVisibility(View.GONE);
        layoutActionBar.setVisibility(View.GONE);
    }

    public void showCheckbox() {
        notShowAgain.setVisibility(View.VISIBLE);
        layoutActionBar.setVisibility(View.VISIBLE);
    }

    public void setContent(String noticeno, String title, String url) {
        // Loading starts before the window is sized; the content stays hidden until onPageFinished
        // either way.
        webView.loadUrl(url);

        DisplayMetrics dm = new DisplayMetrics();
        MbizPlatformLib.getInstance();
        // Uses MbizPlatformLib's current activity to read the display, so that activity must be
        // set when setContent is called.
        MbizPlatformLib.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pixelWidth = dm.widthPixels;
        int pixelHeight = dm.heightPixels;
        float densityDpiX = dm.xdpi;
        float densityDpiY = dm.ydpi;
        float widthInches = pixelWidth / densityDpiX;
        float heightInches = pixelHeight / densityDpiY;
        double diagonalInches = Math.sqrt(widthInches*widthInches + heightInches*heightInches);

        // Example: 2560×1600 px at 300 dpi gives 8.53 in by 5.33 in and a diagonal of about 10.06
        // in. That is at least 9.8 and the width is at least 1280, so the window is 800 px wide
        // and wraps its content. For 1280×800 px at 160 dpi the diagonal is about 9.43 in, so the
        // window fills the width and is 800−200 = 600 px tall.
        if(diagonalInches >= 9.8f && pixelWidth >= 1280) {
            getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, pixelHeight-200);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The choice is saved before the caller is notified, so the caller's listener already sees
        // the stored preference.
        checkShowAgain();
        if (callerDismissListener != null) {
            callerDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        checkShowAgain();
    }

    private void checkShowAgain(){
        // The preference is only written when the box is checked; unchecking never clears an
        // earlier value. The value stored is GameInfoData's current notice number, saved under the
        // key "showagain".
        if(this.notShowAgain.isChecked()) {
            PreferenceUtil.setStringPreference("showagain", GameInfoData.getInstance().getNoticeNo());
        }
    }

    private class PAEventWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page area and close button appear only after a successful load.
            layoutParent.setVisibility(View.VISIBLE);
            ShowEventDialog.this.btnClose.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView; returning true stops the system from
            // opening it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Dismissing on an error still runs onDismiss, so the checkbox state is saved and the
            // caller is notified as usual.
            ShowEventDialog.this.dismiss();
        }
    }

    private class PAEventWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override		
        public void onShowCustomView(View view, CustomViewCallback callback) { // Any requests for playing videos 
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false reports the media error as not handled here.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    };
}
