/*
 * Lets the user set a new password, sending it with the re_key taken from the launch extras.
 * savePassword requires both fields to be non-blank, equal and at least 6 characters after
 * trimming, and the input filters block emoji and cap length at 20. It then posts re_key and
 * re_pwd on a worker thread, and handler acts on a SUCCESS, ERROR or EXCEPTION code. On success
 * the reset-check screen is closed through AppManager and this one finishes. The cancel icon and
 * the back button both ask for confirmation, and only dialog_ok leaves.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

/**
 * 重置密码
 */
public class UserPasswordResetActivity extends BaseActivity implements
		View.OnClickListener, SingeTextDialogInterface {
	private EditText et_password_reset, et_password_reset_again;
	private DialogLoading dialogLoading;
	/**
	 * Null when the activity was started without extras or without this key; the request still
	 * sends it.
	 */
	private String re_key;
	private TextView custom_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		initView();
	}

	private void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			re_key = b.getString("re_key");
		}
		dialogLoading = new DialogLoading(this);
		dialogLoading.setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.titile_text)).setText("重置密码");
		((TextView) findViewById(R.id.titile_left_imageview)).setText("取消");
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);

		et_password_reset = (EditText) findViewById(R.id.et_password_reset);
		et_password_reset_again = (EditText) findViewById(R.id.et_password_reset_again);
		// Each field gets the emoji filter and a 20-character length limit, so the 6-character
		// minimum in savePassword sets the lower bound.
		et_password_reset.setFilters(new InputFilter[] { StringUtils
				.emojiFilter(),new InputFilter.LengthFilter(20) });
		et_password_reset_again.setFilters(new InputFilter[] { StringUtils
				.emojiFilter(),new InputFilter.LengthFilter(20) });
		findViewById(R.id.bt_password_reset_submit).setOnClickListener(this);
		custom_phone = (TextView) findViewById(R.id.custom_phone);
		custom_phone.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style = new SpannableStringBuilder(
				custom_phone.getText());
		style.clearSpans(); // should clear old spans
		// make the trailing 12 characters (the service phone number) clickable
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		// Same last-12-characters span as the login screen; the text must be at least 12
		// characters long.
		style.setSpan(myURLSpan, custom_phone.length() - 12,
				custom_phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		custom_phone.setText(style);
	}

	/**
	 * Back never finishes the screen directly; it opens the confirmation dialog, whose dialog_ok
	 * callback finishes it.
	 */
	@Override
	public void onBackPressed() {
		UIUtil.showSingeTextDialog(this, "您确定要放弃修改密码吗？");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_password_reset_submit:
			savePassword();
			break;
		case R.id.titile_left_imageview:
			UIUtil.showSingeTextDialog(this, "您确定要放弃修改密码吗？");
			break;
		}
	}

	/**
	 * Reused across submits and cleared before each request so entries from an earlier attempt
	 * cannot carry over; it is filled on the worker thread.
	 */
	private TreeMap<String, Object> params;

	private void savePassword() {
		if (StringUtils.isEmpty(et_password_reset.getText().toString().trim())) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(et_password_reset_again.getText()
				.toString().trim())) {
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
		} else if (!et_password_reset.getText().toString().trim()
				.equals(et_password_reset_again.getText().toString().trim())) {
			Toast.makeText(this, R.string.hint_pwd_diff, Toast.LENGTH_SHORT)
					.show();
		} else if (et_password_reset_again.getText().toString().trim()
				.length() < 6
				|| et_password_reset.getText().toString().trim().length() < 6) {
			Toast.makeText(this, R.string.hint_pwd_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Without a network connection only a toast appears, and no request or dialog is
			// started.
			if (!NetUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			} else {
				if (params == null) {
					params = new TreeMap<String, Object>();
				} else {
					params.clear();
				}
				dialogLoading.show();
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						try {

							params.put("re_key", re_key);
							params.put("re_pwd", et_password_reset_again
									.getText().toString().trim());
							com.raltebex.merchant.bean.Result result = ApiResult
									.getResult(UserPasswordResetActivity.this,
											params,
											"https://merc.api.shopapp.example/merchants_system/re_password.htm", null);
							if (result.getSuccess() == 1) {
								msg.what = SUCCESS;

							} else {
								msg.what = ERROR;
								// An empty error text leaves msg.obj null, and the ERROR case then
								// shows nothing beyond dismissing the dialog.
								if (!StringUtils.isEmpty(result.getErr_msg())) {
									msg.obj = result.getErr_msg();
								}
								msg.arg1 = result.getErr_code();
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = EXCEPTION;
							msg.obj = e;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
	}

	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int EXCEPTION = -1;

	/**
	 * The Callback constructor binds to the construction thread's Looper, the main thread.
	 * Returning false lets Handler.handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			switch (msg.what) {
			case ERROR:
				if (msg.obj != null) {
					Toast.makeText(UserPasswordResetActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				Toast.makeText(UserPasswordResetActivity.this, "密码修改成功，\n请重新登录",
						Toast.LENGTH_SHORT).show();
				// Closes the reset-check screen as well, so leaving this one does not land back on
				// it.
				AppManager.getAppManager().finishActivity(
						UserPasswordResetCheckActivity.class);
				finishCurrentActivity(UserPasswordResetActivity.this);
				break;
			case EXCEPTION:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordResetActivity.this);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Called from the confirmation dialog; dialog_cancel has an empty body, so cancelling keeps
	 * the screen open.
	 */
	@Override
	public void dialog_ok() {
		finishCurrentActivity(this);
	}

	@Override
	public void dialog_cancel() {

	}

	/**
	 * Draws the link underlined in comm_blue and on click opens the dialer with the
	 * customer_service number.
	 */
	private class TextViewURLSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.comm_blue));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("tel:" + getString(R.string.customer_service)));
			startActivity(intent);
		}

	}

}
