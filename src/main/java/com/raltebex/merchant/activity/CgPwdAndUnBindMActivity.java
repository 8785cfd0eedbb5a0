/*
 * Account-safety menu with two rows: one opens the unbind-phone screen and the other opens the
 * change-password screen. Each is started for a result, and this screen closes itself when either
 * returns RESULT_OK. The mobile number received in the "mobile" extra is passed on to both.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.util.SharedPreferencesUtils;

public class CgPwdAndUnBindMActivity extends BaseActivity {
    /**
     * Request codes 20 and 21 let onActivityResult tell the two child screens apart; any other
     * code is ignored.
     */
    public static final int REQUEST_CHANGE_PASSWORD = 20;
    public static final int REQUEST_UNBIND_PHONE = 21;
    public Context context;

    public String mobile;

    private void initView() {
        TextView tv_title = this.findViewById(com.calnonia.test.R.id.tv_title);
        TextView back = this.findViewById(R.id.btn_toolbar_back);
        back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_account_safety));

        LinearLayout unBind = (LinearLayout) this.findViewById(R.id.ll_unbind_phone_cg);
        LinearLayout cgPwd = (LinearLayout) this.findViewById(R.id.ll_changeps_cg);
        back.setOnClickListener(this);
        unBind.setOnClickListener(this);
        cgPwd.setOnClickListener(this);
        // Null when the caller passed no number.
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHANGE_PASSWORD:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_UNBIND_PHONE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.ll_unbind_phone_cg:
                Intent tensIntent = new Intent(context, UnbindPhoneActivity.class);
                // The number is forwarded only when it is non-empty; otherwise the unbind screen
                // gets no extra.
                if (!TextUtils.isEmpty(mobile)) {
                    tensIntent.putExtra("mobile", mobile);
                }
                startActivityForResult(tensIntent, REQUEST_UNBIND_PHONE);
                break;
            case R.id.ll_changeps_cg:
                // The change-password screen gets the stored user's id and username, isMobileValid
                // set to 1, and the phone, all under the change-password action.
                User user = SharedPreferencesUtils.getSPUser();
                Intent intent = new Intent(context, RetrieveOrChangePWActivity.class);
                intent.setAction("com.raltebex.merchant.ACTION_CHANGE_PASSWORD");
                intent.putExtra("userId", user.getID());
                intent.putExtra("username", user.getUsername());
                intent.putExtra("isMobileValid", 1);
                intent.putExtra("phone", mobile);
                startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgpwdandunbindm);
        context = this;
        initView();
    }
}
