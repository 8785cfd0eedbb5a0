/*
 * Loads a store web page inside an embedded WebView; the page URL is the "storeUrl" intent extra
 * with a token added by UrlJudge. A WebViewClient hides parts of each finished page and sends
 * every navigation through handleUrl. handleUrl opens native screens for login and order links and
 * leaves everything else to the WebView. A WebChromeClient copies page titles into the header.
 * Back presses step through the WebView history before the activity closes, and onDestroy detaches
 * and destroys the WebView.
 */
package com.raltebex.merchant.activity.store_web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.OrderDetailActivity;
import com.base.BaseActivity;
import com.raltebex.merchant.util.UrlJudge;

public class StoreWebActivity extends BaseActivity {
    @BindView(com.calnonia.test.R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.btn_right)
    public TextView btn_right;
    @BindView(R.id.webview)
    public WebView webView;
    public String storeUrl;
    /**
     * initViews reads title only for the first header text; onReceivedTitle later replaces it with
     * the page's own title.
     */
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_web);
        ButterKnife.bind(this);
        storeUrl = getIntent().getStringExtra("storeUrl");
        // The token is added here, but loading waits until initWebView has installed the settings
        // and clients, so the first page already goes through them.
        String url = UrlJudge.addToken_Url(this, storeUrl);
        initViews();
        initWebView();
        webView.loadUrl(url);

    }

    private void initViews() {
        //设置标题
        tv_title.setText(title);
        btn_right.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_right.setBackgroundResource(R.drawable.shuaxin);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so images load only
        // after the page itself has finished.
        settings.setBlockNetworkImage(true);
        // A fixed text zoom of 100 renders page text at its CSS size.
        settings.setTextZoom(100);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(settings.getMixedContentMode());
        }

        //设置在当前webView中跳转
        webView.setWebViewClient(new WebViewClient() {


            // This runs after every finished page, including back navigations and reloads, so the
            // head element is hidden and the page's own closeDownload function is called each
            // time.
            @Override
            public void onPageFinished(WebView webView, String s) {
                //隐藏web端的头部
                StoreWebActivity.this.webView.loadUrl("javascript:document.getElementById('head').style.display='none'");
                //隐藏web端的下载图标
                StoreWebActivity.this.webView.loadUrl("javascript:closeDownload()");
                settings.setBlockNetworkImage(false);
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the app handled the URL and the WebView does not load it;
                // false lets the WebView load it in place.
                return dispatchUrl(StoreWebActivity.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // A title that contains ".htm", such as "index.htm", is skipped and the header keeps
            // its previous text. An empty title is skipped too.
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // 判定如果包含".htm"，就放弃显示在标题上
                if (!TextUtils.isEmpty(s) && !s.contains(".htm")) {
                    tv_title.setText(s);
                }
            }
        });
    }

    private static boolean dispatchUrl(StoreWebActivity activity, String url) {
        return activity.handleUrl(url);
    }

    /**
     * Matching is by substring, so any URL that contains the login or order path matches, query
     * string included. For example, ".../order.htm?orderId=42" opens OrderDetailActivity with
     * ORDER_ID "42". A login match closes this activity and opens the login screen.
     */
    private boolean handleUrl(String url) {

        if (url.contains("raltebex.com/login.htm")) {
            finish();
            UrlJudge.startLoginActivity(mContext);
            return true;
        } else if (url.contains("raltebex.com/order.htm")) {
            //截取地址，启动新的activity
            String orderId = Uri.parse(url).getQueryParameter("orderId");
            // An order link without an orderId query parameter is left for the WebView to load
            // normally.
            if (orderId == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClass(StoreWebActivity.this, OrderDetailActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            startActivity(intent);
            return true;
        }

        return false;
    }


    //重写返回键
    @Override
    public void onBackPressed() {

        // The WebView cache is cleared before stepping back one page. When there is no history
        // left, the activity closes instead.
        if (webView != null && webView.canGoBack()) {
            webView.clearCache(true);
            webView.goBack();
        } else {
            finish();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy(), as WebView requires. The field
        // is then set to null, so the null checks here and in onBackPressed hold after teardown.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The back button behaves like the system back key. The refresh button reloads the current
     * page, which onPageFinished then processes again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_right:
                //重新加载此url页面
                webView.reload();
                break;
            default:
                break;
        }
    }
}
