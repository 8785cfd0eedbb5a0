/*
 * Screen that sends a verification code to the stored user's mobile number and checks the entered
 * code with the server before opening AgentGoodListActivity. On creation it fetches a tips text
 * from the CHECK_AGENT endpoint, and the same endpoint with a "captcha" parameter verifies the
 * code. After a successful send, a 60-second CountDownTimer disables the send button and shows the
 * seconds left. The timer is cancelled in onStop, so its remaining time and a timestamp are parked
 * in the static StringUtils.map and rebuilt in onCreate or onRestart, letting the wait continue
 * while the screen is away.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeActivity extends BaseActivity {
    public TextView sendCodeButton, ensureCaptchaButton;
    public EditText captchaInput;
    public Context context;
    public CountDownTimer countDownTimer;
    /**
     * Length in milliseconds of the most recently started countdown: 60000 after a successful
     * send, or the leftover time when a saved countdown is restored.
     */
    public long timeoutMillis;
    /**
     * Milliseconds left as of the last timer tick; it keeps its last value after the timer ends or
     * is cancelled, and stays 0 if no countdown has run.
     */
    public long remainingTime;
    public TextView tipsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        context = this;
        initTitleBar();
        initView();
        initData();
        // Runs after initView so that sendCodeButton exists when a saved countdown is resumed.
        restoreCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running timer so it no longer ticks against this activity's views.
        cancelCountdown();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resumes the countdown saved in onStop, unless its end time has already passed.
        restoreCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records the time left and the current clock before the timer is dropped, so
        // restoreCountdown can subtract the time spent away.
        saveCountdownState();
        cancelCountdown();
    }

    private void initTitleBar() {
        TextView title_tv = findViewById(com.calnonia.test.R.id.tv_title);
        title_tv.setText(getResources().getString(R.string.sendCodeActivity_Title));
        View back_btn = findViewById(R.id.titlebar_back);
        back_btn.setOnClickListener(v -> finish());
        back_btn.setVisibility(View.VISIBLE);
    }

    private void initView() {
        TextView more = findViewById(R.id.send_code);
        sendCodeButton = more;
        ensureCaptchaButton = findViewById(R.id.btn_ensure_captcha);
        // Starts disabled; the text watcher below enables it once six characters are seen.
        ensureCaptchaButton.setEnabled(false);
        captchaInput = findViewById(R.id.et_agent_captchas);
        // The clear button is shown only while the field has focus and holds non-blank text.
        captchaInput.setOnFocusChangeListener((v, hasFocus) -> {
            String code = captchaInput.getText().toString().trim();
            int visibility = hasFocus && !TextUtils.isEmpty(code) ? View.VISIBLE : View.GONE;
            findViewById(R.id.btn_del_code).setVisibility(visibility);
        });
        findViewById(R.id.btn_del_code).setOnClickListener(v -> {
            captchaInput.setText("");
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the other
            // handlers.
            v.setVisibility(View.INVISIBLE);
            ensureCaptchaButton.setEnabled(false);
        });
        sendCodeButton.setOnClickListener(v -> sendCaptcha());
        ensureCaptchaButton.setOnClickListener(v -> checkCaptcha());
        tipsView = findViewById(R.id.tips);

        captchaInput.addTextChangedListener(new TextWatcher() {
            // Set from beforeTextChanged on every edit and read in afterTextChanged.
            public CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastText = charSequence;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty value disables the confirm button; a length of exactly 6 enables
                // it, and other non-empty lengths leave its state as it was.
                if (!TextUtils.isEmpty(lastText) && lastText.length() > 0) {
                    findViewById(R.id.btn_del_code).setVisibility(View.VISIBLE);
                    if (lastText.length() == 6) {
                        ensureCaptchaButton.setEnabled(true);
                    }
                } else {
                    findViewById(R.id.btn_del_code).setVisibility(View.GONE);
                    ensureCaptchaButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void initData() {
        // A network type of 0 is treated as no connection, so the no-network toast is shown
        // instead of calling the server.
        int type = NetworkUtil.getCurrentNetworkInfo(context);
        if (type != 0) {
            JXHttpParams params = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            // Called with empty parameters; only the data.tips string of the reply is used.
            HttpTool.post(URLS.CHECK_AGENT, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // error_code 1 means success, 99 opens the re-login dialog, and any other
                    // value toasts the server's msg.
                    int errorCode = jsonObject.optInt("error_code");
                    if (errorCode != 1) {
                        if (errorCode != 99) {//数据请求失败
                            ToastUtils.show(jsonObject.optString("msg"));
                        } else {
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                        }
                    } else {//数据请求成功
                        showTips(jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // 请检查您的网络连接是否断开
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    private void showTips(JSONObject data){
        // A missing tips key yields an empty string, which clears the view.
        String tips = data.optString("tips","");
        tipsView.setText(tips);
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha() {
        String msgURL = URLS.USERCENTER_SEND_MESSAGE_CAPTCHA;
        User user = SharedPreferencesUtils.getSPUser();
        // With no stored mobile number, no request is sent and nothing is shown.
        if (TextUtils.isEmpty(user.getMobile())) {
            return;
        }
        int type = NetworkUtil.getCurrentNetworkInfo(context);
        if (type != 0) {
            HashMap params = new JXHttpParams();
            params.put("mobile", user.getMobile());
            params.put("type", 0);
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(msgURL, params, result -> {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject jsonObject = JsonHelp.getJsonObject(result);
                int errorCode = jsonObject.optInt("error_code");
                // One dialog is built per response and used for either the error message or the
                // success message.
                BaseCommonDialog baseCommonDialog = new BaseCommonDialog(this);
                if (errorCode != 1) {
                    if (errorCode != 99) {//数据请求失败
                        // The error dialog appears only when msg is non-empty; the button state
                        // below is set either way.
                        if (!TextUtils.isEmpty(jsonObject.optString("msg", ""))) {
                            baseCommonDialog.setMessage(jsonObject.optString("msg"));
                            baseCommonDialog.setPositiveButton(getResources().getString(R.string.ok), (d,w)->{
                                d.dismiss();
                            });
                            baseCommonDialog.setCancelable(true);
                            DialogUtil.show(baseCommonDialog);
                        }
                        // error_code -5 keeps the send button disabled, and any other failure
                        // re-enables it.
                        if (-5 == errorCode) {
                            sendCodeButton.setEnabled(false);
                        } else {
                            sendCodeButton.setEnabled(true);
                        }
                    } else {
                        Result.showReLoginDialog(this, jsonObject.optString("msg", ""));
                    }
                } else {//数据请求成功
                    // Success starts a fresh 60-second wait before another code can be requested.
                    timeoutMillis = 60000L;
                    startCountdown(timeoutMillis);
                    baseCommonDialog.setMessage(getString(R.string.toast_fragment_yzm));
                    baseCommonDialog.setPositiveButton(getString(R.string.ok), (d, w) -> {
                        d.dismiss();
                    });
                    baseCommonDialog.setCancelable(true);
                    DialogUtil.show(baseCommonDialog);
                }
            }, error -> {// 请检查您的网络连接是否断开
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 校验验证码
     */
    private void checkCaptcha() {
        // Blank input and input shorter than 6 characters are rejected locally; longer input is
        // sent as it is.
        String code = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.codeisEmpty);
            return;
        }
        if (code.length() < 6) {
            ToastUtils.show(R.string.toast_fragment_writeyzm2);
            return;
        }
        int type = NetworkUtil.getCurrentNetworkInfo(context);
        if (type != 0) {
            HashMap params = new JXHttpParams();
            params.put("captcha", code);
            DialogUtil.show(getLoadingDialog());
            // Same endpoint as initData, now carrying the captcha; on success this screen is
            // replaced by AgentGoodListActivity.
            HttpTool.post(URLS.CHECK_AGENT, params, result -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code");
                    if (errorCode != 1) {
                        if (errorCode != 99) {//数据请求失败
                            ToastUtils.show(jsonObject.optString("msg"));
                        } else {
                            Result.showReLoginDialog(this, jsonObject.optString("msg"));
                        }
                    } else {//数据请求成功
                        startActivity(new Intent(context, AgentGoodListActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // 请检查您的网络连接是否断开
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * Does nothing when no timer exists, so onStop and onDestroy can both call it.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(long timeoutMillis) {
        // Greys out and disables the button for the whole wait; onFinish sets the other colour and
        // enables it again.
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
        sendCodeButton.setEnabled(false);
        // Ticks once a second; each tick stores remainingTime and shows whole seconds, so 59400 ms
        // becomes "59" followed by the resend text.
        countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (context == null) {
                    return;
                }
                // No UI updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                remainingTime = millisUntilFinished;
                String leftTime = millisUntilFinished / 1000 + getResources().getString(R.string.text_resend);
                sendCodeButton.setText(leftTime);
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                sendCodeButton.setText(getResources().getString(R.string.text_send_captcha_again));
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_FC4750));
                sendCodeButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Uses the static map so the values outlive this stop and are read by the next onRestart or a
     * new instance's onCreate.
     */
    private void saveCountdownState() {
        if (StringUtils.map == null) {
            StringUtils.map = new HashMap<>();
        }
        StringUtils.map.put("TIME", remainingTime);
        StringUtils.map.put("CTIME", System.currentTimeMillis());
    }

    private void restoreCountdown() {
        if (StringUtils.map == null || StringUtils.map.size() <= 0) {
            return;
        }
        // The sum is the wall-clock time at which the countdown would end. Example: TIME 40000
        // saved at CTIME 1000000 and restored at 1015000 gives an end of 1040000 and a difference
        // of -25000, so a 25000 ms countdown starts.
        long t = StringUtils.map.get("CTIME") + StringUtils.map.get("TIME");
        long currtime = System.currentTimeMillis() - t;
        // Cleared before the check so that a saved state is used at most once.
        StringUtils.map.clear();
        // A positive difference means the end time has passed, so the button keeps its default
        // state.
        if (currtime > 0) {
            return;
        }
        timeoutMillis = Math.abs(currtime);
        startCountdown(timeoutMillis);
    }

    /**
     * Clicks are handled by per-view lambdas set in initView, so this override is left empty.
     */
    @Override
    public void onClick(View view) {}
}
