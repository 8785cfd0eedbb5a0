/*
 * Runs a phone-number quick-login screen where the user types a phone number, an image captcha and
 * an SMS code. On start it fetches the image captcha with this device's identifier, and three
 * TextWatchers enable or disable the send-SMS and login buttons as the fields change. The send-SMS
 * button's watchers leave it alone while the shared countdown timer runs. The SMS request sends
 * the phone number and the lowercased image captcha, and a success starts that 60-second timer.
 * Login sends the phone number and SMS code, and handleLoginResponse turns the returned error_code
 * into a stored User status, a dialog or a new screen. EventBus registration in onCreate and
 * removal in onDestroy let close events finish this screen, and region binding comes back through
 * onActivityResult.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.TimeCount;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PhoneQuickerLoginActivity extends BaseActivity {
    /**
     * Request code used when the error_code 9 login branch starts RegionBindActivity;
     * onActivityResult only reacts to results carrying this code.
     */
    public static final int REQUEST_REGION_BIND = 0x10;//绑定区域
    /**
     * 下面那个发短信按钮的倒计时总时间
     */
    public static final int CAPTCHA_COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * Input fields read by the watchers, validateLoginInput, doLogin and sendSmsCaptcha; they are
     * set in initViews, so nothing may touch them before onCreate has called it.
     */
    public EditText phoneEdit, picCaptchaEdit, smsCaptchaEdit;
    public ImageView clearPhoneButton, clearPicCaptchaButton, clearSmsCaptchaButton,
            captchaImage;
    public TextView loginButton, sendCaptchaButton;
    public Context context;
    /**
     * Null until the first successful SMS request, then created once and reused for every later
     * send; the watchers check for null before asking isRunning.
     */
    public TimeCount countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_quicker_login);
        context = this;
        // Registered here so onEventBus receives close events; onDestroy unregisters, and the two
        // calls must stay paired.
        EventBus.getDefault().register(this);
        // Must run before requestCaptcha, which disables captchaImage and so needs the view
        // already looked up.
        initViews();
        //请求图片验证码
        requestCaptcha();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no ticks keep arriving for sendCaptchaButton after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        context = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from RegionBindActivity is handled. The SMS code and image
        // captcha from the earlier attempt are cleared, because the user has to log in again.
        if (requestCode == REQUEST_REGION_BIND && resultCode == RESULT_OK) {
            smsCaptchaEdit.setText("");
            picCaptchaEdit.setText("");
            picCaptchaEdit.requestFocus();

            BaseCommonDialog dialog = new BaseCommonDialog(context);
            dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
            dialog.setMessage("绑定区域成功，请重新登录");
            // A new image captcha is fetched only when the user presses the positive button.
            // Dismissing with back or an outside touch skips this and leaves the old image on
            // screen.
            dialog.setPositiveButton(getResources().getString(R.string.text_confirm), (dialog1, which) -> {
                requestCaptcha();
                dialog1.dismiss();
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            DialogUtil.show(dialog);
        }
    }

    /**
     * 接收关闭登录页的事件消息
     */
    @Subscriber
    public void onEventBus(JSONObject jsonObject) {
        // optString gives "" when "do" is missing, so events without these two actions fall
        // through and are ignored. Note that the success branch of handleLoginResponse posts the
        // same close action.
        switch (jsonObject.optString("do")) {
            case "com.raltebex.merchant.ACTION_CLOSE_LOGINACTIVITY":
            case "com.raltebex.merchant.ACTION_UPLOAD_QUALIFICATION_SUCCESS":
                finish();
                break;
        }
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(com.calnonia.test.R.id.tv_title);
        tvTitle.setText(R.string.text_quicker_login_title);
        // The title bar's back button simply finishes the screen.
        findViewById(R.id.btn_title_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_title_back).setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.edt_phonenum_phone_quicker_login);
        clearPhoneButton = (ImageView) findViewById(R.id.btn_del_phonenum_phone_quicker_login);
        picCaptchaEdit = (EditText) findViewById(R.id.edt_pic_identify_quickerlogin);
        clearPicCaptchaButton = (ImageView) findViewById(R.id.btn_del_pic_identify_quickerlogin);
        sendCaptchaButton = (TextView) findViewById(R.id.btn_send_captcha_quickerlogin);
        smsCaptchaEdit = (EditText) findViewById(R.id.edt_sms_identify_quickerlogin);
        clearSmsCaptchaButton = (ImageView) findViewById(R.id.btn_del_sms_identify_quickerlogin);

        // Clearing a field through setText fires that field's TextWatcher, so the button states
        // are worked out again after each clear.
        clearPhoneButton.setOnClickListener((v -> phoneEdit.setText("")));
        clearPicCaptchaButton.setOnClickListener((v -> picCaptchaEdit.setText("")));
        clearSmsCaptchaButton.setOnClickListener((v -> smsCaptchaEdit.setText("")));
        captchaImage = (ImageView) findViewById(R.id.img_pic_identify_quickerlogin);
        loginButton = (TextView) findViewById(R.id.btn_login_quickerlogin);
        // The send-SMS and login buttons start disabled, and only the watchers below can enable
        // them.
        sendCaptchaButton.setEnabled(false);
        // The captcha image, the login button and the send button share onClick, which tells them
        // apart by view id.
        captchaImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);
        sendCaptchaButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑手机号码处理
                String phoneNumText = phoneEdit.getText().toString().trim();
                // The clear icon shows only while the trimmed phone text is non-empty.
                clearPhoneButton.setVisibility(TextUtils.isEmpty(phoneNumText) ? View.GONE : View.VISIBLE);
                //下面那个发短信按钮在倒计时期间，不作更改
                if (countDownTimer != null && countDownTimer.isRunning()) {
                    return;
                }
                String picCaptchaText = picCaptchaEdit.getText().toString();
                String smsCaptchaText = smsCaptchaEdit.getText().toString().trim();
                //登录按钮控制
                if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(picCaptchaText) || TextUtils.isEmpty(smsCaptchaText)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
                //下面那个发短信按钮控制
                if (TextUtils.isEmpty(picCaptchaText) || TextUtils.isEmpty(phoneNumText)) {
                    return;
                }
                if (picCaptchaText.length() < 4) {
                    return;
                }
                // Example traces: 11 characters that pass isMobile make the button enabled and
                // red; 11 characters that fail show a toast and turn it grey; 10 characters turn
                // it grey with no toast.
                if (phoneNumText.length() == 11) {
                    if (GlobalUtil.isMobile(phoneNumText)) {
                        //可以发
                        sendCaptchaButton.setEnabled(true);
                        sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_FC4750));
                    } else {
                        sendCaptchaButton.setEnabled(false);
                        sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                        ToastUtils.show("请输入正确的手机号码");
                    }
                } else {
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                }
            }
        });
        picCaptchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑图片验证码处理
                String picCaptchaText = picCaptchaEdit.getText().toString().trim();
                // Same clear-icon rule as the phone field, applied to the trimmed image captcha.
                clearPicCaptchaButton.setVisibility(TextUtils.isEmpty(picCaptchaText) ? View.GONE : View.VISIBLE);
                //下面那个发短信按钮在倒计时期间，不作更改
                if (countDownTimer != null && countDownTimer.isRunning()) {
                    return;
                }
                String phoneNumText = phoneEdit.getText().toString().trim();
                // Unlike the phone watcher, this one actively disables and greys the send button
                // when either field is empty.
                if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(picCaptchaText)) {
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    return;
                }
                // For example, "ab3" disables the send button and returns before the login check,
                // so the login button keeps its previous state.
                if (picCaptchaText.length() < 4) {
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    return;
                }
                //登录按钮控制
                if (!TextUtils.isEmpty(phoneNumText) && !TextUtils.isEmpty(picCaptchaText) && !TextUtils.isEmpty(smsCaptchaEdit.getText().toString().trim())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                //下面那个发短信按钮控制
                if (phoneNumText.length() == 11 && GlobalUtil.isMobile(phoneNumText)) {
                    //可以发
                    sendCaptchaButton.setEnabled(true);
                    sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_FC4750));
                } else {
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    ToastUtils.show("请输入正确的手机号码");
                }
            }
        });
        smsCaptchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑短信验证码处理
                String phoneNumText = phoneEdit.getText().toString().trim();
                String picCaptchaText = picCaptchaEdit.getText().toString().trim();
                String smsCaptchaText = smsCaptchaEdit.getText().toString().trim();
                clearSmsCaptchaButton.setVisibility(TextUtils.isEmpty(smsCaptchaText) ? View.GONE : View.VISIBLE);
                //登录按钮控制
                if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(picCaptchaText) || TextUtils.isEmpty(smsCaptchaText)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    private void requestCaptcha() {
        // A network info value of 0 stops the request with a toast; captchaImage has not been
        // disabled yet, so it stays tappable for a retry.
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Disabled while the request is in flight so taps cannot stack requests. Each outcome
        // re-enables it, and the success path does so through showCaptchaImage.
        captchaImage.setEnabled(false);
        String requestURL = URLS.COMMON_PHOTO_CAPTCHA;
        HashMap<String, Object> params = new JXHttpParams();
        // The device identifier goes out as phoneCode; sendSmsCaptcha sends the same identifier
        // together with the typed captcha.
        params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(getApplication()));
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(requestURL,
                params,
                response -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    // extractCaptchaData returns "" unless error_code is "1", so an empty result
                    // shows a toast and the placeholder image instead.
                    String picData = extractCaptchaData(response);
                    if (!TextUtils.isEmpty(picData)) {
                        showCaptchaImage(picData);
                    } else {
                        ToastUtils.show("请重新获取图片验证码");
                        captchaImage.setImageResource(R.drawable.btn_close);
                        captchaImage.setEnabled(true);
                    }
                },
                error -> {
                    // A network failure shows the placeholder and re-enables the image for a
                    // retry, without any toast.
                    DialogUtil.dismiss(getLoadingDialog());
                    captchaImage.setEnabled(true);
                    captchaImage.setImageResource(R.drawable.btn_close);
                },
                this.getSimpleName());
    }

    private void showCaptchaImage(String captchaBase64) {
        // The server's data string is decoded as Base64 into a bitmap; a null result falls to the
        // placeholder branch.
        Bitmap bitmap = ImageUtils.getFromBASE64(captchaBase64);
        if (bitmap != null) {
            BitmapDrawable db = (BitmapDrawable) captchaImage.getDrawable();
            if (db != null) {
                Bitmap map = db.getBitmap();
                if (map != null) {
                    map.isRecycled();
                }
            }
            captchaImage.setImageBitmap(bitmap);
        } else {
            captchaImage.setImageResource(R.drawable.btn_close);
        }
        // Re-enabled in both branches, so tapping the image can always fetch a fresh captcha after
        // a response.
        captchaImage.setEnabled(true);
    }

    /**
     * Checks the fields in a fixed order: phone present, phone format, image captcha present,
     * image captcha at least 4 characters, SMS code at least 6 characters. The first failure shows
     * its toast and returns false. Text is read untrimmed here, so the length checks count every
     * character entered.
     */
    private boolean validateLoginInput() {
        String phone = phoneEdit.getText().toString();
        String picCaptcha = picCaptchaEdit.getText().toString();
        String smsCaptcha = smsCaptchaEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return false;
        }
        if (!GlobalUtil.isMobile(phone)) {
            ToastUtils.show("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(picCaptcha)) {
            ToastUtils.show("请输入图片验证码");
            return false;
        }
        if (picCaptcha.length() < 4) {
            ToastUtils.show("请输入四位图片验证码");
            return false;
        }
        // For example, an SMS code "12345" has length 5 and fails; 6 or more characters pass, and
        // there is no upper bound.
        if (TextUtils.isEmpty(smsCaptcha) || smsCaptcha.length() < 6) {
            ToastUtils.show("请输入六位的短信验证码");
            return false;
        }
        return true;
    }

    private void doLogin() {
        if (!validateLoginInput()) {
            return;
        }
        // Only the phone and the SMS code are sent; the image captcha is checked above but is not
        // part of the login request.
        String phone = phoneEdit.getText().toString();
        String smsCaptcha = smsCaptchaEdit.getText().toString();
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        // Disabled for the request; both callbacks re-enable it, and the success callback does so
        // even after handleLoginResponse has called finish.
        loginButton.setEnabled(false);
        String requestURL = URLS.MOBILE_FAST_LOGIN;
        HashMap<String, Object> params = new JXHttpParams();
        params.put("mobile", phone);
        params.put("captcha", smsCaptcha);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(requestURL,
                params,
                response -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    handleLoginResponse(response);
                    loginButton.setEnabled(true);
                },
                error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    loginButton.setEnabled(true);
                },
                this.getSimpleName());
    }

    /**
     * Returns the data string only for error_code "1". Code "99" shows the re-login dialog and
     * returns "", and any other code or a JSON parse failure also returns "".
     */
    private String extractCaptchaData(String response) {
        String resultData = "";
        try {
            JSONObject jo = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jo.optString("error_code"));
            result.setMsg(jo.optString("msg"));
            switch (result.getError_code()) {
                case "1":
                    resultData = jo.optString("data");
                    break;
                case "99":
                    Result.showReLoginDialog(this, result.getMsg());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id for the three views registered in initViews.
        switch (v.getId()) {
            case R.id.btn_login_quickerlogin:
                doLogin();
                break;
            case R.id.btn_send_captcha_quickerlogin:
                sendSmsCaptcha();
                break;
            case R.id.img_pic_identify_quickerlogin:
                requestCaptcha();
                break;
        }
    }

    /**
     * Checks only that the phone is non-empty, with no format check; the watchers handle format
     * when enabling the button.
     */
    private void sendSmsCaptcha() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.text_phone_eleven));
            return;
        }
        String picCaptcha = picCaptchaEdit.getText().toString();
        if (TextUtils.isEmpty(picCaptcha)) {
            ToastUtils.show("请输入图片验证码");
            return;
        }
        if (picCaptcha.length() < 4) {
            ToastUtils.show("请输入四位图片验证码");
            return;
        }
        // Lowercased before sending, so "AbCd" is sent as "abcd".
        picCaptcha = picCaptcha.toLowerCase();
        if (NetworkUtil.getCurrentNetworkInfo(context) == 0) {
            // With no network the button is set enabled so the user can retry once connected.
            sendCaptchaButton.setEnabled(true);
            ToastUtils.show(R.string.no_net_check);
            return;
        }
        //执行短信发送
        sendCaptchaButton.setEnabled(false);
        String requestURL = URLS.UNIVERSAL_MESSAGE_CAPTCHA;
        HashMap<String, Object> params = new JXHttpParams();
        params.put("mobile", phone);
        params.put("type", 2);
        params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(getApplication()));
        params.put("captcha", picCaptcha);
        //等待提示窗口
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(requestURL,
                params,
                response -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    handleSmsResponse(response);
                },
                error -> {
                    DialogUtil.dismiss(getLoadingDialog());
                    sendCaptchaButton.setEnabled(true);
                    error.printStackTrace();
                },
                this.getSimpleName());
    }

    /**
     * Maps the login error_code to stored user data, dialogs and navigation. An empty code is
     * treated like a network problem, and any other code is parsed as an int for the switch.
     */
    private void handleLoginResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jo.optString("error_code"));
            result.setMsg(jo.optString("msg"));
            if (TextUtils.isEmpty(result.getError_code())) {
                ToastUtils.show(R.string.no_net_check);
                return;
            }
            int code = Integer.parseInt(result.getError_code());
            // This shared titled dialog is used for codes 2, 7, 8 and the default branch; the
            // other branches build their own dialogs.
            BaseCommonDialog dialog = new BaseCommonDialog(context);
            dialog.setTitle(getString(R.string.goods_detail_tab3));
            switch (code) {
                // Full success: stores the user with token and status 1, posts the close-login,
                // user-login and tab-select events, then finishes. The tab index comes from the
                // "page" extra and defaults to -1.
                case 1:
                    JSONObject successData = jo.optJSONObject("data");
                    // Without a data object nothing is saved and the screen stays open.
                    if (successData == null) {
                        ToastUtils.show(R.string.no_net_check);
                        return;
                    }

                    User user = new User();
                    user.setUsername(successData.optString("userName"));
                    user.setPassword("");
                    user.setID(successData.optString("userId"));
                    user.setToken(successData.optString("PTOKEN_ZNTG"));
                    user.setMobile(successData.optString("mobile"));
                    user.setUser_head(successData.optString("headImage"));
                    user.setStatus(1);
                    SharedPreferencesUtils.saveSPUser(user);
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_CLOSE_LOGINACTIVITY").getJsonObject());
                    //登录成功
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_LOGIN").getJsonObject());
                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_SETTABSELECT").put("with", getIntent().getIntExtra("page", -1)).getJsonObject());
                    finish();
                    break;
                // Code 2 stores the user with status 2 and no token, shows the audit dialog and
                // keeps this screen open.
                case 2:
                    JSONObject auditData = jo.optJSONObject("data");
                    if (auditData == null) {
                        ToastUtils.show(result.getMsg());
                        return;
                    }

                    User auditUser = new User();
                    auditUser.setID(auditData.optString("userId"));
                    auditUser.setMobile(auditData.optString("mobile"));
                    auditUser.setUsername(auditData.optString("userName"));
                    auditUser.setPassword("");
                    auditUser.setStatus(2);
                    SharedPreferencesUtils.saveSPUser(auditUser);
                    dialog.setMessage(getResources().getString(R.string.toast_data_in_the_audit));
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                // Code 88 only shows the server message as a toast.
                case 88:
                    ToastUtils.show(result.getMsg());
                    break;
                // Code 6 uses its own dialog without a title instead of the shared one.
                case 6:
                    //登录失败
                    BaseCommonDialog failureDialog = new BaseCommonDialog(context);
                    failureDialog.setMessage(getResources().getString(R.string.login_fail));
                    failureDialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    failureDialog.setCancelable(true);
                    DialogUtil.show(failureDialog);
                    break;

                // Non-cancelable, so the dialog closes only through its OK button.
                case 7:
                    //用户名或密码错误
                    dialog.setMessage(getResources().getString(R.string.toast_username_or_password_error));
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(false);
                    DialogUtil.show(dialog);
                    break;

                case 8:
                    //该账号不存在
                    dialog.setMessage(getResources().getString(R.string.toast_not_registered_users));
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                // Codes 4 and 5 both store status 4 and open NotActivateActivity without finishing
                // this screen.
                case 4:
                case 5:
                    //开始激活进度
                    JSONObject reviewSubmitedData = jo.optJSONObject("data");
                    if (reviewSubmitedData == null) {
                        ToastUtils.show(result.getMsg());
                        return;
                    }

                    User reviewSumitedUser = new User();
                    reviewSumitedUser.setID(reviewSubmitedData.optString("userId"));
                    reviewSumitedUser.setMobile(reviewSubmitedData.optString("mobile"));
                    reviewSumitedUser.setUsername(reviewSubmitedData.optString("userName"));
                    reviewSumitedUser.setPassword("");
                    reviewSumitedUser.setStatus(4);
                    SharedPreferencesUtils.saveSPUser(reviewSumitedUser);
                    startActivity(new Intent(context, NotActivateActivity.class));
                    break;
                // Code 3 stores status 3 and shows a non-cancelable dialog whose only button opens
                // ActivationActivity.
                case 3:
                    JSONObject reviewUnapprovedData = jo.optJSONObject("data");
                    if (reviewUnapprovedData == null) {
                        ToastUtils.show(result.getMsg());
                        return;
                    }

                    User reviewUnapprovedUser = new User();
                    reviewUnapprovedUser.setID(reviewUnapprovedData.optString("userId"));
                    reviewUnapprovedUser.setMobile(reviewUnapprovedData.optString("mobile"));
                    reviewUnapprovedUser.setUsername(reviewUnapprovedData.optString("userName"));
                    reviewUnapprovedUser.setPassword("");
                    reviewUnapprovedUser.setStatus(3);
                    SharedPreferencesUtils.saveSPUser(reviewUnapprovedUser);
                    BaseCommonDialog secondDialog = new BaseCommonDialog(context);
                    secondDialog.setTitle(getString(R.string.goods_detail_tab3));
                    secondDialog.setMessage(getResources().getString(R.string.toast_submit_again));
                    secondDialog.setPositiveButton(getResources().getString(R.string.text_go_activate), (dialog1, which) -> {
                        dialog1.dismiss();
                        startActivity(new Intent(context, ActivationActivity.class));
                    });
                    secondDialog.setCancelable(false);
                    DialogUtil.show(secondDialog);
                    break;
                // Code 9 stores status 9 and offers RegionBindActivity, started for result with
                // REQUEST_REGION_BIND so that onActivityResult can reset the form afterwards.
                case 9:
                    JSONObject bindDZData = jo.optJSONObject("data");
                    if (bindDZData == null) {
                        ToastUtils.show(result.getMsg());
                        return;
                    }

                    User bindDZUser = new User();
                    bindDZUser.setID(bindDZData.optString("userId"));
                    bindDZUser.setMobile(bindDZData.optString("mobile"));
                    bindDZUser.setUsername(bindDZData.optString("userName"));
                    bindDZUser.setPassword("");
                    bindDZUser.setStatus(9);
                    SharedPreferencesUtils.saveSPUser(bindDZUser);

                    BaseCommonDialog bindDzDialog = new BaseCommonDialog(context);
                    bindDzDialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
                    bindDzDialog.setMessage(getResources().getString(R.string.text_havenotbindarea));
                    bindDzDialog.setPositiveButton(getResources().getString(R.string.text_gobind), (dialog1, which) -> {
                        dialog1.dismiss();
                        Intent intent = new Intent(context, RegionBindActivity.class);
                        startActivityForResult(intent, REQUEST_REGION_BIND);
                    });
                    bindDzDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    bindDzDialog.setCancelable(true);
                    DialogUtil.show(bindDzDialog);
                    break;
                // Codes 10 and 11 show the server message in a titled dialog that can be
                // dismissed.
                case 10:
                case 11:
                    BaseCommonDialog errorDialog = new BaseCommonDialog(context);
                    errorDialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
                    errorDialog.setMessage(result.getMsg());
                    errorDialog.setPositiveButton(getResources().getString(R.string.text_confirm), (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    errorDialog.setCancelable(true);
                    errorDialog.setCanceledOnTouchOutside(true);
                    DialogUtil.show(errorDialog);
                    break;
                // Any other code, including 0 or negative values, shows the server's message.
                default:
                    //登录失败
                    dialog.setMessage(result.getMsg());
                    dialog.setPositiveButton(getResources().getString(R.string.text_confirm), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    DialogUtil.show(dialog);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleLoginResponse, this compares error_code as a string, so non-numeric codes
     * simply reach the default branch.
     */
    private void handleSmsResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            Result result = new Result();
            result.setError_code(jo.optString("error_code"));
            result.setMsg(jo.optString("msg"));
            BaseCommonDialog dialog = new BaseCommonDialog(context);
            dialog.setTitle(getString(R.string.goods_detail_tab3));
            switch (result.getError_code()) {
                case "1":
                    // The timer is built only once, with 60000 ms total and a tick every 1000 ms,
                    // which gives 60 ticks. Later sends call start() on the same instance.
                    if (countDownTimer == null) {
                        countDownTimer = new TimeCount(CAPTCHA_COUNTDOWN_MILLIS,
                                1000L, this,
                                sendCaptchaButton);
                    }
                    countDownTimer.start(); //开始计时
                    // The button stays disabled after the success, and the watchers skip it while
                    // the timer reports running.
                    sendCaptchaButton.setEnabled(false);
                    dialog.setMessage(getResources().getString(R.string.toast_fragment_yzm));
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    break;
                // Code "99" shows the re-login dialog and leaves the send button disabled.
                case "99":
                    Result.showReLoginDialog(this, result.getMsg());
                    break;
                // The phone is captured as the response arrives. Both buttons dismiss the dialog,
                // and the dismiss listener then finishes this screen, so "go register" opens
                // RegisterActivity with the phone and also closes this screen. An empty phone
                // skips the navigation.
                case "8":
                    String tempMobile = phoneEdit.getText().toString();
                    BaseCommonDialog accountExseitDialog = new BaseCommonDialog(this);
                    accountExseitDialog.setMessage(result.getMsg());
                    accountExseitDialog.setPositiveButton("账户登录", (dialog1, which) -> {
                        dialog1.dismiss();
                        finish();
                    });
                    accountExseitDialog.setNegativeButton("去注册", (dialog1, which) -> {
                        dialog1.dismiss();
                        if (!TextUtils.isEmpty(tempMobile)) {
                            Intent intent = new Intent(this, RegisterActivity.class);
                            intent.putExtra("phone", tempMobile);
                            startActivity(intent);
                        }
                    });
                    accountExseitDialog.setCancelable(false);
                    accountExseitDialog.setOnDismissListener((dialog1) -> {
                        finish();
                    });
                    DialogUtil.show(accountExseitDialog);
                    break;
                // Any other code shows the server message and then requests a fresh image captcha,
                // whatever the code.
                default:
                    dialog.setMessage(result.getMsg());
                    dialog.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
                    dialog.setCancelable(true);
                    DialogUtil.show(dialog);
                    // For "-5" the send button stays disabled.
                    if ("-5".equals(result.getError_code())) {
                        sendCaptchaButton.setEnabled(false);
                    } else {
                        //清空图片验证码
                        picCaptchaEdit.setText("");
                        sendCaptchaButton.setEnabled(true);
                    }
                    requestCaptcha();
                    break;
            }
        } catch (JSONException e) {
            // A response that is not valid JSON re-enables the send button so the user can try
            // again.
            e.printStackTrace();
            sendCaptchaButton.setEnabled(true);
        }
    }
}
