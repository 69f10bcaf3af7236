/*
 * Receives replies from the WeChat SDK. Each launch or new intent goes to the SDK handler. onResp
 * turns the reply into a SociaWxMsg posted on EventBus and then closes the screen.
 */
package com.renvevio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvevio.app.constants.ConstantDef;
import com.renvevio.app.social.weixin.SociaWxMsg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this with its reply; the reply goes on to SocialWXApi as a SociaWxMsg.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantDef.WX_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest reply when the existing screen is reused rather
        // than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        SociaWxMsg msg = new SociaWxMsg();
        // Success gives result 1 and, for a login reply, its auth code; a user cancel gives 0; any
        // other code, for example auth denied, gives 2 with the SDK's error text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            msg.setResult(1);
            if (resp instanceof SendAuth.Resp) {
                msg.setCode(((SendAuth.Resp) resp).code);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            msg.setResult(0);
        } else {
            msg.setResult(2);
            msg.setErrStr(resp.errStr);
        }
        EventBus.getDefault().post(msg);
        finish();
    }
}
