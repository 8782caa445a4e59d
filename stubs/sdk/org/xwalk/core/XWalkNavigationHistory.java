// Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory: the history of the
// android.webkit.WebView that the stand-in XWalkView hands on to.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    private final WebView mWebView;

    XWalkNavigationHistory(WebView webView) {
        mWebView = webView;
    }

    public void clear() {
        mWebView.clearHistory();
    }
}
