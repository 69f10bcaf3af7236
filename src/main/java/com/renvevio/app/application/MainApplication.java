/*
 * Sets up process-wide state when the process starts. It keeps the application context in a static
 * field, initializes the SettingData store and starts the X5 preload service. It also registers a
 * receiver that republishes each connectivity change on the default EventBus.
 */
package com.renvevio.app.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renvevio.app.beans.EbMessage;
import com.renvevio.app.store.SettingData;
import com.yjoy800.tools.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

public class MainApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this assignment runs, so nothing may call it before
        // onCreate.
        sContext = getApplicationContext();
        SettingData.getInstance().init(this);
        startService(new Intent(this, X5CorePreLoadService.class));
        // Every network change is posted as type 1 with the connected state.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EbMessage message = new EbMessage();
                message.setType(1);
                message.setObj(DeviceUtils.isNetworkConnected(context));
                EventBus.getDefault().post(message);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
