/*
 * Shows the merchant's email binding and lets them bind a new address or unbind the current one,
 * depending on the bind_email flag from the intent. The button label doubles as state: onClick
 * compares it with the send, resend and unbind labels to choose an action. Binding and unbinding
 * each call ApiResult.getResult on a background thread and post an outcome code to handler, which
 * dismisses the loading dialog and reacts on the UI thread. Confirmation goes through the shared
 * single-text dialog. SHOWDIALOG records which dialog is open, so dialog_ok and dialog_cancel know
 * whether to open the mail link, unbind, or start the 60-second resend countdown.
 */
package com.raltebex.merchant.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindEmailActivity extends BaseActivity implements
		View.OnClickListener, SingeTextDialogInterface {

	private TextView tv_email;

	/**
	 * 是否绑定邮箱
	 */
	private int bind_email = -1;

	private EditText et_bind_email;
	private Button bt_email;
	/**
	 * Outcome codes for handler. ERROR is 0, the same as the what of a freshly obtained Message.
	 */
	private static final int EXCEPTION = -1;
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int SUCCESS_BIND = 2;
	private static final int SUCCESS_UNBIND = 3;

	private DialogLoading dialogLoading;
	private String email;
	/**
	 * Shared by bind and unbind; each request clears it first. The worker thread reads it after
	 * the calling method has returned.
	 */
	private TreeMap<String, Object> params;
	/**
	 * Written by the bind worker thread when the reply has one, and read by dialog_ok to open the
	 * verification page.
	 */
	private String mail_url;
	private MyCount myCountthread;
	/**
	 * Records which confirmation dialog is showing: SHOWUNBIND (1) or SHOWEMAIL (0). It is -1
	 * until either has been shown.
	 */
	private int SHOWDIALOG = -1;

	private int SHOWUNBIND = 1;
	private int SHOWEMAIL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		registerBroadcast(this);
		dialogLoading = new DialogLoading(this);
		// The loading dialog cannot be dismissed by the user, so it stays up until handler
		// dismisses it when a result arrives.
		dialogLoading.setCancelable(false);
		dialogLoading.setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.titile_text)).setText("绑定邮箱");
		tv_email = (TextView) findViewById(R.id.tv_email);

		et_bind_email = (EditText) findViewById(R.id.et_bind_email);

		((TextView) findViewById(R.id.titile_left_imageview)).setText(R.string.setting);
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);

		bt_email = (Button) findViewById(R.id.bt_bind_email);
		bt_email.setOnClickListener(this);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// 是否绑定邮箱
			bind_email = b.getInt("bind_email");
			// 邮箱
			email = b.getString("email");
		}
		if (bind_email == 0) {
			tv_email.setText("邮箱地址");
			bt_email.setText("发送邮箱验证");
			et_bind_email.setFocusable(true);
		} else if (bind_email == 1) {
			tv_email.setText("绑定邮箱地址");
			bt_email.setText("解绑");
			// In bound mode the field is made non-focusable, so the shown address cannot be edited
			// before unbinding.
			et_bind_email.setFocusable(false);
			et_bind_email.setText(email);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishCurrentActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bind_email:

			// The action is picked by the button's current text. During the countdown the label
			// carries the remaining seconds, e.g. "再次发送验证邮件(42)s". That matches neither label, so
			// taps do nothing until onFinish restores the plain resend text.
			if ("解绑".equals(bt_email.getText().toString().trim())) {
				SHOWDIALOG = SHOWUNBIND;
				UIUtil.showSingeTextDialog(this, "您确定要解绑该邮箱吗");

			} else if ("发送邮箱验证".equals(bt_email.getText().toString().trim())
					|| "再次发送验证邮件".equals(bt_email.getText().toString()
							.trim())) {
				// 绑定邮箱
				bindEmail();
			}
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}

	private void bindEmail() {
		if (StringUtils.isEmpty(et_bind_email.getText().toString().trim())) {
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		} else {
			// The map is reused between requests: it is created once, then cleared, so only the
			// new email is sent.
			if (params == null) {
				params = new TreeMap<String, Object>();
			} else {
				params.clear();
			}
			params.put("email", et_bind_email.getText().toString().trim());
			dialogLoading.show();
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						Result result = ApiResult.getResult(
								UserBindEmailActivity.this, params,
								"http://merc.api.shop.example/merchants_system/bind_email.htm", null);
						// msg.what is set to SUCCESS_BIND before parsing. A non-empty result
						// object other than "0" is parsed as JSON, and its optional mail_url is
						// kept for dialog_ok.
						if (result.getSuccess() == 1) { // 绑定邮箱成功
							msg.what = SUCCESS_BIND;
							if (!StringUtils.isEmpty(result.getObject()
									.toString())
									&& !"0".equals(result.getObject()
											.toString())) {
								JSONObject json = new JSONObject(result
										.getObject().toString());
								if (json.has("mail_url")) {
									mail_url = json.getString("mail_url");
								}
							}
						} else {
							msg.what = ERROR;
							if (!StringUtils.isEmpty(result.getErr_msg())) {
								msg.obj = result.getErr_msg();
							}
							// On failure the server message travels in obj and err_code in arg1.
							msg.arg1 = result.getErr_code();
						}
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = EXCEPTION;
						msg.obj = e;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				};
			}.start();
		}

	}

	/**
	 * Built on the main thread, so callbacks run on the UI thread. Returning false lets Handler's
	 * own handleMessage run after this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
			switch (msg.what) {
			case SUCCESS_BIND:
				// SHOWDIALOG is set before the dialog opens, so dialog_ok and dialog_cancel treat
				// it as the email-sent dialog.
				SHOWDIALOG = SHOWEMAIL;
				UIUtil.showSingeTextDialog(UserBindEmailActivity.this,
						"邮件发送成功\n现在去验证邮箱");
				break;
			case ERROR:
				if (msg.obj != null) {
					Toast.makeText(UserBindEmailActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case EXCEPTION:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserBindEmailActivity.this);
				}
				break;
			case SUCCESS_UNBIND:
				Toast.makeText(UserBindEmailActivity.this, "邮箱解绑成功",
						Toast.LENGTH_SHORT).show();
				// Clears the cached user's email and bind flag and saves them through appContext,
				// so later reads of the user see the unbound state.
				User user = appContext.getUserInfo();
				user.email = "";
				user.is_bind_email = 0;
				appContext.saveLoginInfo(user);

				finishCurrentActivity(UserBindEmailActivity.this);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void unBindEmail() {
		if (!NetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		} else {
			if (params == null) {
				params = new TreeMap<String, Object>();
			} else {
				params.clear();
			}
			// Calls the same endpoint as binding but with the map just cleared, so no email
			// parameter is sent. No loading dialog is shown on this path.
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						Result result = ApiResult.getResult(
								UserBindEmailActivity.this, params,
								"http://merc.api.shop.example/merchants_system/bind_email.htm", null);
						if (result.getSuccess() == 1) {
							msg.what = SUCCESS_UNBIND;
						} else {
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
				};
			}.start();
		}

	}

	@Override
	public void dialog_ok() {
		// Confirming the email-sent dialog opens mail_url in the web view, and only when it is
		// non-empty. Confirming the unbind dialog starts the unbind request.
		if (SHOWDIALOG == SHOWEMAIL) {
			if (!StringUtils.isEmpty(mail_url)) {
				Bundle b = new Bundle();
				b.putString("web_url", mail_url);
				intentJump(UserBindEmailActivity.this, WebViewActivity.class, b);
			}
		} else if (SHOWDIALOG == SHOWUNBIND) {
			unBindEmail();
		}
	}

	@Override
	public void dialog_cancel() {
		if (SHOWDIALOG == SHOWEMAIL) {
			// Cancelling the email-sent dialog starts a 60,000 ms countdown that ticks every 1,000
			// ms. Each cancel assigns a new MyCount to the field.
			myCountthread = new MyCount(60000, 1000);
			myCountthread.start();
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the exact resend label that onClick matches and the red background, which
			// allows sending again.
			bt_email.setText("再次发送验证邮件");
			bt_email.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_button_red_select));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining milliseconds into whole seconds, e.g. 59,400 ms
			// shows as 59.
			bt_email.setText("再次发送验证邮件(" + millisUntilFinished / 1000 + ")s");
			bt_email.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_button_gary));
		}
	}
}
