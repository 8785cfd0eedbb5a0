/*
 * Lets a merchant change the password. The old password comes in as the old_pwd intent extra, and
 * the new one is typed twice. submitPassword requires both fields to be non-empty, equal after
 * trimming and at least 6 characters long, and also checks the network. A worker thread then sends
 * old and new password through ApiResult.getResult and posts one Message to the handler. On
 * success the handler shows a toast, finishes the activity and applies the transition animation;
 * otherwise it shows the server message or the exception's toast.
 */
package com.raltebex.merchant.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;

import java.util.TreeMap;

/**
 * 修改密码界面
 */
public class UserPasswordUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int SUCCESS = 1;
	private static final int EXCEPTION = -1;
	private static final int ERROR = 0;
	/**
	 * Stays null when the activity was started without extras or without that key, and is then put
	 * into params as null.
	 */
	private String old_pwd;
	private EditText et_pwd_new;
	private EditText et_pwd_new_again;
	private ImageView iv_new_right, iv_new_wrong;
	private ImageView iv_again_right;
	private ImageView iv_again_wrong;
	private Button bt_sure;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(UserPasswordUpdateActivity.this,
						R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
				// finish is called before UIUtil.setGoActivityAnim, so the animation is applied to
				// this activity's exit.
				finish();
				UIUtil.setGoActivityAnim(UserPasswordUpdateActivity.this);
				break;
			case ERROR:
				// 弹出服务器返回错误信息
				if (msg.obj != null) {
					Toast.makeText(UserPasswordUpdateActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case EXCEPTION:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordUpdateActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_update);
		initView();
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		registerBroadcast(this);
		findViewById(R.id.titile_left_imageview).setOnClickListener(this);
		((TextView) findViewById(R.id.titile_left_imageview))
				.setText(R.string.setting);
		((TextView) findViewById(R.id.titile_text)).setText("修改密码");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			old_pwd = b.getString("old_pwd");
		}
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
		iv_new_right = (ImageView) findViewById(R.id.iv_new_right);
		iv_new_wrong = (ImageView) findViewById(R.id.iv_new_wrong);
		iv_again_right = (ImageView) findViewById(R.id.iv_again_right);
		iv_again_wrong = (ImageView) findViewById(R.id.iv_again_wrong);
		et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
		et_pwd_new_again = (EditText) findViewById(R.id.et_pwd_new_again);
		// 过滤emoji表情
		et_pwd_new.setFilters(new InputFilter[] { StringUtils.emojiFilter(),
				new InputFilter.LengthFilter(20) });
		// Both fields share the same 20-character limit, so equal trimmed texts always have equal
		// length limits.
		et_pwd_new_again.setFilters(new InputFilter[] {
				StringUtils.emojiFilter(), new InputFilter.LengthFilter(20) });
		findViewById(R.id.bt_sure).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishCurrentActivity(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			submitPassword();
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击确定提交新密码
	 */
	private void submitPassword() {
		if (TextUtils.isEmpty(et_pwd_new.getText().toString().trim())) {
			Toast.makeText(this, R.string.hint_pwd_new, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(et_pwd_new_again.getText().toString().trim())) {
			Toast.makeText(this, R.string.hint_pwd_new_again,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 密码一致性验证
		if (!et_pwd_new.getText().toString().trim()
				.equals(et_pwd_new_again.getText().toString().trim())) {
			// The texts are compared after trimming, so "abc123 " and "abc123" count as equal and
			// the trimmed form is what gets sent.
			Toast.makeText(this, R.string.hint_pwd_diff, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Proceeds only when both trimmed lengths are 6 or more; for example, 5 characters falls
		// to the else branch and shows hint_pwd_error. Because equality was checked above, both
		// lengths are the same here.
		if (!(et_pwd_new.getText().toString().trim().length() < 6 || et_pwd_new_again
				.getText().toString().trim().length() < 6)) {
			// 判断网络状态
			if (!NetUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			} else {
				// 后台提交新密码
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							TreeMap<String, Object> params = new TreeMap<String, Object>();
							params.put("old_pwd", old_pwd);
							// Sends the second field; the equality check guarantees it matches the
							// first.
							params.put("new_pwd", et_pwd_new_again.getText()
									.toString().trim());
							Result result = ApiResult.getResult(
									UserPasswordUpdateActivity.this, params,
									"https://api.merchant.example/merchants_system/update_password.htm", null);
							if (result.getSuccess() == 1) {
								msg.what = SUCCESS;
							} else {
								msg.what = ERROR;
								if (!TextUtils.isEmpty(result.getErr_msg())) {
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
			// Returns whether or not the network was available; only the short-password case
			// reaches the else branch.
			return;
		} else {
			Toast.makeText(this, R.string.hint_pwd_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 判断新密码输入是否正确
	class PwdWather implements TextWatcher {

		/**
		 * beforeTextChanged sees the text before the edit. If the field was empty it shows the
		 * right icon, and afterTextChanged then replaces that state.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s.toString().trim().length() == 0) {
				iv_new_right.setVisibility(View.VISIBLE);
				iv_new_wrong.setVisibility(View.GONE);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The right icon needs more than 6 trimmed characters: 7 shows right, while 6 or fewer
			// shows wrong.
			if (s.toString().trim().length() > 6) {
				iv_new_right.setVisibility(View.VISIBLE);
				iv_new_wrong.setVisibility(View.GONE);
			} else {
				iv_new_right.setVisibility(View.GONE);
				iv_new_wrong.setVisibility(View.VISIBLE);
			}
		}
	}

	// 判断再次新密码输入是否正确
	class PwdAgainWather implements TextWatcher {

		/**
		 * Same icon logic as PwdWather, applied to the confirmation field's icons.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s.toString().trim().length() == 0) {
				iv_again_right.setVisibility(View.VISIBLE);
				iv_again_wrong.setVisibility(View.GONE);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// As in PwdWather, the right icon appears only above 6 trimmed characters, for example
			// 7.
			if (s.toString().trim().length() > 6) {
				iv_again_right.setVisibility(View.VISIBLE);
				iv_again_wrong.setVisibility(View.GONE);
			} else {
				iv_again_right.setVisibility(View.GONE);
				iv_again_wrong.setVisibility(View.VISIBLE);
			}
		}
	}
}
