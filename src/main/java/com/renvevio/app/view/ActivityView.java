package com.renvevio.app.view;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

/**
 * A screen that shows a page in its X5 web view.
 */
public interface ActivityView {
    Intent getIntent();

    WebView getWebView();
}
