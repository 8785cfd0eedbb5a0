/*
 * Shows one headline article: it posts the article id from the intent to the details endpoint,
 * fills the title, date and category badge from the returned detail object, and loads the article
 * body from its contentLink into a WebView. The call order is onCreate, initViews (reads the
 * extras), initData (the request), then showDetail and loadContent on a successful response.
 * JavaScript alert, confirm and prompt calls from the page are routed to in-app dialogs through
 * chromeClient, and TodayHeadlinesWebViewClient keeps link navigation inside the same WebView.
 */
package com.raltebex.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日头条
 */
public class TodayHeadlinesDetailsActivity extends BaseActivity{
    /**
     * Defaults to 0 when the caller passes no "id" extra, and that 0 is still sent to the server.
     */
    public int articleId;
    public Context context;
    /**
     * Category label for the badge; null or empty hides the badge.
     */
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_headlines_details);
        context = this;
        initViews();
        initData();
    }

    private void initViews() {
        articleId = getIntent().getIntExtra("id",0);
        type = getIntent().getStringExtra("type");
        // The back arrow is routed to this activity's onClick, which finishes the screen.
        findViewById(R.id.iv_back_today_headlines_details).setOnClickListener(this);
    }

    private void initData() {
        // Without a connection nothing is requested, so the page keeps its layout defaults.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net);
            return;
        }

        HashMap<String,Object> params = new JXHttpParams();
        params.put("id",articleId);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.TODAY_HEADLINES_DETAILS, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject result = new JSONObject(response);
                // 1 is success and renders the article, 99 opens the re-login dialog, and any
                // other code (a missing one reads as 0) toasts msg.
                switch (result.optInt("error_code")){
                    case 1:
                            showDetail(result.optJSONObject("data"));
                        break;
                    case 99:
                        Result.showReLoginDialog(this,result.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(result.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.no_net_check);
        }, getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_today_headlines_details:
                finish();
                break;
        }
    }

    /**
     *
     * 详情
     */
    private void showDetail(JSONObject optJSONObject){
        TextView title = (TextView) findViewById(R.id.tv_title_todayheadlines_details);
        TextView date = (TextView) findViewById(R.id.tv_date_todayheadlines_details);
        TextView head = (TextView) findViewById(R.id.bt_todayheadlines_type);

        // The views are looked up first, but nothing is changed when data is missing, leaving the
        // layout's default texts in place.
        if (optJSONObject == null){
            return;
        }
        try {
            // getJSONObject throws when "detail" is absent or not an object, so the catch below
            // leaves title, date and WebView untouched in that case.
            JSONObject detail = optJSONObject.getJSONObject("detail");
            if (detail != null) {
                String titleText = detail.optString("title");
                // Keeps at most the first 10 characters of createTimeStr.
                String createTimeStr = detail.optString("createTimeStr");
                // Math.min keeps substring in range: a 19-character timestamp yields its first 10
                // characters, a 6-character value is kept whole, and an empty or missing value
                // gives an empty date.
                String dateText = createTimeStr.substring(0, Math.min(10, createTimeStr.length()));
                title.setText(titleText);
                date.setText(dateText);
                // The badge is shown only for a non-empty type and set to GONE otherwise, so it
                // takes no space when absent.
                if (type != null && !"".equals(type)){
                    head.setVisibility(View.VISIBLE);
                    head.setText(type);
                }else {
                    head.setVisibility(View.GONE);
                }

                loadContent(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态内容
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void loadContent(JSONObject detail) {
        WebView wvLoadContent = (WebView) findViewById(R.id.wv_today_headlines);
        // An empty or missing contentLink hides the WebView with INVISIBLE, which keeps its space
        // in the layout, and no page is loaded.
        if (!EmptyUtil.isEmpty(detail.optString("contentLink"))){
            wvLoadContent.setVisibility(View.VISIBLE);
            WebSettings settings = wvLoadContent.getSettings();
            // LOAD_NO_CACHE makes every visit fetch the article from the network rather than from
            // the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(true);
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            settings.setBlockNetworkImage(false);

            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            wvLoadContent.setWebChromeClient(chromeClient);
            wvLoadContent.setWebViewClient(new TodayHeadlinesWebViewClient());

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            settings.setSupportZoom(true);// 支持缩放
            settings.setBuiltInZoomControls(true);// 设置出现缩放工具 是否显示缩放按钮，默认false
            settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
            WebSettings.ZoomDensity mDensity = WebSettings.ZoomDensity.MEDIUM;
            // Initial zoom follows screen density: high-density screens get FAR, medium get
            // MEDIUM, low get CLOSE, and every other density (for example xhdpi) keeps the MEDIUM
            // default set above.
            switch (getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_HIGH: {
                    mDensity = WebSettings.ZoomDensity.FAR;
                    break;
                }
                case DisplayMetrics.DENSITY_MEDIUM: {
                    mDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                }
                case DisplayMetrics.DENSITY_LOW: {
                    mDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                }
            }
            settings.setDefaultZoom(mDensity);//设置网页的初始大小 默认缩放
            wvLoadContent.loadUrl(detail.optString("contentLink"));
        }else {
            wvLoadContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each dialog handler returns true, which tells the WebView the app owns the dialog; the
     * page's script waits until confirm or cancel is called on the JsResult from a button.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        /**
         * Js中调用alert函数，产生的对话框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            BaseCommonDialog build = new BaseCommonDialog(context);
            build.setTitle(R.string.web_view_result_title);
            build.setMessage(message);
            build.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                result.confirm();
            });
            build.setCanceledOnTouchOutside(true);
            build.setCancelable(true);
            DialogUtil.show(build);
            return true;
        }

        /**
         * Js中调用confirm函数，产生的对话框
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            BaseCommonDialog build = new BaseCommonDialog(context);
            build.setTitle(R.string.web_view_result_title);
            build.setMessage(message);
            build.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                result.confirm();
            });
            build.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
                result.cancel();
            });
            // The confirm dialog cannot be dismissed by back or an outside touch, so the user must
            // press OK or Cancel and the JsResult is always resolved.
            build.setCanceledOnTouchOutside(false);
            build.setCancelable(false);
            DialogUtil.show(build);
            return true;
        }

        /**
         * Js中调用prompt函数，产生的对话框
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            BaseCommonDialog build = new BaseCommonDialog(context);
            build.setTitle(R.string.web_view_result_title);
            build.setMessage(message);

            // No input field is shown, so the page gets only OK (confirm with no entered text) or
            // Cancel.
            build.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                result.confirm();
            });
            build.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
                result.cancel();
            });
            build.setCanceledOnTouchOutside(false);
            build.setCancelable(false);
            DialogUtil.show(build);
            return true;
        }

        /**
         * 收到网页标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * 进度变化
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    public class TodayHeadlinesWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every clicked link itself instead of handing
            // it to another app.
            return false;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Sending the resend message re-posts the form data at once whenever a page asks to
            // resubmit a form, rather than the default of not resending.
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
}
