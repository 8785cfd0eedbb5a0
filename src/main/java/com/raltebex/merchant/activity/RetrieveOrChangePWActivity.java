/*
 * Resets a forgotten password or changes the current one, choosing the mode in initViews from the
 * launching intent's action and storing it in operationType. The intent extras supply userId,
 * username, phone and whether a phone is bound; these decide whether the captcha form or a
 * contact-support prompt is shown. sendCaptcha posts to one of two SMS endpoints depending on the
 * mode, and handleCaptchaResponse then starts a 60-second countdown on the send button.
 * submitPasswordChange validates the inputs on the device and posts to the reset or modify
 * endpoint. handleChangePasswordResponse shows a success dialog whose OK button notifies other
 * screens through EventBus and closes this one.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.JXTextWatcher;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Shared state: operationType, userId, username and phone are filled once during onCreate and read
 * by every request method, while messageDialog is replaced by a new dialog each time a response is
 * handled.
 */
public class RetrieveOrChangePWActivity extends BaseActivity {
    public EditText captchaInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public TextView sendCaptchaButton;
    public TextView deleteCaptchaButton;
    public TextView deletePasswordButton;
    public TextView deleteConfirmPasswordButton;
    public Context activityContext;
    public BaseCommonDialog messageDialog;
    // operationType == 0(找回密码) || operationType == 1(修改密码）
    public int operationType;
    public int userId;
    public String username;
    public String phone;
    // 验证码倒计时
    public TimeCount captchaTimer;
    /**
     * TimeCount receives this value in milliseconds together with a 1000 ms step, which gives
     * sixty one-second steps per successful send.
     */
    public static final int COUNTDOWN_DURATION = 60000; // 1 分钟
    // bindLayout 显示找回密码输入框，unbindLayout 显示找回密码提示
    public LinearLayout bindLayout, unbindLayout;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped once finish() has already been requested, and the
        // keyboard is hidden in either case.
        if (!isFinishing()) {
            super.onBackPressed();
        }
        // 隐藏键盘
        GlobalUtil.hintSoftKeyboard(captchaInput);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrievepassword_2);
        // activityContext is kept for the dialogs and network checks made later from callbacks.
        // initViews must run before loadIntentExtras, because loadIntentExtras toggles bindLayout
        // and unbindLayout, which only initViews looks up.
        activityContext = this;
        // 初始化UI
        initViews();
        // 加载intent传值
        loadIntentExtras();
    }

    @Override
    public void onDestroy() {
        // Cancels any running countdown before teardown; the timer is still null if no captcha was
        // ever sent successfully.
        if (null != captchaTimer) {
            captchaTimer.cancel();
            captchaTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 发送手机验证码
            case R.id.btn_send_captcha_retrieve2:
                // phone comes only from the intent extras, and without it no captcha request can
                // be made, so the user is pointed to customer service instead.
                if (!TextUtils.isEmpty(phone)) {
                    sendCaptcha();
                } else {
                    ToastUtils.show(R.string.text_unbind_contact_service);
                }
                break;
            // 清空验证码
            case R.id.btn_del_captchas_retrieve2:
                // The clear button is hidden here directly instead of waiting for the field's text
                // watcher.
                captchaInput.setText("");
                deleteCaptchaButton.setVisibility(View.INVISIBLE);
                break;
            // 清空第一次输入的密码
            case R.id.btn_del_pw_retrieve2:
                passwordInput.setText("");
                deletePasswordButton.setVisibility(View.INVISIBLE);
                break;
            // 清空第二次输入的密码
            case R.id.btn_del_pwc_retrieve2:
                confirmPasswordInput.setText("");
                deleteConfirmPasswordButton.setVisibility(View.INVISIBLE);
                break;
            // 提交更改密码
            case R.id.btn_submit_retrieve2:
                submitPasswordChange();
                break;
            // 返回
            case R.id.line_back:
                GlobalUtil.hintSoftKeyboard(v);
                finish();
                break;
            // 拨打客服电话
            case R.id.ll_tel_retrieve2:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The hotline number comes from resources, and resolveActivity guards against
                // devices with no dialer, where startActivity would throw
                // ActivityNotFoundException.
                Uri uri = Uri.parse("tel:" + getString(R.string.hotline_num));
                intent.setData(uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            // 点击空白区域隐藏键盘
            case R.id.view_blank_retrieve2:
                GlobalUtil.hintSoftKeyboard(v);
                break;
        }
    }

    /**
     * 加载intent传值，判断用户是否绑定了手机号
     */
    private void loadIntentExtras() {
        // -1 marks a missing extra. userId -1 later makes sendCaptcha skip the reset-mode request,
        // and isMobileValid -1 leaves both layouts at the visibility set in the layout file.
        userId = getIntent().getIntExtra("userId", -1);
        int isMobileValid = getIntent().getIntExtra("isMobileValid", -1);
        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");

        LinearLayout nameLL = (LinearLayout) findViewById(R.id.ll_username);
        TextView nameTV = (TextView) findViewById(R.id.tv_customer_names);

        // 判断是否绑定了手机号，isMobileValid：1已绑定， 0未绑定
        if (isMobileValid != -1) {
            // 0 shows only the unbound prompt, plus the username row when a name was passed; 1
            // shows the captcha form and hides the username row; any other value changes nothing.
            if (isMobileValid == 0) {
                // isMobileValid = 0：用户没有绑定手机号，显示unbindLayout
                unbindLayout.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(username)) {
                    nameTV.setText(username);
                    nameLL.setVisibility(View.VISIBLE);
                }
            } else if (1 == isMobileValid) {
                // isMobileValid = 1：用户绑定了手机号，显示bindLayout
                bindLayout.setVisibility(View.VISIBLE);
                unbindLayout.setVisibility(View.GONE);
                nameLL.setVisibility(View.GONE);
            }
        }

        // 隐藏部分手机号
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, so indexes 3 to 6
            // are masked; for example, 12345678901 becomes 123****8901. substring(7) needs a phone
            // at least 7 characters long.
            String postfix = phone.substring(7);
            String prefix = phone.substring(0, 3);
            String hidedPhone = prefix + "****" + postfix;
            TextView mobile = (TextView) findViewById(R.id.tv_text_phone);
            mobile.setText(hidedPhone);
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        View back = findViewById(R.id.line_back);
        back.setVisibility(View.VISIBLE);

        // 判断是更改密码还是找回密码
        String action = getIntent().getAction();
        // Only this exact action string selects change mode (operationType 1); a null, empty or
        // different action falls back to retrieve mode (0).
        if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_CHANGE_PASSWORD")) {
            title.setText(getResources().getString(R.string.text_change_password));
            operationType = 1;
        } else {
            title.setText(getResources().getString(R.string.text_title_retrievepassword));
            operationType = 0;
        }

        bindLayout = findViewById(R.id.ll_bind_retrieve2);
        sendCaptchaButton = (TextView) findViewById(R.id.btn_send_captcha_retrieve2);// 发送验证码
        captchaInput = (EditText) findViewById(R.id.edt_captchas_retrieve2);
        deleteCaptchaButton = (TextView) findViewById(R.id.btn_del_captchas_retrieve2);// 清空验证码
        passwordInput = (EditText) findViewById(R.id.edt_pw_retrieve2);
        deletePasswordButton = (TextView) findViewById(R.id.btn_del_pw_retrieve2);// 清空密码
        confirmPasswordInput = (EditText) findViewById(R.id.edt_pwc_retrieve2);
        deleteConfirmPasswordButton = (TextView) findViewById(R.id.btn_del_pwc_retrieve2);// 清空确认密码
        TextView submitButton = (TextView) findViewById(R.id.btn_submit_retrieve2); // 提交
        unbindLayout = findViewById(R.id.ll_unbind_retrieve2);
        LinearLayout callContactService = (LinearLayout) findViewById(R.id.ll_tel_retrieve2);// 联系客服

        // 注册监听器
        back.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        deleteCaptchaButton.setOnClickListener(this);
        deletePasswordButton.setOnClickListener(this);
        deleteConfirmPasswordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        callContactService.setOnClickListener(this);
        findViewById(R.id.view_blank_retrieve2).setOnClickListener(this);

        // Each input gets its own JXTextWatcher, which is handed the matching clear button.
        captchaInput.addTextChangedListener(new JXTextWatcher(deleteCaptchaButton, 0));
        passwordInput.addTextChangedListener(new JXTextWatcher(deletePasswordButton, 0));
        confirmPasswordInput.addTextChangedListener(new JXTextWatcher(deleteConfirmPasswordButton, 0));

        // 更改部分文本颜色
        TextView prompt3 = (TextView) findViewById(R.id.tv_warning_retrieve2);
        String promptStr = getResources().getString(R.string.text_bind_prompt3);
        SpannableStringBuilder builder = new SpannableStringBuilder(promptStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750));
        // The red span starts at the first occurrence of the four-character phrase in the prompt
        // and ends four characters later. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // uncoloured.
        builder.setSpan(redSpan, promptStr.indexOf("客服人员"), promptStr.indexOf("客服人员") + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompt3.setText(builder);
        // Tapping anywhere on the warning text opens the dialer with the hotline, the same as the
        // contact row handled in onClick.
        prompt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + getString(R.string.hotline_num));
                intent.setData(uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendCaptcha() {
        // Connectivity is checked here and again inside each mode branch; a result of 0 from
        // getCurrentNetworkInfo is treated as offline.
        if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
            if (!TextUtils.isEmpty(phone)) {
                // operationType == 0 --> 找回密码
                if (operationType == 0) {
                    // In retrieve mode the request is keyed by userId alone; with userId -1
                    // nothing is sent and no message is shown.
                    if (-1 != userId) {
                        if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
                            HashMap params = new JXHttpParams();
                            params.put("userId", userId);
                            DialogUtil.show(getLoadingDialog());
                            // The button is disabled before posting so repeated taps cannot start
                            // a second request, and each failure path below re-enables it.
                            sendCaptchaButton.setEnabled(false);// 按钮点击之后暂时不可点击
                            // The callback first dismisses the loading dialog and then branches on
                            // error_code. Code 1 hands the raw response to handleCaptchaResponse,
                            // 99 shows the re-login dialog, and any other code toasts the server
                            // msg. A JSON parse failure only re-enables the button.
                            HttpTool.post(URLS.SEND_MESSAGE_CAPTCHA, params, response -> {
                                try {
                                    DialogUtil.dismiss(getLoadingDialog());
                                    JSONObject jsonObject = new JSONObject(response);
                                    int error_code = jsonObject.optInt("error_code");
                                    switch (error_code) {
                                        case 1:
                                            sendCaptchaButton.setEnabled(true);// 成功之后可以点击
                                            handleCaptchaResponse(response);
                                            break;
                                        case 99:
                                            String msg = jsonObject.optString("msg");
                                            // 重新登录
                                            Result.showReLoginDialog(this, msg);
                                            break;
                                        default:
                                            ToastUtils.show(jsonObject.optString("msg"));
                                            sendCaptchaButton.setEnabled(true);// 失败之后可以点击
                                            break;
                                    }
                                } catch (JSONException e) {
                                    if (JXLog.debug)
                                        e.printStackTrace();
                                    sendCaptchaButton.setEnabled(true);// 出错之后可以点击
                                }
                            }, error -> {
                                // On a transport failure, the button is restored, the loading
                                // dialog is closed and the network toast is shown.
                                sendCaptchaButton.setEnabled(true);// 失败之后可以点击
                                DialogUtil.dismiss(getLoadingDialog());
                                ToastUtils.show(R.string.no_net_check);
                            }, getSimpleName());
                        } else {
                            ToastUtils.show(R.string.no_net);
                        }
                    }

                }
                // operationType == 1 --> 修改密码
                else if (1 == operationType) {
                    if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
                        HashMap params = new JXHttpParams();
                        // 用户中心手机号
                        params.put("mobile", phone);
                        // Change mode identifies the account by the phone number instead of
                        // userId, and type is fixed at 3 for this endpoint.
                        params.put("type", 3);
                        sendCaptchaButton.setEnabled(false);// 按钮点击之后暂时不可点击
                        DialogUtil.show(getLoadingDialog());
                        // The error_code handling matches the retrieve branch, but the request
                        // goes to the user-center endpoint.
                        HttpTool.post(URLS.USERCENTER_SEND_MESSAGE_CAPTCHA, params, response -> {
                            try {
                                DialogUtil.dismiss(getLoadingDialog());
                                JSONObject jsonObject = new JSONObject(response);
                                int error_code = jsonObject.optInt("error_code");
                                switch (error_code) {
                                    case 1:
                                        sendCaptchaButton.setEnabled(true); // 成功之后可以点击
                                        handleCaptchaResponse(response);
                                        break;
                                    case 99:
                                        // 重新登录
                                        String msg = jsonObject.optString("msg");
                                        Result.showReLoginDialog(this, msg);
                                        break;
                                    default:
                                        sendCaptchaButton.setEnabled(true);// 失败之后可以点击
                                        ToastUtils.show(jsonObject.optString("msg"));
                                        break;
                                }
                            } catch (JSONException e) {
                                JXLog.d(e.toString());
                                sendCaptchaButton.setEnabled(true);// 失败之后可以点击
                            }
                        }, error -> {
                            JXLog.d(error.toString());
                            sendCaptchaButton.setEnabled(true);// 失败之后可以点击
                            DialogUtil.dismiss(getLoadingDialog());
                            ToastUtils.show(R.string.no_net_check);
                        }, getSimpleName());
                    } else {
                        ToastUtils.show(R.string.no_net);
                    }
                }
            }
        } else {
            // Reached only when the first connectivity check fails.
            ToastUtils.show(R.string.no_net_check);
        }
    }

    /**
     * 处理发送手机验证码，返回的结果
     *
     * @param captchaRequestResultStr 发送手机验证码，返回的字符串
     */
    private void handleCaptchaResponse(String captchaRequestResultStr) {
        try {
            // The response is parsed again here and error_code is read as a string, so a numeric 1
            // in the JSON still compares equal to "1".
            JSONObject jsonObject = new JSONObject(captchaRequestResultStr);
            Result resultCode = new Result();
            resultCode.setError_code(jsonObject.optString("error_code"));
            resultCode.setMsg(jsonObject.optString("msg"));
            // A fresh dialog is built on every call and stored in messageDialog, replacing the
            // previous reference.
            messageDialog = new BaseCommonDialog(activityContext);

            if (operationType == 0) {
                // 找回密码发送短信验证码结果
                switch (resultCode.getError_code()) {
                    case "1":// 发送验证码成功，开始倒计时
                        // The timer is created once and reused, so a later successful send calls
                        // start() on the same instance.
                        if (null == captchaTimer) {
                            captchaTimer = new TimeCount(COUNTDOWN_DURATION, 1000, this, sendCaptchaButton);
                        }
                        captchaTimer.start();
                        // The button is disabled again after the countdown starts, because the
                        // calling callback had just re-enabled it.
                        sendCaptchaButton.setEnabled(false);
                        messageDialog.setMessage(getResources().getString(R.string.toast_fragment_yzm));
                        messageDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        messageDialog.setCancelable(true);
                        DialogUtil.show(messageDialog);
                        break;
                    case "99":// 重新登录
                        Result.showReLoginDialog(this, resultCode.getMsg());
                        break;
                    default:
                        messageDialog.setMessage(resultCode.getMsg());
                        messageDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        messageDialog.setCancelable(true);
                        DialogUtil.show(messageDialog);
                        // In retrieve mode, error code "-4" keeps the send button disabled after
                        // the dialog is shown; every other code re-enables it.
                        if ("-4".equals(resultCode.getError_code())) {
                            sendCaptchaButton.setEnabled(false);
                        } else {
                            sendCaptchaButton.setEnabled(true);
                        }
                        break;
                }
            } else if (1 == operationType) {
                // 修改密码发送短信验证码结果
                switch (resultCode.getError_code()) {
                    case "1":
                        if (null == captchaTimer) {
                            captchaTimer = new TimeCount(COUNTDOWN_DURATION, 1000, this, sendCaptchaButton);
                        }
                        captchaTimer.start();
                        sendCaptchaButton.setEnabled(false); //当前按钮不可点击,定时 1分钟
                        messageDialog.setMessage(getResources().getString(R.string.toast_fragment_yzm));
                        messageDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        messageDialog.setCancelable(true);
                        DialogUtil.show(messageDialog);
                        break;
                    case "99":
                        Result.showReLoginDialog(this, resultCode.getMsg());
                        break;
                    default:
                        messageDialog.setMessage(resultCode.getMsg());
                        messageDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        messageDialog.setCancelable(true);
                        DialogUtil.show(messageDialog);
                        // In change mode, "-5" takes the place of "-4" as the code that keeps the
                        // button disabled.
                        if ("-5".equals(resultCode.getError_code())) {
                            sendCaptchaButton.setEnabled(false);
                        } else {
                            sendCaptchaButton.setEnabled(true);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            // On a parse failure, the stack trace is printed and the button is restored so the
            // user can try again.
            e.printStackTrace();
            sendCaptchaButton.setEnabled(true); // 发送失败，按钮点击之后可以再次点击
        }
    }

    /**
     * 提交更改密码
     */
    private void submitPasswordChange() {
        // All three inputs are trimmed, so leading or trailing spaces never reach the server and a
        // whitespace-only entry counts as empty.
        String captchas = captchaInput.getText().toString().trim();
        String password1 = passwordInput.getText().toString().trim();
        String password2 = confirmPasswordInput.getText().toString().trim();

        // 检查验证码是否填写
        if (TextUtils.isEmpty(captchas)) {
            ToastUtils.show(R.string.toast_fragment_writeyzm1);
            return;
        }

        // 检查验证码长度
        if (captchas.length() < 6) {
            // A captcha shorter than 6 characters is rejected here; longer ones are passed on for
            // the server to judge.
            ToastUtils.show(R.string.text_captchas_less_length);
            return;
        }

        // 检查第一次密码是否输入
        if (TextUtils.isEmpty(password1)) {
            ToastUtils.show(R.string.text_input_ps);
            return;
        }

        // 检查第二次密码是否填写
        if (TextUtils.isEmpty(password2)) {
            ToastUtils.show(R.string.toast_fragment_writepassword_again);
            return;
        }

        // 验证码密码长度是否符合规范
        if (!StringUtils.checkPassword1(password1)) {
            passwordInput.requestFocus();
            ToastUtils.show(R.string.toast_password_length8_20);
            return;
        }

        // 检查密码强度
        if (!StringUtils.checkPassword2(password1)) {
            passwordInput.requestFocus();
            ToastUtils.show(R.string.toast_password_requirement);
            return;
        }

        // This is the third of three StringUtils checks, all applied only to password1. Each
        // failure moves focus to the first password field and stops, and the confirmation is
        // compared only after all three pass.
        if (!StringUtils.checkPassword3(password1)) {
            passwordInput.requestFocus();
            ToastUtils.show(R.string.toast_password_cniic);
            return;
        }

        // 检查两次输入的密码是否一致
        if (!password1.equals(password2)) {
            // A mismatch focuses the confirmation field instead, since password1 has already
            // passed every rule.
            confirmPasswordInput.requestFocus();
            ToastUtils.show(R.string.toast_diffrernt_password);
            return;
        }

        // Input is validated before the connectivity check, so errors are reported even while
        // offline.
        if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
            // operationType -- 0：找回密码
            if (operationType == 0) {
                // Reset mode sends userId together with the captcha and both passwords, while the
                // modify branch below sends the same fields without userId.
                String url = URLS.RESET_PASSWORD;
                HashMap params = new JXHttpParams();
                params.put("userId", userId);
                params.put("captcha", captchas);
                params.put("password", password1);
                params.put("password2", password2);
                DialogUtil.show(getLoadingDialog());
                // Only error_code 1 reaches handleChangePasswordResponse; 99 shows the re-login
                // dialog and any other code toasts the server msg. A parse failure prints the
                // stack trace and shows the user no message.
                HttpTool.post(url, params, response -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject jsonObject = new JSONObject(response);
                        int error_code = jsonObject.optInt("error_code");
                        switch (error_code) {
                            case 1:
                                handleChangePasswordResponse(response);
                                break;
                            case 99:
                                // 重新登录
                                String msg = jsonObject.optString("msg");
                                Result.showReLoginDialog(this, msg);
                                break;
                            default:
                                ToastUtils.show(jsonObject.optString("msg"));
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
            // operationType -- 1：修改密码
            else if (1 == operationType) {
                String url = URLS.MODIFY_PASSWORD;
                HashMap params = new JXHttpParams();
                params.put("captcha", captchas);
                params.put("password", password1);
                params.put("password2", password2);
                DialogUtil.show(getLoadingDialog());
                // The response handling is identical to the reset branch.
                HttpTool.post(url, params, response -> {
                    try {
                        DialogUtil.dismiss(getLoadingDialog());
                        JSONObject jsonObject = new JSONObject(response);
                        int error_code = jsonObject.optInt("error_code");
                        switch (error_code) {
                            case 1:
                                handleChangePasswordResponse(response);
                                break;
                            case 99:
                                // 重新登录
                                String msg = jsonObject.optString("msg");
                                Result.showReLoginDialog(this, msg);
                                break;
                            default:
                                ToastUtils.show(jsonObject.optString("msg"));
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
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Shows the success dialog for error_code "1" and toasts the server msg otherwise. Any
     * exception, including a failed parse, is shown as a toast with its text, and the loading
     * dialog is dismissed at the end in every case.
     */
    private void handleChangePasswordResponse(String changePasswordResultStr) {
        try {
            JSONObject jsonObject = new JSONObject(changePasswordResultStr);
            Result resultCode = new Result();
            resultCode.setError_code(jsonObject.optString("error_code"));
            resultCode.setMsg(jsonObject.optString("msg"));
            if (resultCode.getError_code().equals("1")) {
                // The dialog is not cancelable, so the only way out is OK, which runs the
                // mode-specific follow-up and then finish().
                messageDialog = new BaseCommonDialog(activityContext);
                messageDialog.setMessage(getResources().getString(R.string.text_change_pw_success));
                messageDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    // RESULT_OK is set before finish(), so a caller that started this screen for a
                    // result sees success.
                    setResult(RESULT_OK);  // 激活登录界面
                    // 找回密码
                    if (operationType == 0) {
                        // 通过EventBus通知登录界面，激活登录界面的相应UI
                        JSONObject jsonObject1 = new JSONObject();
                        // Posts a JSON object to EventBus subscribers, with do set to the retrieve
                        // action and data set to the username.
                        EventBus.getDefault().post(new JsonHelp(jsonObject1).
                                put("do", "com.raltebex.merchant.ACTION_RETRIEVEPASSWORD").
                                put("data", username).getJsonObject());
                    }
                    // 修改密码
                    else if (1 == operationType) {
                        // Only the stored password and token are blanked; the other fields of the
                        // saved user are written back unchanged.
                        User user = SharedPreferencesUtils.getSPUser();
                        user.setPassword("");
                        user.setToken("");
                        SharedPreferencesUtils.saveSPUser(user);

                        /**
                         * 修改密码成功后，会跳转到登录界面，删除保存的订单信息
                         */
                        File desDir = new File(URLS.FILE_SAVEPATH, "jkdm.bin");
                        // The file under URLS.FILE_SAVEPATH is removed only when it exists.
                        if (desDir.exists()) {
                            desDir.delete();
                        }
                        // LoginActivity is started before the system-exit event is posted and
                        // before this screen finishes.
                        startActivity(new Intent(activityContext, LoginActivity.class));
                        JSONObject jsonObject1 = new JSONObject();
                        EventBus.getDefault().post(new JsonHelp(jsonObject1).put("do", "com.raltebex.merchant.ACTION_SYSTEM_EXIT").getJsonObject());
                    }
                    finish();
                });
                messageDialog.setCancelable(false);
                DialogUtil.show(messageDialog);
            } else {
                ToastUtils.show(resultCode.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.toString());
        }
        DialogUtil.dismiss(getLoadingDialog());
    }
}
