/*
 * Holds the openid and access token parsed from a successful QQ login reply and handed to
 * SocialListener.onComplete; the field names match the reply's JSON keys.
 */
package com.renvevio.app.social.qq;

import com.renvevio.app.social.SocialBaseData;

/**
 * The result of a QQ login.
 */
public class SocialAuthQQData extends SocialBaseData {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
