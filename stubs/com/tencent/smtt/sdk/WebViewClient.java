// Stand-in for Tencent X5's WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** False lets the view load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
