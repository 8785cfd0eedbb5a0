/*
 * Shows the register layout with a visible scan icon and a register title; tapping the icon hides
 * the soft keyboard through the title view and finishes the screen. The launching Intent's action
 * string is stored in the action field.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.raltebex.merchant.util.GlobalUtil;
import com.calnonia.test.R;

public class ScanCodeRegisterActivity extends BaseActivity {

    public TextView titleView;
    public String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_register);
        action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            setAction(action);
        }
        initView();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    private void initView() {
        // View IDs come from the com.calnonia.test R class, while the layout and title string come
        // from the merchant R class.
        View scanCodeIcon = findViewById(R.id.scan_code_icon);
        titleView = findViewById(R.id.tv_title);
        scanCodeIcon.setVisibility(View.VISIBLE);
        titleView.setText(com.raltebex.merchant.R.string.text_register);
        scanCodeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is the click listener, so only the scan icon's ID is handled.
        if (v.getId() == R.id.scan_code_icon) {
            GlobalUtil.hintSoftKeyboard(titleView);
            ScanCodeRegisterActivity.this.finish();
        }
    }
}
