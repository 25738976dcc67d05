/*
 * Robolectric tests for the web-based screens. WebActivity shows the "title" extra and loads the
 * "url" extra. FeedbackActivity keeps link taps in its own WebView, and Back goes back one page
 * instead of closing. AboutActivity shows the app's version name, and its check-update button
 * starts an app-market intent.
 */
package com.jallelin.xqmap.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebActivity.class)
                .putExtra("url", "https://example.org/rules").putExtra("title", "招生简章");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("招生简章", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // The WebView shadow records the last URL passed to it, which must be the "url" extra
        // unchanged.
        assertEquals("https://example.org/rules", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void feedbackKeepsLinksInsideAndBackWalksHistory() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView web = a.findViewById(R.id.feedback_web);
        ShadowWebView shadow = shadowOf(web);
        String first = shadow.getLastLoadedUrl();
        // true means the client handled the link itself; it loads the link in the same WebView
        // instead of leaving the app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://support.qq.com/faq"));
        assertEquals("https://support.qq.com/faq", shadow.getLastLoadedUrl());
        // the page history WebView's engine keeps
        shadow.pushEntryToHistory(first);
        shadow.pushEntryToHistory("https://support.qq.com/faq");
        // With two history entries the view can go back, so Back is consumed: goBack runs once and
        // the activity keeps running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndCheckUpdateOpensMarket() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        // The version name must exist, since the expected title is formatted from it.
        assertNotNull(version);
        assertEquals(a.getString(R.string.app_name_version, version),
                ((TextView) a.findViewById(R.id.app_name)).getText().toString());
        a.findViewById(R.id.check_update).performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        // The update check must start a main-action intent with the app-market category.
        assertTrue(market.hasCategory(Intent.CATEGORY_APP_MARKET));
        assertEquals(Intent.ACTION_MAIN, market.getAction());
    }
}
