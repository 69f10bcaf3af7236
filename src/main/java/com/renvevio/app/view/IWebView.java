/*
 * Page operations a web screen exposes, including script calls answered through JsListener.
 */
package com.renvevio.app.view;

public interface IWebView {
    void loadUrl();

    void reloadIfModified();

    void callJS(String js, JsListener listener);
}
