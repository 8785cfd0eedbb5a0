/*
 * Collects a bank card number, keeps it spaced while it is typed, and posts it to the token-pay
 * open endpoint, then opens the UnionPay web view with the returned data. onCreate reads an
 * optional PayInfo from the intent, registers with EventBus and builds the views. The next-step
 * button is enabled once the input holds at least 12 characters other than spaces, and onClick
 * routes that button to submitBankCard. A pay-success EventBus message closes the screen;
 * onDestroy unregisters.
 */
package com.raltebex.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.PayInfo;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity {
    public EditText bankCardInput;
    /**
     * Null when the intent has no "PayInfo" extra; the order number and price are then left out of
     * the request.
     */
    public PayInfo payInfo;


    private void initViews() {
        TextView title_left = (TextView)findViewById(R.id.title_left);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(v->finish());

        ((TextView)findViewById(com.calnonia.test.R.id.tv_title)).setText(R.string.text_add_bank_card);

        TextView btnNextStep = (TextView) findViewById(R.id.btn_next_step);
        bankCardInput = (EditText) findViewById(R.id.edt_bank_card);
        bankCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断输入的字符串是否已经格式化了
                String text = bankCardInput.getText().toString().trim();
                // Calling setText below fires this watcher again, so this check keeps an already
                // formatted value from being rewritten.
                if (!StringUtils.isCardNOFormated(text)) {
                    bankCardInput.setText(StringUtils.formatBankCardNO(text));//格式化卡号
                    //重新设置光标的位置
                    bankCardInput.setSelection(bankCardInput.length());
                }

                // Uses the value read before any reformatting, with spaces removed, so only the
                // card characters are counted.
                String bankCard = text.replace(" ", "");

                // For example, "6222 0212 3456" leaves 12 characters once the spaces are stripped,
                // which enables the button.
                if (bankCard.length() >= 12) {
                    btnNextStep.setEnabled(true);
                }  else {
                    btnNextStep.setEnabled(false);
                }
            }
        });
    }

    private void submitBankCard() {
        // Strips the display spaces so the server gets the bare card number.
        String bankCard = bankCardInput.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(bankCard)) return;
        // A result of 0 is handled as offline: the no-network toast is shown and nothing is sent.
        if (NetworkUtil.getCurrentNetworkInfo(this) == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        JXHttpParams params = new JXHttpParams();
        params.put("bankCardNo", bankCard);
        if (payInfo != null) {
            params.put("orderNo", payInfo.getOrderSN());
            params.put("payPrice", payInfo.getMoney());
        }
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.UNION_TOKEN_PAY_OPEN_TOKENPAY, params,
                str -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject job = new JSONObject(str);
                        // optInt gives 0 when the key is missing, so such a reply falls to the
                        // default branch and shows its msg.
                        int error_code = job.optInt("error_code");
                        switch (error_code) {
                            case 1:
                                DialogUtil.dismiss(getLoadingDialog());
                                JSONObject jsonObject = job.optJSONObject("data");
                                openUnionpayWebView(jsonObject);
                                break;
                            case 99:
                                // Code 99 shows the re-login dialog with the server message.
                                Result.showReLoginDialog(this, job.optString("msg"));
                                break;
                            default:
                                ToastUtils.show(job.optString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged; the loading dialog was
                        // already dismissed above.
                        e.printStackTrace();
                    }
                }, error -> {
            // 请检查网络
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);

        }, getSimpleName());

    }

    private void openUnionpayWebView(JSONObject jsonObject) {
        Intent intent = new Intent(this, WebViewUnionpayActivity.class);
        // The "data" object is passed on as a JSON string under the "PAYINFO" key.
        intent.putExtra("PAYINFO", jsonObject.toString());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);

        EventBus.getDefault().register(this);

        payInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");

        // 初始化View
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onEventBus(JSONObject eventBus) {
        // optString returns an empty string when "do" is absent, so the switch falls to the
        // default case.
        String aDo = eventBus.optString("do");
        switch (aDo) {
            case "com.raltebex.merchant.ACTION_PAY_SUCCESS":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                submitBankCard();
                break;

        }
    }
}
