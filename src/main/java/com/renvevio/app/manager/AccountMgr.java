package com.renvevio.app.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvevio.app.store.SettingData;

public class AccountMgr {

    /**
     * The jwt of the account stored by SettingData.setAccount (JSON), or "" when there is none.
     */
    public static String getJwt() {
        String account = SettingData.getInstance().getAccount();
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String jwt = JSONObject.parseObject(account).getString("jwt");
        return jwt == null ? "" : jwt;
    }
}
