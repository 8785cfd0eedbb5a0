/*
 * Shows a web page inside a screen with a title bar, a progress bar and a network-error view. The
 * URL comes from the launching Intent's extras, and NetUtil adds its parameters to it before
 * loading. When the page navigates, mWebViewClient checks the URL against fixed patterns. A match
 * can open a native screen, dial a number, close the screen or open a share dialog instead of
 * loading the page. Page scripts send share data and a title-bar visibility flag through
 * MyJavascriptInterface. Each call parses its JSON on a worker thread and posts the result to a
 * main-thread Handler, which stores it in shareBean or titleBean or shows or hides include1.
 * needFlush makes onResume reload the current page after a native screen that was opened for a
 * matched pattern returns.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.WebViewShareJsonBean;
import com.raltebex.merchant.bean.WebViewTitleJsonBean;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.ShareUitl;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.raltebex.merchant.activity.ScanCodeActivity;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements OnClickListener {

    private static final String TAG = "WebViewActivity";

    /**
     * Back control in the title bar. onClick finishes the activity when it is tapped.
     */
    private TextView titile_left_imageview;
    /**
     * Title text. onReceivedTitle sets it to the page title, the SUCCESS message sets it to the
     * caller's title, and the DOWNLOAD message sets it to the package URL.
     */
    private TextView tv_top_middle;

    private WebView webView;

    private ProgressBar progressbar;

    /**
     * Starting URL read from the "web_url" extra and passed to loadURL once in initView.
     */
    private String web_url;

    /**
     * what codes for handler. GETJSONSUCCESS also equals 1, but those codes go to other handlers,
     * so the values never collide.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    private static final int DOWNLOAD = 2;

    private View error_layout;

    /**
     * Container that the page can hide by sending is_show 0 to show_app_nav. It is made visible
     * again on every load and on every navigation that is not intercepted.
     */
    private View include1;
    private TextView err_msg;
    private String web_title;

    /**
     * Set when a matched URL opens a native screen that may change data. onResume then reloads the
     * page that was showing.
     */
    private boolean needFlush = false;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ERROR:
                    // Shows the shared error layout with the offline text.
                    error_layout.setVisibility(View.VISIBLE);
                    err_msg.setText(R.string.network_not_connected);
                    break;
                case SUCCESS:
                    // The caller's title is applied when a page finishes loading, so it replaces
                    // any title set earlier by onReceivedTitle. An empty or missing extra leaves
                    // the page title in place.
                    if (!TextUtils.isEmpty(web_title))
                        tv_top_middle.setText(web_title);
                    break;
                case DOWNLOAD:
                    // msg.obj is the package URL that shouldOverrideUrlLoading posts just before
                    // it hands the link to the system.
                    if (!TextUtils.isEmpty(msg.obj.toString()))
                        tv_top_middle.setText(msg.obj.toString());
                    break;
            }
        }
    };

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView.getUrl() still holds the page that was showing, because the intercepted URL was
        // never loaded. That page is rebuilt through loadURL so its parameters are made again, not
        // reused.
        if (needFlush && !TextUtils.isEmpty(webView.getUrl())) {
            loadURL(webView.getUrl());
            // Cleared after one reload, so later resumes without another native screen do not
            // reload.
            needFlush = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the back transition animation after the activity finishes.
        super.onBackPressed();
        finish();
        UIUtil.setBackActivityAnim(this);
    }

    private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Shows JavaScript alert() text in a native dialog. The dialog cannot be cancelled, so
            // the OK button's result.confirm() is the only way the script gets past the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    WebViewActivity.this)
                    .setTitle(R.string.hint)
                    .setMessage(message)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    result.confirm();
                                }
                            });
            builder.setCancelable(false);
            builder.create();
            // Skips showing a dialog window for an activity that is already going away.
            if (!WebViewActivity.this.isFinishing())
                builder.show();
            // Returning true tells the WebView that this handler shows the alert, so it does not
            // show its own.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Shows the document title as soon as it arrives. The caller's title can replace it in
            // onPageFinished.
            tv_top_middle.setText(title);
        }

        public void onProgressChanged(WebView view, int progress) {
            // WebView reports progress from 0 to 100. The bar is hidden at both ends and shown
            // only while a load is between them.
            if (progress == 0 || progress == 100) {
                // Make the bar disappear after URL is loaded
                progressbar.setVisibility(View.GONE);
            } else {
                // Show the progress bar while the page is loading
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(progress);
            }
        }
    };


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        titile_left_imageview = (TextView) findViewById(R.id.titile_left_imageview);
        titile_left_imageview.setOnClickListener(this);
        tv_top_middle = (TextView) findViewById(R.id.titile_text);
        appContext = (AppContext) getApplication();
        error_layout = findViewById(R.id.common_error_layout);
        include1 = findViewById(R.id.include1);
        err_msg = (TextView) findViewById(R.id.err_msg);
        webView = (WebView) findViewById(R.id.webView);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Matches the 0 to 100 scale of onProgressChanged, so progress values are passed to the
        // bar unchanged.
        progressbar.setMax(100);

        WebSettings webSettings = webView.getSettings();
        // No app cache, and LOAD_NO_CACHE below, so each load fetches the page from the network
        // and shows current server data.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        //support DOM storage API for android
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new mWebViewClient());
        webView.setWebChromeClient(defaultWebChromeClient);
        // Exposes MyJavascriptInterface to page scripts as the global object JKDAPPAPI. Only its
        // @JavascriptInterface methods can be called from the page, and the WebView calls them off
        // the main thread.
        webView.addJavascriptInterface(new MyJavascriptInterface(this),
                "JKDAPPAPI");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            web_url = bundle.getString("web_url");
            // 页面载入后显示调用方给的标题
            web_title = bundle.getString("title");
        }
        // The first load happens only when online. Otherwise the error layout is shown directly,
        // without going through handler.
        if (NetUtil.isNetworkConnected(this)) {
            loadURL(web_url);
        } else {
            error_layout.setVisibility(View.VISIBLE);
            err_msg.setText(R.string.network_not_connected);
        }

    }

    private void loadURL(String url) {
        // A URL that already carries the public parameters, such as webView.getUrl() on resume, is
        // stripped first so that _MakeURL below builds them fresh.
        if (url.matches(NetUtil.reg)) {// rebuild the URL without the public parameters
            url = NetUtil._MakeURLWithoutPublicParam(url);
        }

        if (!TextUtils.isEmpty(url)) {
            // Empty TreeMap: this page needs no parameters of its own. The map keeps any keys
            // sorted for NetUtil.
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            url = NetUtil._MakeURL(this, url, params);
            // Share and title data belong to one page, so they are cleared before each load. The
            // new page must send them again through JKDAPPAPI.
            shareBean = null;
            titleBean = null;
            include1.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * Decides for each navigation whether the WebView loads the URL or the app handles it
     * natively. Returning true stops the WebView's own load.
     */
    private class mWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false unless an early return below takes over, so an unmatched URL is loaded
            // by the WebView itself.
            boolean isLoading = false;
            if (NetUtil.isNetworkConnected(WebViewActivity.this)) {
                // Package links put the URL in the title through DOWNLOAD, are opened by the
                // system with ACTION_VIEW, and then this screen finishes.
                if (url.endsWith(".apk") || url.endsWith(".ipa")) {
                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD;
                    msg.obj = url;
                    handler.sendMessage(msg);
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(i);
                    finish();
                }
                // The checks run in order and the first match wins. For example,
                // ".../shop/settings/close" matches "/shop/set" before "/close" is tested.
                if (url.startsWith("tel:")) {// phone number
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    UIUtil.setGoActivityAnim(WebViewActivity.this);
                    return true;
                } else if (url.contains("/user/login")) {
                    // Clears the stored login before the login screen opens. needFlush then
                    // reloads the current page once the user returns.
                    appContext.cleanLoginInfo();
                    startActivity(new Intent(WebViewActivity.this, UserLoginActivity.class));
                    needFlush = true;
                    return true;
                } else if (url.contains("/goods/scan_add")) {
                    startActivity(new Intent(WebViewActivity.this, ScanCodeActivity.class));
                    needFlush = true;
                    return true;
                } else if (url.contains("/goods/edit/123")) {
                    startActivity(new Intent(WebViewActivity.this, AddGoodsActivity.class));
                    needFlush = true;
                    return true;
                } else if (url.contains("/goods/add")) {
                    startActivity(new Intent(WebViewActivity.this, AddGoodsActivity.class));
                    needFlush = true;
                    return true;
                } else if (url.contains("/shop/manage")) {
                    startActivity(new Intent(WebViewActivity.this, ManagerStoreActivity.class));
                    needFlush = true;
                    return true;
                } else if (url.contains("/shop/set")) {
                    startActivity(new Intent(WebViewActivity.this, SettingActivity.class));
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("/app_share")) {
                    // Type 0 shares the page data in shareBean. If the page never sent it, each
                    // share option shows the failure toast.
                    showShareDialog(0);
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("/close")) {
                    finish();
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("/order/share")) {
                    // Takes the text after the last '='. For example,
                    // ".../order/share?data=%7B%22content%22%3A%22x%22%7D" gives
                    // "%7B%22content%22%3A%22x%22%7D", because an encoded '=' inside the value is
                    // %3D. If there is no '=', the whole URL is taken.
                    String jsondata = url.substring(url.lastIndexOf("=") + 1); //从"="后面截取数据
                    if (!StringUtils.isEmpty(jsondata)) {
                        jsondata = URLDecoder.decode(jsondata);
                        orderShareBean = new WebViewShareJsonBean();
                        // The empty instance only supplies the class for fastjson, and the parsed
                        // object replaces it.
                        orderShareBean = JSON.parseObject(jsondata, orderShareBean.getClass());
                        showShareDialog(1);
                    }
                    return true;
                }
            } else {
                // When offline, only the toast is shown. The code below still returns false, so
                // the WebView tries the load itself.
                Toast.makeText(WebViewActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
            // A new page is about to load, so per-page data is cleared and include1 is shown until
            // the page sends is_show again.
            shareBean = null;
            titleBean = null;

            include1.setVisibility(View.VISIBLE);
            return isLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Forces the bar to its end state when loading ends, in case the last progress
            // callback came before 100.
            progressbar.setProgress(100);
            progressbar.setVisibility(View.GONE);
            // Goes through handler so that the caller's title is applied after onReceivedTitle.
            handler.sendEmptyMessage(SUCCESS);
        }


    }


    @Override
    public void onClick(View v) {
        // The title bar's back control is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.titile_left_imageview:
                finish();
                break;
        }

    }

    /**
     * Set by getShareJsonHandler from page script and cleared on every load. It is read only by
     * the type 0 share options.
     */
    private WebViewShareJsonBean shareBean;

    private WebViewTitleJsonBean titleBean;

    private LinearLayout ll_share1;
    private LinearLayout ll_share2;
    private LinearLayout ll_share3;
    private LinearLayout ll_share4;
    private LinearLayout ll_share5;
    private JKDCommonDialog dialog;
    /**
     * Parsed from an "/order/share" URL and read only by the type 1 share options. Unlike
     * shareBean, it is not cleared when a page loads.
     */
    private WebViewShareJsonBean orderShareBean;

    /**
     * Type 0 shares the page from shareBean and shows options 1, 2, 4 and 5. Any other value
     * shares an order from orderShareBean and shows options 2 and 3. ll_share2 keeps the
     * visibility set in the layout in both modes.
     */
    public void showShareDialog(final int type) {// 分享
        // 停掉上一个
        if (dialog != null && dialog.isShowing()) {
            // Dismisses any dialog that is still open, so two share sheets never stack.
            dialog.dismiss();
        }
        dialog = new JKDCommonDialog(WebViewActivity.this,
                R.style.customDialogStyle);

        View layout = LayoutInflater.from(this).inflate(
                R.layout.view_common_dialog_share, null);
        TextView title = (TextView) layout.findViewById(R.id.tv_share_text);
        ll_share1 = (LinearLayout) layout.findViewById(R.id.ll_share1);
        ll_share2 = (LinearLayout) layout.findViewById(R.id.ll_share2);
        ll_share3 = (LinearLayout) layout.findViewById(R.id.ll_share3);
        ll_share4 = (LinearLayout) layout.findViewById(R.id.ll_share4);
        ll_share5 = (LinearLayout) layout.findViewById(R.id.ll_share5);
        if (type == 0) {
            title.setText("分享");
            ll_share1.setVisibility(View.VISIBLE);
            ll_share3.setVisibility(View.GONE);
            ll_share4.setVisibility(View.VISIBLE);
            ll_share5.setVisibility(View.VISIBLE);
        } else {
            title.setText("转发该订单信息至");
            ll_share1.setVisibility(View.GONE);
            ll_share3.setVisibility(View.VISIBLE);
            ll_share4.setVisibility(View.GONE);
            ll_share5.setVisibility(View.GONE);
        }

        dialog.setContentView(layout);
        dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        dialog.show();

        // The size is set after show(), once the window is in place. The sheet then fills the
        // screen so that touches outside its controls reach layout's touch listener.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Each option dismisses the sheet first, then shares with the bean for the current type,
        // or shows the failure toast if that bean is null.
        ll_share2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case 0:
                        if (shareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).WeixinFriend(shareBean.title, shareBean.content,
                                    shareBean.pic, null, shareBean.url);
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (orderShareBean != null) {
                            // Order share to this target sends only the content text. Title,
                            // picture and link are left empty.
                            ShareUitl.getInstance(WebViewActivity.this).WeixinFriend("", orderShareBean.content, "", null, "");
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        ll_share1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case 0:
                        if (shareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).WeixinCircle(shareBean.title, shareBean.content,
                                    shareBean.pic, null, shareBean.url);
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (orderShareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).WeixinCircle(orderShareBean.title, orderShareBean.content, "", null, "");
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });
        // This option ignores type because it is visible only in order mode. It sends the order
        // content to ShareUitl.SMS.
        ll_share3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (orderShareBean != null) {
                    ShareUitl.getInstance(WebViewActivity.this).SMS(orderShareBean.content);
                } else {
                    Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_share4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case 0:
                        if (shareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).QQFriend(shareBean.title, shareBean.content,
                                    shareBean.pic, null, shareBean.url);
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (orderShareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).QQFriend(orderShareBean.title, orderShareBean.content, "", null, "http://m.shop.example");
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });
        ll_share5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case 0:
                        if (shareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).Sina(shareBean.content, shareBean.pic, null, shareBean.url);
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (orderShareBean != null) {
                            ShareUitl.getInstance(WebViewActivity.this).Sina(orderShareBean.content, "", null, "http://m.shop.example");
                        } else {
                            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });

        layout.findViewById(R.id.but_cancel_invite).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        layout.setFocusableInTouchMode(true);
        // layout fills the window, so a touch that no child control consumes reaches this listener
        // and closes the sheet.
        layout.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Methods the page calls through JKDAPPAPI. They post results to the activity's handlers
     * instead of touching views on the bridge thread.
     */
    public class MyJavascriptInterface {
        Context context;

        @SuppressWarnings("unused")
        public MyJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getShareInfoOnAndroid(final String jsonfromJs) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    try {
                        if (TextUtils.isEmpty(jsonfromJs)) {
                            msg.what = GETNOJSON;
                        } else {
                            msg.obj = parseShareJson(jsonfromJs);
                            msg.what = GETJSONSUCCESS;
                        }

                    } catch (JSONException e) {
                        msg.what = GETJSONERROR;
                    }
                    getShareJsonHandler.sendMessage(msg);
                }
            }).start();
        }


        @JavascriptInterface
        public void show_app_nav(final String jsonfromJs) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    try {
                        if (TextUtils.isEmpty(jsonfromJs)) {
                            msg.what = GETNOJSON;
                        } else {
                            msg.obj = parseTitleJsonBean(jsonfromJs);
                            msg.what = GETJSONSUCCESS;
                        }

                    } catch (JSONException e) {
                        msg.what = GETJSONERROR;
                    }
                    getTitleJsonHandler.sendMessage(msg);
                }
            }).start();
        }

        /**
         * A missing key becomes an empty string, so every field of the result is set. For example,
         * {"title":"A"} gives url, pic and content as "". Input that is not a JSON object throws
         * JSONException.
         */
        public WebViewShareJsonBean parseShareJson(String json)
                throws JSONException {
            JSONObject jo = new JSONObject(json);
            WebViewShareJsonBean shareBean = new WebViewShareJsonBean();
            if (jo.has("title")) {
                shareBean.title = jo.getString("title");
            } else shareBean.title = "";
            if (jo.has("url")) {
                shareBean.url = jo.getString("url");
            } else shareBean.url = "";
            if (jo.has("pic")) {
                shareBean.pic = jo.getString("pic");
            } else shareBean.pic = "";
            if (jo.has("content")) {
                shareBean.content = jo.getString("content");
            } else shareBean.content = "";

            return shareBean;
        }

        /**
         * is_show defaults to 1. Only an explicit 0 hides include1, and a value that is not an int
         * throws JSONException.
         */
        public WebViewTitleJsonBean parseTitleJsonBean(String json) throws JSONException {
            JSONObject jo = new JSONObject(json);
            WebViewTitleJsonBean titleBean = new WebViewTitleJsonBean();
            if (jo.has("is_show")) {
                titleBean.is_show = jo.getInt("is_show");
            } else titleBean.is_show = 1;
            return titleBean;
        }
    }

    private static final int GETJSONSUCCESS = 1;
    private static final int GETJSONERROR = 2;
    private static final int GETNOJSON = 0;

    /**
     * Created on the main thread during construction, so posts from the worker threads run where
     * views and shareBean are used. Returning false also lets the Handler's own empty
     * handleMessage run.
     */
    private Handler getShareJsonHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GETJSONSUCCESS:
                    shareBean = (WebViewShareJsonBean) msg.obj;
                    break;
                case GETJSONERROR:
                    Toast.makeText(WebViewActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    private Handler getTitleJsonHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GETJSONSUCCESS:
                    titleBean = (WebViewTitleJsonBean) msg.obj;
                    // Only is_show 0 hides the bar. Any other value, an error or empty input shows
                    // it, so a page that sends nothing keeps the bar.
                    if (titleBean != null && titleBean.is_show == 0)
                        include1.setVisibility(View.GONE);
                    else
                        include1.setVisibility(View.VISIBLE);
                    break;
                case GETJSONERROR:
                    include1.setVisibility(View.VISIBLE);
                    Toast.makeText(WebViewActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                    break;
                case GETNOJSON:
                    include1.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the share library's sign-in screens to its SSO handler. A request
		// code that has no registered handler gives null and is ignored.
		UMSsoHandler ssoHandler = ShareUitl.getInstance(this).getController().getConfig().getSsoHandler(requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
