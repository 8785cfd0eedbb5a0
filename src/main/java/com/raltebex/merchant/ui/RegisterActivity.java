/*
 * Registers a merchant account by phone number, password and SMS code. Tapping the code button
 * starts a one-second Timer whose ticks are posted to handler. The first tick sends the code
 * request on a worker thread, and later ticks run a countdown on the button. The register button
 * checks the form and sends the registration on another worker thread. Each worker posts one
 * result message back to handler. count, timer and type are shared between the click handlers, the
 * handler and the dialog callback, and they decide whether a countdown may start and where the
 * dialog's OK leads.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.guide.GuideActivity;
import com.raltebex.merchant.bean.PhoneCode;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, SingeTextDialogInterface {
	/**
	 * What-codes for messages sent to handler. Codes 0–2 report the code request, 3 is a countdown
	 * tick, and 4–6 report the registration request; only 4–6 also close the loading dialog.
	 */
	private static final int MESSAGE_GETCODE_FAILD = 0;
	private static final int MESSAGE_GETCODE_SUCCESS = 1;
	private static final int MESSAGE_GETCODE_ERROR = 2;
	private static final int MESSAGE_STARTTIMER_SUCCESS = 3;
	private static final int MESSAGE_STATE_SUECCSS = 4;
	private static final int MESSAGE_STATE_FAILED = 5;
	private static final int MESSAGE_STATE_ERROR = 6;// 注册失败，错误信息
	private EditText tel_editText, pwd_editText, authCode_editText;// 手机号码、密码、验证码
	private Button register_Button, acthCode_button;// 注册，获取验证码
	private CheckBox register_rememberMe_checkBox;// 同意协议
	private TextView register_tip_text;// 查看协议
	private ImageView titile_left_imageview;// 返回键
	private TextView titile_text, tv_contact_phone;
	/**
	 * Countdown state shared by the timer ticks and handler. At 60 no tick has been processed yet;
	 * the tick that sees 60 sends the code request, later ticks count down, and the tick that sees
	 * 1 resets it to 60.
	 */
	private int count = 60;
	/**
	 * Non-null only while a countdown runs. onClick starts a new one only when this is null and
	 * count is 60.
	 */
	private Timer timer;// 定时器
	private DialogLoading loadingdialog;
	private PhoneCode phoneCode;
	private User user;
	private TimerTask timerTask;
	/**
	 * Set to 3 when the already-registered dialog is shown, so that dialog_ok knows to open the
	 * login screen.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_old);
		initView();
	}

	private void initView() {
		// Outside touches can't close the dialog; handler closes it when a registration result
		// arrives.
		loadingdialog = new DialogLoading(this);
		loadingdialog.setCanceledOnTouchOutside(false);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setImageResource(R.drawable.ic_common_back);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText(R.string.register_quest);
		tel_editText = (EditText) findViewById(R.id.tel_editText);
		tel_editText.addTextChangedListener(new PhoneWatcher());
		pwd_editText = (EditText) findViewById(R.id.pwd_editText);
		authCode_editText = (EditText) findViewById(R.id.authCode_editText);
		acthCode_button = (Button) findViewById(R.id.acthCode_button);
		register_Button = (Button) findViewById(R.id.register_Button);
		register_tip_text = (TextView) findViewById(R.id.register_tip_text);
		register_tip_text.setOnClickListener(this);
		register_rememberMe_checkBox = (CheckBox) findViewById(R.id.register_rememberMe_checkBox);
		register_rememberMe_checkBox.setChecked(false);
		titile_left_imageview.setOnClickListener(this);
		acthCode_button.setOnClickListener(this);
		register_Button.setOnClickListener(this);
		tv_contact_phone = (TextView) this.findViewById(R.id.tv_contact_phone);
		String phone_string = "400-000-0000";
		tv_contact_phone.setText(Html
				.fromHtml("<font color='#2280F6'><u>" + phone_string + "</u></font>"));
		tv_contact_phone.setOnClickListener(this);
	}

	class PhoneWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Changes only the button's look, not whether it can be clicked; onClick still checks
			// the length. Lengths above 11 keep the red style left over from length 11.
			if (s.length() == 11) {
				acthCode_button.setBackgroundResource(R.drawable.bg_code_red_white);
				acthCode_button.setTextColor(getResources().getColor(R.color.comm_code_red));
			} else if (s.length() < 11) {
				acthCode_button.setBackgroundResource(R.drawable.bg_gray_white_unselect);
				acthCode_button.setTextColor(getResources().getColor(R.color.comm_code_gray));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titile_left_imageview:
				Intent back_intent = new Intent(this, GuideActivity.class);
				startActivity(back_intent);
				break;
			case R.id.register_tip_text:
				Bundle bundle = new Bundle();
				bundle.putString("title", "商户使用协议");
				bundle.putString("web_url", "http://wap.merchant.example/view/rules");
				intentJump(this, WebViewActivity.class, bundle);
				break;
			case R.id.acthCode_button:
				// The same trimmed text is checked here: it must be non-empty and exactly 11
				// characters.
				if (StringUtils.isEmpty(tel_editText.getText().toString().trim())) {
					Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
				} else if (tel_editText.getText().toString().trim().length() != 11) {
					Toast.makeText(this, "手机号码不合法，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					if (NetUtil.isNetworkConnected(this)) {
						// Blocks a second countdown while one is running or while the timer is
						// being reset.
						if (count == 60 && timer == null) {
							startTask();
							// Disabled at once so that further taps can't reach startTask before
							// the first tick updates the button.
							acthCode_button.setEnabled(false);
							acthCode_button.setBackgroundResource(R.drawable.bg_gray_white_unselect);
							acthCode_button.setTextColor(getResources().getColor(
									R.color.comm_code_gray));
						} else {
							return;
						}
					} else {
						Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case R.id.register_Button:
				// Checks run in order and stop at the first failure: phone present and 11
				// characters, password 6–20 characters after trimming (5 is rejected, 20 is
				// accepted), code present, agreement checked, then network.
				if (StringUtils.isEmpty(tel_editText.getText().toString().trim())) {
					Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
				} else if (tel_editText.getText().toString().trim().length() != 11) {
					Toast.makeText(this, "手机号码不合法，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(pwd_editText.getText().toString().trim())) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (pwd_editText.getText().toString().trim().length() > 20
						|| pwd_editText.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "请输入6-20位的密码长度", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(authCode_editText.getText().toString().trim())) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!register_rememberMe_checkBox.isChecked()) {
					Toast.makeText(this, "您尚未同意示例商户使用协议", Toast.LENGTH_SHORT).show();
				} else {
					if (NetUtil.isNetworkConnected(this)) {
						userRegister();
					} else {
						Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case R.id.tv_contact_phone:
				Intent phone_intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				startActivity(phone_intent);
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only userRegister shows the loading dialog, so only its three outcome messages close
			// it.
			if ((msg.what == MESSAGE_STATE_SUECCSS || msg.what == MESSAGE_STATE_FAILED || msg.what == MESSAGE_STATE_ERROR)
					&& loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
			switch (msg.what) {
				case MESSAGE_STARTTIMER_SUCCESS:
					// Example: the tick at 0 s sees 60, sends the request and sets 59. Ticks at
					// 1–58 s show "59秒" down to "2秒". The tick at 59 s sees 1 and resets.
					if (count == 60) {
						getCode();// 定时器开始跑任务时，请求接口
						count--;
					} else if (count == 1) {
						timer.cancel();
						timer = null;
						acthCode_button.setText("发送验证码");
						acthCode_button.setEnabled(true);
						acthCode_button.setBackgroundResource(R.drawable.bg_code_red_white);
						acthCode_button.setTextColor(getResources().getColor(R.color.comm_code_red));
						count = 60;
					} else {
						acthCode_button.setText(String.valueOf(count) + "秒");
						acthCode_button.setEnabled(false);
						acthCode_button.setBackgroundResource(R.drawable.bg_gray_white_unselect);
						acthCode_button
								.setTextColor(getResources().getColor(R.color.comm_code_gray));
						count--;
					}
					break;
				case MESSAGE_GETCODE_SUCCESS:
					Toast.makeText(RegisterActivity.this, "获取验证码成功，请稍后查收您的短信信息", Toast.LENGTH_SHORT)
							.show();
					break;
				case MESSAGE_GETCODE_FAILD:
					String error = (String) msg.obj;
					int err_code = msg.arg1;
					// On a failed request the countdown is reset at once, so the user can retry
					// without waiting 60 seconds.
					count = 60;
					timer.cancel();
					timer = null;
					acthCode_button.setEnabled(true);
					acthCode_button.setBackgroundResource(R.drawable.bg_code_red_white);
					acthCode_button.setTextColor(getResources().getColor(R.color.comm_code_red));
					// Error 1009 is answered with an already-registered dialog; type lets its OK
					// button lead to login.
					if (1009 == err_code) {
						type = 3;
						UIUtil.showSingeTextDialog(RegisterActivity.this, "该手机号已注册过，请直接登录",
								"确定", "1001");
					} else {
						Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
					}
					break;
				case MESSAGE_GETCODE_ERROR:
					count = 60;
					timer.cancel();
					timer = null;
					acthCode_button.setEnabled(true);
					acthCode_button.setBackgroundResource(R.drawable.bg_code_red_white);
					acthCode_button.setTextColor(getResources().getColor(R.color.comm_code_red));
					AppException excetionE = (AppException) msg.obj;
					excetionE.makeToast(RegisterActivity.this);
					break;
				case MESSAGE_STATE_ERROR:
					// Registration errors only toast; they don't touch the code countdown.
					AppException excetionE2 = (AppException) msg.obj;
					excetionE2.makeToast(RegisterActivity.this);
					break;
				case MESSAGE_STATE_SUECCSS:
					Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
					// RegisterInfoActivity is started here, but this activity is not finished.
					Intent intent = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
					startActivity(intent);
					break;
				case MESSAGE_STATE_FAILED:
					String error2 = (String) msg.obj;
					Toast.makeText(RegisterActivity.this, error2, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private void startTask() {
		// The task runs on the Timer's own thread, so it only posts messages and handler updates
		// the views on the main thread. A delay of 0 makes the first tick, and so the code
		// request, happen immediately.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MESSAGE_STARTTIMER_SUCCESS;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 发送手机验证码请求
	 */
	public void getCode() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = Message.obtain();
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				// The phone number is read when the request runs on this worker thread, not when
				// the button was tapped.
				params.put("mobile", tel_editText.getText().toString().trim());
				params.put("is_check", "1");
				Result ret;
				try {
					ret = ApiResult.getResult(RegisterActivity.this, params,
							"http://api.merchant.example/merchants_system/mobile_send.htm", PhoneCode.class);
					// Success needs both a success flag of 1 and a non-empty code. Otherwise
					// err_code goes in arg1, where handler checks it for 1009, and err_msg goes in
					// obj.
					if (ret.getSuccess() == 1) {
						phoneCode = (PhoneCode) ret.getObject();
						if (phoneCode != null && !StringUtils.isEmpty(phoneCode.code)) {
							msg.what = MESSAGE_GETCODE_SUCCESS;
							msg.obj = phoneCode;
						} else {
							msg.what = MESSAGE_GETCODE_FAILD;
							msg.arg1 = ret.getErr_code();
							msg.obj = ret.getErr_msg();
						}
					} else {
						// Any non-success response, whatever its error code, ends up as
						// GETCODE_FAILD carrying err_code and err_msg.
						if (ret.getErr_code() == 9001) {
							msg.what = MESSAGE_GETCODE_FAILD;
							msg.arg1 = ret.getErr_code();
							msg.obj = ret.getErr_msg();
						} else {
							msg.obj = ret.getErr_msg();
							msg.arg1 = ret.getErr_code();
							msg.what = MESSAGE_GETCODE_FAILD;
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MESSAGE_GETCODE_ERROR;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 用户注册请求
	 */
	public void userRegister() {
		// Shown before the worker starts; handler closes it whichever of the three outcomes
		// arrives.
		loadingdialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = Message.obtain();
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("mobile", tel_editText.getText().toString().trim());
				params.put("check_code", authCode_editText.getText().toString().trim());
				params.put("password", pwd_editText.getText().toString().trim());
				Result ret;
				try {
					ret = ApiResult.getResult(RegisterActivity.this, params,
							"https://api.merchant.example/merchants_system/apply_login.htm", User.class);
					if (ret.getSuccess() == 1) {
						user = (User) ret.getObject();
						// Registration counts as successful only if the returned user has a
						// non-empty user_code. Login info is saved on this worker thread before
						// the success message is sent.
						if (user != null && !StringUtils.isEmpty(user.user_code)) {// 注册成功
							appContext.saveLoginInfo(user);
							msg.what = MESSAGE_STATE_SUECCSS;
							msg.obj = user;
						} else {// 注册失败
							String error = ret.getErr_msg();
							// Any failed registration clears the stored login info.
							appContext.cleanLoginInfo();
							msg.obj = error;
							msg.what = MESSAGE_STATE_FAILED;
						}
					} else {
						String error = ret.getErr_msg();
						appContext.cleanLoginInfo();
						msg.obj = error;
						msg.what = MESSAGE_STATE_FAILED;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MESSAGE_STATE_ERROR;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks so that no new countdown messages are queued.
		if (timer != null) {
			timer.cancel();
		}
		// Drops queued ticks and results so that handler doesn't update views after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling does not run; GuideActivity is started
		// instead, as with the title back button.
		Intent back_intent = new Intent(this, GuideActivity.class);
		startActivity(back_intent);
	}

	@Override
	public void dialog_ok() {
		// Only the already-registered dialog (type 3) leads anywhere; OK on other dialogs does
		// nothing.
		if (type == 3) {
			Intent phone_intent = new Intent(this, UserLoginActivity.class);
			phone_intent.putExtra("fromActivity", "RegisterActivity");
			startActivity(phone_intent);
		}
	}

	@Override
	public void dialog_cancel() {

	}
}
