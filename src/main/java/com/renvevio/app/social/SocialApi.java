/*
 * Picks and configures one shared social-platform client. get builds a new SocialWXApi for
 * platforms 1 and 2 or a new SocialQQApi for 3 and 4, storing it in sInstance. It then attaches
 * the activity, runs init and records the platform, in that order, because subclasses read
 * mActivity inside init. Platform 5 re-runs that setup on the stored instance, so an earlier call
 * with 1 to 4 must have happened; any other number throws.
 */
package com.renvevio.app.social;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.renvevio.app.social.qq.SocialQQApi;
import com.renvevio.app.social.weixin.SocialWXApi;

public abstract class SocialApi {
    /**
     * Holds the client from the last get call; a new one replaces it without destroy being called
     * on the old one.
     */
    private static SocialApi sInstance;
    protected Activity mActivity;
    protected int mPlatform;

    public SocialApi() {
    }

    public abstract void init();

    public abstract void doRequestAuth(@NonNull SocialListener listener);

    public boolean isAppInstalled() {
        return true;
    }

    public void doShareMedia(int flag, SocialBean bean, SocialListener listener) {
    }

    public static SocialApi get(Activity activity, int platform) {
        if (platform != 1 && platform != 2) {
            if (platform != 3 && platform != 4) {
                // platform 5 keeps the previously created instance
                if (platform != 5) {
                    throw new IllegalArgumentException("not found platform");
                }
            } else {
                sInstance = new SocialQQApi();
            }
        } else {
            sInstance = new SocialWXApi();
        }

        sInstance.setActivity(activity);
        sInstance.init();
        sInstance.setPlatform(platform);
        return sInstance;
    }

    public abstract void destroy();

    public void doResultIntent(Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    public int getPlatform() {
        return this.mPlatform;
    }

    private void setActivity(Activity activity) {
        this.mActivity = activity;
    }
    
}
