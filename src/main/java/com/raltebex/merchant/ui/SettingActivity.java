/*
 * Shows the merchant account settings screen. It fills the labels from the cached login info and
 * then refreshes them from the server each time the screen resumes. It also starts the
 * old-password check, the phone and email binding screens, the app update check, store rating,
 * feedback, the customer phone call and logout. Both network requests run on plain background
 * threads and post a Message to the shared handler, which closes the loading dialog and acts on
 * the result on the main thread. The is_pwd_dialog flag tells the shared single-text dialog
 * callback which flow opened it.
 */
package com.raltebex.merchant.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;
import com.raltebex.merchant.bean.Result;
import com.raltebex.merchant.bean.User;
import com.raltebex.merchant.bean.UserCenter;
import com.raltebex.merchant.comm.ApiResult;
import com.raltebex.merchant.comm.AppException;
import com.dordabex.libraryutil.app.AppManager;
import com.raltebex.merchant.comm.DialogLoading;
import com.raltebex.merchant.comm.SingeTextDialogInterface;
import com.raltebex.merchant.comm.StringUtils;
import com.raltebex.merchant.comm.UIUtil;
import com.raltebex.merchant.net.NetUtil;
import com.raltebex.merchant.widget.JKDCommonDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.TreeMap;

/**
 * Acts as the click listener for every row on the screen and as the OK/cancel callback for dialogs
 * shown through UIUtil.showSingeTextDialog.
 */
public class SettingActivity extends BaseActivity implements OnClickListener,
		SingeTextDialogInterface {

	/**
	 * Message.what codes posted by the worker threads: EXCEPTION carries an AppException, ERROR an
	 * optional text, SUCCESS a UserCenter, and SUCCESS_UPDATE the typed old password. A freshly
	 * obtained Message has what 0, so a message left untouched is handled as ERROR.
	 */
	private static final int ERROR = 0;
	private static final int SUCCESS = 1;
	private static final int SUCCESS_UPDATE = 2;
	private static final int ERROR_PASSWORD = 3;
	private static final int EXCEPTION = -1;

	/**
	 * Server err_code for a wrong old password; indeifyPassword maps it to ERROR_PASSWORD instead
	 * of a generic error toast.
	 */
	private static final int OLD_PASSWORD_ERROR = 1018;

	/**
	 * Starts as the cached login info and is replaced after each successful refresh; the email row
	 * reads its bind flag and address from here.
	 */
	private User user;

	/**
	 * Scratch map shared by both requests; each request clears it and copies it into its own
	 * reqParams, so the thread never reads a map the UI thread may change.
	 */
	private TreeMap<String, Object> params;

	private DialogLoading dialogLoading;

	private TextView setting_user_name, setting_bind_phone, setting_bind_email,
			setting_version;

	/**
	 * 0 while the old-password flow owns the single-text dialog, -1 otherwise; dialog_ok branches
	 * on it.
	 */
	private int is_pwd_dialog = -1;

	/**
	 * Created during activity construction, so it delivers messages on the main thread and may
	 * touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Closing first means every outcome closes the spinner, including unset refresh
			// messages. The refresh never shows it, hence the isShowing check.
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}

			switch (msg.what) {

			case EXCEPTION:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(SettingActivity.this);
				}
				break;

			case ERROR:
				if (msg.obj != null) {
					Toast.makeText(SettingActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// Shows the mobile number as the account name when present, else the user name. Then
			// it copies the fresh fields into the stored login info so the next initView starts
			// from the same values.
			case SUCCESS:
				if (msg.obj != null) {
					UserCenter userCenter = (UserCenter) msg.obj;

					if (!StringUtils.isEmpty(userCenter.mobile)) {
						setting_user_name.setText(userCenter.mobile);
					} else {
						setting_user_name.setText(userCenter.user_name);
					}

					if (userCenter.is_bind == 1) {
						setting_bind_phone.setText(userCenter.mobile);
					} else {
						setting_bind_phone.setText("去绑定");
					}

					if (userCenter.is_bind_email == 1) {
						setting_bind_email.setText(userCenter.email);
					} else {
						setting_bind_email.setText("去绑定");
					}

					User myuser = appContext.getUserInfo();
					myuser.user_name = userCenter.user_name;
					myuser.is_bind = userCenter.is_bind;
					myuser.is_bind_email = userCenter.is_bind_email;
					myuser.mobile = userCenter.mobile;
					myuser.email = userCenter.email;
					appContext.saveLoginInfo(myuser);
					user = myuser;
				}
				break;
			// Passes the verified old password on to the password change screen under the key
			// "old_pwd".
			case SUCCESS_UPDATE:
				if (msg.obj != null) {
					Bundle b = new Bundle();
					b.putString("old_pwd", msg.obj.toString());
					intentJump(SettingActivity.this,
							UserPasswordUpdateActivity.class, b);
				}
				break;
			// Sets is_pwd_dialog to nothing here; it is still 0 from showDialogCheckOldPassword,
			// so OK on this dialog only resets the flag.
			case ERROR_PASSWORD:
				UIUtil.showSingeTextDialog(SettingActivity.this,
						"密码错误，请重新输入；如果密码\n丢失，请联系百货通工作人员重置密码。", "",
						"1001");
				break;

			default:
				break;
			}

			// Returning false lets Handler.handleMessage run as well, which does nothing by
			// default.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_old);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so changes made in the binding screens appear when the user comes
		// back.
		RefreshUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Fills the labels from cached data at once; the network refresh from onResume overwrites
		// them later.
		user = appContext.getUserInfo();
		dialogLoading = new DialogLoading(this);
		// The spinner cannot be dismissed by the user; only the handler closes it once a result
		// arrives.
		dialogLoading.setCancelable(false);
		dialogLoading.setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.titile_left_imageview)).setText("店铺管理");
		((TextView) findViewById(R.id.titile_left_imageview))
				.setOnClickListener(this);

		((TextView) findViewById(R.id.titile_text)).setText(R.string.setting);

		findViewById(R.id.rl_update_password).setOnClickListener(this);

		findViewById(R.id.rl_bind_phone).setOnClickListener(this);

		findViewById(R.id.rl_bind_email).setOnClickListener(this);

		findViewById(R.id.rl_update).setOnClickListener(this);

		findViewById(R.id.rl_rating).setOnClickListener(this);

		findViewById(R.id.rl_advice).setOnClickListener(this);

		findViewById(R.id.rl_customer_phone).setOnClickListener(this);

		findViewById(R.id.rl_contact_us).setOnClickListener(this);

		findViewById(R.id.bt_exit).setOnClickListener(this);

		setting_user_name = (TextView) findViewById(R.id.setting_user_name);
		setting_bind_phone = (TextView) findViewById(R.id.setting_bind_phone);
		setting_bind_email = (TextView) findViewById(R.id.setting_bind_email);
		setting_version = (TextView) findViewById(R.id.setting_version);

		// Same name rule as the SUCCESS case: mobile number first, user name as fallback.
		if (!StringUtils.isEmpty(user.mobile)) {
			setting_user_name.setText(user.mobile);
		} else {
			setting_user_name.setText(user.user_name);
		}

		if (user.is_bind == 1) {
			setting_bind_phone.setText(user.mobile);
		} else {
			setting_bind_phone.setText("去绑定");
		}

		if (user.is_bind_email == 1) {
			setting_bind_email.setText(user.email);
		} else {
			setting_bind_email.setText("");
		}

		// getVersionName declares Exception, so any lookup failure just leaves the version label
		// empty.
		try {
			setting_version.setText("v" + getVersionName());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishCurrentActivity(this);
	}

	@Override
	public void onClick(View arg0) {
		Bundle b = new Bundle();
		switch (arg0.getId()) {

		case R.id.rl_update_password:
			showDialogCheckOldPassword();
			break;

		case R.id.rl_bind_phone:

			// The choice depends on the label text, so it relies on the exact unbound string set
			// by initView and the handler.
			if ("去绑定".equals(setting_bind_phone.getText().toString().trim())) {
				intentJump(this, UserBindPhoneActivity.class);
			} else {
				intentJump(this, UserBindUpdatePhoneSettingActivity.class);
			}
			break;
		case R.id.rl_bind_email:
			Bundle email = new Bundle();
			// The email screen gets the bind flag, plus the current address only when bound.
			if (user.is_bind_email == 0) {
				email.putInt("bind_email", 0);
			} else {
				email.putInt("bind_email", 1);
				email.putString("email", user.email);
			}
			intentJump(this, UserBindEmailActivity.class, email);
			break;
		case R.id.rl_update:

			// Resets the update agent's defaults and turns off the config check, the Wi-Fi-only
			// restriction and delta updates, then forces a check. The listener shows the update
			// dialog on status 0, toasts on 1 and 3, and ignores status 2.
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setDeltaUpdate(false);
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
								updateInfo);

						break;
					case 1: // has no update
						UIUtil.ToastMessage(SettingActivity.this,
								R.string.setting_update_hint);
						break;
					case 2: // none wifi
						break;
					case 3: // time out
						UIUtil.ToastMessage(SettingActivity.this,
								R.string.setting_update_timeout);
						break;
					}
				}
			});
			break;
		case R.id.rl_rating:
			if (NetUtil.isNetworkConnected(this)) {
				// Opens this app's own store page by its package name; with no network it only
				// shows a toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.network_not_connected,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.rl_advice:

			intentJump(this, SettingFeedBackActivity.class);

			break;
		case R.id.rl_customer_phone:
			// ACTION_VIEW with a tel: URI opens the dialer with the service number filled in
			// rather than placing the call.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("tel:" + getString(R.string.customer_service)));
			startActivity(intent);

			break;
		case R.id.rl_contact_us:
			// Resets the flag so OK on this dialog opens the website in dialog_ok.
			is_pwd_dialog = -1;
			UIUtil.showSingeTextDialog(SettingActivity.this, "现在访问百货通官方网站?");
			break;
		case R.id.bt_exit:
			showExitDialog();
			break;
		case R.id.titile_left_imageview:
			finishCurrentActivity(this);
			break;

		default:
			break;

		}

	}

	/**
	 * Reuses the password dialog layout as a confirm box by hiding its quick area and title and
	 * replacing the content text.
	 */
	private void showExitDialog() {
		final JKDCommonDialog dialog = new JKDCommonDialog(this,
				R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.identify_password_dialog, null);
		view.findViewById(R.id.ll_quick).setVisibility(View.GONE);
		view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.dialog_content))
				.setText("您确定要退出当前的\n登录账号吗");
		Button dialog_button_cancle = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		Button dialog_button_ok = (Button) view
				.findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setTextColor(Color.WHITE);
		dialog_button_ok.setText(R.string.sure);
		dialog_button_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Logout clears the stored login, opens the login screen, then finishes this
				// screen and the home web screen through AppManager.
				appContext.cleanLoginInfo();
				intentJump(SettingActivity.this, UserLoginActivity.class);
				AppManager.getAppManager().finishActivity(SettingActivity.class);
				AppManager.getAppManager().finishActivity(
						HomeWebViewActivity.class);
			}
		});
		dialog_button_cancle.setText(R.string.cancel);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showDialogCheckOldPassword() {

		// Marks the password flow so a later wrong-password dialog's OK does not open the website.
		is_pwd_dialog = 0;

		final JKDCommonDialog dialog = new JKDCommonDialog(this,
				R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.identify_password_dialog, null);

		Button dialog_button_cancle = (Button) view
				.findViewById(R.id.dialog_button_cancle);
		Button dialog_button_ok = (Button) view
				.findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setTextColor(Color.WHITE);
		dialog_button_ok.setText(R.string.sure);
		dialog_button_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_button_cancle.setText(R.string.cancel);
		final EditText et_password = (EditText) view
				.findViewById(R.id.et_password);

		dialog_button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog closes before validation, so an empty entry only shows a toast and
				// the user must tap the row again.
				dialog.dismiss();
				indeifyPassword(et_password.getText().toString());
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Validates input and network, sends the old password in a background request, and maps the
	 * result. For example, success posts SUCCESS_UPDATE with the password, err_code 1018 posts
	 * ERROR_PASSWORD, and any other failure posts ERROR with err_msg when that is non-empty.
	 */
	private void indeifyPassword(final String old_password) {
		if (StringUtils.isEmpty(old_password)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!NetUtil.isNetworkConnected(SettingActivity.this)) {

			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (params == null) {
			params = new TreeMap<String, Object>();
		} else {
			params.clear();
		}

		params.put("old_pwd", old_password);
		// Snapshot taken on the UI thread; the worker thread uses only this copy.
		final TreeMap<String, Object> reqParams = new TreeMap<String, Object>(
				params);
		// Shown before the thread starts; the handler dismisses it whatever message comes back.
		dialogLoading.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				Result result;
				try {
					result = ApiResult.getResult(
							SettingActivity.this,
							reqParams,
							"https://merc.api.shop.example/merchants_system/update_password.htm",
							null);
					if (result.getSuccess() == 1) {
						msg.what = SUCCESS_UPDATE;
						msg.obj = old_password;
					} else {
						if (result.getErr_code() == OLD_PASSWORD_ERROR) {
							msg.what = ERROR_PASSWORD;
							msg.arg1 = result.getErr_code();
						} else {
							msg.what = ERROR;
							if (!StringUtils.isEmpty(result.getErr_msg())) {
								msg.obj = result.getErr_msg();
							}
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = EXCEPTION;
					msg.obj = e;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Silently skips the refresh when offline and shows no spinner. A failed or thrown request
	 * still sends the message with what 0 and a null obj, which the handler treats as ERROR
	 * without a toast.
	 */
	private void RefreshUserInfo() {

		if (!NetUtil.isNetworkConnected(SettingActivity.this)) {
			return;
		}

		if (params == null) {
			params = new TreeMap<String, Object>();
		} else {
			params.clear();
		}
		// The request carries an empty parameter map; the copy keeps it separate from the shared
		// params.
		final TreeMap<String, Object> reqParams = new TreeMap<String, Object>(
				params);

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					Result result = ApiResult
							.getResult(SettingActivity.this, reqParams,
									"https://merc.api.shop.example/merchants_owner/index.htm",
									UserCenter.class);
					if (result.getSuccess() == 1) {
						msg.what = SUCCESS;
						msg.obj = result.getObject();
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Reads versionName of this package from the PackageManager; getPackageInfo throws
	 * NameNotFoundException if the package is not found.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	@Override
	public void dialog_ok() {

		// Flag 0 means the dialog came from the password flow: OK only resets the flag. Otherwise,
		// as from the contact row, it opens the site in a browser.
		if (is_pwd_dialog == 0) {
			is_pwd_dialog = -1;

		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
					.parse("http://m.shop.example");
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@Override
	public void dialog_cancel() {
	}
}
