package com.renvevio.app.presenter;

public interface HtmlPresenter extends PagePresenter {
    /**
     * Loads the screen's page.
     */
    void start();
}
