/*
 * Base of the app's screens, typed by presenter kind; it keeps the application context in
 * mAppContext once onCreate has run.
 */
package com.renvevio.app.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.renvevio.app.presenter.IPresenter;

public abstract class BaseActivity<T extends IPresenter> extends Activity {
    protected Context mAppContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
    }
}
