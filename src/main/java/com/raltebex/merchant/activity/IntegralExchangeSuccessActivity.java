/*
 * Shows a fixed result screen with a title and three ways out. The back control and the continue
 * button only close the screen. The check button broadcasts an event, opens ExchangeRecordActivity
 * and then closes this screen.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.base.BaseActivity;
import com.calnonia.test.R;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class IntegralExchangeSuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_integral_exchange_success);

        this.initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        final TextView tv_back = (TextView) findViewById(R.id.iv_back);
        tv_back.setOnClickListener(v -> finish());
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(com.raltebex.merchant.R.string.integral_exchange_success_title));

        this.findViewById(com.raltebex.merchant.R.id.btn_continue).setOnClickListener(v -> finish());

        this.findViewById(com.raltebex.merchant.R.id.btn_check).setOnClickListener(v -> {
            // The event goes out before the record screen starts, so any EventBus subscriber that
            // matches this "do" value can react while the new screen opens.
            EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "con.jiuxian.merchant.ACTION_FINISH_INTEGRALEXCHANGEAC").getJsonObject());
            startActivity(new Intent(IntegralExchangeSuccessActivity.this, ExchangeRecordActivity.class));
            finish();
        });
    }

    /**
     * Left empty because all three listeners here are lambdas, and none of them sends clicks
     * through this method.
     */
    @Override
    public void onClick(View v) {

    }
}
