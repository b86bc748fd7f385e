package com.veldevik.games.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view for the publisher's pages: JavaScript on, and links open inside the view itself
 * instead of in a browser.
 */
public class VeldevikWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public VeldevikWebView(final Context context) {
        super(context);
        this.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient that does not override shouldOverrideUrlLoading keeps every link here.
        this.setWebViewClient(new WebViewClient());
    }

}
