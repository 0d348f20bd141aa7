/*
 * Shows the car-rental web pages inside a WebView and links them to native screens. The start URL
 * comes from the "url" extra, or the default entry URL when there is none. Each instance carries a
 * tag: 1 for entry and search pages, 2 for order sub-pages and 0 otherwise, so groups of stacked
 * instances can be finished together. Page links go through shouldOverrideUrlLoading, which opens
 * native screens, the dialer, the browser or a new tagged instance; only the entry URL loads in
 * place. After each page load and each onStart, login state and any pending return values are
 * pushed into page JavaScript. Pages call back through the JSObject bridge to open screens, pay,
 * share or close instances, and they pass values to the instance below through shared preferences.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.OrderHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 海外租车WebView
 */

public class CarRentalWebViewActivity extends BaseActivity {


    /**
     * The activity itself, used by listeners and the bridge to start activities and show toasts
     * and dialogs.
     */
    private Context mContext;
    private WebView webview;
    private LinearLayout llNoNetworkContainer;
    private Button btnRefresh;

    /**
     * Starts as the launch URL and is overwritten in onPageFinished with the URL that finished
     * loading, so the back key, refresh and getUserFromApp act on the page actually shown.
     */
    private String url;
    /**
     * Arguments for the page's getParameter(); both are refilled from preferences on each onStart
     * and fall back to "0" when empty.
     */
    private String webType = "0";
    private String webVal = "0";
    /**
     * Created with the activity on the main thread, so the delayed dialog dismissals and the share
     * results it posts run there.
     */
    private Handler mHandler = new Handler();
    /**
     * 1 marks instances that goCarRentalHome finishes, 2 marks those that closeRentalOrderView
     * finishes, and 0 leaves the instance out of both.
     */
    public int activityTag = 0;

    public void setActivityTag(int activityTag) {
        this.activityTag = activityTag;
    }

    public int getActivityTag() {
        return activityTag;
    }

    /**
     * Set by onReceivedError and cleared only by the refresh button; while it is true,
     * onPageFinished does not reveal the WebView again after a failed load.
     */
    private boolean isWebError = false;


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_rental_web);

        initTopBar("海外租车");

        mContext = this;

        isWebError = false;

        url = URLHelper.CarRentalEnterURL;

        // Bundle.getString with a default also returns the entry URL when the "url" key is missing
        // or null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url", URLHelper.CarRentalEnterURL);
            activityTag = getIntent().getExtras().getInt("tag", 0);
        }

        // The entry page is always tag 1, whatever the "tag" extra said. For example, a launch
        // with no extras gives the entry URL and tag 1.
        if (url.equals(URLHelper.CarRentalEnterURL)) {
            setActivityTag(1);
        }

        llNoNetworkContainer = (LinearLayout) findViewById(R.id.llNoNetworkContainer);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh reloads the last recorded url. The error panel stays up until
                // onPageFinished hides it.
                if (DataMgr.isNetworkAvailable(mContext)) {
                    if (StringUtils.isNotEmpty(url)) {
                        isWebError = false;
                        webview.loadUrl(url);
                    }
                } else {
                    ToastUtils.show(mContext, "网络连接失败，请检查网络", true);
                }

            }
        });

        webview = (WebView) findViewById(R.id.webview);
        // The injected JavaScript calls and the bridge below both need JavaScript enabled.
        webview.getSettings().setJavaScriptEnabled(true);
        //webview参数设置
        webview.getSettings().setUseWideViewPort(true); //支持viewport
        webview.getSettings().setLoadWithOverviewMode(true);//设置WebView是否使用概览模式加载页面
        webview.getSettings().setSupportZoom(true); //设置是否支持缩放
        webview.getSettings().setBuiltInZoomControls(true);  //设置是否使用内置的缩放机制
        webview.getSettings().setDisplayZoomControls(false);
        // With the cache off, every load and refresh goes to the network.
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This plain client stays only when url is empty; otherwise the title-watching client set
        // below replaces it.
        webview.setWebChromeClient(new WebChromeClient());
        // Downloads are not stored by the WebView; the URL goes to whichever app handles
        // ACTION_VIEW for it.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                MyLog.i("-------onDownloadStart------ " + downloadUrl);
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                CarRentalWebViewActivity.this.startActivity(intent);
            }
        });

        // The bridge is exposed to page scripts as "jsObj", and only when the launch URL is an app
        // page.
        if (URLHelper.isAppPage(url)) {
            webview.addJavascriptInterface(new JSObject(), "jsObj");
        }

        if (StringUtils.isNotEmpty(url)) {

            // Loading is asynchronous, so the clients installed just below are in place before its
            // callbacks arrive.
            webview.loadUrl(url);

            //未知错误处理
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {

                    // A page title containing "error" in any case, or either of the two not-found
                    // phrases, counts as a failed load. The WebView is then swapped for the
                    // refresh panel.
                    if (title != null && (title.toLowerCase().contains("error") || title.contains("找不到网页") || title.contains("网页无法打开"))) {

                        dismissWaitingDialog();

                        webview.setVisibility(View.GONE);
                        llNoNetworkContainer.setVisibility(View.VISIBLE);
                    }

                }
            });

            webview.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // App-scheme links carry either a product id or a video code. If a link
                    // carries neither, it falls through to the checks below.
                    if (url.contains("renyouapp://com.gf.rruu")) {
                        if (url.contains("tid=")) {
                            // Example: "...?tid=123&skid=9" gives "123&skid=9" after the
                            // 4-character "tid=", which is cut at "&" to "123". skid is cut the
                            // same way after its 5-character key to "9".
                            int pos = url.indexOf("tid=");
                            if (pos > 0) {
                                String tid = url.substring(pos + 4);
                                pos = tid.indexOf("&");
                                if (pos > 0) {
                                    tid = tid.substring(0, pos);
                                }
                                if (StringUtils.isNotEmpty(tid)) {
                                    String skid = "";
                                    int skidPos = url.indexOf("skid=");
                                    if (skidPos >= 0) {
                                        skid = url.substring(skidPos + 5);
                                        pos = skid.indexOf("&");
                                        if (pos > 0) {
                                            skid = skid.substring(0, pos);
                                        }
                                    }
                                    Bundle b = new Bundle();
                                    b.putString("Travel_ID", tid);
                                    // The flash-sale id goes into the bundle only when present, so
                                    // plain product links open a normal detail page.
                                    if (StringUtils.isNotEmpty(skid)) {
                                        b.putString("SecKill_Id", skid);
                                    }
                                    UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
                                    view.loadUrl(url);
                                    view.goBack();
                                    return true;
                                }
                            }
                        }

                        // 11 is the length of "Video_Code=". For example, "...?Video_Code=abc&x=1"
                        // yields "abc", which opens the pre-live screen.
                        if (url.contains("Video_Code=")) {
                            int pos = url.indexOf("Video_Code=");
                            if (pos > 0) {
                                String Video_Code = url.substring(pos + 11);
                                pos = Video_Code.indexOf("&");
                                if (pos > 0) {
                                    Video_Code = Video_Code.substring(0, pos);
                                }
                                if (StringUtils.isNotEmpty(Video_Code)) {
                                    Bundle b = new Bundle();
                                    b.putString("Video_Code", Video_Code);
                                    UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
                                    view.loadUrl(url);
                                    view.goBack();
                                    return true;
                                }
                            }
                        }
                    }


                    //拨打电话
                    if (url.contains("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        mContext.startActivity(intent);
                    } else if (url.startsWith("http") && !URLHelper.isAppPage(url)) {
                        // 外站网页交给浏览器打开
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (!url.equals(URLHelper.CarRentalEnterURL)) {
                        // Any other URL that is not the entry URL opens in a new instance of this
                        // activity. The tag is 1 for search pages and 2 for policyholder or
                        // discount order pages. The later check wins, so a URL matching both gets
                        // 2.
                        int tag = 0;
                        if (url.contains("RentalSeach")) {
                            tag = 1;
                        }
                        if (url.contains("RentalOrder/policyHolder") || url.contains("RentalOrder/addPolicyHolder") || url.contains("RentalOrder/discount") || url.contains("RentalOrder/addDiscountView")) {
                            tag = 2;
                        }
                        // Every tag-1 instance, this one included if it is tagged 1, is finished
                        // before the new instance for this URL starts.
                        if (url.contains("home=1")) {
                            goCarRentalHome();
                        }

                        Bundle b = new Bundle();
                        b.putString("url", url);
                        b.putInt("tag", tag);
                        UIHelper.startActivity(mContext, CarRentalWebViewActivity.class, b);

                    } else {
                        // Only the entry URL is left to the default handling, so it loads inside
                        // the current WebView.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    // Every handled branch consumes the navigation, so the current page stays put.
                    return true;
                }

                @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
                @Override
                public void onPageFinished(WebView view, String weburl) {

                    // Closes the dialog that onPageStarted opened.
                    dismissWaitingDialog();

                    // With the network up and no recorded error, the WebView replaces the refresh
                    // panel.
                    if (DataMgr.isNetworkAvailable(mContext) && !isWebError) {
                        Log.e("web", "onPageFinished=" + weburl);
                        webview.setVisibility(View.VISIBLE);
                        llNoNetworkContainer.setVisibility(View.GONE);
                    }

                    CarRentalWebViewActivity.this.url = weburl;

                    // Each newly loaded document gets the user data again, since it starts without
                    // it.
                    getUserFromApp();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The dialog opens at every page start, including redirects. It relies on
                    // onPageFinished, the error handlers or the timed dismissals to close it.
                    showWaitingDialog(mContext);
                }

                // Used on API 23 and later. Sub-resource failures are ignored through
                // isForMainFrame, and timeouts are ignored so a slow page is not replaced by the
                // panel.
                @TargetApi(23)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.e("web", "error1=" + error.getErrorCode());
                    if (request.isForMainFrame() && WebViewClient.ERROR_TIMEOUT != error.getErrorCode()) {
                        dismissWaitingDialog();
                        isWebError = true;
                        webview.setVisibility(View.GONE);
                        llNoNetworkContainer.setVisibility(View.VISIBLE);
                    }
                }

                // This older callback has no request argument, so every error code except a
                // timeout shows the panel.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e("web", "error2=" + errorCode);
                    if (WebViewClient.ERROR_TIMEOUT != errorCode) {
                        dismissWaitingDialog();
                        isWebError = true;
                        webview.setVisibility(View.GONE);
                        llNoNetworkContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        // Safety net: the waiting dialog is closed 8 seconds after creation, however loading is
        // going.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
            }
        }, 8000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first show and on every return to this activity, so the page gets fresh
        // login state, for example after LoginActivity closes.
        getUserFromApp();

        getParameter();

        // Half a second later, the soft keyboard is hidden if any view holds focus.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentFocus() != null)
                    WidgetUtils.hideSoftInput(mContext, getCurrentFocus());
            }
        }, 500);

        // Second safety net: the dialog is closed 20 seconds after each start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
            }
        }, 20000);

    }

    private void getParameter() {
        // Reads the values that returnParameter stored when a page opened above this one closed.
        webType = (String)PreferenceHelper.getFromSharedPreferences("web_type", String.class.getName());
        webVal = (String) PreferenceHelper.getFromSharedPreferences("web_val", String.class.getName());

        if (StringUtils.isEmpty(webType)) {
            webType = "0";
        }
        if (StringUtils.isEmpty(webVal)) {
            webVal = "0";
        }
        // Example: webType "100" and webVal "a'b" produce javascript: getParameter('100','a\'b').
        webview.loadUrl("javascript: getParameter('" + escapeJs(webType) + "','" + escapeJs(webVal) + "')");
        // Resetting to "0" delivers the returned values once; later onStarts pass the defaults.
        PreferenceHelper.saveToSharedPreferences("web_type", "0");
        PreferenceHelper.saveToSharedPreferences("web_val", "0");

    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String value) {
        // A null input comes back as null, which string concatenation turns into the text "null".
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        // For example, it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void getUserFromApp() {
        // Uses the same app-page check that decides whether the bridge is registered; other pages
        // get no user data.
        if (!URLHelper.isAppPage(url)) {
            return;
        }
        //获取微信客户端的状态
        ShareSDK.initSDK(mContext.getApplicationContext());
        Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
        String isWeixin = "0";
        if (weixin.isClientValid()) {
            isWeixin = "1";
        }
        if (!LoginMgr.shareInstance().getLoginStatus()) {
            // When logged out, user id, avatar and name are all '0'. The remaining arguments are
            // the device UUID, the constant '1', the WeChat flag and the chat ID constant.
            webview.loadUrl("javascript: getUserFromApp3(" + "'0'" + "," + "'0'" + "," + "'" + "0'," + "'" + DataMgr.getInstance().getUUID() + "','" + "1','" + isWeixin + "','" + DataMgr.XiaoNeng_shouqian_ID + "')");
        } else {
            // When logged in, the avatar and user name are escaped because they are free text
            // inside single-quoted JavaScript strings.
            webview.loadUrl("javascript: getUserFromApp3(" + "'" + LoginMgr.shareInstance().getUserId() + "'," + "'" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_userface) + "'," + "'" + escapeJs(LoginMgr.shareInstance().getUserInfo().ru_username) + "'," + "'" + DataMgr.getInstance().getUUID() + "','" + "1','" + isWeixin + "','" + DataMgr.XiaoNeng_shouqian_ID + "')");
        }
    }

    //回到程序首页
    public void goHome() {
        // Walks the shared activity list from the base class and finishes every tracked activity
        // except MainActivity instances, this one included. Iterator.remove keeps the walk valid
        // while entries are dropped.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity ac = iterator.next();
            if (ac != null && !(ac instanceof MainActivity)) {
                iterator.remove();
                ac.finish();
            }
        }
    }

    // 回到租车首页
    public void goCarRentalHome() {
        // Finishes every tracked instance of this activity tagged 1, which can include this one.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity ac = iterator.next();
            if (ac != null && ac instanceof CarRentalWebViewActivity && ((CarRentalWebViewActivity) ac).getActivityTag() == 1) {
                iterator.remove();
                ac.finish();
            }
        }
    }

    // 关闭租车下单View
    public void closeRentalOrderView() {
        // Finishes every tracked instance tagged 2, which clears a chain of order sub-pages in one
        // call.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity ac = iterator.next();
            if (ac != null && ac instanceof CarRentalWebViewActivity && ((CarRentalWebViewActivity) ac).getActivityTag() == 2) {
                iterator.remove();
                ac.finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击后退按钮
            // Back never walks WebView history, except on the customer-chat page when there is
            // history to go back to. Entry, home=1 and all other pages simply finish.
            if (url != null && (url.equals(URLHelper.CarRentalEnterURL) || url.contains("home=1"))) {
                finish();
            } else if (url != null && url.contains("downt.ntalker.com/t2d/chat") && webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            // Returning true consumes the back key so the base class does not handle it as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * payMentType "0" pays by Alipay and "1" by WeChat; any other value does nothing. A
     * parentOrderID of "0" means there is no parent, so the child order is paid; otherwise the
     * parent order is paid.
     */
    private void paymentAction(final String orderID, final String parentOrderID, String payMentType) {

        //支付宝支付
        if (payMentType.equals("0")) {
            AlipayHelper alipay = new AlipayHelper();
            alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
                @Override
                public void onSuccess() {
                    Bundle b = new Bundle();
                    b.putString("Order_ID", orderID);
                    b.putString("Type_ID", "3");
                    UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);

                }

                @Override
                public void onFailure(String error) {
                    Bundle b = new Bundle();
                    b.putString("Order_ID", orderID);
                    b.putString("Type_ID", "3");
                    b.putString("Serial_ID", "0");
                    UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
                }
            };

            if (parentOrderID.equals("0")) {
                alipay.startPay(orderID, "0", (BaseActivity) mContext);
            } else {
                alipay.startPay(parentOrderID, "0", (BaseActivity) mContext);
            }

        }
        //微信支付
        else if (payMentType.equals("1")) {
            // The WeChat entry screen gets the same order-id choice as Alipay, plus the fixed type
            // and serial values.
            Bundle b = new Bundle();
            b.putString("Type_ID", "3");
            if (parentOrderID.equals("0")) {
                b.putString("Order_ID", orderID);
            } else {
                b.putString("Order_ID", parentOrderID);
            }
            b.putString("Serial_ID", "0");
            UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
        }

    }


    /**
     * Page scripts call these methods as jsObj.<name>. WebView runs them on its own thread, not
     * the main thread, which is why the share results below go through mHandler.
     */
    public class JSObject {

        @JavascriptInterface
        public void callback(String s) {

            System.out.println("------Callback---------- " + s);

            if (StringUtils.isNotEmpty(s)) {

                // "88,5" opens product 88 with flash-sale id 5. Any other split, such as "88" or
                // "88,5,1", passes the whole string as the product id.
                String str[] = s.split(",");

                if (str != null && str.length == 2) {

                    String id = str[0];
                    String skid = str[1];

                    Bundle b = new Bundle();
                    b.putString("Travel_ID", id);
                    b.putString("SecKill_Id", skid);
                    UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
                } else {

                    String id = s;

                    Bundle b = new Bundle();
                    b.putString("Travel_ID", id);
                    UIHelper.startActivity(mContext, ProductDetailActivity.class, b);

                }

            }

        }

        @JavascriptInterface
        public void callback(String id, String skid) {
            // Nothing opens when id is empty; the flash-sale id is added only when non-empty.
            if (StringUtils.isNotEmpty(id)) {
                Bundle b = new Bundle();
                b.putString("Travel_ID", id);
                if (StringUtils.isNotEmpty(skid)) {
                    b.putString("SecKill_Id", skid);
                }
                UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
            }
        }

        @JavascriptInterface
        public void gotoProductDetail(String id) {

            // Opens the product detail screen with no flash-sale id.
            if (StringUtils.isNotEmpty(id)) {
                Bundle b = new Bundle();
                b.putString("Travel_ID", id);
                UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
            }

        }

        @JavascriptInterface
        public void gotoProductDetail(String id, String skid) {
            // Behaves like the two-argument callback: skid is optional and id is required.
            if (StringUtils.isNotEmpty(id)) {
                Bundle b = new Bundle();
                b.putString("Travel_ID", id);
                if (StringUtils.isNotEmpty(skid)) {
                    b.putString("SecKill_Id", skid);
                }
                UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
            }

        }

        @JavascriptInterface
        public void gotoLive(String id) {
            // A video code opens the pre-live screen.
            if (StringUtils.isNotEmpty(id)) {
                Bundle b = new Bundle();
                b.putString("Video_Code", id);
                UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
            }
        }

        @JavascriptInterface
        public void gotoVideo(String id) {
            // The same key opens the video detail screen instead.
            if (StringUtils.isNotEmpty(id)) {
                Bundle b = new Bundle();
                b.putString("Video_Code", id);
                UIHelper.startActivity(mContext, VideoDetailActivity_V2.class, b);
            }
        }

        @JavascriptInterface
        public void openAppLogin() {
            // Nothing happens when already logged in. After login, onStart pushes the new user
            // state into the page.
            if (!LoginMgr.shareInstance().getLoginStatus()) {
                UIHelper.startActivity(mContext, LoginActivity.class);
            }
        }

        @JavascriptInterface
        public void returnAPP() {
            // Closes only this page; the instance below receives no return values from it.
            finish();
        }

        @JavascriptInterface
        public void returnHomeAPP() {
            goHome();
        }

        /**
         * The values are stored for the instance revealed underneath, whose onStart forwards them
         * through getParameter. "100" finishes all tag-2 instances, possibly including this one;
         * any other type finishes only this one.
         */
        @JavascriptInterface
        public void returnParameter(String returnType, String var) {
            PreferenceHelper.saveToSharedPreferences("web_type", returnType);
            PreferenceHelper.saveToSharedPreferences("web_val", var);
            if (returnType.equals("100")) {
                closeRentalOrderView();
            } else {
                finish();
            }
        }

        // 打开商家客服会话
        @JavascriptInterface
        public void getKefu(String kefuID) {
            // Opens a customer-service chat with the merchant id given by the page, shown in the
            // app's own chat activity.
            Ntalker.getInstance().startChat(mContext.getApplicationContext(), kefuID, Consts.groupNamebefore, null, null, null, ChatCustomActivity.class);
        }

        // 打开其他页面
        @JavascriptInterface
        public void openOther(String type, String val, String name, String seckillID) {
            // Both type and val are required. Type "1" opens a goods list filtered by the ids in
            // val, with an optional title; type "2" opens a product detail. Other types are
            // ignored.
            if (StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(val)) {
                if (type.equals("1")) {
                    Bundle b = new Bundle();
                    LocalGoodRequestBean req = new LocalGoodRequestBean();
                    req.goodids = val;
                    b.putSerializable("Product_List_Request_Parameter", req);
                    if (StringUtils.isNotEmpty(name)) {
                        b.putString("Top_Title", name);
                    }
                    UIHelper.startActivity(mContext, LocalGoodListActivity_V10.class, b);

                } else if (type.equals("2")) {
                    Bundle b = new Bundle();
                    b.putString("Travel_ID", val);
                    if (StringUtils.isNotEmpty(seckillID)) {
                        b.putString("SecKill_Id", seckillID);
                    }
                    UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
                }
            }
        }

        @JavascriptInterface
        public void payMentAPP(String orderID, String parentOrderID, String carPayMentType, String payMentType, String money) {
            // An empty orderID closes the page instead.
            if (StringUtils.isNotEmpty(orderID)) {

                // Car payment types "1" and "2" pay at once. Any other type records the order in
                // OrderHelper and opens the order-info screen for confirmation.
                if (carPayMentType.equals("1") || carPayMentType.equals("2")) {

                    paymentAction(orderID, parentOrderID, payMentType);

                } else {
                    //设置购买类型
                    OrderHelper.shareInstance().setOrderID(orderID);
                    OrderHelper.shareInstance().setOrderType(OrderHelper.OrderType.RetailCar);

                    // The flag is written as "1" only when it has never been set, so an existing
                    // value is left alone.
                    String ishavetravel = (String) PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
                    if (StringUtils.isEmpty(ishavetravel)) {
                        PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "1");
                    }

                    Bundle b = new Bundle();
                    b.putString("Order_ID", orderID);
                    b.putBoolean("Order_Comfirm", true);
                    UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
                }

                // In both branches the creation of the order is reported to the chat SDK's trail,
                // with money as the order price.
                TrailActionBody trailparams = new TrailActionBody();
                trailparams.ttl = "创建订单";
                trailparams.orderid = orderID;
                trailparams.orderprice = money;
                Ntalker.getInstance().startAction(trailparams);
            } else {
                finish();
            }
        }

        /**
         * 由网页发起分享
         */
        @JavascriptInterface
        public void shareFromHtml(final String title, final String text, final String imgurl, final String shareurl) {
            //初始化ShareSdk
            ShareSDK.initSDK(mContext);
            // One share URL serves as title link, content link and site link, and the title is
            // reused as comment and site name.
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();

            oks.setTitle(title);

            oks.setTitleUrl(shareurl);

            oks.setText(text);

            oks.setImageUrl(imgurl);

            oks.setUrl(shareurl);

            oks.setComment(title);

            oks.setSite(title);
            oks.setSiteUrl(shareurl);

            // 按平台自定义分享文本
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    // For Weibo, the text is the URL plus the title, cut to 140 characters plus
                    // "..."; a 150-character string keeps its first 140. The separate URL is
                    // cleared and a default image stands in when none was given.
                    if (SinaWeibo.NAME.equals(platform.getName())) {
                        String longstr = shareurl + " " + title;
                        if (longstr.length() > 140) {
                            longstr = longstr.substring(0, 140) + "...";
                        }
                        paramsToShare.setText(longstr);
                        paramsToShare.setUrl(null);

                        if (StringUtils.isNotEmpty(imgurl)) {
                            paramsToShare.setImageUrl(imgurl);
                        } else {
                            paramsToShare.setImageUrl("http://www.travel-share.example/content/images/appshare.png");
                        }

                    } else {
                        // For other platforms, the text is cut to 45 characters plus "...". QZone
                        // and WechatMoments get no text at all.
                        String longstr = text;
                        if (longstr.length() > 45) {
                            longstr = longstr.substring(0, 45) + "...";
                        }
                        if (platform.getName().equals("QZone") || platform.getName().equals("WechatMoments")) {
                            paramsToShare.setText(null);
                        } else {
                            paramsToShare.setText(longstr);
                        }
                    }
                }
            });
            // Each outcome is reported to the page's getShareInfo(platform, state). Completion
            // always sends '1', while errors and cancels send the action code. Each report is
            // posted so loadUrl runs on the main thread.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    final String platName = platform.getName();
                    if (SinaWeibo.NAME.equals(platform.getName())) {
                        // A Weibo failure clears the stored Weibo account.
                        platform.removeAccount(true);
                    }

                    final int state = action;
                    mHandler.post(new Runnable() {
                        public void run() {
                            webview.loadUrl("javascript: getShareInfo('" + platName + "','" + state + "')");
                        }
                    });
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    final String platName = platform.getName();

                    mHandler.post(new Runnable() {
                        public void run() {
                            webview.loadUrl("javascript: getShareInfo('" + platName + "','1" + "')");
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    final String platName = platform.getName();
                    final int state = action;
                    mHandler.post(new Runnable() {
                        public void run() {
                            webview.loadUrl("javascript: getShareInfo('" + platName + "'," + "'" + state + "')");
                        }
                    });

                }
            });
            // Opens the share panel; the customisation and result callbacks above apply to
            // whichever platform the user picks.
            oks.show(mContext);
        }
    }


}
