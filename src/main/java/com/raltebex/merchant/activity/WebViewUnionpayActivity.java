/*
 * Loads the page named by the url field of the PAYINFO JSON extra in a WebView, and posts an
 * EventBus message whenever the activity finishes.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseActivity;
import com.base.utils.JsonHelp;
import com.raltebex.merchant.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 银联开通银行卡（无卡支付）的网页：PAYINFO 为开通接口答的 data（url：开通页）。离开时告知已绑的卡有变，付款框据此重新取卡
 */
public class WebViewUnionpayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_empty);
        View back = findViewById(R.id.btn_go_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webView_empty);
        webView.setWebViewClient(new WebViewClient());
        try {
            // optString gives an empty string when url is absent; invalid JSON is only logged,
            // which leaves a blank page.
            webView.loadUrl(new JSONObject(getIntent().getStringExtra("PAYINFO")).optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Posted from finish, so the back button and any other path that calls finish all send it;
        // the payload is a JSON object whose do key names the refresh action.
        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_REFRESH_MYBANKCARD").getJsonObject());
        super.finish();
    }
}
