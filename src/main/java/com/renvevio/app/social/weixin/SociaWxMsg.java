package com.renvevio.app.social.weixin;

import com.renvevio.app.social.SocialBaseData;

/**
 * A WeChat reply posted on EventBus: result 0 cancel, 1 complete (code is login's auth code),
 * 2 error.
 */
public class SociaWxMsg extends SocialBaseData {
    private int result;
    private String errStr;
    private String code;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
