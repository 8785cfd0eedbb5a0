/*
 * Models an API reply in two shapes: a newer one with a string error_code and msg, and an older
 * one with success, err_code, err_msg and a payload object. filter is the gate run on raw reply
 * text; it parses only to look for the relogin code and, when found, hands off to
 * showReLoginDialog, which resets the saved session and restarts at the login screen.
 */
package com.raltebex.merchant.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.base.dialog.BaseCommonDialog;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.activity.LoginActivity;
import com.raltebex.merchant.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 接口返回结果。新版：error_code（"1" 成功，"99" 需重新登录）、msg；
 * 旧版（comm.ApiResult）：success、err_code、err_msg、object。
 */
public class Result implements Serializable {

	public static final long serialVersionUID = 1L;

	/** 需要重新登录 */
	public static final String ERROR_CODE_RELOGIN = "99";

	private String error_code;
	private String msg;

	// 旧版字段
	private int success;
	private int err_code;
	private String err_msg;
	private Object object;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getErr_code() {
		return err_code;
	}

	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * 过滤返回数据：空串或非 JSON 返回 false；error_code 为 99 时弹出重新登录对话框并返回 false；其余返回 true。
	 */
	public static boolean filter(Activity activity, String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject object = new JSONObject(json);
			// optString yields an empty string for a missing key, so a reply without error_code
			// passes; every code other than "99", failure codes included, returns true and is left
			// to the caller to check.
			if (ERROR_CODE_RELOGIN.equals(object.optString("error_code"))) {
				showReLoginDialog(activity, object.optString("msg"));
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 登录失效：提示后清除登录状态（保留账号密码），回到登录页（不自动登录）。
	 */
	public static void showReLoginDialog(final Activity activity, String msg) {
		// A finishing activity is skipped, so nothing is shown and the saved session is not reset
		// in that case.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		BaseCommonDialog dialog = new BaseCommonDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage(TextUtils.isEmpty(msg) ? "登录已失效，请重新登录" : msg);
		dialog.setPositiveButton("重新登录", (di, which) -> {
			di.dismiss();
			User user = SharedPreferencesUtils.getSPUser();
			user.setToken("");
			user.setStatus(0);
			SharedPreferencesUtils.saveSPUser(user);
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setAction("com.raltebex.merchant.ACTION_USER_LOGOUT");
			// NEW_TASK with CLEAR_TASK discards every activity in the current task, so back cannot
			// return to screens that used the expired session.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		});
		// With back and outside taps blocked, the button is the way out of the dialog.
		dialog.setCancelable(false);
		DialogUtil.show(dialog);
	}
}
