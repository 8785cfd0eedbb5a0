/*
 * Shows the improve-personal-info page with a visible back button that runs onBackPressed, which
 * hides the soft keyboard after navigating back.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.raltebex.merchant.util.GlobalUtil;
import com.calnonia.test.R;

public class ActivationActivity extends BaseActivity {

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_activation);
        initViews();
    }

    @Override
    public void onClick(View view) {

    }

    private void initViews() {
        TextView backBtn = (TextView) findViewById(R.id.account_settings_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        backBtn.setVisibility(View.VISIBLE);
        titleView.setText(getString(com.raltebex.merchant.R.string.text_improve_personal_info));

        // Back clicks go through this lambda, so the empty onClick is never needed.
        backBtn.setOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super runs only if the activity is not already finishing; the keyboard is hidden in
        // either case.
        if (!isFinishing()) {
            super.onBackPressed();
        }
        GlobalUtil.hintSoftKeyboard(titleView);
    }
}
