/*
 * Runs the first step of a merchant password reset. The user enters the legal person's ID number,
 * a mobile number and an SMS check code, and the server checks them before
 * UserPasswordResetActivity opens. The code button and the next button each start a worker thread.
 * That thread calls ApiResult.getResult with the shared params map and posts one Message to the
 * handler. The handler runs on the main thread, closes the loading dialog, and then either starts
 * the 60-second MyCount countdown, shows an error, or moves to the next screen. An SmsUtil content
 * observer watches the SMS provider from initView until onDestroy, and onDestroy also cancels the
 * countdown.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SmsUtil;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordResetCheckActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message.what codes: the first three answer the next-step check, the last three answer the
	 * SMS code request.
	 */
	private static final int SUCCESS = 1;
	private static final int EXCEPTION = -1;
	private static final int ERROR = 0;
	private static final int CODE_SUCCESS = 2;
	private static final int CODE_EXCEPTION = 4;
	private static final int CODE_ERROR = 3;

	/**
	 * Every case first dismisses the loading dialog, and each worker thread below sends exactly
	 * one message, so the dialog shown before a request is closed by its reply.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			Bundle b = null;
			switch (msg.what) {
			case SUCCESS:
				// 跳转至重置密码页面
				if (msg.obj != null) {
					b = new Bundle();
					b.putString("re_key", msg.obj.toString());
					intentJump(UserPasswordResetCheckActivity.this,
							UserPasswordResetActivity.class, b);
				}
				break;
			case ERROR:
				// 弹出服务器返回错误信息
				if (msg.obj != null) {
					Toast.makeText(UserPasswordResetCheckActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case EXCEPTION:
				// 弹出异常信息
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordResetCheckActivity.this);
				}
				break;
			case CODE_SUCCESS:
				// 60000 ms with 1000 ms ticks; onTick shows whole seconds left (45999 ms shows 45)
				// and onFinish restores the button.
				myCountthread = new MyCount(60000, 1000);
				myCountthread.start();
				break;
			case CODE_ERROR:
				// Re-enables the button that getCode disabled, since no countdown will run to
				// unlock it.
				bt_get_code.setClickable(true);
				// 弹出服务器返回错误信息
				if (msg.obj != null) {
					Toast.makeText(UserPasswordResetCheckActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case CODE_EXCEPTION:
				bt_get_code.setClickable(true);
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordResetCheckActivity.this);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	private MyCount myCountthread;
	private EditText et_legal_no;
	private EditText et_phone_reset;
	private EditText et_code_reset;
	private TextView custom_phone;
	private Button bt_get_code;
	private DialogLoading dialogLoading;
	private ImageView iv_clear_phone;
	private ImageView iv_legal_right, iv_legal_wrong, iv_legal_clear;
	private ImageView iv_clear_code;
	private TreeMap<String, Object> params;
	private SmsUtil smscode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset_check);
		initView();
	}

	private void initView() {
		dialogLoading = new DialogLoading(this);
		dialogLoading.setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.titile_text)).setText("重置密码");
		((TextView) findViewById(R.id.titile_left_imageview)).setText("商户登录");
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		et_legal_no = (EditText) findViewById(R.id.et_legal_no_check);
		et_phone_reset = (EditText) findViewById(R.id.et_phone_reset);
		et_code_reset = (EditText) findViewById(R.id.et_code_reset);
		et_phone_reset.addTextChangedListener(new PhoneWatcher());
		et_code_reset.addTextChangedListener(new CodeWatcher());
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		bt_get_code.setOnClickListener(this);

		// 常用客服电话可点击
		custom_phone = (TextView) findViewById(R.id.custom_phone);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		custom_phone.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style = new SpannableStringBuilder(
				custom_phone.getText());
		// Drops any spans copied from the layout text so only the phone-number span remains.
		style.clearSpans();
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		// The span covers only the last 12 characters of the layout text, so editing that string
		// can shift what is clickable.
		style.setSpan(myURLSpan, custom_phone.length() - 12,
				custom_phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		custom_phone.setText(style);
		// 过滤emoji表情
		et_legal_no.setFilters(new InputFilter[] { StringUtils.emojiFilter(),
				new InputFilter.LengthFilter(18) });
		// The 11-character limit matches the length checks in getCode and checkPasswordReset.
		et_phone_reset.setFilters(new InputFilter[] {
				StringUtils.emojiFilter(), new InputFilter.LengthFilter(11) });
		et_code_reset
				.setFilters(new InputFilter[] { StringUtils.emojiFilter() });
		iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
		iv_legal_right = (ImageView) findViewById(R.id.iv_legal_right);
		iv_legal_wrong = (ImageView) findViewById(R.id.iv_legal_wrong);
		iv_legal_clear = (ImageView) findViewById(R.id.iv_legal_clear);
		iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
		iv_clear_phone.setOnClickListener(this);
		iv_clear_code.setOnClickListener(this);
		iv_legal_clear.setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		if (smscode == null) {
			smscode = new SmsUtil(this, handler, et_code_reset);
		}
		// Watches the whole SMS provider tree (notifyForDescendants is true) until onDestroy
		// unregisters the same smscode instance.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, smscode);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smscode != null) {
			getContentResolver().unregisterContentObserver(smscode);
		}
		if (myCountthread != null) {
			// Cancelling stops onTick and onFinish from touching the button after the activity is
			// destroyed.
			myCountthread.cancel();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_legal_clear:
			et_legal_no.setText("");
			break;
		case R.id.iv_clear_phone:
			et_phone_reset.setText("");
			break;
		case R.id.iv_clear_code:
			et_code_reset.setText("");
			break;
		case R.id.bt_get_code:
			getCode();
			break;
		case R.id.bt_next:
			checkPasswordReset();
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Validation runs on the main thread. The button is then made unclickable before the request
	 * so repeated taps send nothing more. The handler unlocks it on CODE_ERROR or CODE_EXCEPTION;
	 * on CODE_SUCCESS the countdown keeps it locked until onFinish.
	 */
	private void getCode() {
		if (StringUtils.isEmpty(et_phone_reset.getText().toString().trim())) {
			Toast.makeText(this, R.string.phone_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The check uses the trimmed length; with the 11-character filter, this rejects shorter
		// input or input padded with spaces.
		if (et_phone_reset.getText().toString().trim().length() != 11) {
			Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The map is shared with checkPasswordReset, so clearing it keeps legal_no and check_code
		// from an earlier attempt out of the code request.
		if (params == null) {
			params = new TreeMap<String, Object>();
		} else {
			params.clear();
		}
		bt_get_code.setClickable(false);
		dialogLoading.show();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				params.put("mobile", et_phone_reset.getText().toString()
						.trim());
				try {
					Result result = ApiResult.getResult(
							UserPasswordResetCheckActivity.this, params,
							"https://api.merchant.example/merchants_system/mobile_send.htm", null);
					// Only a success value of 1 counts as sent; anything else becomes CODE_ERROR,
					// and the toast appears only if err_msg is non-empty.
					if (result.getSuccess() == 1) {
						msg.what = CODE_SUCCESS;
					} else {
						msg.what = CODE_ERROR;
						if (!TextUtils.isEmpty(result.getErr_msg())) {
							msg.obj = result.getErr_msg();
						}
						msg.arg1 = result.getErr_code();
					}
				} catch (AppException e) {
					e.printStackTrace();
					// The exception itself travels in obj so the handler can call its makeToast.
					msg.what = CODE_EXCEPTION;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * onTick re-applies the locked grey style and the seconds label every second, and onFinish
	 * restores the red style, label and clickability.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_get_code.setClickable(true);
			bt_get_code.setText("获取验证码");
			bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
			bt_get_code.setTextColor(getResources().getColor(
					R.color.comm_code_red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_get_code.setClickable(false);
			bt_get_code.setBackgroundResource(R.drawable.bg_gray_white_unselect);
			bt_get_code.setTextColor(getResources().getColor(
					R.color.comm_assistbody));
			bt_get_code.setText("再次发送(" + millisUntilFinished / 1000 + ")秒");
		}
	}

	// 判断手机号格式输入是否正确
	class PhoneWatcher implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// At exactly 11 characters the button turns red and at fewer it turns grey. Only the
			// style changes; clickability is left to getCode and MyCount.
			if (s.length() == 11) {
				bt_get_code.setBackgroundResource(R.drawable.bg_code_red_white);
				bt_get_code.setTextColor(getResources().getColor(
						R.color.comm_code_red));
			} else if (s.length() < 11) {
				bt_get_code
						.setBackgroundResource(R.drawable.bg_gray_white_unselect);
				bt_get_code.setTextColor(getResources().getColor(
						R.color.comm_code_gray));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	class CodeWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 点击下一步提交数据
	 */
	private void checkPasswordReset() {
		// 法人身份证
		if (StringUtils.isEmpty(et_legal_no.getText().toString().trim())) {
			Toast.makeText(this, "请填写法人身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		// 手机号
		if (StringUtils.isEmpty(et_phone_reset.getText().toString().trim())) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_phone_reset.getText().toString().trim().length() != 11) {
			Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// 验证码
		if (StringUtils.isEmpty(et_code_reset.getText().toString().trim())) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This request reuses and clears the same map, so no mobile value left from getCode is
		// mixed in.
		if (params == null) {
			params = new TreeMap<String, Object>();
		} else {
			params.clear();
		}
		// The submit button is not disabled. The loading dialog, which is not cancelled by outside
		// touches, is what stands between the user and a second submit.
		dialogLoading.show();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					params.put("legal_no", et_legal_no.getText().toString()
							.trim());
					params.put("mobile", et_phone_reset.getText().toString()
							.trim());
					params.put("check_code", et_code_reset.getText().toString()
							.trim());

					Result result = ApiResult.getResult(
							UserPasswordResetCheckActivity.this, params,
							"https://api.merchant.example/merchants_system/re_password_check.htm", null);
					// re_key is read by parsing the result object's string form as JSON. A parse
					// failure is only logged: what stays SUCCESS with a null obj, which the
					// handler ignores.
					if (result.getSuccess() == 1) {
						msg.what = SUCCESS;
						if (result.getObject() != null) {
							try {
								JSONObject json = new JSONObject(result.getObject()
										.toString());
								if (json.has("re_key")) {
									msg.obj = json.getString("re_key");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} else {
						// A failure with an empty err_msg leaves obj null, so the handler only
						// closes the dialog.
						msg.what = ERROR;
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

	/**
	 * Draws the number in blue with an underline. A tap sends ACTION_VIEW with a tel: URI built
	 * from the customer_service string, which opens the dialer rather than placing the call.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		// 链接的显示效果
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.comm_blue));
			// 设置下划线文本
			ds.setUnderlineText(true);
		}

		// 点击事件的处理
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
					+ getString(R.string.customer_service)));
			startActivity(intent);
		}
	}

}
