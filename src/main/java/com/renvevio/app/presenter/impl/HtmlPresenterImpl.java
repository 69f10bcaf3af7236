/*
 * Presenter for a plain page screen: start reads the url extra from the view's launching intent
 * and loads it into that view's web view.
 */
package com.renvevio.app.presenter.impl;

import com.renvevio.app.presenter.HtmlPresenter;
import com.renvevio.app.view.ActivityView;

public class HtmlPresenterImpl implements HtmlPresenter {
    private final ActivityView mView;

    public HtmlPresenterImpl(ActivityView view) {
        mView = view;
    }

    /**
     * Loads the page named by the intent's url extra.
     */
    @Override
    public void start() {
        mView.getWebView().loadUrl(mView.getIntent().getStringExtra("url"));
    }
}
