/*
 * Shows a generic web page whose address and optional title arrive as the "url" and "title" intent
 * extras. Views are found through findCachedView, which keeps an id-to-view map filled on first
 * lookup. JavaScript is switched on before the page loads.
 */
package com.jallelin.xqmap.ui.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.net.ViewIds;

import com.jallelin.xqmap.R;

import androidx.appcompat.app.AppCompatActivity;

import j.o.c.g_2;

import java.util.HashMap;

public final class WebActivity extends AppCompatActivity {
    public HashMap viewCache;

    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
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
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // An empty or absent title leaves title_tv with whatever text the layout gave it.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) findCachedView(ViewIds.title_tv);
            g_2.b(textView, "title_tv");
            textView.setText(title);
        }
        WebView webView = (WebView) findCachedView(ViewIds.web_view);
        g_2.b(webView, "web_view");
        WebSettings settings = webView.getSettings();
        g_2.b(settings, "web_view.settings");
        // Enabled before loadUrl so the first page already runs with scripts on.
        settings.setJavaScriptEnabled(true);
        ((WebView) findCachedView(ViewIds.web_view)).loadUrl(url);
    }
}
