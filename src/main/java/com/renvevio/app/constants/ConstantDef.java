/*
 * Holds app-wide constants and resolves the home page address; an empty or missing stored setting
 * falls back to the local default.
 */
package com.renvevio.app.constants;

import android.text.TextUtils;

import com.renvevio.app.store.SettingData;

public class ConstantDef {
    public static final String WX_APPID = "YOUR_WX_APPID";

    private static final String DEFAULT_HOME_URL = "http://localhost:8080/";

    /**
     * The stored home_url setting, else the default.
     */
    public static String getHomeUrl() {
        String url = SettingData.getInstance().getHomeUrl();
        return TextUtils.isEmpty(url) ? DEFAULT_HOME_URL : url;
    }
}
