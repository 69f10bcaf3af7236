/*
 * Builds a screen around an X5 web view and leaves the layout, clients, setup step and presenter
 * to subclasses through abstract hooks. onCreate calls them in a fixed order: layout, web view
 * lookup, clients, onSetup, then presenter creation and start. A null client is simply not set on
 * the web view.
 */
package com.renvevio.app.view.activity;

import android.os.Bundle;

import com.renvevio.app.R;
import com.renvevio.app.presenter.PagePresenter;
import com.renvevio.app.view.x5.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A screen showing a page in an X5 web view, loaded by its presenter.
 */
public abstract class BaseWebActivity extends BaseActivity<PagePresenter> {
    protected PagePresenter presenter;
    private X5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        // A result of 0 falls back to activity_html; any custom layout must still hold a view with
        // id webview, or the lookup below yields null.
        setContentView(layoutResId == 0 ? R.layout.activity_html : layoutResId);
        mWebView = findViewById(R.id.webview);
        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        }
        WebChromeClient chromeClient = createChromeClient();
        if (chromeClient != null) {
            mWebView.setWebChromeClient(chromeClient);
        }
        // Runs after the clients are attached but before the presenter exists, so the presenter
        // field is still null here.
        onSetup();
        presenter = createPresenter();
        startPresenter();
    }

    /**
     * Returns null until onCreate has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    protected abstract PagePresenter createPresenter();

    protected abstract WebViewClient createWebViewClient();

    /**
     * null means no chrome client.
     */
    protected abstract WebChromeClient createChromeClient();

    abstract void startPresenter();

    /**
     * 0 means the default layout.
     */
    abstract int getLayoutResId();

    abstract void onSetup();

    protected abstract Object getExtraData();

    protected abstract String getTitleText();
}
