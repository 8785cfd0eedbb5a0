/*
 * Runs the merchant login screen: it checks that user name and password are not blank, then posts
 * them as "mobile" and "password" to the login endpoint on a background thread. The worker thread
 * stores the returned user in the shared user field and sends handler a Message coded with a
 * MESSAGE_STATE value, or -1 when no branch matched. Handler dismisses the loading dialog and, on
 * success, routes by the user's state before finishing this screen. The back key and the title-bar
 * back icon share one return path that depends on the fromActivity extra.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.guide.GuideActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppContext;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText user_name_editText, password_editText;
	private ImageView titile_left_imageview, iv_clear_user, iv_clear_pwd;
	private Button loginOn_Button, register_Button;
	private TextView titile_text;
	private TextView custom_phone;
	private User user;

	private AppContext appContext;

	/**
	 * Overwritten in onCreate with the launch extra, so it can become null; every comparison is
	 * written as "RegisterActivity".equals(fromActivity), so null simply takes the GuideActivity
	 * branch.
	 */
	private String fromActivity = "";
	InputMethodManager imm;

	/**
	 * These codes are what handler switches on; a message left at -1 by the worker matches none of
	 * them, so handler only dismisses the loading dialog.
	 */
	private static final int MESSAGE_STATE_SUECCSS = 0;
	private static final int MESSAGE_STATE_FAILED = 1;
	private static final int MESSAGE_STATE_ERROR = 2;
	private DialogLoading loadingdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		appContext = (AppContext) getApplication();
		fromActivity = getIntent().getStringExtra("fromActivity");
		initView();
	}


	private void initView() {
		loadingdialog = new DialogLoading(this);
		loadingdialog.setCanceledOnTouchOutside(false);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		titile_left_imageview = (ImageView) findViewById(R.id.titile_left_imageview);
		titile_left_imageview.setOnClickListener(this);
		titile_text = (TextView) findViewById(R.id.titile_text);
		titile_text.setText(R.string.login);
		user_name_editText = (EditText) findViewById(R.id.user_name_editText);
		password_editText = (EditText) findViewById(R.id.password_editText);
		loginOn_Button = (Button) findViewById(R.id.loginOn_Button);
		register_Button = (Button) findViewById(R.id.register_Button);

		loginOn_Button.setOnClickListener(this);
		register_Button.setOnClickListener(this);
		findViewById(R.id.password_reset).setOnClickListener(this);
		custom_phone = (TextView) findViewById(R.id.custom_phone);
		custom_phone.setMovementMethod(LinkMovementMethod.getInstance());
		// Rebuilds the text with one clickable span over its last 12 characters; for a
		// 20-character text the span covers indices 8 to 20. The text must be at least 12
		// characters long, because a shorter one gives a negative start and setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(
				custom_phone.getText());
		style.clearSpans(); // should clear old spans
		// make the trailing 12 characters (the service phone number) clickable
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		style.setSpan(myURLSpan, custom_phone.length() - 12,
				custom_phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		custom_phone.setText(style);

		iv_clear_user = (ImageView) findViewById(R.id.iv_clear_user);
		iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);

		iv_clear_user.setOnClickListener(this);
		iv_clear_pwd.setOnClickListener(this);

		// Both watchers have empty bodies, so typing triggers nothing; the clear icons act only
		// through onClick.
		user_name_editText.addTextChangedListener(new NameTextWatcher());
		password_editText.addTextChangedListener(new PwdTextWatcher());

	}

	class NameTextWatcher implements TextWatcher {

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

	class PwdTextWatcher implements TextWatcher {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_Button:
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_clear_user:
				user_name_editText.setText("");
				break;
			case R.id.iv_clear_pwd:
				password_editText.setText("");
				break;
			case R.id.loginOn_Button:

				// Whitespace-only input counts as empty because the text is trimmed first.
				// userLogin repeats the same checks, so it also guards any other caller.
				if (StringUtils.isEmpty(user_name_editText.getText().toString().trim())) {
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(password_editText.getText().toString().trim())) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					if (imm != null) {
						// 隐藏输入软键盘
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					userLogin();
				}

				break;
			case R.id.password_reset:
				intentJump(this, UserPasswordResetCheckActivity.class);
				break;
			case R.id.titile_left_imageview:
				// When opened from RegisterActivity, finishing returns to that screen; otherwise
				// GuideActivity is started and this activity is not finished.
				if ("RegisterActivity".equals(fromActivity)) {
					finish();
				} else {
					Intent back_intent = new Intent(this, GuideActivity.class);
					startActivity(back_intent);
					UIUtil.setBackActivityAnim(UserLoginActivity.this);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so results from the worker thread can touch views and start activities here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the dialog closes for every outcome, including the -1
			// code that has no case.
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
			switch (msg.what) {
				case MESSAGE_STATE_SUECCSS:
					Toast.makeText(UserLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					// States "7", "4" and "2" open the home web view when is_bind is 1 and the
					// phone-binding screen otherwise; "9" opens RegisterInfoActivity; any other
					// non-null state opens the review web view with the state and a URL built from
					// empty params. A null state opens nothing, but push info is still sent and
					// the screen still finishes.
					if (user.getState() != null) {
						if (user.getState().equals("7") || user.getState().equals("4") || user.getState().equals("2")) {

							if (user.is_bind == 1) {
								Bundle bundle = new Bundle();
								bundle.putString("web_url", "http://mshop.shopapp.example/home/");
								intentJump(UserLoginActivity.this, HomeWebViewActivity.class, bundle);
							} else {
								intentJump(UserLoginActivity.this, UserBindPhoneActivity.class);
							}

						} else if (user.getState().equals("9")) {
							Intent intent = new Intent(UserLoginActivity.this,
									RegisterInfoActivity.class);
							startActivity(intent);
						} else {
							Bundle b = new Bundle();
							TreeMap<String, Object> params = new TreeMap<String, Object>();
							b.putString("title", "审核状态");
							b.putString("state", user.getState());
							b.putString("web_url", NetUtil._MakeURL(UserLoginActivity.this,
									"http://wap.shopapp.example/api/shop/check", params));
							intentJump(UserLoginActivity.this, RegisterWebViewActivity.class, b);
						}
					}
					submitBaiDuPushInfo();
					finish();
					break;
				case MESSAGE_STATE_FAILED:
					String error = (String) msg.obj;
					Toast.makeText(UserLoginActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_STATE_ERROR:
					((AppException) msg.obj).makeToast(UserLoginActivity.this);
					break;
			}
		}
	};


	/**
	 * Each request runs on a new thread, which reads the two edit texts directly and reports back
	 * only through handler.
	 */
	private void userLogin() {
		if (StringUtils.isEmpty(user_name_editText.getText().toString().trim())) {
			Toast.makeText(this, "请输入用户名/手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(password_editText.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			if (!NetUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}

			loadingdialog.show();

			new Thread() {
				public void run() {
					super.run();
					Message msg = Message.obtain();
					// not a success unless the login result below says so
					msg.what = -1;
					TreeMap<String, Object> params = new TreeMap<String, Object>();
					params.put("mobile", user_name_editText.getText().toString()
							.trim());
					params.put("password", password_editText.getText().toString()
							.trim());
					try {
						com.raltebex.merchant.bean.Result result = ApiResult
								.getResult(UserLoginActivity.this, params,
										"https://merc.api.shopapp.example/merchants_system/login.htm", User.class);

						// Login info is saved only when success is 1 and the user has a non-empty
						// user_code. Otherwise stored login info is cleared and the error text is
						// shown only when err_msg is non-empty; an empty err_msg leaves the code
						// at -1.
						if (result.getSuccess() == 1) {
							user = (User) result.getObject();
							if (user != null && !StringUtils.isEmpty(user.user_code)) {
								appContext.saveLoginInfo(user);
								msg.what = MESSAGE_STATE_SUECCSS;
								msg.obj = user;
							} else {
								String err_msg = result.getErr_msg();
								if (!TextUtils.isEmpty(err_msg)) {
									appContext.cleanLoginInfo();
									msg.obj = err_msg;
									msg.what = MESSAGE_STATE_FAILED;
								}
							}
						} else {
							String err_msg = result.getErr_msg();
							if (!TextUtils.isEmpty(err_msg)) {
								appContext.cleanLoginInfo();
								msg.obj = err_msg;
								msg.what = MESSAGE_STATE_FAILED;
							}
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
	}

	/**
	 * Drawn underlined in comm_blue; a tap opens the dialer through ACTION_VIEW with "tel:"
	 * followed by the customer_service string.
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

	/**
	 * 将百度推送信息提交到服务器
	 */
	private void submitBaiDuPushInfo() {
		// Two ids are read from the private "BAIDUPUSHINFO" preferences, and nothing is sent
		// unless both are present. The upload runs on its own thread, and its result and any
		// AppException are discarded.
		SharedPreferences sp = getSharedPreferences("BAIDUPUSHINFO", MODE_PRIVATE);
		final String userId = sp.getString("userId", "");
		final String channelId = sp.getString("channelId", "");
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId)) {
			return;
		}
		new Thread() {
			public void run() {
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("baidu_id", userId);
				params.put("baidu_channel_id", channelId);
				try {
					ApiResult.getResult(UserLoginActivity.this, params,
							"http://merc.api.shopapp.example/merchants_system/infoPush.htm", null);
				} catch (AppException e) {

				}
			}
		}.start();
	}

	/**
	 * Runs the same return logic as the title-bar back icon, then returns the superclass result,
	 * so default back-key handling still follows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("RegisterActivity".equals(fromActivity)) {
				finish();
			} else {
				Intent back_intent = new Intent(this, GuideActivity.class);
				startActivity(back_intent);
				UIUtil.setBackActivityAnim(UserLoginActivity.this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
