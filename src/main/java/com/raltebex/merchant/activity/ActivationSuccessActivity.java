/*
 * Shows the activation-success page. Back does not use the default navigation: it hides the soft
 * keyboard, posts the upload-qualification-success event on the event bus and finishes this
 * activity.
 */
package com.raltebex.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.base.BaseActivity;
import com.raltebex.merchant.util.GlobalUtil;
import com.calnonia.test.R;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ActivationSuccessActivity extends BaseActivity {

    private TextView titleView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_activation_success);
        initViews();
    }

    @Override
    public void onClick(View view) {

    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText(getString(com.raltebex.merchant.R.string.text_improve_personal_info));
    }


    /**
     * super is not called; finishing directly after the post closes only this screen, and
     * subscribers react to the success event.
     */
    @Override
    public void onBackPressed() {

        GlobalUtil.hintSoftKeyboard(titleView);

        EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_UPLOAD_QUALIFICATION_SUCCESS").getJsonObject());

        finish();
    }
}
