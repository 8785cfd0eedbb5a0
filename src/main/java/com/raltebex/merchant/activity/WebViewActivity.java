/*
 * Adjusts its own intent around the parent's setup: the page address is moved into URL and
 * TYPE_FUNCTION stored first, then a non-empty TITLE replaces the title text.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 专题/活动网页：与 EmptyWebActivity 同一界面，地址取 THEMATIC_PAGE_URL，标题取 TITLE
 */
public class WebViewActivity extends EmptyWebActivity {
    // 1：抽奖页（draw.htm）
    public int typeFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the URL extra is already present while the parent sets
        // itself up.
        getIntent().putExtra("URL", getIntent().getStringExtra("THEMATIC_PAGE_URL"));
        typeFunction = getIntent().getIntExtra("TYPE_FUNCTION", 0);
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
