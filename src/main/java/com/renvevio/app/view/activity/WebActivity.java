/*
 * Hosts a single WebView page. It reads the target URL and title-bar options from the launching
 * Intent, builds the window, title bar and WebView, and switches between the page and an offline
 * error view as connectivity changes. When reload checking is on, page loads travel through
 * EventBus. loadUrl posts type 21, or reloadIfModified posts 31. A background subscriber then
 * sends a conditional HTTP request built from the stored Etag/Last-Modified. Its callback posts
 * type 22 or 32 with a Boolean saying whether the page changed, and the main-thread subscriber
 * turns that into a cache clear plus a load or reload.
 */
package com.renvevio.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevio.app.R;
import com.renvevio.app.beans.EbMessage;
import com.renvevio.app.constants.ConstantDef;
import com.renvevio.app.presenter.IPresenter;
import com.renvevio.app.store.SettingData;
import com.renvevio.app.view.IWebView;
import com.renvevio.app.view.JsListener;
import com.yjoy800.tools.DeviceUtils;
import com.yjoy800.tools.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the layout id, both WebView clients, the JavaScript bridge object and name,
 * and the two hooks that onCreate calls at fixed points.
 */
public abstract class WebActivity<T extends IPresenter> extends BaseActivity<T> implements IWebView, View.OnClickListener {

    private static Logger log = Logger.getLogger(WebActivity.class.getSimpleName());
    /**
     * Package-private so subclasses in this package can reach it; it is nulled in onDestroy, which
     * is why callJS checks for null.
     */
    WebView mWebView;
    private View mBarPanel;
    private ImageView mIvBarBack;
    private ImageView mIvBarClose;
    private TextView mTvBarText;
    private TextView mTvBarRefresh;


    //标题
    private String title;

    //是否显示头
    protected boolean mShowTitleBar;
    /**
     * Both flags come from Intent extras and can be changed later by updateCloseAndRefresh.
     */
    private boolean mShowTitleClose;
    private boolean mShowTitleRefresh;

    /**
     * Sent as If-None-Match and persisted in SettingData; it is written from background threads
     * (the event subscriber and the OkHttp callback).
     */
    String etag;
    /**
     * Sent as If-Modified-Since; persisted alongside etag.
     */
    String lastModified;
    //是否尚无缓存的Etag/Last-Modified（首次拉取）
    boolean isVirgin = false;
    //加载的Url
    private String mUrl;

    //是否需要判断加载新页面
    private boolean mIsNeedCheckReload = false;

    //当前是否存在网络
    protected boolean mCurrentNetworkConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView, so it comes before the layout is
        // inflated below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明
            Window window = getWindow();
            //取消半透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //去掉 根布局 预留的 statusbar
            if (!getIntent().getBooleanExtra("showTitleBar", false)) {
                // The Intent extra is read directly because initExtra has not yet filled
                // mShowTitleBar; without a title bar the content is laid out under the status bar.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            }
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.halfblack));
        }

        // A subclass returning 0 gets activity_web; any layout used must contain webview,
        // web_image and web_inter, since initWebView uses them without null checks.
        int contentViewId = getContentViewId();
        if (contentViewId == 0) {
            contentViewId = R.layout.activity_web;
        }
        setContentView(contentViewId);

        // Order matters: extras must be read before the title bar uses the flags and title, and
        // the WebView must exist before custom views and the EventBus subscribers touch it.
        initExtra(getIntent());//获取intent带的数据
        initTitleBar();//设置标题栏
        initWebView(); //设置WebView
        initCustomView();//抽象方法，初始化自定义的控件

        // Registered only after mWebView is assigned, because every subscriber dereferences it.
        EventBus.getDefault().register(this);//注册事件

        onViewInitComplete();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from reaching a WebView that is about to be
        // destroyed.
        EventBus.getDefault().unregister(this);
        try {
            // The WebView is detached from its parent before destroy; any exception here is only
            // printed so that super.onDestroy still runs.
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        mWebView = null;
    }

    /**
     * 网络监听回调
     * 相应网络和更新需调用逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EbMessage msg) {

        // Main-thread handler for types 1, 22 and 32; any other type is ignored.
        Log.i("video", "onBusEvent: msg.getType()=" + msg.getType());
        if (msg.getType() == 1) {//网络监听回调
            if (msg.getObj() instanceof Boolean) {
                boolean isConnect = (boolean) msg.getObj();
                Log.i("video", "onBusEvent: isConnect=" + isConnect + "  mCurrentNetworkConnected=" + mCurrentNetworkConnected);
                // Only a change from the state last recorded by updateViewByNetState triggers a
                // reload; for example, with mCurrentNetworkConnected true, a true event does
                // nothing.
                if (isConnect != mCurrentNetworkConnected) {
                    Log.i("video", "onBusEvent: TYPE_NETWORK_STATE");
                    //先清除再重新加载
                    mWebView.loadUrl("about:blank");
                    //再次装载Url
                    loadUrl();
                }
            }

        } else if (msg.getType() == 22 || msg.getType() == 32) {//更新加载url
            // Types 22 and 32 are ignored unless reload checking is enabled.
            if (!mIsNeedCheckReload) {
                return;
            }
            // The Boolean payload means "page changed"; a message without one takes the plain load
            // in the else branch.
            if (msg.getObj() != null && msg.getObj() instanceof Boolean) {
                boolean reload = (boolean) msg.getObj();
                // 32 (from reloadIfModified) reloads the current page only if it changed; 22 (from
                // loadUrl) always loads mUrl, clearing the cache first when changed. Example: 22
                // with false loads mUrl from the existing cache.
                if (msg.getType() == 32) {
                    if (reload) {
                        mWebView.clearCache(true);
                        mWebView.reload();
                    }
                } else if (msg.getType() == 22) {
                    Log.i("video", "onBusEvent: TYPE_LOAD_UI");
                    if (reload) {
                        Log.i("video", "onBusEvent: hasNew");
                        mWebView.clearCache(true);
                    }
                    mWebView.loadUrl(mUrl);
                }
            } else {
                mWebView.loadUrl(mUrl);
            }
        }


    }


    /**
     * 后台更新缓存 校验URL
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBusEvent_CheckEtag(final EbMessage msg) {
        // Runs off the main thread, so the HTTP check never blocks the UI.
        Log.i("video", "onBusEvent_CheckEtag: msg.getType()=" + msg.getType());
        if (!mIsNeedCheckReload) {
            return;
        }
        // Request type 21 is answered with 22, and 31 with 32.
        if (msg.getType() == 31 || msg.getType() == 21) {
            isVirgin = false;
            etag = SettingData.getInstance().getWebEtag();
            lastModified = SettingData.getInstance().getWebLastModified();
            // With no stored validators there is nothing to compare, so the answer is forced to
            // "unchanged".
            if (TextUtils.isEmpty(etag)
                    && TextUtils.isEmpty(lastModified)) {
                isVirgin = true;
            }
            // Copied into a final local so the anonymous callback can capture it independently of
            // later writes to the field.
            final boolean virgin = isVirgin;

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure or timeout the reply carries no object, so onBusEvent
                    // takes the plain loadUrl(mUrl) path for both 22 and 32.
                    EbMessage ebMessage = new EbMessage();
                    if (msg.getType() == 21) {
                        Log.i("video", "onBusEvent_CheckEtag: TYPE_LOAD_BACK");
                        ebMessage.setType(22);
                    } else {
                        ebMessage.setType(32);
                    }
                    EventBus.getDefault().post(ebMessage);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A missing header defaults to an empty string, which then overwrites the
                    // stored value.
                    etag = response.header("Etag", "");
                    lastModified = response.header("Last-Modified", "");
                    SettingData.getInstance().setWebEtag(etag);
                    SettingData.getInstance().setWebLastModified(lastModified);
                    EbMessage ebMessage = new EbMessage();
                    if (msg.getType() == 21) {
                        Log.i("video", "onBusEvent_CheckEtag: TYPE_LOAD_BACK");
                        ebMessage.setType(22);
                    } else {
                        ebMessage.setType(32);
                    }
                    // Only 304 counts as unchanged; any other code, including error statuses,
                    // reports a change. Example: stored etag present, server returns 200, so the
                    // object is true and the cache is cleared.
                    if (virgin || response.code() == 304) {
                        ebMessage.setObj(false);
                    } else {
                        ebMessage.setObj(true);
                    }
                    // The response is closed before the result is posted; its body is never read.
                    response.close();
                    EventBus.getDefault().post(ebMessage);
                }
            };
            // A new client is built for each check; with the 2-second connect timeout, an
            // unreachable server quickly ends in onFailure.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .build();

            // The stored values are sent as validators so the server can answer 304.
            Request request = new Request.Builder()
                    .url(mUrl)
                    .addHeader("If-None-Match", etag)
                    .addHeader("If-Modified-Since", lastModified)
                    .build();
            okHttpClient.newCall(request).enqueue(callback);
        }
    }

    /**
     * 自定义控件
     */
    private ImageView error_image;
    /**
     * Its id is web_inter, so its clicks reach clickRefreshNet through onClick.
     */
    private Button load_button;

    abstract int getContentViewId();

    /**
     * Called last in onCreate, after EventBus registration.
     */
    abstract void onViewInitComplete();

    /**
     * 切换网络后的更新界面UI
     *
     * @param currentNetworkConnected 当前是否存在网络
     */
    public void updateViewByNetState(boolean currentNetworkConnected) {
        // Also records the state that onBusEvent compares against.
        Log.i("video", "updateViewByNetState: " + currentNetworkConnected);
        if (currentNetworkConnected) {
            mWebView.setVisibility(View.VISIBLE);
            error_image.setVisibility(View.GONE);
            load_button.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.GONE);
            error_image.setVisibility(View.VISIBLE);
            load_button.setVisibility(View.VISIBLE);
            // Gives the error view a white background.
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
        mCurrentNetworkConnected = currentNetworkConnected;
    }

    /**
     * 点击刷新按钮
     */
    private void clickRefreshNet() {

        //判断网络是否可用
        boolean networkConnected = DeviceUtils.isNetworkConnected(mAppContext);
        if (networkConnected) {
            // Makes the WebView fully transparent before the new load starts.
            mWebView.setAlpha(0);
            loadUrl();
        } else {
            Toast.makeText(this, "请检查网络链接", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 装载Url
     */
    @Override
    public void loadUrl() {
        // With checking enabled, the actual load is deferred to the 21-to-22 round trip, but the
        // page view is shown at once.
        if (DeviceUtils.isNetworkConnected(mAppContext)) {
            if (mIsNeedCheckReload) {
                EbMessage message = new EbMessage();
                message.setType(21);
                Log.i("video", "loadUrl: sendmsg  msg.type=" + message.getType());
                EventBus.getDefault().post(message);
            } else {
                mWebView.loadUrl(mUrl);
            }
            updateViewByNetState(true);
        } else {
            updateViewByNetState(false);
        }
    }

    /**
     * Only acts when reload checking is on and mUrl exactly equals the home URL.
     */
    @Override
    public void reloadIfModified() {
        if (!mIsNeedCheckReload) {
            return;
        }
        if (TextUtils.equals(ConstantDef.getHomeUrl(), mUrl)) {
            EbMessage message = new EbMessage();
            message.setType(31);
            EventBus.getDefault().post(message);
        }
    }


    String getUrl() {
        return mUrl;
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The title bar is optional in the layout; without the panel, all bar fields stay null.
        mBarPanel = findViewById(R.id.titlebar_panel);
        if (mBarPanel != null) {
            mTvBarText = findViewById(R.id.tv_titlebar_text);
            mIvBarBack = findViewById(R.id.iv_titlebar_back);
            mIvBarClose = findViewById(R.id.iv_titlebar_close);
            mTvBarRefresh = findViewById(R.id.tv_titlebar_refresh);

            mIvBarBack.setOnClickListener(this);
            mIvBarClose.setOnClickListener(this);
            mTvBarRefresh.setOnClickListener(this);

            if (mShowTitleBar) {
                mBarPanel.setVisibility(View.VISIBLE);
            } else {
                mBarPanel.setVisibility(View.GONE);
            }
            if (mShowTitleClose) {
                mIvBarClose.setVisibility(View.VISIBLE);
            } else {
                mIvBarClose.setVisibility(View.GONE);
            }
            if (mShowTitleRefresh) {
                mTvBarRefresh.setVisibility(View.VISIBLE);
            } else {
                mTvBarRefresh.setVisibility(View.GONE);
            }
        }
        // mTvBarText is null when the layout has no title bar.
        if (mTvBarText != null) {
            mTvBarText.setText(title);
        }
    }

    void setTitleText(String title) {
        if (mTvBarText != null) {
            mTvBarText.setText(title);
        }
    }

    /**
     * No null checks here, so this requires a layout that has the title bar.
     */
    public void updateCloseAndRefresh(boolean show_close, boolean show_refresh) {

        mShowTitleClose = show_close;
        mShowTitleRefresh = show_refresh;

        if (mShowTitleClose) {
            mIvBarClose.setVisibility(View.VISIBLE);
        } else {
            mIvBarClose.setVisibility(View.GONE);
        }
        if (mShowTitleRefresh) {
            mTvBarRefresh.setVisibility(View.VISIBLE);
        } else {
            mTvBarRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化参数
     */
    private void initExtra(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            // A missing or empty url falls back to the home URL.
            if (mUrl == null || "".equals(mUrl)) {
                mUrl = ConstantDef.getHomeUrl();
            }
            mShowTitleBar = intent.getBooleanExtra("showTitleBar", false);
            mShowTitleClose = intent.getBooleanExtra("showTitleBarClose", false);
            mShowTitleRefresh = intent.getBooleanExtra("showTitleBarRefresh", false);
            title = intent.getStringExtra("title");
            mIsNeedCheckReload = intent.getBooleanExtra("needCheckReload", false);
            // MainActivity always checks for page updates, whatever the extra says.
            if (this instanceof MainActivity) {
                mIsNeedCheckReload = true;
            }
        }
    }


    /**
     * Back-button hook that subclasses can override; the default just finishes.
     */
    public void pressNavBack() {
        finish();
    }

    /**
     * 标题栏及刷新按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back goes through pressNavBack so it can be overridden, while close always finishes.
            case R.id.iv_titlebar_back:
                pressNavBack();
                break;


            case R.id.iv_titlebar_close:
                finish();
                break;
            case R.id.tv_titlebar_refresh:
                mWebView.reload();
                break;
            // Retry button on the offline view.
            case R.id.web_inter:
                clickRefreshNet();
                break;
            default:
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        error_image = findViewById(R.id.web_image);
        load_button = findViewById(R.id.web_inter);
        load_button.setOnClickListener(this);

        //去掉滑动阴影
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Object jsObj = getJsObj();
        String jsInterfaceName = getJsInterfaceName();
        // The bridge is added only when both the object and the name are non-null.
        if (jsObj != null && jsInterfaceName != null) {
            mWebView.addJavascriptInterface(jsObj, jsInterfaceName);
        }


        //设置普通属性
        WebSettings webSet = mWebView.getSettings();

        //启动Javascript
        webSet.setJavaScriptEnabled(true);

        //启用DOM存储
        webSet.setDomStorageEnabled(true);

        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用Web应用程序的缓存API
        webSet.setAppCacheEnabled(true);

        //让webview去加载图片
        webSet.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources are never loaded into an HTTPS page.
            webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // A zoom of 100 keeps page text size independent of the system font setting.
        webSet.setTextZoom(100);

        //设置浏览器的UA
        String userAgentString = webSet.getUserAgentString();
        // Appends a marker to the default user agent so pages can recognise this app.
        webSet.setUserAgentString(userAgentString + " jupen/2.0.6");

        WebViewClient webViewClient = createWebViewClient();
        // A null client leaves the WebView's default behaviour in place.
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        }
        WebChromeClient webChromeClient = createWebChromeClient();
        if (webChromeClient != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    protected abstract WebChromeClient createWebChromeClient();


    protected abstract WebViewClient createWebViewClient();


    @Override
    public void callJS(String js, final JsListener listener) {
        if (mWebView == null) {
            return;
        }
        // Example: js "foo()" becomes "javascript:foo()"; the result string goes to the listener
        // if one was given.
        String url = "javascript:" + js;
        mWebView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (listener != null) {
                    listener.onReceiveValue(value);
                }
            }
        });
    }


    /**
     * Called right after initWebView, so the WebView and error views already exist.
     */
    abstract void initCustomView();

    protected abstract Object getJsObj();

    protected abstract String getJsInterfaceName();
}
