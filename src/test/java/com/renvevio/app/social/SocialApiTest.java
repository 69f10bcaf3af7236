/*
 * Drives SocialApi under Robolectric through WeChat and QQ login and share, recording each outcome
 * in one SocialListener. WeChat requests are captured by swapping the SDK object for a proxy.
 * WeChat replies are fed back through WXEntryActivity, whose EventBus post reaches the api. QQ
 * requests are read as for-result intents started from the hosting HtmlActivity and answered
 * through onActivityResult. The tests pair SocialApi.get type 1 with WeChat login, 2 with WeChat
 * share, 3 with QQ login and 4 with QQ share.
 */
package com.renvevio.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvevio.app.social.qq.SocialAuthQQData;
import com.renvevio.app.social.weixin.SociaWxMsg;
import com.renvevio.app.view.activity.HtmlActivity;
import com.renvevio.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {
    /**
     * The hosting screen is built fresh before each test and destroyed after it.
     */
    private ActivityController<HtmlActivity> controller;
    private Activity activity;
    /**
     * Outcomes are recorded in call order, so each test can assert the whole sequence at once.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Holds the data from the most recent onComplete, which the tests cast to the platform's type.
     */
    private SocialBaseData completed;
    private final SocialListener listener = new SocialListener() {
        public void onComplete(SocialBaseData data) { completed = data; results.add("complete"); }
        public void onError(String error) { results.add("error:" + error); }
        public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void startActivity() {
        // HtmlActivity gets a url extra so that its presenter has a page to load during setup.
        controller = Robolectric.buildActivity(HtmlActivity.class,
                new Intent().putExtra("url", "http://localhost:8080/")).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /** Puts a recorder of sendReq in the place of the WeChat SDK, which has no WeChat app here. */
    private List<BaseReq> recordWeChat(SocialApi api) throws Exception {
        List<BaseReq> sent = new ArrayList<>();
        // Reads the private field named api by reflection, so renaming that field breaks every
        // WeChat test.
        Field field = api.getClass().getDeclaredField("api");
        field.setAccessible(true);
        // Boolean methods answer true, so the api sees success; every other method answers null,
        // and only sendReq arguments are recorded.
        field.set(api, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        return sent;
    }

    private static void reply(BaseResp resp) {
        // Starts a WXEntryActivity and calls onResp directly, skipping the SDK's intent parsing.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    private static Intent qqResult(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /**
     * Takes the next intent started for result and answers it with the given code and data under
     * the same request code. It returns the request so its extras can be checked, and throws
     * NullPointerException if nothing was started.
     */
    private Intent nextQQRequest(SocialApi api, int resultCode, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        api.onActivityResult(request.requestCode, resultCode, result);
        return request.intent;
    }

    @Test
    public void weChatLoginRepliesReachListener() throws Exception {
        SocialApi api = SocialApi.get(activity, 1);
        List<BaseReq> sent = recordWeChat(api);
        api.doRequestAuth(listener);
        // The WeChat login asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "auth-code";
        reply(ok);
        // The listener receives the SociaWxMsg itself, carrying the auth code from the reply.
        assertEquals("auth-code", ((SociaWxMsg) completed).getCode());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Cancel and denial replies arrive after the first completion and still reach the same
        // listener, so one request keeps receiving later replies.
        reply(cancel);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.errStr = "denied";
        reply(denied);
        // Denial takes the generic error branch, so the listener gets "error:" plus errStr, here
        // error:denied.
        assertEquals(List.of("complete", "cancel", "error:denied"), results);

        // Asking for type 5 hands back the instance already created for this activity rather than
        // a new one.
        assertSame(api, SocialApi.get(activity, 5));
        api.destroy();
    }

    @Test
    public void qqLoginGivesOpenidAndToken() {
        SocialApi api = SocialApi.get(activity, 3);
        api.doRequestAuth(listener);
        Intent request = nextQQRequest(api, Activity.RESULT_OK,
                qqResult(Tencent.EXTRA_RESPONSE, "{\"openid\":\"o1\",\"access_token\":\"t1\"}"));
        // The QQ login requests the scope all.
        assertEquals("all", request.getStringExtra(Tencent.EXTRA_SCOPE));
        assertEquals("o1", ((SocialAuthQQData) completed).getOpenid());
        assertEquals("t1", ((SocialAuthQQData) completed).getAccess_token());

        api.doRequestAuth(listener);
        // A reply without access_token yields the parse error instead of a completion.
        nextQQRequest(api, Activity.RESULT_OK, qqResult(Tencent.EXTRA_RESPONSE, "{\"openid\":\"o1\"}"));
        api.doRequestAuth(listener);
        // RESULT_CANCELED with no data maps to onCancel.
        nextQQRequest(api, Activity.RESULT_CANCELED, null);
        api.doRequestAuth(listener);
        // An error code in the data overrides RESULT_OK, and the listener gets the detail text "no
        // network", not the message "failed".
        nextQQRequest(api, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 5)
                .putExtra(Tencent.EXTRA_ERROR_MESSAGE, "failed").putExtra(Tencent.EXTRA_ERROR_DETAIL, "no network"));
        assertEquals(List.of("complete", "error:parse auth data failed.", "cancel", "error:no network"), results);
        assertSame(api, SocialApi.get(activity, 5));
    }

    @Test
    public void weChatShareBuildsEachMessage() throws Exception {
        SocialApi api = SocialApi.get(activity, 2);
        List<BaseReq> sent = recordWeChat(api);
        SocialBean bean = new SocialBean();
        bean.setTitle("Sale");
        bean.setDescription("Half off");
        bean.setPageUrl("http://localhost:8080/sale");
        bean.setPic(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));

        // Type 1 is neither a picture nor a page, so the description is sent as text; the first
        // argument 1 selects the chat session scene and 2 the timeline.
        bean.setShareType(1);
        api.doShareMedia(1, bean, listener);
        bean.setShareType(2);
        api.doShareMedia(2, bean, listener);
        bean.setShareType(3);
        api.doShareMedia(1, bean, listener);
        api.doShareMedia(2, bean, listener);

        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("Half off", ((WXTextObject) text.message.mediaObject).text);

        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        // The 400 by 300 picture comes back as a 150 by 150 thumbnail, so the 4:3 shape is not
        // kept.
        Bitmap thumb = BitmapFactory.decodeByteArray(image.message.thumbData, 0, image.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());

        // Type 3 sends a web page; the chat version keeps the plain title Sale.
        SendMessageToWX.Req chatPage = (SendMessageToWX.Req) sent.get(2);
        assertEquals("http://localhost:8080/sale", ((WXWebpageObject) chatPage.message.mediaObject).webpageUrl);
        assertEquals("Sale", chatPage.message.title);
        SendMessageToWX.Req timelinePage = (SendMessageToWX.Req) sent.get(3);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timelinePage.scene);
        // The timeline version folds the description into the title: Sale and Half off give
        // "[Sale] Half off".
        assertEquals("[Sale] Half off", timelinePage.message.title);
        api.destroy();
    }

    @Test
    public void qqShareSendsLinkAndImage() {
        SocialApi api = SocialApi.get(activity, 4);
        SocialBean bean = new SocialBean();
        bean.setShareType(3);
        bean.setTitle("Sale");
        bean.setPageUrl("http://localhost:8080/sale");
        // For QQ, argument 4 with a page bean produces req_type 1, cflag 1 and targetUrl set to
        // the page.
        api.doShareMedia(4, bean, listener);
        // An empty JSON reply counts as a completed share.
        Intent link = nextQQRequest(api, Activity.RESULT_OK, qqResult(Tencent.EXTRA_RESPONSE, "{}"));
        assertEquals(1, link.getIntExtra("req_type", 0));
        assertEquals(1, link.getIntExtra("cflag", 0));
        assertEquals("http://localhost:8080/sale", link.getStringExtra("targetUrl"));

        bean.setShareType(2);
        bean.setPic(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Argument 3 with a picture bean produces req_type 5, cflag 2 and a non-empty local image
        // file.
        api.doShareMedia(3, bean, listener);
        // With no detail extra, the error message text is what reaches the listener.
        Intent image = nextQQRequest(api, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 6)
                .putExtra(Tencent.EXTRA_ERROR_MESSAGE, "share failed"));
        assertEquals(5, image.getIntExtra("req_type", 0));
        assertEquals(2, image.getIntExtra("cflag", 0));
        assertTrue(new File(image.getStringExtra("imageLocalUrl")).length() > 0);
        // completed still holds the link share's data, because the failed image share does not
        // clear it.
        assertNotNull(completed);
        assertEquals(List.of("complete", "error:share failed"), results);
    }
}
