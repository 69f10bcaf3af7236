/*
 * Connects the shared social API to the WeChat open SDK for login authorization and for sharing to
 * a chat or the timeline. init creates and registers the IWXAPI and subscribes this instance to
 * EventBus, so it must precede any request. Requests go out through api.sendReq. Responses arrive
 * as SociaWxMsg events posted elsewhere, and onResponseEvent hands each one to the listener stored
 * by the latest doRequestAuth or doShareMedia call. destroy drops the subscription and the app
 * registration.
 */
package com.renvevio.app.social.weixin;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renvevio.app.constants.ConstantDef;
import com.renvevio.app.social.SocialApi;
import com.renvevio.app.social.SocialBean;
import com.renvevio.app.social.SocialListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yjoy800.tools.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialWXApi extends SocialApi {
    private IWXAPI api;
    private SocialListener mSocialListener;
    /**
     * Thumbnails are scaled to exactly 150 by 150 pixels, so the aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 150;
    
    @Override
    public void init() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mActivity, ConstantDef.WX_APPID, true);
        // 将应用的appId注册到微信
        api.registerApp(ConstantDef.WX_APPID);
        // init() registers with EventBus once (platform 5 runs it again on the same instance), and
        // destroy() undoes it. Without the unregister, the instance keeps receiving response events.
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if a subscriber registers twice, hence the isRegistered check.
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        if (api != null) {
            api.unregisterApp();
        }
        mActivity = null;
    }
    
    @Override
    public boolean isAppInstalled() {
        // Depends on init having created api.
        return api.isWXAppInstalled();
    }
    
    @Override
    public void doRequestAuth(@NonNull SocialListener listener) {
        mSocialListener = listener;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time in milliseconds gives each request its own state value.
        req.state = "jp_auth" + System.currentTimeMillis();
        api.sendReq(req);
        
    }
    
    /**
     * Runs on the main thread. Code 0 reports a cancel, 1 passes the event itself as the result,
     * and 2 reports getErrStr. Any other code is ignored, and the listener is not notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(SociaWxMsg socialResult) {
        int errCode = socialResult.getResult();
        switch (errCode) {
            case 0:
                //用户拒绝授权
                mSocialListener.onCancel();
                break;
            case 1:
                //用户同意
                mSocialListener.onComplete(socialResult);
                break;
            case 2:
                mSocialListener.onError(socialResult.getErrStr());
        }
    }
    
    @Override
    public void doShareMedia(int flag, SocialBean shareBean, SocialListener listener) {
        mSocialListener = listener;
        WXMediaMessage msg = new WXMediaMessage();
        int shareType = shareBean.getShareType();
        // Type 2 sends the bitmap as an image. A thumbnail is added only when a bitmap exists, and
        // the scaled copy is recycled once its bytes are encoded.
        if (shareType == 2) {
            WXImageObject imgObj = new WXImageObject(shareBean.getPic());
            msg.mediaObject = imgObj;
            if (shareBean.getPic() != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBean.getPic(), THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = BitmapUtils.bitmap2Byte(thumbBmp, 32);
                thumbBmp.recycle();
            }
        } else if (shareType == 3) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getPageUrl();
            msg.mediaObject = webpage;
            if (flag == 1) {
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDescription();
            } else {
                msg.title = "[" + shareBean.getTitle() + "] " + shareBean.getDescription();
                msg.description = shareBean.getDescription();
            }
            
            if (shareBean.getPic() != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBean.getPic(), THUMB_SIZE, THUMB_SIZE, true);
                Log.i("video", "doShareMedia: thumb=" + (thumbBmp == null));
                msg.thumbData = BitmapUtils.bitmap2Byte(thumbBmp, 32);
                thumbBmp.recycle();
            }
            
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareBean.getDescription();
            msg.mediaObject = textObj;
            if (flag == 1) {
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDescription();
            } else {
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDescription();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("media");
        req.message = msg;
        // Flag 1 targets a chat session; any other value targets the timeline.
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }
    
    /**
     * Returns the type followed by the current epoch milliseconds, for example "media" plus the
     * time. A null type yields the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
