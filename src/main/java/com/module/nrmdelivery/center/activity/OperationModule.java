/*
 * Activity reached by the route /module/OperationModule that shows the page at
 * Constance.OPERATION_INFO in a WebView under an "操作说明" title bar.
 */
package com.module.nrmdelivery.center.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.BaseActivity;
import com.module.nrmdelivery.R;
import com.module.nrmdelivery.R2;
import com.module.nrmdelivery.center.http.Constance;

/**
 * 操作说明：网页 Constance.OPERATION_INFO
 */
@Route(path = "/module/OperationModule")
public class OperationModule extends BaseActivity {

    @BindView(R2.id.webview)
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_operation);
        // Must follow setContentView, because ButterKnife looks up R2.id.webview in the layout
        // that was just set.
        ButterKnife.bind(this);
        initTitleBar(true, true, "操作说明");
        // 页内链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constance.OPERATION_INFO);
    }

    /**
     * Empty: this screen handles no clicks itself.
     */
    @Override
    public void onClick(View v) {
    }
}
