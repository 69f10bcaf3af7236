/*
 * Thin subclass of the X5 SDK WebView adding no behaviour, giving code and XML-inflation
 * constructors so layouts can declare it.
 */
package com.renvevio.app.view.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Silences Android lint's SetJavaScriptEnabled check for this constructor only.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
