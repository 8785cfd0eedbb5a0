/*
 * Shows one of several rule or agreement pages in a WebView, picking the page URL and the title
 * bar text from the int "tag" extra, which defaults to the registration rule. Its WebViewClient
 * cancels loads that hit SSL errors. When UrlJudge.urlFilter rejects a link the page navigates to,
 * the client blocks it and asks whether to open it anyway or to cancel and close the screen.
 */
package com.raltebex.merchant.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.BaseActivity;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.util.URLS;
import com.raltebex.merchant.util.UrlJudge;
import com.calnonia.test.R;

public class ServiceAgreementActivity extends BaseActivity {
    /**
     * Values for the "tag" extra read in initWebView; a caller passes one of them to choose the
     * page.
     */
    public static final int URL_COUPONRULE = 1;
    public static final int URL_SIGNRULE = 2;
    public static final int URL_COMMISSIONRULE = 3;
    public static final int URL_MY_MEMBER_DETAIL = 4;
    public static final int URL_ABOUT_AGENT = 5;
    public static final int URL_INTEGRAL_USER_RULE = 6;
    public static final int URL_REGISTERRULE = 7;
    public static final int URL_SECRECYRULE = 8;
    public static final int URL_USERULE = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_service_agreement);
        initWebView();
    }

    private void initWebView() {
        TextView tv_title = findViewById(R.id.tv_title);
        View btn_back = findViewById(R.id.titlebar_back);
        btn_back.setOnClickListener(this);
        btn_back.setVisibility(View.VISIBLE);
        WebView webView = findViewById(com.raltebex.merchant.R.id.web_service);
        // Defaults used for tag 6, tag 7 and any value without a case below: the service agreement
        // title with URLS.REGISTERRULE.
        String title = getResources().getString(com.raltebex.merchant.R.string.service_agreement);
        String url = URLS.REGISTERRULE;
        int tag = getIntent().getIntExtra("tag", URL_REGISTERRULE);
        switch (tag) {
            case URL_COUPONRULE:
                title = getResources().getString(com.raltebex.merchant.R.string.coupon_rule);
                url = URLS.COUPONRULE;
                break;
            case URL_SIGNRULE:
                title = getResources().getString(com.raltebex.merchant.R.string.sign_in_rule);
                url = URLS.SIGNRULE;
                break;
            case URL_COMMISSIONRULE:
                title = getResources().getString(com.raltebex.merchant.R.string.text_what_is_the_balance);
                url = URLS.COMMISSIONRULE;
                break;
            case URL_MY_MEMBER_DETAIL:
                title = getResources().getString(com.raltebex.merchant.R.string.member_recommend);
                url = URLS.MY_MEMBER_DETAIL;
                break;
            case URL_ABOUT_AGENT:
                title = getResources().getString(com.raltebex.merchant.R.string.agent_briefing);
                url = URLS.ABOUT_AGENT;
                break;
            case URL_SECRECYRULE:
                title = "隐私协议";
                url = URLS.SECRECYRULE;
                break;
            case URL_USERULE:
                title = "服务协议";
                url = URLS.USERULE;
                break;
        }
        tv_title.setText(title);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than letting it proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A one-element array lets the dialog lambdas assign a flag.
                final boolean[] ignoreEvent = {false};
                // Rejected links are always intercepted by returning true, and the dialog decides
                // what happens; for accepted links ignoreEvent[0] is still false at the return, so
                // the WebView loads them itself.
                if (!UrlJudge.urlFilter(url)){
                    BaseCommonDialog dialog = new BaseCommonDialog(ServiceAgreementActivity.this);
                    dialog.setTitle("可能存在风险，是否打开此链接？");
                    dialog.setMessage(url);
                    // "Open link" loads the rejected URL in this same WebView.
                    dialog.setNegativeButton("打开链接",(d,w)->{view.loadUrl(url);
                        d.dismiss();
                    });
                    dialog.setPositiveButton("取消",(d,w)->{
                        ignoreEvent[0] = true;
                        d.dismiss();
                        // "Cancel" closes the whole screen, not just the dialog.
                        ServiceAgreementActivity.this.finish();
                    });
                    DialogUtil.show(dialog);
                    return true;
                }
                return ignoreEvent[0];
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);//设置WebView支持缩放
        webSettings.setSupportZoom(true);// 设置支持缩放
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back button from the title bar, attached to this listener in initWebView.
        if (id == R.id.titlebar_back) {
            finish();
        }

    }
}
