/*
 * Runs MainActivity against a local HTTP server that sends the home page with an Etag and answers
 * 304 when If-None-Match matches. Swapping the etag field decides whether the page counts as
 * changed. The tests cover startup loading, cache handling on reload checks, title bar options,
 * the offline view with recovery, the refresh button and script calls. The home_url setting points
 * at the server before each start, and teardown waits for the start's page load.
 */
package com.renvevio.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvevio.app.R;
import com.renvevio.app.application.MainApplication;
import com.renvevio.app.application.X5CorePreLoadService;
import com.renvevio.app.store.SettingData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    /**
     * volatile because the server thread reads it while the test thread changes it.
     */
    private volatile String etag = "\"v1\"";
    private String homeUrl;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build homeUrl.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Etag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                // A length of -1 sends no body, which a 304 must not carry.
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "<html><body>home</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        homeUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // Set before any start, so ConstantDef.getHomeUrl resolves to this server.
        SettingData.getInstance().setHomeUrl(homeUrl);
    }

    /** Waits for the page check that every start makes, so that none of its replies is left queued. */
    @After
    public void stop() throws InterruptedException {
        // Waits for whatever url the screen reports, which also covers tests started with their
        // own url extra.
        awaitLoad(controller.get().getUrl());
        controller.destroy();
        server.stop(0);
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private ShadowWebView webView() {
        return shadowOf((WebView) controller.get().findViewById(R.id.webview));
    }

    /** Idles the main looper until done holds, or it gives up after 5 s. */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // Sleeping before each idle gives background threads time to post their replies to the
        // main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitLoad(String url) throws InterruptedException {
        awaitMain(() -> url.equals(webView().getLastLoadedUrl()));
        // Asserts after waiting, so a timeout shows the expected and the last loaded url.
        assertEquals(url, webView().getLastLoadedUrl());
    }

    private void setNetwork(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(info);
        // The broadcast reaches MainApplication's receiver, which posts the connected state on
        // EventBus; idling delivers that post.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsHomePageAfterCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application class, whose onCreate has already started
        // the preload service.
        assertTrue(app instanceof MainApplication);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(X5CorePreLoadService.class.getName(), service.getComponent().getClassName());

        MainActivity activity = start(null);
        awaitLoad(homeUrl);
        WebView page = activity.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The first check stores the server's etag "v1" and does not clear the cache.
        assertEquals("\"v1\"", SettingData.getInstance().getWebEtag());
        assertFalse(webView().wasClearCacheCalled());
    }

    @Test
    public void unchangedPageKeepsCacheAndChangedPageClearsIt() throws Exception {
        MainActivity activity = start(null);
        awaitLoad(homeUrl);

        // The etag is unchanged, so the server answers 304 and there is no reload and no cache
        // clearing; a fixed 500 ms wait stands in because nothing observable happens.
        activity.reloadIfModified();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, webView().getReloadInvocations());
        assertFalse(webView().wasClearCacheCalled());

        // A new etag makes the server send 200, so the screen clears its cache including disk
        // files, reloads once and stores "v2".
        etag = "\"v2\"";
        activity.reloadIfModified();
        awaitMain(() -> webView().getReloadInvocations() >= 1);
        assertEquals(1, webView().getReloadInvocations());
        assertTrue(webView().didClearCacheIncludeDiskFiles());
        assertEquals("\"v2\"", SettingData.getInstance().getWebEtag());
    }

    @Test
    public void titleBarOptionsShowAndAct() {
        // showTitleBar shows the bar and showTitleBarRefresh shows refresh, while close stays
        // hidden until updateCloseAndRefresh turns it on.
        Intent intent = new Intent().putExtra("url", homeUrl + "page").putExtra("title", "Page")
                .putExtra("showTitleBar", true).putExtra("showTitleBarRefresh", true);
        MainActivity activity = start(intent);
        View close = activity.findViewById(R.id.iv_titlebar_close);
        View refresh = activity.findViewById(R.id.tv_titlebar_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar_panel).getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        refresh.performClick();
        assertEquals(1, webView().getReloadInvocations());

        // The arguments are close visibility, then refresh visibility, as the asserts below show.
        activity.updateCloseAndRefresh(true, false);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsErrorViewAndNetworkChangeReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Starting offline hides the web view and shows the error image and the retry button
        // instead.
        setNetwork(null);
        MainActivity activity = start(null);
        View button = activity.findViewById(R.id.web_inter);
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_image).getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // While still offline, the retry button shows the toast asserted here and nothing loads.
        assertEquals("请检查网络链接", ShadowToast.getTextOfLatestToast());

        // Restoring the network goes through the broadcast path, which loads the home page and
        // swaps the views back.
        setNetwork(online);
        awaitLoad(homeUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void refreshButtonReloadsOnceOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Set without a broadcast, so the screen starts offline but hears nothing when the network
        // returns; only the button can recover it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = start(null);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        webView().performSuccessfulPageLoadClientCallbacks();

        activity.findViewById(R.id.web_inter).performClick();
        View page = activity.findViewById(R.id.webview);
        // Alpha reads 0 right after the click, and 1 once the home page has finished loading and
        // the main looper has run its callbacks.
        assertEquals(0f, page.getAlpha(), 0f);
        awaitLoad(homeUrl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1f, page.getAlpha(), 0f);
    }

    @Test
    public void callJsHandsBackTheValue() {
        MainActivity activity = start(null);
        String[] received = new String[1];
        // callJS prefixes the script with "javascript:" and passes the callback's value straight
        // to the listener; feeding "2" to the callback delivers "2".
        activity.callJS("1+1", value -> received[0] = value);
        assertEquals("javascript:1+1", webView().getLastEvaluatedJavascript());
        webView().getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals("2", received[0]);
    }
}
