/*
 * Shows the merchant login screen, fills it from saved credentials, sends the encrypted
 * credentials to the login endpoint and acts on the error_code the server returns. onCreate
 * injects the providers, registers for EventBus, builds the views and then calls restoreSavedUser,
 * which may log in on its own. requestLogin posts the request, and the response callback hands the
 * JSON to parseResult. For most codes, parseResult saves a User with a matching status to shared
 * preferences before showing a dialog or starting a screen; success ends in navigateAfterLogin.
 * The username and password fields are shared: attemptLogin or restoreSavedUser writes them, and
 * requestLogin and parseResult read them.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.dialog.BaseCommonDialog;
import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.DesUtils;
import com.raltebex.merchant.util.DoubleClickExit;
import com.raltebex.merchant.util.GlobalUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.SharedPreferencesUtils;
import com.raltebex.merchant.util.URLS;
import com.calnonia.provider.IModuleNameProvider;
import com.calnonia.provider.IUserInfoProvider;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.center.http.Constance;
import com.dordabex.libraryutil.module_util.JXLog;
import com.dordabex.libraryutil.module_util.NetworkUtil;
import com.store.jkdmanager.http.StoreConstance;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@Route(path = "/merchant/LoginActivity")
public class LoginActivity extends BaseActivity {
	public static final int JPUSH_QUENCE = 0x1;
	/**
	 * Passed to startActivityForResult from the error_code 9 branch; onActivityResult matches on
	 * it to retry the login.
	 */
	public static final int REQUEST_REGION_BIND = 0x11;// 绑定片区请求码

	/**
	 * Filled by the injection in onCreate; navigateAfterLogin reads userInfoProvider, so the
	 * injection must finish before any login response arrives.
	 */
	@Autowired(name = "/provider/moduleName")
	public IModuleNameProvider moduleNameProvider;
	@Autowired(name = "/provider2/userInfo")
	public IUserInfoProvider userInfoProvider;

	/**
	 * Set to null in onDestroy; both network callbacks check it so they drop responses that arrive
	 * after the screen is destroyed.
	 */
	public Context context;
	public DoubleClickExit doubleClickExit;
	/**
	 * Holds the last trimmed input or restored value; requestLogin encrypts these fields rather
	 * than the live edit text, and parseResult copies them into the saved User.
	 */
	public String username;
	public String password;
	public EditText usernameEdit;
	public EditText passwordEdit;
	public TextView delUsernameView;
	public TextView delPasswordView;
	public TextView loginButton;
	public ImageView imgPassToggle;
	/**
	 * Every prompt reassigns this one reference, so onDestroy can only dismiss the most recent
	 * dialog.
	 */
	public BaseCommonDialog dialog;
	// 密码是否可见
	public boolean bIsPassVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must come before restoreSavedUser, because an automatic login can reach
		// navigateAfterLogin, which dereferences userInfoProvider.
		ARouter.getInstance().inject(this);
		// Registers onEventBus for the JSON actions; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		context = this;
		doubleClickExit = new DoubleClickExit(this);
		initViews();
		// Runs after initViews because it writes into the edit texts and toggles the icons that
		// initViews looks up.
		restoreSavedUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		EventBus.getDefault().unregister(this);
	}

	private void initViews() {
		usernameEdit = findViewById(R.id.edt_username_login);
		delUsernameView = findViewById(R.id.btn_del_username_login);
		passwordEdit = findViewById(R.id.edt_password_login);
		delPasswordView = findViewById(R.id.btn_del_password_login);
		loginButton = findViewById(R.id.btn_login_login);
		TextView forgetPasswordView = findViewById(R.id.bt_forgot_password);
		TextView registerView = findViewById(R.id.text_register);

		delUsernameView.setOnClickListener(this);
		delPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Starts disabled; the two text watchers enable it only when both fields hold text.
		loginButton.setEnabled(false);
		forgetPasswordView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		imgPassToggle = findViewById(R.id.iv_pass);
		imgPassToggle.setOnClickListener(v -> {
			if (bIsPassVisible) {
				bIsPassVisible = false;
				// bIsPassVisible tracks the current mode, and each tap flips both the input type
				// and the eye icon; setting the input type moves the cursor, so the code below
				// puts it back at the end of the text.
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				imgPassToggle.setImageResource(R.drawable.close_eye);
			} else {
				bIsPassVisible = true;
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				imgPassToggle.setImageResource(R.drawable.open_eye);
			}
			String pass = passwordEdit.getText().toString();
			if (!TextUtils.isEmpty(pass)) {
				passwordEdit.setSelection(pass.length());
			}
		});
		usernameEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence previousText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Judges emptiness from the text captured in beforeTextChanged: if it is empty,
				// login is disabled and the clear icon hidden; otherwise login is enabled only if
				// the password field also has text.
				if (TextUtils.isEmpty(previousText) || previousText.length() <= 0) {
					loginButton.setEnabled(false);
					delUsernameView.setVisibility(View.INVISIBLE);
				} else {
					delUsernameView.setVisibility(View.VISIBLE);
					loginButton.setEnabled(!TextUtils.isEmpty(passwordEdit.getText()));
				}
			}
		});
		usernameEdit.setOnFocusChangeListener((view, hasFocus) -> {
			String str = usernameEdit.getText().toString().trim();
			// The clear icon shows only while the field has focus and holds non-blank text after
			// trimming.
			if (!hasFocus || TextUtils.isEmpty(str)) {
				delUsernameView.setVisibility(View.INVISIBLE);
			} else {
				delUsernameView.setVisibility(View.VISIBLE);
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence previousText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the username watcher, and also shows or hides the visibility toggle
				// together with the clear icon.
				if (TextUtils.isEmpty(previousText) || previousText.length() <= 0) {
					loginButton.setEnabled(false);
					imgPassToggle.setVisibility(View.INVISIBLE);
					delPasswordView.setVisibility(View.INVISIBLE);
				} else {
					imgPassToggle.setVisibility(View.VISIBLE);
					delPasswordView.setVisibility(View.VISIBLE);
					loginButton.setEnabled(!TextUtils.isEmpty(usernameEdit.getText()));
				}
			}
		});
		passwordEdit.setOnFocusChangeListener((view, hasFocus) -> {
			String str = passwordEdit.getText().toString().trim();
			if (!hasFocus || TextUtils.isEmpty(str)) {
				imgPassToggle.setVisibility(View.INVISIBLE);
				delPasswordView.setVisibility(View.INVISIBLE);
			} else {
				delPasswordView.setVisibility(View.VISIBLE);
				imgPassToggle.setVisibility(View.VISIBLE);
			}
		});

		LinearLayout llCeshi = findViewById(R.id.ll_ceshi);
		// The environment buttons are shown and given listeners only when JXLog.debug is set;
		// otherwise the whole row is GONE and their click cases in onClick never run.
		if (JXLog.debug) {
			llCeshi.setVisibility(View.VISIBLE);

			TextView btnCeshi = findViewById(R.id.btn_ceshi);
			TextView btnYFB = findViewById(R.id.btn_yfb);
			TextView btnZhengshi = findViewById(R.id.btn_zhengshi);
			TextView btnZDY = findViewById(R.id.btn_zdy);

			btnCeshi.setOnClickListener(this);
			btnYFB.setOnClickListener(this);
			btnZhengshi.setOnClickListener(this);
			btnZDY.setOnClickListener(this);
		} else {
			llCeshi.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recreated on demand so a back press never meets a null helper.
		if (doubleClickExit == null) {
			doubleClickExit = new DoubleClickExit(this);
		}
		// Only the back key goes to DoubleClickExit; every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return doubleClickExit.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void restoreSavedUser() {
		User user = SharedPreferencesUtils.getSPUser();
		if (user == null) {
			return;
		}
		// The password is restored only when a username exists, so an automatic login needs both
		// values saved.
		if (!TextUtils.isEmpty(user.getUsername())) {
			username = user.getUsername();
			usernameEdit.setText(username);
			delUsernameView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(user.getPassword())) {
				password = user.getPassword();
				passwordEdit.setText(password);
				delPasswordView.setVisibility(View.VISIBLE);
				imgPassToggle.setVisibility(View.VISIBLE);
				passwordEdit.setSelection(passwordEdit.getText().length());
				passwordEdit.requestFocus();

				String action = getIntent().getAction();
				// After a logout the fields are still filled, but the method returns before any
				// automatic login.
				if (!TextUtils.isEmpty(action) && "com.raltebex.merchant.ACTION_USER_LOGOUT".equals(action)) {
					return;
				}
				// Only the success branch of parseResult saves status 1. Example: a user saved
				// with status 2 after the pending-review reply gets filled fields and an enabled
				// button, but no request is sent.
				if (user.getStatus() == 1) {
					// A return of 0 is treated as offline; in that case a dialog is shown and the
					// user can retry by hand.
					if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
						requestLogin();// 自动登录
					} else {
						dialog = new BaseCommonDialog(context);
						dialog.setTitle(getString(R.string.goods_detail_tab3));
						dialog.setMessage(getResources().getString(R.string.no_net_check));
						dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
							di.dismiss();
						});
						dialog.setCancelable(true);
						DialogUtil.show(dialog);
						loginButton.setEnabled(true);
					}
				} else {
					loginButton.setEnabled(true);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_del_username_login: //删除用户手机号码
				usernameEdit.setText("");
				usernameEdit.requestFocus();
				delUsernameView.setVisibility(View.INVISIBLE);
				// Both fields are required, so clearing either one disables login straight away.
				loginButton.setEnabled(false);
				break;
			case R.id.btn_del_password_login: // 删除用户密码
				passwordEdit.setText("");
				passwordEdit.requestFocus();
				delPasswordView.setVisibility(View.INVISIBLE);
				imgPassToggle.setVisibility(View.INVISIBLE);
				loginButton.setEnabled(false);
				break;
			case R.id.btn_login_login: // 登录
				GlobalUtil.hintSoftKeyboard(v);
				attemptLogin();
				break;
			case R.id.text_register: // 注册
				GlobalUtil.hintSoftKeyboard(v);
				startActivity(new Intent(context, RegisterActivity.class));
				break;
			case R.id.bt_forgot_password: // 忘记密码
				GlobalUtil.hintSoftKeyboard(v);
				startActivity(new Intent(context, RetrievePassword_1Activity.class));
				break;
			case R.id.btn_ceshi://切换为测试环境地址
                // These cases overwrite the static server bases in URLS, Constance and
                // StoreConstance together, so requests made after the tap go to the chosen
                // environment.
                GlobalUtil.hintSoftKeyboard(v);

                URLS.SERVER = "http://203.0.113.10:8050/app";
                URLS.SERVER_NRM = "https://test-api.example/";
                Constance.SERVER_NRM = "https://test-api.example/";
                StoreConstance.SERVER_NRM = "https://test-api.example/";
                ToastUtils.show("切换至测试环境");
                break;
			case R.id.btn_yfb://切换为预发布环境
                GlobalUtil.hintSoftKeyboard(v);
                URLS.SERVER  = "http://pre-app.example";
                URLS.SERVER_NRM  = "https://pre-api.example/shopserver/";
                Constance.SERVER_NRM = "https://pre-api.example/shopserver/";
                StoreConstance.SERVER_NRM = "https://pre-api.example/shopserver/";
                ToastUtils.show("切换至预发布环境");
                break;
			case R.id.btn_zhengshi://切换为正式环境
                GlobalUtil.hintSoftKeyboard(v);
                URLS.SERVER = "http://app.example";
                URLS.SERVER_NRM = "https://api.example/";
                Constance.SERVER_NRM = "https://api.example/";
                StoreConstance.SERVER_NRM = "https://api.example/";
                ToastUtils.show("切换至正式环境");
                break;
			case R.id.btn_zdy:
                URLS.SERVER = "http://203.0.113.11:8080";
                URLS.SERVER_NRM = "https://test-api.example/";
                Constance.SERVER_NRM = "https://test-api.example/";
                StoreConstance.SERVER_NRM = "https://test-api.example/";
                ToastUtils.show("切换至DEV环境");
                break;
		}
	}

	private void attemptLogin() {
		// Both values are trimmed, so a password made only of spaces counts as empty and brings up
		// the prompt.
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			dialog = new BaseCommonDialog(context);
			dialog.setMessage(getResources().getString(R.string.toast_please_fin_user_name));
			dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
				di.dismiss();
			});
			dialog.setCancelable(true);
			DialogUtil.show(dialog);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			dialog = new BaseCommonDialog(context);
			dialog.setMessage(getResources().getString(R.string.toast_please_fin_password));
			dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
				di.dismiss();
			});
			dialog.setCancelable(true);
			DialogUtil.show(dialog);
		} else {
			// Unlike the automatic path in restoreSavedUser, being offline here only shows a
			// toast.
			if (NetworkUtil.getCurrentNetworkInfo(context) != 0) {
				requestLogin();// 进行登录
			} else {
				ToastUtils.show(R.string.no_net_check);
			}
		}
	}

	private void requestLogin() {
		GlobalUtil.hintSoftKeyboard(passwordEdit);
		HashMap params = new JXHttpParams();
		// Both values use the same DesUtils instance; if encrypt throws, the value stays null, so
		// no request is sent and no message appears.
		DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");
		String enUsername = null;
		String enPwd = null;
		try {
			enUsername = des.encrypt(username);
			enPwd = des.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(enUsername) && !TextUtils.isEmpty(enPwd)) {
			params.put("uname", enUsername);
			params.put("pwd", enPwd);
			// The loading dialog opens before the post, and both callbacks dismiss it.
			DialogUtil.show(getLoadingDialog());
			HttpTool.post(URLS.Login, params,
					response -> {
						// Skips the work once the activity is destroyed (context is null) or
						// finishing, so no dialog or view is touched on a dead screen.
						if (context == null || isFinishing()) {
							return;
						}
						DialogUtil.dismiss(getLoadingDialog());
						parseResult(response);
					},
					error -> {
						if (context == null || isFinishing()) {
							return;
						}
						DialogUtil.dismiss(getLoadingDialog());
						ToastUtils.show(R.string.toast_please_check_network);
						// Re-enabled so the user can try again after a network error.
						loginButton.setEnabled(true);
					}, getSimpleName());
		}
	}

	/**
	 * 解析 JSON
	 *
	 * @param json
	 */
	private void parseResult(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			Result rs = new Result();
			rs.setError_code(jsonObj.optString("error_code"));
			rs.setMsg(jsonObj.optString("msg"));
			// A missing or empty error_code is reported as a network problem; a non-empty one is
			// parsed as an int to pick the branch below.
			if (TextUtils.isEmpty(rs.getError_code())) {
				ToastUtils.show(R.string.no_net_check);
				return;
			}
			switch (Integer.parseInt(rs.getError_code())) {
				case 88:
					ToastUtils.show(rs.getMsg());
					loginButton.setEnabled(true);
					break;
				case 1: // 登录成功
					// On success a full User is built from data with status 1 and saved, and that
					// status is what lets restoreSavedUser log in automatically next time.
					JSONObject data = jsonObj.optJSONObject("data");
					if (data != null) {
						User user = new User();
						user.setID(data.optString("userId"));
						user.setToken(data.optString("PTOKEN_ZNTG"));
						user.setMobile(data.optString("mobile"));
						user.setUser_head(data.optString("headImage"));
						user.setE3pCorporationID(data.optString("e3pCorporationID"));
						user.setE3pLoginToken(data.optString("e3pLoginToken"));
						user.setE3pUserId(data.optString("e3pUserId"));
						user.setDepartmentId(data.optString("departmentId"));
						user.setE3pDepartmentName(data.optString("e3pDepartmentName"));
						user.setRoleIds(data.optString("roleIds"));
						user.setE3pUserName(data.optString("e3pUserName"));
						user.setUsername(username);
						user.setPassword(password);
						user.setStatus(1);
						SharedPreferencesUtils.saveSPUser(user);
						// When opened for a re-login, the screen broadcasts ACTION_RE_LOGIN and
						// finishes instead of navigating.
						String action = getIntent().getAction();
						if (!TextUtils.isEmpty(action)) {
							if ("com.raltebex.merchant.ACTION_RE_LOGIN".equals(action)) {
								EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_RE_LOGIN").getJsonObject());
								finish();
								return;
							}
						}
						// With no bound mobile, a non-cancelable prompt appears and both buttons
						// call navigateAfterLogin and then finish; the bind button also opens
						// BindPhoneActivity with TYPE 4.
						if (TextUtils.isEmpty(user.getMobile())) {
							dialog = new BaseCommonDialog(this);
							dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
							dialog.setMessage("您的账户暂无绑定手机号码，为了您的账户安全，建议绑定手机号码");
							dialog.setPositiveButton(getResources().getString(R.string.text_gobind), (di, which) -> {
								navigateAfterLogin(data);
								Intent intent = new Intent(context, BindPhoneActivity.class);
								intent.putExtra("TYPE", 4);
								startActivity(intent);
								di.dismiss();
								finish();
							});
							dialog.setNegativeButton(getResources().getString(R.string.text_temporarily_unbound), (di, which) -> {
								navigateAfterLogin(data);
								di.dismiss();
								finish();
							});
							dialog.setCancelable(false);
							DialogUtil.show(dialog);
						} else {
							navigateAfterLogin(data);
						}
					} else {
						ToastUtils.show(R.string.no_net_check);
					}
					break;
				// Pending review: a partial User with status 2 is saved, so a later start fills
				// the fields but does not log in on its own.
				case 2: // 商户待审核
					JSONObject data2 = jsonObj.optJSONObject("data");
					if (data2 != null) {
						User user2 = new User();
						user2.setID(data2.optString("userId"));
						user2.setMobile(data2.optString("mobile"));
						user2.setUsername(username);
						user2.setPassword(password);
						user2.setStatus(2);
						SharedPreferencesUtils.saveSPUser(user2);
						dialog = new BaseCommonDialog(context);
						dialog.setTitle(getString(R.string.goods_detail_tab3));
						dialog.setMessage(getResources().getString(R.string.toast_data_in_the_audit));
						dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
							di.dismiss();
						});
						dialog.setCancelable(true);
						DialogUtil.show(dialog);
						loginButton.setEnabled(true);
					} else {
						ToastUtils.show(rs.getMsg());
					}
					break;
				// Codes 4 and 5 are both saved as status 4 and open NotActivateActivity, while
				// this screen stays open with login enabled.
				case 4: // 商户未激活
				case 5:
					JSONObject data5 = jsonObj.optJSONObject("data");
					if (data5 != null) {
						User user5 = new User();
						user5.setID(data5.optString("userId"));
						user5.setMobile(data5.optString("mobile"));
						user5.setUsername(username);
						user5.setPassword(password);
						user5.setStatus(4);
						SharedPreferencesUtils.saveSPUser(user5);
						startActivity(new Intent(context, NotActivateActivity.class));
						loginButton.setEnabled(true);
					} else {
						ToastUtils.show(rs.getMsg());
					}
					break;
				// Status 3 is saved, and the non-cancelable prompt can only lead to
				// ActivationActivity.
				case 3: // 需重新提交资料激活
					JSONObject data3 = jsonObj.optJSONObject("data");
					if (data3 != null) {
						User user3 = new User();
						user3.setID(data3.optString("userId"));
						user3.setMobile(data3.optString("mobile"));
						user3.setUsername(username);
						user3.setPassword(password);
						user3.setStatus(3);
						SharedPreferencesUtils.saveSPUser(user3);
						dialog = new BaseCommonDialog(context);
						dialog.setTitle(getString(R.string.goods_detail_tab3));
						dialog.setMessage(getResources().getString(R.string.toast_submit_again));
						dialog.setPositiveButton(getResources().getString(R.string.text_go_activate), (di, which) -> {
							di.dismiss();
							startActivity(new Intent(context, ActivationActivity.class));
						});
						dialog.setCancelable(false);
						DialogUtil.show(dialog);
						loginButton.setEnabled(true);
					} else {
						ToastUtils.show(rs.getMsg());
					}
					break;
				case 6: // 显示服务端返回的提示
					dialog = new BaseCommonDialog(context);
					dialog.setTitle(getString(R.string.goods_detail_tab3));
					dialog.setMessage(rs.getMsg());
					dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
						di.dismiss();
					});
					dialog.setCancelable(true);
					DialogUtil.show(dialog);
					loginButton.setEnabled(true);
					break;
				case 8: // 用户不存在
					dialog = new BaseCommonDialog(context);
					dialog.setTitle(getString(R.string.goods_detail_tab3));
					dialog.setMessage(getResources().getString(R.string.toast_not_registered_users));
					dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
						di.dismiss();
					});
					dialog.setCancelable(true);
					DialogUtil.show(dialog);
					loginButton.setEnabled(true);
					break;
				case 7: // 用户名或密码错误
					dialog = new BaseCommonDialog(context);
					dialog.setTitle(getString(R.string.goods_detail_tab3));
					dialog.setMessage(getResources().getString(R.string.toast_username_or_password_error));
					dialog.setPositiveButton(getResources().getString(R.string.ok), (di, which) -> {
						di.dismiss();
					});
					dialog.setCancelable(false);
					DialogUtil.show(dialog);
					loginButton.setEnabled(true);
					break;
				// Status 9 is saved; on "bind", RegionBindActivity starts for a result, and a
				// RESULT_OK reply triggers a new login in onActivityResult.
				case 9:    //申请账号未绑定片区
					JSONObject data6 = jsonObj.optJSONObject("data");
					if (data6 != null) {
						User user6 = new User();
						user6.setID(data6.optString("userId"));
						user6.setMobile(data6.optString("mobile"));
						user6.setUsername(username);
						user6.setPassword(password);
						user6.setStatus(9);
						SharedPreferencesUtils.saveSPUser(user6);
						dialog = new BaseCommonDialog(context);
						dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
						dialog.setMessage(getResources().getString(R.string.text_havenotbindarea));
						dialog.setPositiveButton(getResources().getString(R.string.text_gobind), (di, which) -> {
							di.dismiss();
							startActivityForResult(new Intent(context, RegionBindActivity.class), REQUEST_REGION_BIND);
						});
						dialog.setNegativeButton(getResources().getString(R.string.cancel), (di, which) -> {
							di.dismiss();
						});
						dialog.setCancelable(true);
						DialogUtil.show(dialog);
						loginButton.setEnabled(true);
					} else {
						ToastUtils.show(rs.getMsg());
					}
					break;
				// Codes 10 and 11 act the same as the default branch: they show the server's msg
				// in a dismissible dialog and re-enable login.
				case 10:
				case 11:
					dialog = new BaseCommonDialog(context);
					dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
					dialog.setMessage(rs.getMsg());
					dialog.setPositiveButton(getResources().getString(R.string.text_confirm), (di, which) -> {
						di.dismiss();
					});
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					DialogUtil.show(dialog);
					loginButton.setEnabled(true);
					break;
				default:
					dialog = new BaseCommonDialog(context);
					dialog.setTitle(getResources().getString(R.string.goods_detail_tab3));
					dialog.setMessage(rs.getMsg());
					dialog.setPositiveButton(getResources().getString(R.string.text_confirm), (di, which) -> {
						di.dismiss();
					});
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					DialogUtil.show(dialog);
					loginButton.setEnabled(true);
					break;
			}
		} catch (JSONException e) {
			// Malformed JSON is reported as a network problem, and login is re-enabled so the user
			// can retry.
			e.printStackTrace();
			ToastUtils.show(R.string.toast_please_check_network);
			loginButton.setEnabled(true);
		}
	}

	@Subscriber
	public void onEventBus(JSONObject jsonObject) {
		// optString returns an empty string when "do" is missing, so the event matches no case and
		// is ignored, just like any unknown action.
		String action = jsonObject.optString("do");
		switch (action) {
			case "com.raltebex.merchant.ACTION_USER_REGISTER_SUCCESS":// 用户注册成功
				// After registration, the screen refills from the newly saved user and, if that
				// user's status is 1 and the network is up, logs in automatically.
				restoreSavedUser();
				break;
			case "com.raltebex.merchant.ACTION_UPLOAD_QUALIFICATION_SUCCESS": // 上传资质成功
			case "com.raltebex.merchant.ACTION_CLOSE_LOGINACTIVITY": // 关闭登录页面
				finish();
				break;
			case "com.raltebex.merchant.ACTION_USER_LOGIN": {
				// 用户切换登录
				User user = SharedPreferencesUtils.getSPUser();
				// The null checks on the views guard against events arriving before initViews; the
				// password is set last, so the password field ends with focus and the cursor at
				// its end.
				if (user != null && usernameEdit != null && passwordEdit != null) {
					if (!TextUtils.isEmpty(user.getUsername())) {
						usernameEdit.setText(user.getUsername());
						usernameEdit.requestFocus();
						usernameEdit.setSelection(user.getUsername().length());
					}
					if (!TextUtils.isEmpty(user.getPassword())) {
						passwordEdit.setText(user.getPassword());
						passwordEdit.requestFocus();
						passwordEdit.setSelection(user.getPassword().length());
					}
				}
				break;
			}
			case "com.raltebex.merchant.ACTION_RETRIEVEPASSWORD": //忘记密码回来
				// Coming back from password recovery, the returned data becomes the username and
				// the password is cleared for new input.
				String data = jsonObject.optString("data", "");
				if (!TextUtils.isEmpty(data)) {
					usernameEdit.setText(data);
					delUsernameView.setVisibility(View.VISIBLE);
					passwordEdit.setText("");
					delPasswordView.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}

	// 登录成功后的跳转页面
	private void navigateAfterLogin(JSONObject data) {
		// Non-manager users go to the main route with which set to 3 and the screen finishes;
		// manager users continue below.
		if (!userInfoProvider.getUserInfo().isManager()) {
			ArouterManager.navigationWithInt("/merchant/MainActivity", "which", 3);
			finish();
			return;
		}
		Intent intent;
		// Example: if isSplash is true and postSuccAd is {"isShow":true}, SplashActivity2 starts
		// with that object passed as a string; if postSuccAd is missing or isShow is false,
		// MainActivity starts instead.
		if (getIntent().getBooleanExtra("isSplash", false) && !data.isNull("postSuccAd") && data.optJSONObject("postSuccAd").optBoolean("isShow")) {
			intent = new Intent(context, SplashActivity2.class);
			intent.putExtra("postSuccAd", data.optString("postSuccAd"));
		} else {
			intent = new Intent(context, MainActivity.class);
		}
		startActivity(intent);
		// This activity is still registered, so its own onEventBus also handles this action and
		// refills the fields from the saved user; this path does not call finish itself, which the
		// no-mobile dialog buttons do.
		EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_USER_LOGIN").getJsonObject());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 绑定片区返回
			case REQUEST_REGION_BIND:
				// The retry reuses the username and password fields from the earlier attempt.
				if (resultCode == Activity.RESULT_OK) { //绑定成功，重新登陆
					requestLogin();// 自动登录
				}
				break;
			default:
				break;
		}
	}
}
