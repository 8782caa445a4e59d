// Stand-in for Crosswalk's org.xwalk.core.XWalkView: a FrameLayout that hands on to an
// android.webkit.WebView it holds, with JavaScript and DOM storage on as in Crosswalk. The
// WebView's load events go to the XWalkResourceClient that is set.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends android.widget.FrameLayout {

    private final WebView mWebView;
    private final XWalkNavigationHistory mHistory;
    private XWalkResourceClient mResourceClient = new XWalkResourceClient(this);

    public XWalkView(Context context, Activity activity) {
        super(context);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mResourceClient.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mResourceClient.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return mResourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
            }
        });
        mHistory = new XWalkNavigationHistory(mWebView);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    // With content, it is shown with the url as its base; otherwise the url is loaded.
    public void load(String url, String content) {
        if (content == null || content.length() == 0) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * The mode is ignored and a plain WebView.reload always runs, whereas Crosswalk's reload can
     * also bypass the cache when given XWalkView.RELOAD_IGNORE_CACHE.
     */
    public void reload(int mode) {
        mWebView.reload();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void onHide() {
        mWebView.onPause();
    }

    public void onShow() {
        mWebView.onResume();
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void onDestroy() {
        mWebView.destroy();
    }
}
