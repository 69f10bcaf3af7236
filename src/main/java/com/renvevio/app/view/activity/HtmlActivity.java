/*
 * Shows an HTML page by filling in the hooks of BaseWebActivity. It supplies an HtmlPresenterImpl
 * as the presenter, an HtmlWebViewClient and no chrome client. startPresenter later casts that
 * presenter to HtmlPresenter and starts it. The web client lets http and https links load in the
 * WebView and sends other schemes to outside apps through an ACTION_VIEW intent. The layout id is
 * 0, and the extra data and title are null.
 */
package com.renvevio.app.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.renvevio.app.presenter.HtmlPresenter;
import com.renvevio.app.presenter.PagePresenter;
import com.renvevio.app.presenter.impl.HtmlPresenterImpl;
import com.renvevio.app.view.ActivityView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yjoy800.tools.Logger;

/**
 * 加载Html页面
 */
public class HtmlActivity
        extends BaseWebActivity
        implements ActivityView {
    private static Logger logger = Logger.getLogger(HtmlActivity.class.getSimpleName());

    @Override
    protected PagePresenter createPresenter() {
        // The presenter comes from newPresenter, so a subclass can override that method to supply
        // a different one. It must still implement HtmlPresenter, or the cast in startPresenter
        // fails.
        return newPresenter();
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new HtmlWebViewClient();
    }

    @Override
    protected WebChromeClient createChromeClient() {
        return null;
    }

    class HtmlWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            if (url != null) {
                // Any URL starting with "http" takes this branch, including https ones, and keeps
                // the default handling. A link such as "tel:123" goes to the else branch instead.
                if (url.startsWith("https") || url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    // Non-http schemes are handed to an external app
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // The inner class is not static, so this calls startActivity on the
                        // enclosing HtmlActivity.
                        startActivity(intent);
                        // Returning true tells the WebView that the URL was handled here, so it
                        // does not load it.
                        return true;
                    } catch (ActivityNotFoundException e) {

                        // When no installed app accepts the scheme, the method falls through to
                        // return false.
                        e.printStackTrace();
                    }
                }
            }

            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onLoadResource(WebView webView, String resource) {
            super.onLoadResource(webView, resource);
        }


    }

    @Override
    void startPresenter() {
        ((HtmlPresenter) presenter).start();
    }

    @Override
    int getLayoutResId() {
        return 0;
    }

    @Override
    void onSetup() {

    }

    protected HtmlPresenter newPresenter() {
        return new HtmlPresenterImpl(this);
    }

    @Override
    protected Object getExtraData() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }
}
