package com.renvevio.app.view.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvevio.app.presenter.IPresenter;

/**
 * The launcher: shows the home page, checking it for updates.
 */
public class MainActivity extends WebActivity<IPresenter> {

    @Override
    int getContentViewId() {
        return 0;
    }

    @Override
    void onViewInitComplete() {
        loadUrl();
    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        return null;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The refresh button hides the page until it has loaded.
                view.setAlpha(1f);
            }
        };
    }

    @Override
    void initCustomView() {
    }

    @Override
    protected Object getJsObj() {
        return null;
    }

    @Override
    protected String getJsInterfaceName() {
        return null;
    }
}
