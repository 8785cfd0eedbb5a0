/*
 * Runs phone-number sign-up: the user types a phone number and a picture captcha, requests an SMS
 * code, enters a password twice, picks province, city and district from a cascading popup, ticks
 * the agreement and submits. On creation it asks for phone-state permission, and the permission
 * callback loads the first picture captcha. Two text watchers enable the SMS button only while no
 * countdown is running. Region picking shares state across loadRegions, showRegionPopup and
 * RegionItemClickListener through regionLevel and the id fields. On submit the form is validated,
 * mobile and password are DES-encrypted and posted, and on success the user is saved, a success
 * event goes out on EventBus and the activation screen opens.
 */
package com.raltebex.merchant.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.raltebex.merchant.adapter.AreaAdapter;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Area;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.dordabex.libraryutil.module_util.CameraPermiss;
import com.raltebex.merchant.util.DesUtils;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.ImageUtils;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.RXPermissionUtil;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import timer.CaptchaCountDownTimer;

/**
 * Description: 注册
 */
public class RegisterActivity extends BaseActivity {
    public EditText phoneEdit; // 手机号
    public EditText codeEdit;  // 短信验证码
    public EditText passwordEdit;  // 密码
    public EditText confirmPasswordEdit;  // 确认密码
    public TextView cityText;  // 地区
    public EditText imageCodeEdit;  // 图形验证码文本输入框
    public ImageView captchaImage;  // 图形验证码
    public TextView getCodeText; // 用于获取短信验证码按钮
    /**
     * Created only after a successful SMS request, and cancelled and cleared in onDestroy.
     */
    public CountDownTimer countDownTimer; // 计时器
    /**
     * While true, both text watchers return at once, so typing cannot re-enable the SMS button
     * during a countdown; it is set true after an SMS success and reset in onDestroy.
     */
    public boolean counting; // 计时标签
    public CheckBox agreementCheck; // 协议勾选框
    // 地区选择弹框
    public PopupWindow regionPopup;
    /**
     * Built on the first popup show and then reused, with its data swapped for each region level.
     */
    public AreaAdapter areaAdapter;
    /**
     * Comes from the popup layout, so it stays null until initRegionPopup has run.
     */
    public ListView provinceList;
    // 地区ID
    public String regionId;
    // 省份ID
    public String provinceId;
    // 城市ID
    public String cityId;
    // 检索地址列表标识
    public int regionLevel = 1;//地址(区域)等级，省市区依次递增
    /**
     * Kept so that levels 2 and 3 can rebuild the combined label, e.g. "A B" and then "A B C".
     */
    public String provinceName, cityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_v2);
        //注册本类为订阅者
        EventBus.getDefault().register(this);

        ((TextView) findViewById(com.calnonia.test.R.id.tv_title)).setText(getString(R.string.text_free_registration));
        View backText = findViewById(R.id.tv_back);
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(v -> onBackPressed());
        phoneEdit = findViewById(R.id.et_phone);
        Intent intent = getIntent();
        String phoneStr = intent.getStringExtra("phone");
        // Only a non-empty extra pre-fills the field; a null or "" extra leaves it blank.
        if (!TextUtils.isEmpty(phoneStr)) {
            phoneEdit.setText(phoneStr);
        }

        codeEdit = findViewById(R.id.et_code);//短信验证码
        passwordEdit = findViewById(R.id.et_pass);
        confirmPasswordEdit = findViewById(R.id.et_pass_2);
        imageCodeEdit = findViewById(R.id.et_code_0);//图形验证码
        cityText = findViewById(R.id.tv_city);
        getCodeText = findViewById(R.id.tv_code);
        TextView agreementText = findViewById(R.id.tv_agreement);
        TextView sweepText = findViewById(R.id.tv_to_register_v3);//扫码注册
        TextView loginText = findViewById(R.id.tv_to_login);
        TextView nextText = findViewById(R.id.bt_next);
        agreementCheck = findViewById(R.id.cb_agreement);
        captchaImage = findViewById(R.id.iv_code);
        // Starts disabled; only the text watchers (or a failed SMS request) turn it back on.
        getCodeText.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both values are read fresh on each change, because the button depends on the
                // phone and the captcha together.
                String mobile = phoneEdit.getText().toString();
                String captcha = imageCodeEdit.getText().toString();
                // Once a countdown is running, button state is left alone whatever is typed.
                if (counting) {
                    return;
                }
                // If the captcha is empty or shorter than 4 characters, this watcher returns
                // without touching the button state.
                if (TextUtils.isEmpty(captcha) || TextUtils.isEmpty(mobile) || captcha.length() < 4) {
                    return;
                }
                // Length is checked before format: 10 or 12 digits disable the button silently,
                // while 11 digits that fail isMobile disable it and show a toast.
                if (mobile.length() == 11) {
                    if (GlobalUtil.isMobile(mobile)) {
                        getCodeText.setEnabled(true);
                        getCodeText.setTextColor(getResources().getColor(R.color.color_fc4750));
                    } else {
                        getCodeText.setEnabled(false);
                        getCodeText.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                        ToastUtils.show("请输入正确的手机号码");
                    }
                } else {
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                }
            }
        });
        // Mirrors the phone watcher, but fires on captcha edits.
        imageCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String captcha = imageCodeEdit.getText().toString();
                String mobile = phoneEdit.getText().toString();
                if (counting) {
                    return;
                }
                // Unlike the phone watcher, an empty phone or a short captcha here disables and
                // greys the button explicitly.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(captcha) || captcha.length() < 4) {
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    return;
                }
                if (mobile.length() == 11 && GlobalUtil.isMobile(mobile)) {
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_FC4750));
                } else {
                    getCodeText.setEnabled(false);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    ToastUtils.show("请输入正确的手机号码");
                }
            }
        });

        loginText.setOnClickListener(v -> onBackPressed());

        // Tapping the image fetches a fresh captcha; the image is disabled while that request
        // runs.
        captchaImage.setOnClickListener(v -> loadImageCaptcha());

        // 获取短信验证码
        getCodeText.setOnClickListener(v -> {
            // Checks again with dialogs instead of toasts, since the button only reflects the last
            // watcher result.
            if (!validatePhone()) {
                return;
            }

            // Empty and too-short captchas get separate messages; 4 characters is the minimum
            // accepted.
            String captcha = imageCodeEdit.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.show("请输入图片验证码");
                return;
            } else if (captcha.length() < 4) {
                ToastUtils.show("请输入四位图片验证码");
                return;
            }

            requestSmsCode();
        });

        // Reopening the picker clears every earlier choice and restarts at level 1, so a
        // half-finished selection cannot mix with a new one.
        cityText.setOnClickListener(v -> {
            GlobalUtil.hintSoftKeyboard(v);
            cityText.setText("");
            provinceId = "";
            provinceName = "";
            cityId = "";
            cityName = "";
            regionId = "";
            regionLevel = 1;
            // The reply is handled as the first level because regionLevel was just reset to 1.
            loadRegions("1");
        });
        nextText.setOnClickListener(v -> {
            // Submission runs only when every check in checkForm passes.
            if (checkForm()) {
                submitRegister();
            }
        });

        // 扫码注册
        sweepText.setOnClickListener(v -> {
            // Scan registration opens only when the camera check succeeds; otherwise a toast asks
            // for the permission.
            if (CameraPermiss.isCameraUseable()) {
                Intent scanningIntent = new Intent(RegisterActivity.this, ScanCodeRegisterActivity.class);
                startActivity(scanningIntent);
            } else {
                ToastUtils.show(R.string.text_open_camera_permission);
            }
        });

        agreementText.setOnClickListener(view -> startActivity(new Intent(this, ServiceAgreementActivity.class)));

        // loadImageCaptcha is the permission listener, so the first captcha load depends on the
        // permission utility invoking it.
        requestPhonePermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Clicks are handled by the lambdas set in onCreate; this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * Shared by the back and login links; super is skipped while finishing, but the keyboard is
     * hidden either way.
     */
    @Override
    public void onBackPressed() {
        if(!this.isFinishing()){
            super.onBackPressed();
        }
        GlobalUtil.hintSoftKeyboard(phoneEdit);

    }

    /**
     * Undoes what onCreate and requestSmsCode set up: the EventBus registration and any running
     * countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            // Stops further ticks of the countdown after the screen is gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;
    }

    /**
     * Any posted JSONObject whose "do" value is one of these three strings closes this screen; a
     * missing "do" reads as "" and matches nothing.
     */
    @Subscriber
    public void onEventBus(JSONObject eb) {
        switch (eb.optString("do")) {
            case "closeRegister":
            case "com.raltebex.merchant.ACTION_USER_LOGIN":
            case "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS":
                this.finish();
                break;
        }
    }

    /**
     * Hides the keyboard, encrypts the credentials, posts the registration and, on error_code 1,
     * saves the user locally before moving on to activation.
     */
    private void submitRegister() {

        GlobalUtil.hintSoftKeyboard(phoneEdit);
        HashMap params = new JXHttpParams();
        String encryptMobile = null;
        String encryptPassword = null;
        // One DES helper encrypts both the mobile and the password with the same key string.
        DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");

        String mobile = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // If encryption throws, the value stays null and the empty check below ends the method
        // with no message.
        try {
            encryptMobile = des.encrypt(mobile);
            encryptPassword = des.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(encryptMobile) || TextUtils.isEmpty(encryptPassword)) {
            return;
        }

        // regionId is the district id set at level 3; "captcha" here carries the SMS code, not the
        // picture code.
        params.put("mobile", encryptMobile);
        params.put("pwd", encryptPassword);
        params.put("regionId", regionId);
        params.put("captcha", codeEdit.getText().toString());
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(URLS.Register, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            JSONObject result = JsonHelp.getJsonObject(response);
            int errcode = result.optInt("error_code");
            if (errcode == 1) {
                // A missing data object is replaced by an empty one, so the saved id becomes "".
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }

                // The stored user uses the typed mobile as both mobile and username, along with
                // the typed password and status 4.
                User userBean = new User();
                userBean.setID(data.optString("id"));
                userBean.setMobile(mobile);
                userBean.setUsername(mobile);// 使用手机号码登录
                userBean.setPassword(password);
                userBean.setStatus(4);
                SharedPreferencesUtils.saveSPUser(userBean);
                // Posting the success event also reaches this activity's own subscriber, which
                // finishes it.
                JsonHelp eventJson = new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS");
                EventBus.getDefault().post(eventJson.getJsonObject());
                // 跳转到账号激活页面
                Intent intent = new Intent(RegisterActivity.this, ActivationActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A missing msg gives "", and showErrorDialog then shows nothing.
                String message = result.optString("msg", "");
                showErrorDialog(null, message);
            }
        }, error -> {
            // The network error path only clears the loading dialog and shows a toast; the form
            // keeps its contents.
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());

    }

    /**
     * Returns the "data" string only when error_code is "1"; any other code or a JSON parse
     * failure returns "".
     */
    private String parseResult(String result) {
        String captchaStr = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            Result r = new Result();
            String error_code = jsonObject.optString("error_code");
            r.setError_code(error_code);
            r.setMsg(jsonObject.optString("msg"));
            switch (error_code) {
                case "1":
                    captchaStr = jsonObject.optString("data");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return captchaStr;
    }

    /**
     * Dims the whole window: 0.5 while the region popup is open, and back to 1 when it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化地区选择弹框
     */
    private void initRegionPopup() {
        // The title is read once, when the popup is first built; cityText was just cleared then,
        // so it shows the default prompt.
        View popupView = getLayoutInflater().inflate(R.layout.popup_region_chose, null);
        TextView titleTV = (TextView) popupView.findViewById(com.calnonia.test.R.id.tv_title);
        String cityTextString = cityText.getText().toString();
        titleTV.setText(TextUtils.isEmpty(cityTextString) ? getString(R.string.toast_choose_region) : cityTextString);
        provinceList = (ListView) popupView.findViewById(R.id.lv_province);
        // Full width and content height, and focusable so the list takes touches; outside touches
        // do not dismiss it.
        regionPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        regionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        regionPopup.setOnDismissListener(() -> backgroundAlpha(1f));
        regionPopup.setOutsideTouchable(false);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Sends the typed phone, the picture code, type 1 and the device identifier; the button is
        // disabled before the call, which blocks repeat taps.
        String mobile = phoneEdit.getText().toString();
        String code = imageCodeEdit.getText().toString();
        getCodeText.setEnabled(false);

        String url = URLS.UNIVERSAL_MESSAGE_CAPTCHA;
        HashMap params = new JXHttpParams();
        params.put("mobile", mobile);
        params.put("type", 1);
        params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(this));
        params.put("captcha", code);
        DialogUtil.show(getLoadingDialog());
        HttpTool.post(url, params, response -> {
            DialogUtil.dismiss(getLoadingDialog());
            JSONObject obj = JsonHelp.getJsonObject(response);
            int errcode = obj.optInt("error_code");
            // On failure the button comes back, the captcha field is cleared and focused, and a
            // new image is loaded, so the next try uses a fresh captcha.
            if (errcode != 1) {
                getCodeText.setEnabled(true);
                String message = obj.optString("msg", "");
                showErrorDialog(phoneEdit, message);
                imageCodeEdit.setText("");
                imageCodeEdit.requestFocus();
                loadImageCaptcha();
                return;
            }

            // On success the button stays disabled and turns grey, and a 60000 ms countdown with
            // 1000 ms ticks starts, i.e. 60 ticks.
            getCodeText.setTextColor(getResources().getColor(R.color.color_AFAFAF));
            countDownTimer = new CaptchaCountDownTimer(this, 60 * 1000, 1000);
            countDownTimer.start();
            counting = true;
            BaseCommonDialog dialog = new BaseCommonDialog(this);
            dialog.setMessage(getString(R.string.toast_fragment_yzm));
            dialog.setPositiveButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
            dialog.setCancelable(true);
            DialogUtil.show(dialog);
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            // A network error re-enables the button so the user can retry at once.
            getCodeText.setEnabled(true);
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * 请求图形验证码
     */
    private void loadImageCaptcha() {
        // A network type of 0 is treated as no connection, and no request is made.
        int type = NetworkUtil.getCurrentNetworkInfo(this);
        if (type == 0) {
            ToastUtils.show(R.string.no_net_check);
        } else {
            // The image is disabled during the request; every reply path enables it again, either
            // directly or through showCaptchaImage.
            captchaImage.setEnabled(false);
            String url = URLS.COMMON_PHOTO_CAPTCHA;
            HashMap params = new JXHttpParams();
            params.put("phoneCode", GlobalUtil.getDeviceUniqueIdentifier(getApplication()));
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(url, params, response -> {
                DialogUtil.dismiss(getLoadingDialog());
                // An empty result from parseResult, whether from a non-1 code or bad JSON, shows
                // the close icon and asks for a retry.
                String image = parseResult(response);
                if (!TextUtils.isEmpty(image)) {
                    showCaptchaImage(image);
                } else {
                    captchaImage.setEnabled(true);
                    captchaImage.setImageResource(R.drawable.btn_close);
                    ToastUtils.show("请重新获取图片验证码");
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                captchaImage.setImageResource(R.drawable.btn_close);
                captchaImage.setEnabled(true);
            }, getSimpleName());
        }
    }

    /**
     * 显示图形验证码
     *
     * @param base64 Base64 编码的图片
     */
    private void showCaptchaImage(String base64) {
        // A string that cannot be decoded gives a null bitmap and the close icon; in both cases
        // the image becomes tappable again.
        Bitmap bitmap = ImageUtils.getFromBASE64(base64);
        Bitmap last = null;
        if (bitmap != null) {
            BitmapDrawable oldDrawable = (BitmapDrawable) captchaImage.getDrawable();
            if (oldDrawable != null) {
                last = oldDrawable.getBitmap();
                if (last != null) {
                    last.isRecycled();
                }
            }
            captchaImage.setImageBitmap(bitmap);
        } else {
            captchaImage.setImageResource(R.drawable.btn_close);
        }
        captchaImage.setEnabled(true);
    }

    /**
     * 验证手机号码
     */
    private boolean validatePhone() {
        // Checks for empty input first and then the format; each failure moves focus to the phone
        // field and shows a dialog.
        String mobile = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showErrorDialog(phoneEdit, "手机号不能为空");
            return false;
        }
        if (!GlobalUtil.isMobile(mobile)) {
            showErrorDialog(phoneEdit, "手机号码不正确");
            return false;
        }
        return true;
    }

    /**
     * Runs four checks in order: empty, the two checkPassword1/2 checks together, checkPassword3,
     * then the confirmation (empty, then equality); it stops at the first failure.
     */
    private boolean validatePassword() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(passwordEdit, "密码不能为空");
            return false;
        } else if (!StringUtils.checkPassword1(password) || !StringUtils.checkPassword2(password)) {
            showErrorDialog(passwordEdit, "仅支持8-20位数字、字母和符号组合密码");
            return false;
        } else if (!StringUtils.checkPassword3(password)) {
            showErrorDialog(passwordEdit, "密码包含非法字符");
            return false;
        }

        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            showErrorDialog(confirmPasswordEdit, "确认密码不能为空");
            return false;
        } else if (!password.equals(confirmPassword)) {
            showErrorDialog(confirmPasswordEdit, "密码和确认密码不一致");
            return false;
        }

        return true;
    }

    /**
     * 问题显示
     */
    private void showErrorDialog(View targetView, String message) {
        // An empty message does nothing at all, not even a focus change; otherwise focus moves to
        // the given view before the dialog shows.
        if (TextUtils.isEmpty(message)) return;

        if (null != targetView) {
            targetView.requestFocus();
        }
        BaseCommonDialog dialog = new BaseCommonDialog(this);
        dialog.setTitle(getString(R.string.goods_detail_tab3));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss());
        dialog.setCancelable(true);
        DialogUtil.show(dialog);
    }

    /**
     * Non-empty text is not enough: picking only a province sets the text to its name but leaves
     * cityId and regionId empty, so this check still fails.
     */
    private boolean checkRegion() {
        if (TextUtils.isEmpty(cityText.getText().toString())) {
            showErrorDialog(cityText, "请选择所在城市");
            return false;
        }

        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(regionId)) {
            showErrorDialog(cityText, "请选择所在城市");
            return false;
        }
        return true;
    }

    /**
     * Any code of 6 or more characters passes; for example "12345" fails and "123456" passes.
     */
    private boolean checkCode() {
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showErrorDialog(codeEdit, "验证码不能为空");
            return false;
        } else if (code.length() < 6) {
            showErrorDialog(codeEdit, "请输入六位的短信验证码");
            return false;
        }
        return true;
    }

    /**
     * 验证注册表单
     */
    private boolean checkForm() {
        // Short-circuits in the order phone, SMS code, password, region, agreement, so only the
        // first failing check shows its dialog.
        return validatePhone() && checkCode() && validatePassword() && checkRegion() && checkAgreement();
    }

    /**
     * The parameter shadows the regionId field and holds the parent whose children are requested;
     * the reply is read at whatever regionLevel is current.
     */
    private void loadRegions(String regionId) {
        int networkType = NetworkUtil.getCurrentNetworkInfo(this);
        if (networkType == 0) {
            ToastUtils.show(R.string.no_net);
            return;
        }
        HashMap params = new JXHttpParams();
        params.put("json", "");
        params.put("rgn_RegionID", "" + regionId);
        DialogUtil.show(getLoadingDialog());
        HttpTool.get(URLS.GETNEXTREGIONLIST, params, response -> {
            try {
                DialogUtil.dismiss(getLoadingDialog());
                JSONObject json = new JSONObject(response);
                int errcode = json.optInt("error_code");
                switch (errcode) {
                    case 1:
                        // regionLevel only takes the values 1 to 3 in this class, so every success
                        // reply goes through parseAreas.
                        if (regionLevel == 1 || regionLevel == 2 || regionLevel == 3) {
                            ArrayList<Area> list = parseAreas(response);
                            if (list.size() > 0) {
                                showRegionPopup(list);
                            } else {
                                // An empty child list closes the popup if it is showing.
                                if (regionPopup != null && regionPopup.isShowing()) {
                                    regionPopup.dismiss();
                                }
                            }
                        }
                        return;
                    // Code 99 is ignored without any message.
                    case 99:
                        return;
                    default:
                        ToastUtils.show(json.optString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            DialogUtil.dismiss(getLoadingDialog());
            ToastUtils.show(R.string.toast_please_check_network);
        }, getSimpleName());
    }

    /**
     * Parses the response again and builds one Area per item from its "ID" and "Name" fields.
     */
    private ArrayList<Area> parseAreas(String result) {
        ArrayList<Area> areas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Result r = new Result();
            r.setError_code(jsonObject.optString("error_code"));
            r.setMsg(jsonObject.optString("msg"));
            JSONObject obj = jsonObject.optJSONObject("data");
            JSONArray items = obj.optJSONArray("list");
            // A non-1 code shows its msg and returns an empty list; any exception, such as missing
            // data or list, returns whatever was collected up to that point.
            switch (r.getError_code()) {
                case "1":
                    break;
                default:
                    ToastUtils.show(r.getMsg());
                    return areas;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject json = items.optJSONObject(i);
                Area area = new Area();
                area.setId(json.optString("ID"));
                area.setName(json.optString("Name"));
                areas.add(area);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }

    /**
     * Creates the popup on first use, and positions and dims only when it is not already showing,
     * so moving between levels swaps content in the same open popup.
     */
    private void showRegionPopup(ArrayList<Area> areas) {
        if (regionPopup == null) {
            initRegionPopup();
        }
        if (!regionPopup.isShowing()) {// 弹框
            // Before API 24 the popup drops 20 px below cityText; from API 24 its y comes from
            // screen coordinates, e.g. top 400 and height 120 give 400+120+6=526.
            if (Build.VERSION.SDK_INT < 24) {//判断安卓版本
                regionPopup.showAsDropDown(cityText, 0, 20);
            } else {
                //获得位置
                int[] location = new int[2];
                cityText.getLocationOnScreen(location);
                regionPopup.showAtLocation(cityText, Gravity.NO_GRAVITY,0,location[1]+cityText.getHeight()+6);
            }
            backgroundAlpha(0.5f);
        }
        // The adapter is created once and its data replaced afterwards, and notifyDataSetChanged
        // redraws the list.
        if (areaAdapter == null) {
            areaAdapter = new AreaAdapter(areas);
            provinceList.setAdapter(areaAdapter);
        } else {
            areaAdapter.setData(areas);
        }
        // A new listener is bound to this exact list, so a clicked position maps to the current
        // level's items.
        provinceList.setOnItemClickListener(new RegionItemClickListener(areas));
        areaAdapter.notifyDataSetChanged();
    }

    private boolean checkAgreement() {
        // Focus goes to the checkbox so the dialog points at what is missing.
        if (!agreementCheck.isChecked()) {
            showErrorDialog(agreementCheck, "请阅读并同意《示例新零售协议》");
            return false;
        }
        return true;
    }

    /**
     * Moves the region state machine one step per tap: level 1 stores the province and loads its
     * cities, level 2 stores the city and loads its districts, and level 3 stores the district id
     * and closes the popup.
     */
    public class RegionItemClickListener implements AdapterView.OnItemClickListener {
        public ArrayList<Area> areas;

        public RegionItemClickListener(ArrayList<Area> areas) {
            this.areas = areas;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (regionLevel) {
                case 1: // 省级地址
                    // The label shows the province name alone until a city is picked.
                    cityText.setText(areas.get(position).getName());
                    provinceId = areas.get(position).getId();
                    provinceName = areas.get(position).getName();
                    // regionLevel is raised before loadRegions, so the reply is handled at the new
                    // level.
                    regionLevel = 2;
                    loadRegions(provinceId);
                    break;
                case 2: // 市级地址
                    // 显示省市名称
                    cityText.setText(String.format("%s %s", provinceName, areas.get(position).getName()));
                    // 市id保存
                    cityId = areas.get(position).getId();
                    cityName = areas.get(position).getName();
                    regionLevel = 3;
                    loadRegions(cityId);
                    break;
                case 3: // 区县级地址
                    // 显示省市区名称
                    cityText.setText(String.format("%s %s %s", provinceName, cityName, areas.get(position).getName()));
                    // Only this step sets regionId, which checkRegion and submitRegister need.
                    regionId = areas.get(position).getId();
                    if (regionPopup != null && regionPopup.isShowing()) {
                        regionPopup.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * On grant, the listener loads the picture captcha; the string passed in is the prompt shown
     * when asking for the phone permission.
     */
    private void requestPhonePermission(String... permissions) {
        RXPermissionUtil mRXPermissionUtil = new RXPermissionUtil();
        mRXPermissionUtil.setOnPermissionListener(RegisterActivity.this::loadImageCaptcha);
        mRXPermissionUtil.requestRxPermissions(RegisterActivity.this, "请为应用打开电话权限", permissions);
    }
}
