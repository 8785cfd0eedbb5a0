/*
 * Verifies the caller's mobile number with an SMS code before opening BindPhoneActivity. It shows
 * the number masked, requests a code for it, allows submitting once six characters are entered,
 * and on a successful check opens BindPhoneActivity and closes itself with RESULT_OK. The flow is
 * requestCaptcha then handleCaptchaResponse, which starts a shared TimeCount on the send button,
 * and submitCaptcha then handleVerifyResponse. The send and submit buttons are disabled while
 * their request is in flight and re-enabled on most failures, which stops duplicate requests;
 * onDestroy cancels any running countdown.
 */
package com.raltebex.merchant.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机验证码解绑
 */
public class UnbindPhoneActivity extends BaseActivity{
    /**
     * 设置验证码发送的时间差
     */
    public static final int COUNTDOWN_MILLIS = 1000 * 60;

    /**
     * 设置验证码发送的间隔
     */
    private static final int COUNTDOWN_INTERVAL = 1000;

    /**
     * 手机号码
     */
    public String mobile;

    public Context context;

    /**
     * 倒计时
     */
    public TimeCount timeCount;

    /**
     * Enables submit only when the tracked text has exactly six characters and shows the clear
     * button whenever the trimmed input is non-empty.
     */
    public class CaptchaTextWatcher implements TextWatcher {
        public CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // The sequence handed to beforeTextChanged is kept so afterTextChanged can check its
            // length.
            text = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly 6 is required: 5 or 7 characters both leave submit disabled.
            if (text.length() == 6) {
                getSubmitButton().setEnabled(true);
            } else {
                getSubmitButton().setEnabled(false);
            }
            String store = getCaptchaInput().getText().toString().trim();
            // Trimmed, so input made only of spaces still hides the clear button.
            if (TextUtils.isEmpty(store)) {
                getClearCaptchaButton().setVisibility(View.GONE);
            } else {
                getClearCaptchaButton().setVisibility(View.VISIBLE);
            }
        }
    }

    public EditText captchaInput;
    public TextView sendCaptchaButton;
    public TextView clearCaptchaButton;
    public TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbindphone);
        context = this;
        initViews();
    }

    @Override
    public void onDestroy() {
        // timeCount stays null until a code request succeeds; a countdown that was started is
        // cancelled before the activity goes away.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        TextView back = (TextView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.text_un_bind_phone));
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone_unbind);
        sendCaptchaButton = (TextView) findViewById(R.id.btn_send_captcha_unbind);
        captchaInput = (EditText) findViewById(R.id.edt_captchas_unbind);
        submitButton = (TextView) findViewById(R.id.btn_submit_unbind);
        // Submit starts disabled and is enabled only by CaptchaTextWatcher once six characters are
        // present.
        submitButton.setEnabled(false);

        back.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        clearCaptchaButton = (TextView) findViewById(R.id.btn_del_captchas_unbind);
        // Clearing the field fires the text watcher, whose empty-input check hides this button
        // again.
        clearCaptchaButton.setOnClickListener(view -> captchaInput.setText(""));
        submitButton.setOnClickListener(this);
        findViewById(R.id.view_blank_unbindphone).setOnClickListener(this);
        mobile = getIntent().getStringExtra("mobile");
        // Without a mobile number the send button stays disabled, since there is nothing to
        // request a code for. The mask keeps characters 0–2 and 7 onward, so an 11-digit number
        // shows its first three and last four digits around ****.
        if (!TextUtils.isEmpty(mobile)) {
            sendCaptchaButton.setEnabled(true);
            tvPhone.setText(mobile.substring(0, 3) +"****" +mobile.substring(7));
        }else {
            sendCaptchaButton.setEnabled(false);
        }
        captchaInput.addTextChangedListener(new CaptchaTextWatcher());

        TextView warning = (TextView) findViewById(R.id.tv_warning_unbind);
        String waringStr = getResources().getString(R.string.text_bind_prompt2);
        // The span covers the four characters starting where the searched literal begins, since n1
        // is n plus that literal's length of 4.
        int n = waringStr.indexOf("客服人员");
        SpannableStringBuilder style1 = new SpannableStringBuilder(waringStr);
        int n1 = n + 4;
        style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750)), n, n1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warning.setText(style1);
        // Tapping the warning opens the dialer with the fixed number prefilled; resolveActivity
        // guards against devices with no dialer app, where startActivity would throw.
        warning.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4001234567");
            intent.setData(data);
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            if (componentName != null) {
                startActivity(intent);
            }
        });

    }

    private TextView getSubmitButton() {
        return submitButton;
    }

    private EditText getCaptchaInput() {
        return captchaInput;
    }

    private TextView getClearCaptchaButton() {
        return clearCaptchaButton;
    }
    @Override
    public void onClick(View v) {
        GlobalUtil.hintSoftKeyboard(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send_captcha_unbind:
                requestCaptcha();
                break;
            case R.id.btn_submit_unbind:
                submitCaptcha();
                break;
            case R.id.tv_warning_unbind:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4001234567");
                intent.setData(data);
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        // Offline taps return before the button is disabled, so it stays usable.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Disabled before posting so repeated taps cannot request several codes. It is re-enabled
        // when Result.filter rejects the response, on a JSON parse error and for error codes other
        // than 1, 99 and -5.
        sendCaptchaButton.setEnabled(false);
        String path = URLS.UNIVERSAL_MESSAGE_CAPTCHA;
        HashMap<String, Object> params = new JXHttpParams();
        params.put("mobile", mobile);
        params.put("type", 3);
        DialogUtil.show(this.getLoadingDialog());
        HttpTool.post(path,params, response -> {
            DialogUtil.dismiss(this.getLoadingDialog());
            // When Result.filter rejects the response, the button is re-enabled and
            // handleCaptchaResponse is not called.
            if (!Result.filter(UnbindPhoneActivity.this, response)) {
                sendCaptchaButton.setEnabled(true);
                return;
            }
            handleCaptchaResponse(response);
        },getSimpleName());

    }

    private void handleCaptchaResponse(String response) {
        try {
            JSONObject jsObj = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jsObj.optString("error_code"));
            result.setMsg(jsObj.optString("msg"));

            BaseCommonDialog baseCommonDialog = new BaseCommonDialog(context);
            switch (result.getError_code()) {
                case "1":
                    // The TimeCount is created once and reused, so later successful requests
                    // restart the same 60 000 ms countdown with 1 000 ms ticks on the send button.
                    if (timeCount == null) {
                        timeCount = new TimeCount(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL, this, sendCaptchaButton);
                    }
                    timeCount.start();
                    sendCaptchaButton.setEnabled(false);

                    BaseCommonDialog baseCommonDialog1 = new BaseCommonDialog(context);
                    baseCommonDialog1.setMessage(getResources().getString(R.string.toast_fragment_yzm));
                    baseCommonDialog1.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    baseCommonDialog1.setCancelable(true);
                    DialogUtil.show(baseCommonDialog1);
                    break;

                case "99":
                    Result.showReLoginDialog(this,result.getMsg());
                    break;

                default:
                    baseCommonDialog.setMessage(result.getMsg());
                    baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    baseCommonDialog.setCancelable(true);
                    DialogUtil.show(baseCommonDialog);

                    // Code -5 leaves the send button disabled after the message is shown; every
                    // other failure code here lets the user request again.
                    if ("-5".equals(result.getError_code())) {
                        sendCaptchaButton.setEnabled(false);
                    } else {
                        sendCaptchaButton.setEnabled(true);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that is not valid JSON re-enables sending so the user can retry.
            sendCaptchaButton.setEnabled(true);

        }
    }

    /**
     * 验证手机号和验证码是否正确
     */
    private void submitCaptcha() {
        // An empty trimmed code is rejected locally, before any network check or request.
        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(R.string.toast_fragment_writeyzm1);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0){
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Submit is disabled during the request and re-enabled on a filtered response, a network
        // error or a non-success code.
        submitButton.setEnabled(false);
        String path = URLS.VERIFY_MOBILE;
        HashMap<String, Object> params = new JXHttpParams();
        // Only the trimmed captcha is posted; the mobile number is not part of this request.
        params.put("captcha", captcha);
        DialogUtil.show(this.getLoadingDialog());
        HttpTool.post(path,params, response -> {
            DialogUtil.dismiss(this.getLoadingDialog());
            if (!Result.filter(UnbindPhoneActivity.this, response)) {
                submitButton.setEnabled(true);
                return;
            }
            handleVerifyResponse(response);
        },error -> {
            DialogUtil.dismiss(this.getLoadingDialog());
            submitButton.setEnabled(true);
        },getSimpleName());
    }

    private void handleVerifyResponse(String response) {
        try {
            JSONObject jsObj = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jsObj.optString("error_code"));
            result.setMsg(jsObj.optString("msg"));
            // On code 1 the bind screen is opened with TYPE 2, RESULT_OK is returned to the caller
            // and this screen closes; the server message is toasted in both branches.
            if (result.getError_code().equals("1")) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                submitButton.setEnabled(true);
            }
            ToastUtils.show(result.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
            submitButton.setEnabled(true);
        }
    }

}
