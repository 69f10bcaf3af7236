package com.renvevio.app.presenter;

/**
 * The presenter of a page shown in a web view.
 */
public interface PagePresenter extends IPresenter {
}
