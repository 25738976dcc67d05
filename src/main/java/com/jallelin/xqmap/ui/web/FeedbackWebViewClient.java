/*
 * Loads each URL the WebView asks about into that same WebView and returns true, so the platform
 * does not route it elsewhere; a null view or URL ends in a throw.
 */
package com.jallelin.xqmap.ui.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import j.o.c.g_2;

/**
 * Keeps every navigation inside the same WebView.
 */
public final class FeedbackWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webView != null) {
            if (url != null) {
                webView.loadUrl(url);
                return true;
            }
            g_2.f("url");
            throw null;
        }
        g_2.f("view");
        throw null;
    }
}
