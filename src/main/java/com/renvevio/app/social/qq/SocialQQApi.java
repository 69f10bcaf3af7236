/*
 * Connects the shared social API to the QQ SDK for login authorization and sharing. init creates
 * the Tencent instance, so it must run before doRequestAuth or doShareMedia. Each request stores
 * the caller's listener and sets mTencentListener to the SDK callback it passes, and
 * onActivityResult forwards the activity result to that callback. Login payloads are parsed into
 * an openid and access token before reaching the listener, while share results reach it as an
 * empty SocialBaseData.
 */
package com.renvevio.app.social.qq;

import android.content.Intent;
import android.os.Bundle;

import com.renvevio.app.social.SocialApi;
import com.renvevio.app.social.SocialBaseData;
import com.renvevio.app.social.SocialBean;
import com.renvevio.app.social.SocialListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yjoy800.tools.BitmapUtils;
import com.yjoy800.tools.FileUtils;
import com.yjoy800.tools.Logger;

import java.io.File;

import org.json.JSONObject;

public class SocialQQApi extends SocialApi {
    private static Logger log = Logger.getLogger(SocialQQApi.class.getSimpleName());
    private Tencent mTencent;
    /**
     * Listener of the latest auth or share request; each new request overwrites it, so only the
     * most recent caller receives results.
     */
    private SocialListener mSocialListener;
    
    //QQ相关
    private IUiListener mTencentListener;
    /**
     * Share callback reused by every share. Unlike AuthListener, its onError forwards errorMessage
     * rather than errorDetail.
     */
    private IUiListener mTencentShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            mSocialListener.onComplete(new SocialBaseData());
        }
        
        @Override
        public void onError(UiError uiError) {
            mSocialListener.onError(uiError.errorMessage);
        }
        
        @Override
        public void onCancel() {
            mSocialListener.onCancel();
        }
    };
    
    @Override
    public void init() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
    }
    
    @Override
    public void doRequestAuth(SocialListener listener) {
        mSocialListener = listener;
        //采用登录授权方式
        mTencentListener = new AuthListener();
        // The result comes back through onActivityResult into the AuthListener stored just above.
        mTencent.login(mActivity, "all", mTencentListener);
    }
    
    /**
     * Casts the SDK payload to a JSONObject and reads access_token and openid. A wrong payload
     * type or a missing key throws, is caught, and leaves the method returning null, which
     * AuthListener reports as a parse failure.
     */
    public SocialAuthQQData parseAuthData(Object o) {
        SocialAuthQQData ad = null;
        try {
            JSONObject json = (JSONObject) o;
            String accessToken = json.getString("access_token");
            String openid = json.getString("openid");
            ad = new SocialAuthQQData();
            ad.setOpenid(openid);
            ad.setAccess_token(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }
    
    @Override
    public void doShareMedia(int flag, SocialBean shareBean, SocialListener listener) {
        
        // Type 2 is an image share. The bitmap is written as a JPEG at quality 90 into a cache
        // file because the image bundle passes a local path. Every other type passes a null path.
        if (shareBean.getShareType() == 2) {
            //分享图片
            File thumb = FileUtils.getThumbInCache(mActivity);
            BitmapUtils.saveBitmap2JPG(shareBean.getPic(), thumb, 90);
            callShareSDK(thumb.getAbsolutePath(), flag, shareBean, listener);
        } else {
            callShareSDK(null, flag, shareBean, listener);
            
        }
        
    }
    
    /**
     * Type 2 builds req_type 5 with imageLocalUrl. Any other type builds req_type 1 with
     * targetUrl, title, summary and imageUrl. In both cases cflag is 1 when flag is 4 and 2
     * otherwise; for example, a link share with flag 4 gives req_type 1 and cflag 1.
     */
    public void callShareSDK(String thumbPath, int flag, SocialBean shareBean, SocialListener listener) {
        mSocialListener = listener;
        Bundle params = new Bundle();
        if (shareBean.getShareType() == 2) {//分享图片
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", thumbPath);
            if (flag == 4) {
                params.putInt("cflag", 1);
            } else {
                params.putInt("cflag", 2);
            }
        } else {//分享链接
            params.putString("targetUrl", shareBean.getPageUrl());
            params.putString("title", shareBean.getTitle());
            params.putString("summary", shareBean.getDescription());
            params.putString("imageUrl", shareBean.getIconUrl());
            params.putInt("req_type", 1);
            if (flag == 4) {
                params.putInt("cflag", 1);
            } else {
                params.putInt("cflag", 2);
            }
        }
        
        // Repointing mTencentListener makes onActivityResult route the result to the share
        // callback instead of an AuthListener left over from an earlier login.
        mTencentListener = mTencentShareListener;
        mTencent.shareToQQ(mActivity, params, mTencentShareListener);
    }
    
    /**
     * Reports a parsed token pair on success and passes errorDetail on failure, both to the
     * listener current at the time the callback fires.
     */
    class AuthListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            SocialAuthQQData ad = parseAuthData(o);
            if (ad != null) {
                mSocialListener.onComplete(ad);
            } else {
                mSocialListener.onError("parse auth data failed.");
            }
        }
        
        @Override
        public void onError(UiError uiError) {
            mSocialListener.onError(uiError.errorDetail);
        }
        
        @Override
        public void onCancel() {
            mSocialListener.onCancel();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here; otherwise the SDK callbacks for login
        // and share are not invoked.
        Tencent.onActivityResultData(requestCode, resultCode, data, mTencentListener);
    }
    
    @Override
    public void destroy() {
    
    }
}
