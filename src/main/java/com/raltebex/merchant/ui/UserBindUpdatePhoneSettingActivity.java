/*
 * Shows the mobile number currently bound in the user info and, after the user confirms a
 * single-text dialog, opens UserBindUpdatePhoneActivity. This screen stays open underneath until
 * that activity finishes it after a successful rebind.
 */
package com.raltebex.merchant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltebex.merchant.R;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.UIUtil;

/**
 * 绑定手机号设置
 * 
 */
public class UserBindUpdatePhoneSettingActivity extends BaseActivity implements
		View.OnClickListener,SingeTextDialogInterface {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_update_phone_setting);
		registerBroadcast(this);
		((TextView) findViewById(R.id.titile_text)).setText("绑定手机号");
		((TextView) findViewById(R.id.titile_left_imageview)).setText(R.string.setting);
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		findViewById(R.id.bt_update_bind).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_bind_phone)).setText(appContext.getUserInfo().mobile);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finishCurrentActivity(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_update_bind:
			// The user's answer comes back through dialog_ok or dialog_cancel, which this activity
			// implements.
			UIUtil.showSingeTextDialog(UserBindUpdatePhoneSettingActivity.this,"您确定要换绑该手机号吗");
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;

		default:
			break;
		}

	}
	
	@Override
	public void dialog_ok() {//换绑手机
		// Opens the change screen without finishing this one.
		intentJump(this, UserBindUpdatePhoneActivity.class);
	}
	@Override
	public void dialog_cancel() {
		
	}
	
}
