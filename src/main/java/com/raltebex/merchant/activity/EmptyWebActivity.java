/*
 * Shows a web page whose URL arrives in the intent extra "URL", after syncing cookies and
 * rewriting the URL through UrlJudge. init configures the WebView and attaches two clients. The
 * chrome client copies each page title into the back-button text view and replaces JavaScript
 * alert, confirm and prompt with dialogs that cannot be dismissed. The view client intercepts
 * navigations: it closes the screen, opens login or posts a go-home event for special URLs, and
 * drops URLs that the filter rejects. onDestroy detaches and destroys the WebView.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 内嵌的空白的webview界面，自己添加title和加载URL
 */
public class EmptyWebActivity extends BaseActivity {
    /**
     * Assigned only in init and set back to null by releaseWebView once destroyed.
     */
    public WebView webView;
    /**
     * Holds the back button, which also shows the page title because onReceivedTitle writes into
     * it.
     */
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_empty);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        // These steps must come before loadUrl, and init must too: webView is only assigned inside
        // init, so loading earlier would dereference null.
        UrlJudge.synCookies(this);
        url = UrlJudge.addToken_IDUrl(this, url);
        init();
        webView.loadUrl(url);
    }

    /**
     * The annotation silences the lint warning raised by setJavaScriptEnabled below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        webView = (WebView) findViewById(R.id.webView_empty);
        WebSettings settings = webView.getSettings();
        titleView = (TextView) findViewById(R.id.btn_go_back);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(v -> finish());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // Lets page scripts call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            //允许加载http和https混合资源
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //使用软件渲染，关闭硬件加速
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.requestFocus();
        // chromeClient is a field initializer, so it already exists before onCreate reaches this
        // line.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new EmptyWebViewClient());
    }

    /**
     * Each JS dialog handler returns true, which tells the WebView the page's script waits until
     * confirm or cancel is called. The dialogs are non-cancelable, so only a button press resolves
     * the result.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title keeps whatever text the view already had.
            if(titleView!=null&&!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            BaseCommonDialog baseCommonDialog = new BaseCommonDialog(EmptyWebActivity.this);
            baseCommonDialog.setTitle(R.string.web_view_result_title);
            baseCommonDialog.setMessage(message);
            // OK both closes the dialog and releases the waiting alert call.
            baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok),(dialog1, which) -> {
                dialog1.dismiss();
                result.confirm();
            });
            baseCommonDialog.setCanceledOnTouchOutside(false);
            baseCommonDialog.setCancelable(false);
            DialogUtil.show(baseCommonDialog);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            BaseCommonDialog baseCommonDialog = new BaseCommonDialog(EmptyWebActivity.this);
            baseCommonDialog.setTitle(R.string.web_view_result_title);
            baseCommonDialog.setMessage(message);
            baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok),(dialog1, which) -> {
                dialog1.dismiss();
                result.confirm();
            });
            // Cancel makes the page's confirm() return false, while OK makes it return true.
            baseCommonDialog.setNegativeButton(getString(R.string.cancel),(dialog12, which) -> {
                dialog12.dismiss();
                result.cancel();
            });
            baseCommonDialog.setCanceledOnTouchOutside(false);
            baseCommonDialog.setCancelable(false);
            DialogUtil.show(baseCommonDialog);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            BaseCommonDialog baseCommonDialog = new BaseCommonDialog(EmptyWebActivity.this);
            baseCommonDialog.setTitle(R.string.web_view_result_title);
            baseCommonDialog.setMessage(message);
            baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok),(dialog1, which) -> {
                dialog1.dismiss();
                result.confirm();
            });
            baseCommonDialog.setNegativeButton(getString(R.string.cancel),(dialog12, which) -> {
                dialog12.dismiss();
                result.cancel();
            });
            baseCommonDialog.setCanceledOnTouchOutside(false);
            baseCommonDialog.setCancelable(false);
            DialogUtil.show(baseCommonDialog);
            return true;
        }
    };

    /**
     * 内嵌的webview的webClient
     */
    public class EmptyWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL. Empty URLs and URLs rejected by
         * urlFilter fall through to the final return true and are dropped. Matching uses contains,
         * so a marker anywhere in the URL counts, including the query. The back markers are
         * checked first, so a URL holding both "forward" and the login marker only finishes the
         * screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //整个if判断代码都是特殊连接的处理方式
            if (!TextUtils.isEmpty(url) && UrlJudge.urlFilter(url)) {
                if (url.contains("forward") || url.contains("backPreviousPage")) {
                    finish();
                    return true;
                }
                if (url.contains(URLS.SPECIAL_TOPIC_TO_LOGIN)) {
                    finish();
                    //跳转到登录界面
                    UrlJudge.startLoginActivity(EmptyWebActivity.this);
                    return true;
                } else if (url.contains(URLS.SPECIAL_TOPIC_TO_HOME)) {
                    // Posts a JSON object whose "do" key names the go-home action on the default
                    // EventBus; this screen itself stays open.
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_GOHOME").getJsonObject());
                    return true;
                }
                // The base implementation returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //webview报ssl证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form data is always re-posted without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * webview销毁
     */
    private void releaseWebView() {
        // The null check makes repeated calls harmless, since the field is nulled after destroy.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the WebView is torn down last.
        releaseWebView();
    }

    @Override
    public void onClick(View v) {
    }


}
