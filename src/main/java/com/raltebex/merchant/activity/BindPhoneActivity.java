/*
 * Lets the user bind a mobile number, or replace the bound one, by confirming an SMS code. Text
 * watchers enable the send button once the number field holds 11 characters, and the submit button
 * once the code field holds 6. sendCaptcha and submitBind check the input, then post to an
 * endpoint chosen by the static comeFrom flag. They pass a successful reply to handleSendResult or
 * handleBindResult. After a code is sent, a countdown timer keeps the send button disabled. After
 * a bind succeeds, the stored User gets the new number, and what happens next depends on comeFrom.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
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
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Values of the "TYPE" intent extra, which initData reads into comeFrom. TYPE_COME_FROM_UNBIND
     * switches both requests to the modify-mobile endpoints, and handleBindResult picks its
     * follow-up step from these values.
     */
    public final static int TYPE_COME_DEFAULT = -1;
    public final static int TYPE_COME_FROM_ORDER_CONFIRM = 1;
    public final static int TYPE_COME_FROM_UNBIND = 2;
    public final static int TYPE_COME_FROM_ACCOUNTSETTIND = 3;
    public final static int TYPE_COME_FROM_LOGIN = 4;
    public static final int TYPE_COME_FROM_AGENT = 5;    //来自代理商
    /**
     * Static, so every instance of this activity shares it and a newly created one overwrites it.
     * It is -1 when the extra is absent.
     */
    public static int comeFrom = TYPE_COME_DEFAULT;

    public EditText phoneEdit;
    public TextView sendCaptchaButton;
    public EditText captchaEdit;
    public TextView submitButton;

    public Context context;
    /**
     * Trimmed number last read by sendCaptcha or submitBind. handleBindResult writes this value
     * into the stored User, so it must still hold the submitted number when the reply arrives.
     */
    public String phone;
    /**
     * Stored User loaded in onCreate. When it is null, or has no mobile, the same-number check in
     * both request methods is skipped.
     */
    public User user;

    //验证码倒计时
    public static final int COUNTDOWN_MILLIS = 60000;

    //验证码计时
    public TimeCount captchaTimer;

    //========================================监听事件===========================================================
    public class JXTextWatcher implements TextWatcher {

        /**
         * Button whose enabled state this watcher drives; its id picks the length rule in
         * afterTextChanged.
         */
        public TextView target;
        public CharSequence lastText;

        public JXTextWatcher(TextView view) {
            target = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved for afterTextChanged, which reads only its length.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing the 11th digit of a phone number enables the send button unless a
            // countdown is running, and any other length (0 to 10, or 12 and more) disables it.
            // For the captcha field, exactly 6 characters enable submit.
            switch (target.getId()) {
                case R.id.btn_send_captcha_bind:
                    if (lastText.length() == 11) {
                        // A running timer means a code was just sent, so the button stays disabled
                        // until the countdown ends.
                        if (getCaptchaTimer() == null || !getCaptchaTimer().isRunning()) {
                            target.setEnabled(true);
                        }
                    } else {
                        target.setEnabled(false);
                    }
                    break;
                case R.id.btn_submit_bind:
                    if (lastText.length() == 6) {
                        target.setEnabled(true);
                    } else {
                        target.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //========================================初始化界面相关===========================================================

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tv_title = (TextView) this.findViewById(com.calnonia.test.R.id.tv_title);
        TextView back = (TextView) this.findViewById(R.id.btn_toolbar_back);
        back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_bind_phone));

        phoneEdit = this.findViewById(R.id.edt_phone_bind);
        // Clearing the field fires the phone watcher with length 0, which disables the send
        // button.
        findViewById(R.id.btn_del_phone_bind).setOnClickListener((View view) -> {
            phoneEdit.setText("");
        });
        sendCaptchaButton = this.findViewById(R.id.btn_send_captcha_bind);

        captchaEdit = this.findViewById(R.id.edt_captchas_bind);
        findViewById(R.id.btn_del_captchas_bind).setOnClickListener((View view) -> {
            captchaEdit.setText("");
            // Submit is disabled here directly as well as through the watcher on the captcha
            // field.
            submitButton.setEnabled(false);
        });
        submitButton = this.findViewById(R.id.btn_submit_bind);

        back.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.view_blank_bind).setOnClickListener(this); //空白区域

        // Both buttons start disabled until input of the right length arrives.
        sendCaptchaButton.setEnabled(false);
        submitButton.setEnabled(false);

        //传入手机号时自动填入
        String phone = this.getIntent().getStringExtra("mobile");
        // A prefilled number enables sending at once. It is set before the watcher is attached, so
        // no length check runs for it.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            sendCaptchaButton.setEnabled(true);
        }

        phoneEdit.addTextChangedListener(new JXTextWatcher(sendCaptchaButton));
        // The phone delete button starts visible. The focus listener below then shows it only
        // while the field has focus.
        findViewById(R.id.btn_del_phone_bind).setVisibility(View.VISIBLE);
        captchaEdit.addTextChangedListener(new JXTextWatcher(submitButton));

        //获得焦点时，显示delete按钮
        phoneEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                findViewById(R.id.btn_del_phone_bind).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_del_phone_bind).setVisibility(View.GONE);
            }
        });

        captchaEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                findViewById(R.id.btn_del_captchas_bind).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_del_captchas_bind).setVisibility(View.GONE);
            }
        });

        TextView textView = findViewById(R.id.tv_warning_bind);
        String str = getResources().getString(R.string.text_bind_prompt2);
        SpannableStringBuilder style = new SpannableStringBuilder(str);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_fc4750));
        // The span colors the 4 characters of this phrase in the prompt. The prompt string must
        // contain the phrase, because an index of -1 makes setSpan throw.
        int pos = str.indexOf("客服人员");
        int len = 4;
        style.setSpan(colorSpan, pos, pos + len, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        textView.setOnClickListener((View view) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + getString(R.string.hotline_num)));
            // Dialing starts only if some installed activity handles ACTION_DIAL; otherwise the
            // tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Runs after initView but still within onCreate, so the flag is set before any click can
        // send a request.
        comeFrom = getIntent().getIntExtra("TYPE", TYPE_COME_DEFAULT);
    }


    //重写返回键，隐藏键盘
    @Override
    public void onBackPressed() {
        // Hides the keyboard from the phone field, then finishes directly without calling the
        // superclass.
        GlobalUtil.hintSoftKeyboard(phoneEdit);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                GlobalUtil.hintSoftKeyboard(view);
                finish();
                break;
            case R.id.btn_send_captcha_bind:
                sendCaptcha();
                break;
            case R.id.btn_submit_bind:
                submitBind();
                break;
            // Taps on the blank area only dismiss the keyboard.
            case R.id.view_blank_bind:
                GlobalUtil.hintSoftKeyboard(view);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        context = this;
        user = SharedPreferencesUtils.getSPUser();
        initView();
        initData();
    }

    //===============================================绑定手机相关方法=================================================================

    /**
     * 发送短信验证码
     */
    private void sendCaptcha() {
        // Checks run in order: same as the stored number, empty, rejected by GlobalUtil.isMobile,
        // no network. Each failure shows a toast and returns before any request is made.
        phone = phoneEdit.getText().toString().trim();
        //在填写手机号码的时候进行判断，填的要和现在的不样
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            if (user.getMobile().equals(phone)) {
                ToastUtils.show("新手机号码不能和现有绑定的手机号码一致");
                return;
            }
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.toast_please_fop);
            phoneEdit.requestFocus();
            return;
        }
        // An invalid number is cleared and the send button disabled, so the user must type a fresh
        // 11-character number to enable it again.
        if (!GlobalUtil.isMobile(phone)) {
            ToastUtils.show(R.string.toast_input_trpn);
            sendCaptchaButton.setEnabled(false);
            phoneEdit.setText("");
            phoneEdit.requestFocus();
            return;
        }
        // NetworkUtil returning 0 is treated as no connection.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Disabled before posting so repeated taps cannot queue more requests. The failure paths
        // below re-enable it; on success, handleSendResult manages it.
        sendCaptchaButton.setEnabled(false);
        HashMap<String, Object> params = new JXHttpParams();
        params.put("mobile", phone);
        String url;
        // The unbind flow requests type 4 from the universal captcha endpoint; every other entry
        // requests type 1 from the user-center endpoint.
        if (comeFrom == TYPE_COME_FROM_UNBIND) {
            params.put("type", 4);
            url = URLS.UNIVERSAL_MESSAGE_CAPTCHA;
        } else {
            params.put("type", 1);
            url = URLS.USERCENTER_SEND_MESSAGE_CAPTCHA;
        }

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url, params, (String response) -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject obj = new JSONObject(response);
                int errorCode = obj.optInt("error_code");
                // error_code 1 goes to handleSendResult, 99 shows the re-login dialog, and any
                // other code shows the server message and allows a retry.
                switch (errorCode) {
                    case 1:
                        handleSendResult(response);
                        break;
                    case 99:
                        Result.showReLoginDialog(this, obj.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(obj.optString("msg"));
                        sendCaptchaButton.setEnabled(true);
                        break;
                }
            } catch (JSONException e) {
                // A reply that is not JSON re-enables sending so the user can try again.
                e.printStackTrace();
                sendCaptchaButton.setEnabled(true);
            }
        }, (error) -> {
            // Transport failure: restore the button, close the loading dialog and ask the user to
            // check the network.
            sendCaptchaButton.setEnabled(true);
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * 提交绑定手机号
     */
    private void submitBind() {
        // Validation follows sendCaptcha's order, then adds the captcha checks. For example, a
        // 5-character code is rejected with its own toast before any request.
        phone = phoneEdit.getText().toString().trim();
        //在填手机号码的时候进行判断，填的要和现在的不样
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            if (user.getMobile().equals(phone)) {
                ToastUtils.show("新手机号码不能和现有绑定的手机号码一致");
                return;
            }
        }
        String captcha = captchaEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.toast_new_phonenum_notnull);
            return;
        }
        if (!GlobalUtil.isMobile(phone)) {
            ToastUtils.show(R.string.toast_input_trpn);
            phoneEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(R.string.toast_smscode_notnull);
            return;
        }
        if (captcha.length() < 6) {
            ToastUtils.show(R.string.toast_fragment_writeyzm2);
            return;
        }
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Disabled to block a second submission while the request is in flight. The default
        // error branch, the parse failure and the network failure re-enable it.
        submitButton.setEnabled(false);
        HashMap<String, Object> params = new JXHttpParams();
        params.put("captcha", captcha);
        String url;
        // The unbind flow sends the number as newMobile to the modify endpoint; other entries send
        // it as mobile to the bind endpoint.
        if (comeFrom == TYPE_COME_FROM_UNBIND) {
            url = URLS.MODIFY_MOBILE;
            params.put("newMobile", phone);
        } else {
            params.put("mobile", phone);
            url = URLS.BIND_MOBILE;
        }

        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url, params, (String response) -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject obj = new JSONObject(response);
                int errorCode = obj.optInt("error_code");
                switch (errorCode) {
                    case 1:
                        handleBindResult(response);
                        break;
                    case 99:
                        Result.showReLoginDialog(this, obj.optString("msg"));
                        break;
                    default:
                        ToastUtils.show(obj.optString("msg"));
                        submitButton.setEnabled(true);
                        // When the code is rejected, the field loses focus but keeps the entered
                        // text.
                        captchaEdit.clearFocus();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON is reported as a network problem and submission is
                // allowed again.
                ToastUtils.show(R.string.toast_please_check_network);
                submitButton.setEnabled(true);
            }
        }, (error) -> {
            submitButton.setEnabled(true);
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * 提交绑定手机号之后处理返回结果
     *
     * @param result 接口返回的JSON字符串
     */
    private void handleBindResult(String result) {
        // Result.filter decides first whether the reply is handled. When it returns false, nothing
        // else here runs, including the final dialog dismissal.
        if (!Result.filter((Activity) context, result)) {
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(result);
            Result resultInfo = new Result();
            resultInfo.setError_code(resultObj.optString("error_code"));
            resultInfo.setMsg(resultObj.optString("msg"));
            // The code is compared as a string, so only an error_code that reads exactly "1" takes
            // the success path. Any other reply skips straight to the toast below.
            if (resultInfo.getError_code().equals("1")) {
                Intent intent = new Intent();
                // Except for the unbind branch, which checks for a null user first, every success
                // branch saves the new number into the stored User. The branches differ in what
                // they signal or open next.
                switch (comeFrom) {
                    case TYPE_COME_FROM_ORDER_CONFIRM:
                        user.setMobile(phone);
                        SharedPreferencesUtils.saveSPUser(user);
                        // Reports RESULT_OK to whichever activity waits on this one's result.
                        setResult(RESULT_OK);
                        break;
                    case TYPE_COME_FROM_LOGIN:
                        user.setMobile(phone);
                        SharedPreferencesUtils.saveSPUser(user);
                        break;
                    case TYPE_COME_FROM_ACCOUNTSETTIND:
                        user.setMobile(phone);
                        SharedPreferencesUtils.saveSPUser(user);
                        //修改完返回重新请求数据，刷新界面
                        JsonHelp jsonHelep = new JsonHelp(new JSONObject());
                        // Posted as a JSON object on the default EventBus so subscribers keyed on
                        // this "do" value can reload the account settings.
                        jsonHelep.put("do", "com.raltebex.merchant.ACTION_REFRESH_ACCOUNTSETTING");
                        EventBus.getDefault().post(jsonHelep.getJsonObject());
                        break;
                    case TYPE_COME_FROM_UNBIND:
                        // The username is replaced only when it is itself a mobile number, keeping
                        // it equal to the bound phone. The user is saved whenever one is stored,
                        // and the refresh event is posted regardless.
                        if (user != null) {
                            // Example: if the username is one that GlobalUtil.isMobile accepts, it
                            // is replaced by the new phone and an UPDATE_USERNAME event is posted.
                            // Any other username is left unchanged.
                            if (!TextUtils.isEmpty(user.getUsername()) && GlobalUtil.isMobile(user.getUsername())) {
                                user.setUsername(phone);
                                //通知更新用户名
                                JsonHelp jsonHelp = new JsonHelp(new JSONObject());
                                jsonHelp.put("do", "UPDATE_USERNAME");
                                EventBus.getDefault().post(jsonHelp.getJsonObject());
                            }
                            user.setMobile(phone);
                            SharedPreferencesUtils.saveSPUser(user);
                        }
                        //修改完返回重新请求数据，刷新界面
                        JsonHelp jsonHelp2 = new JsonHelp(new JSONObject());
                        jsonHelp2.put("do", "com.raltebex.merchant.ACTION_REFRESH_ACCOUNTSETTING");
                        EventBus.getDefault().post(jsonHelp2.getJsonObject());
                        break;
                    case TYPE_COME_DEFAULT:
                        user.setMobile(phone);
                        SharedPreferencesUtils.saveSPUser(user);
                        // With no TYPE extra, the flow continues to the account-safety screen and
                        // hands over the new number.
                        intent.setClass(context, CgPwdAndUnBindMActivity.class);
                        intent.putExtra("mobile", phone);
                        startActivity(intent);
                        break;
                    case TYPE_COME_FROM_AGENT:
                        user.setMobile(phone);
                        SharedPreferencesUtils.saveSPUser(user);
                        // The agent flow opens the SendCodeActivity screen next, without extras.
                        intent.setClass(context, SendCodeActivity.class);
                        startActivity(intent);
                    default:
                        break;
                }
                // Runs after every success branch; the message toast below still shows after it.
                finish();
            }

            ToastUtils.show(resultInfo.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception on this path shows its text as a toast.
            ToastUtils.show(e.toString());
        }

        // The post callback already dismissed the loading dialog before calling this method; this
        // call repeats that dismissal.
        DialogUtil.dismiss(getLoadingDialog());
    }

    //处理发送结果
    private void handleSendResult(String result) {
        // When Result.filter returns false, nothing else here runs and the send button keeps
        // whatever state sendCaptcha left it in.
        if (!Result.filter((Activity) context, result)) {
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(result);
            Result resultInfo = new Result();
            resultInfo.setError_code(resultObj.optString("error_code"));
            resultInfo.setMsg(resultObj.optString("msg"));

            BaseCommonDialog dialog = new BaseCommonDialog(context);
            switch (resultInfo.getError_code()) {
                case "1":
                    // Created once, with COUNTDOWN_MILLIS (60000) and 1000, and tied to the send
                    // button; later sends restart the same timer.
                    if (captchaTimer == null) {
                        captchaTimer = new TimeCount(COUNTDOWN_MILLIS, 1000, BindPhoneActivity.this, sendCaptchaButton);
                    }
                    captchaTimer.start();
                    // setRunning(true) is what the phone watcher reads through getCaptchaTimer, so
                    // the send button stays disabled even if the number is edited during the
                    // countdown.
                    captchaTimer.setRunning(true);
                    sendCaptchaButton.setEnabled(false);
                    captchaEdit.requestFocus();
                    dialog.setMessage(getResources().getString(R.string.toast_fragment_yzm));
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (DialogInterface dialog1, int which) -> {
                        dialog1.dismiss();
                    });
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                case "99":
                    Result.showReLoginDialog(this, resultInfo.getMsg());
                    break;
                default:
                    dialog.setMessage(resultInfo.getMsg());
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (DialogInterface dialog1, int which) -> {
                        dialog1.dismiss();
                    });
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    // With -5 no further sends are allowed, so the button stays disabled. For any
                    // other code, nothing was sent and a retry is allowed.
                    if ("-5".equals(resultInfo.getError_code())) {//错误码为-5时，--不允许再发送
                        sendCaptchaButton.setEnabled(false);
                    } else {//验证码未发送，--允许再发送
                        sendCaptchaButton.setEnabled(true);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取计时器
    private TimeCount getCaptchaTimer() {
        // Returns null until the first code is sent successfully; the watcher treats null as no
        // countdown.
        return captchaTimer;
    }

}
