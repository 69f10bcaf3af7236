package com.renvevio.app.presenter;

/**
 * The presenter behind a screen.
 */
public interface IPresenter {
}
