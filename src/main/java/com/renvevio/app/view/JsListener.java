package com.renvevio.app.view;

/**
 * Receives the value of a script evaluated in the page.
 */
public interface JsListener {
    void onReceiveValue(String value);
}
