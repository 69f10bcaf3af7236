/*
 * Checks HtmlActivity's page loading and link routing. The url extra is loaded into the X5 view's
 * inner platform WebView. Links on web schemes stay in the page, and other schemes go to the
 * system as view intents.
 */
package com.renvevio.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renvevio.app.view.x5.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {
    private static final String PAGE = "http://localhost:8080/page.html";

    /**
     * A minimal main-frame GET request with a user gesture, enough for shouldOverrideUrlLoading to
     * read its url.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void showsPageAndSendsOtherSchemesToApps() {
        HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        // Robolectric shadows the platform WebView, so the X5 wrapper is unwrapped through getView
        // to reach it.
        WebView inner = (WebView) ((X5WebView) activity.getWebView()).getView();
        ShadowWebView shadow = shadowOf(inner);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // An https link returns false, so the view loads it itself and no activity is started.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(inner, request("https://localhost/next")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tel link returns true and is sent out as ACTION_VIEW with the same data string.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(inner, request("tel:10086")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }
}
