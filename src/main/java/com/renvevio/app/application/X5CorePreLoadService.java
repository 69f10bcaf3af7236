/*
 * Starts the X5 browser core in the background when an intent reaches this service. It first
 * allows the core to download without Wi-Fi, then calls initX5Environment with a callback that
 * ignores both init-finished events.
 */
package com.renvevio.app.application;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;
import com.yjoy800.tools.Logger;

/**
 * x5内核预加载的调度器
 */
public class X5CorePreLoadService extends IntentService {

    private static Logger logger = Logger.getLogger(X5CorePreLoadService.class.getSimpleName());

    /**
     * IntentService uses this name for its worker thread, where onHandleIntent runs.
     */
    public X5CorePreLoadService() {
        super(X5CorePreLoadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preloadX5Core();
    }

    private void preloadX5Core() {
        //非wifi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
            //x5內核初始化完成的回调，为true表示x5内核加载成功
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
