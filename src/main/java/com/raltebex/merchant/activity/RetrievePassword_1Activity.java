/*
 * First step of password retrieval: the user enters a username, which is posted to the server to
 * look up the account. On error_code 1, the returned userId, isMobileValid flag and mobile are put
 * into an intent for RetrieveOrChangePWActivity along with the typed username, that screen is
 * started and this one closes. The trimmed name is kept in the username field between
 * submitUsername and the response handler.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.JXTextWatcher;
import com.raltebex.merchant.util.URLS;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePassword_1Activity extends BaseActivity {
    public EditText usernameInput;
    public TextView deleteUsernameButton;
    public String username;
    public Context activityContext;
    /**
     * 0x13 is 19; onActivityResult closes this screen only when a result arrives with this request
     * code and RESULT_OK.
     */
    public static final int REQUEST_CODE_RETRIEVE_PASSWORD = 0x13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrievepassword_1);
        activityContext = this;
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RETRIEVE_PASSWORD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_nextstep_retrieve:
                submitUsername();
                break;
            //清空输入的用户名
            case R.id.btn_del_username_retrieve:
                usernameInput.setText("");
                deleteUsernameButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_tel_rp1:
                //拨打客服电话!
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + getString(R.string.hotline_num));
                intent.setData(uri);
                // resolveActivity guards against devices with no dialer app, where startActivity
                // would throw.
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);                //intent跳转到电话拨号界面
                break;
            case R.id.line_back:
                finish();
                break;
            case R.id.view_blank_retrievepassword_1:
                GlobalUtil.hintSoftKeyboard(v);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        View back = findViewById(R.id.line_back);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.text_title_retrievepassword));
        usernameInput = (EditText) findViewById(R.id.edt_username_retrieve);// 用户名
        deleteUsernameButton = (TextView) findViewById(R.id.btn_del_username_retrieve);// 清空用户名
        TextView nextStep = (TextView) findViewById(R.id.btn_nextstep_retrieve);// 下一步
        // 注册监听器
        back.setOnClickListener(this);
        deleteUsernameButton.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        findViewById(R.id.view_blank_retrievepassword_1).setOnClickListener(this);
        // 联系客服
        findViewById(R.id.ll_tel_rp1).setOnClickListener(this);
        // The watcher is handed the username clear button, which the clear handler in onClick also
        // hides directly.
        usernameInput.addTextChangedListener(new JXTextWatcher(deleteUsernameButton, 0));
    }

    /**
     * 提交用户名，判断用户是否存在，存在则跳转到找回密码下一步页面
     */
    private void submitUsername() {
        // 格式化用户名
        username = usernameInput.getText().toString().trim();
        // 检查用户名是否为空
        if (TextUtils.isEmpty(username)) {
            // An empty or whitespace-only username stops here with a toast; otherwise the trimmed
            // value stays in username for the request and the later intent.
            ToastUtils.show(R.string.toast_please_fin_user_name);
        } else {
            if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
                requestUserMobile();
            } else {
                ToastUtils.show(R.string.no_net_check);
            }
        }
    }

    /**
     * 请求更改密码的手机号
     */
    private void requestUserMobile() {
        // The keyboard is hidden before the loading dialog appears, and connectivity is checked
        // again even though submitUsername has already done so.
        GlobalUtil.hintSoftKeyboard(usernameInput);//隐藏键盘
        if (NetworkUtil.getCurrentNetworkInfo(activityContext) != 0) {
            String url = URLS.GET_USER_MOBILE;
            HashMap params = new JXHttpParams();
            params.put("userName", username);
            DialogUtil.show(getLoadingDialog());
            // Code 1 passes the raw response on, 99 shows the re-login dialog and any other code
            // toasts the server msg; a parse failure only prints a stack trace.
            HttpTool.post(url, params, response -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.optInt("error_code");
                    switch (error_code) {
                        case 1:
                            handleUserMobileResponse(response);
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
        } else {
            ToastUtils.show(R.string.no_net);
        }
    }

    /**
     * 处理请求手机号的返回结果
     *
     * @param userMobileResultStr 请求更改密码手机号的返回Json字符串
     */
    private void handleUserMobileResponse(String userMobileResultStr) {
        try {
            JSONObject jsonObject = new JSONObject(userMobileResultStr);
            Result resultCode = new Result();
            resultCode.setError_code(jsonObject.optString("error_code"));
            resultCode.setMsg(jsonObject.optString("msg"));

            // error_code == 0：用户名不存在
            if (resultCode.getError_code().equals("0")) {
                ToastUtils.show(R.string.toast_username_error);
            }
            // error_code == 1：用户名存在
            else if (resultCode.getError_code().equals("1")) {
                // optInt falls back to 0 and optString to an empty string when a key is missing,
                // so a missing isMobileValid arrives on the next screen as 0, the unbound case.
                JSONObject dataObj = jsonObject.optJSONObject("data");

                int userId = dataObj.optInt("userId");
                int isMobileValid = dataObj.optInt("isMobileValid");
                String tel = dataObj.optString("mobile");
                Intent intent = new Intent(activityContext, RetrieveOrChangePWActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("isMobileValid", isMobileValid);
                intent.putExtra("username", username);
                intent.putExtra("phone", tel);
                // This screen finishes right after starting the next one, so it is not left on the
                // back stack.
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
