/*
 * Shows a feedback web page under a title bar whose back icon closes the activity. onCreate
 * inflates the layout, then reaches each view through findCachedView, which fills a per-activity
 * id-to-view map on first lookup. The WebView gets JavaScript, DOM storage and a
 * FeedbackWebViewClient before the page is loaded, so the first load and every link after it stay
 * inside this view. onKeyDown reads the same WebView's history to decide what the back key does.
 */
package com.jallelin.xqmap.ui.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.ViewIds;

import com.jallelin.xqmap.R;

import androidx.appcompat.app.AppCompatActivity;

import j.o.c.g_2;

import java.util.HashMap;

/**
 * 应用反馈页面
 */
public final class FeedbackActivity extends AppCompatActivity {
    /**
     * Created lazily by findCachedView; keys are view ids, values the views found for them.
     */
    public HashMap viewCache;

    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result, whether the id is absent or was stored with a null view, falls through to
        // findViewById, so an id with no view is searched again on every call.
        View view = (View) viewCache.get(i2);
        if (view == null) {
            view = findViewById(i2);
            viewCache.put(i2, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        TextView textView = (TextView) findCachedView(ViewIds.title_tv);
        g_2.b(textView, "title_tv");
        textView.setText(getString(R.string.feed_back));
        ((ImageView) findCachedView(ViewIds.back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        WebView webView = (WebView) findCachedView(ViewIds.feedback_web);
        g_2.b(webView, "feedback_web");
        WebSettings settings = webView.getSettings();
        g_2.b(settings, "feedback_web.settings");
        settings.setJavaScriptEnabled(true);
        WebView webView2 = (WebView) findCachedView(ViewIds.feedback_web);
        g_2.b(webView2, "feedback_web");
        WebSettings settings2 = webView2.getSettings();
        g_2.b(settings2, "feedback_web.settings");
        settings2.setDomStorageEnabled(true);
        WebView webView3 = (WebView) findCachedView(ViewIds.feedback_web);
        g_2.b(webView3, "feedback_web");
        // Set before loadUrl so that link clicks on the loaded page go through the client.
        webView3.setWebViewClient(new FeedbackWebViewClient());
        ((WebView) findCachedView(ViewIds.feedback_web)).loadUrl("https://support.qq.com/product/YOUR_PRODUCT_ID");
    }

    /**
     * The back key steps back through page history; only with no history does default
     * handling close the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ((WebView) findCachedView(ViewIds.feedback_web)).canGoBack()) {
            ((WebView) findCachedView(ViewIds.feedback_web)).goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
