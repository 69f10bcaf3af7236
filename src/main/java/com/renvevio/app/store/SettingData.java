/*
 * Stores app settings as key-value pairs in a preferences file named jpsettings, reached through
 * one shared instance. init must be given a Context before any getter or setter, since helper
 * stays null until then. Each getter casts the stored value to the type of its default. Unset
 * values come back as an empty string, false for permission flags, or 10000 for the web delay.
 * getAuthoroization combines the account token, the current time and an environment map into one
 * encrypted string.
 */
package com.renvevio.app.store;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.renvevio.app.R;
import com.renvevio.app.application.MainApplication;
import com.renvevio.app.manager.AccountMgr;
import com.renvevio.app.manager.DeviceCollector;
import com.renvevio.app.utils.SPHelper;
import com.yjoy800.jputils.JPMain;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件
 */
public class SettingData {
    private SPHelper helper;
    private static SettingData sInstance;

    private static final String KEY_ACCOUNT = "account_info";
    private static final String KEY_CHANNEL = "app_channel";
    private static final String KEY_APPCONFIG = "app_config";
    private static final String KEY_VERSION = "app_version";
    private static final String KEY_WEB_DELAY = "web_delay";
    private static final String KEY_GOBACKPAGE_DATA = "go_back_page_data";
    private static final String KEY_SPLASH_LOCAL_PATH = "splash_local_path";
    private static final String KEY_WEB_ETAG = "web_etag";
    private static final String KEY_WEB_LASTMODIFIED = "web_lastmodified";
    private static final String KEY_URL_HOME = "home_url";
    
    private static final String AUTHORIZATION = "authorization";
    private static final String SP_FILENAME = "jpsettings";

    /**
     * Created on the first call; init still has to be called separately before use.
     */
    public static SettingData getInstance() {
        if (sInstance == null) {
            sInstance = new SettingData();
        }
        return sInstance;
    }

    public void init(Context context) {
        helper = new SPHelper(context, SP_FILENAME);
    }

    /**
     * Caller-chosen keys share the file with the fixed KEY_ constants, so a key equal to one of
     * those values overwrites that setting.
     */
    public void setPermissionHistory(String key) {
        helper.put(key, true);
    }

    /**
     * Returns false for any key that was never recorded.
     */
    public boolean existPermissionHistory(String key) {
        return (boolean) helper.get(key, false);
    }

    public void setAppConfig(String config) {
        helper.put(KEY_APPCONFIG, config);
    }

    public String getAppConfig() {
        return (String) helper.get(KEY_APPCONFIG, "");
    }

    public void setChannel(String channel) {
        helper.put(KEY_CHANNEL, channel);
    }

    public String getChannel() {
        return (String) helper.get(KEY_CHANNEL, "");
    }

    public void setSplashLocalPath(String path) {
        helper.put(KEY_SPLASH_LOCAL_PATH, path);
    }
    
    public String getSplashLocalPath() {
        return (String) helper.get(KEY_SPLASH_LOCAL_PATH, "");
    }

    public void setAppVersion(String version) {
        helper.put(KEY_VERSION, version);
    }

    public String getAppVersion() {
        return (String) helper.get(KEY_VERSION, "");
    }

    public void setAccount(String acc) {
        helper.put(KEY_ACCOUNT, acc);
    }

    public String getAccount() {
        return (String) helper.get(KEY_ACCOUNT, "");
    }
    
    public void setWebDelay(int delayTime) {
        helper.put(KEY_WEB_DELAY, delayTime);
    }
    
    public int getWebDelay() {
        // Falls back to 10000 when no delay has been stored.
        return (int) helper.get(KEY_WEB_DELAY, 10000);
    }
    
    public void setGoBackPageData(String data) {
        helper.put(KEY_GOBACKPAGE_DATA, data);
    }
    
    public String getGoBackPageData(){
        return (String) helper.get(KEY_GOBACKPAGE_DATA, "");
    }
    
    /**
     * Stores the entity tag and, below, the last-modified value as plain strings; both read back
     * as an empty string when unset.
     */
    public void setWebEtag(String etag){
        helper.put(KEY_WEB_ETAG,etag);
    }
    
    public String getWebEtag(){
        return (String) helper.get(KEY_WEB_ETAG, "");
    }
    
    public void setWebLastModified(String lastModified){
        helper.put(KEY_WEB_LASTMODIFIED,lastModified);
    }
    
    public String getWebLastModified(){
        return (String) helper.get(KEY_WEB_LASTMODIFIED, "");
    }
    
    public void setHomeUrl(String url){
        helper.put(KEY_URL_HOME, url);
    }
    
    public String getHomeUrl(){
        return (String) helper.get(KEY_URL_HOME, "");
    }
    
    
    /**
     * Builds a JSON object of the jwt, the current time in milliseconds and the environment map,
     * then encrypts it with JPMain into a string. The timestamp makes the result differ on every
     * call, even for the same account.
     */
    public String getAuthoroization() {
        String jwt = AccountMgr.getJwt();
        String timeStamp = new Date().getTime() + "";
        Object appEnv = getAppEnv();
        JSONObject jo = new JSONObject();
        jo.put("jwt", jwt);
        jo.put("timeStamp", timeStamp);
        jo.put("env", appEnv);
        return JPMain.encryptAesBase64(jo.toString(), "YOUR_AES_KEY", 1);
    }
    
    /**
     * Collects the client type, version, stored channel, appChannel, app name from resources and
     * device info into a map. The channel is an empty string until setChannel has run. The map is
     * returned as Object so it nests directly as the env field.
     */
    public Object getAppEnv() {
        String channel = SettingData.getInstance().getChannel();
        Map<String, Object> env = new HashMap<String, Object>();
        env.put("clientType", "android");
        env.put("version", "2.0.6");
        env.put("channel", channel);
        env.put("appChannel", "jupen");
        env.put("app", MainApplication.getContext().getString(R.string.app_name));
        env.put("device", DeviceCollector.getInstance().getDevice());
        return env;
    }
    
}
