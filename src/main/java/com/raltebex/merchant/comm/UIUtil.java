/*
 * Static UI helpers for fade transitions, short toasts, screen width and a single-text dialog.
 * Every overload of showSingeTextDialog passes empty strings for the parts it does not take and
 * ends in the six-argument form. That form inflates common_singletext_dialog. It hides the title
 * when the title is empty and keeps the layout's own button labels when okText or cancelText is
 * empty. On either button it dismisses the dialog before calling back.
 */
package com.raltebex.merchant.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.merchant.R;

/**
 * 旧版界面工具：切换动画、提示、通用单文本对话框（结果回调给实现 SingeTextDialogInterface 的页面）
 */
public class UIUtil {

	/**
	 * Going forward and going back use the same fade pair. The call takes effect only right after
	 * startActivity or finish.
	 */
	public static void setGoActivityAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void setBackActivityAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * msg here is a string resource id, not a number to show.
	 */
	public static void ToastMessage(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showSingeTextDialog(Activity activity, String content) {
		// With every string empty, the dialog has no title, the layout's own button labels and
		// both buttons.
		showSingeTextDialog(activity, content, "", "", "", "");
	}

	/** code 为 "1001" 时只有确定按钮 */
	public static void showSingeTextDialog(Activity activity, String content, String okText, String code) {
		showSingeTextDialog(activity, content, okText, "", "", code);
	}

	public static void showSingeTextDialog(Activity activity, String content, String okText, String cancelText,
			String title) {
		showSingeTextDialog(activity, content, okText, cancelText, title, "");
	}

	public static void showSingeTextDialog(Activity activity, String content, String okText, String cancelText,
			String title, String code) {
		// An activity that does not implement the interface still gets a working dialog, and its
		// buttons then only dismiss it.
		final SingeTextDialogInterface callback = activity instanceof SingeTextDialogInterface
				? (SingeTextDialogInterface) activity : null;
		final Dialog dialog = new Dialog(activity, R.style.customDialogStyle);
		dialog.setContentView(R.layout.common_singletext_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		tvTitle.setText(title);
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
		Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
		if (!TextUtils.isEmpty(okText)) {
			ok.setText(okText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
		}
		// Only the exact code "1001" hides cancel; any other value, including the empty default,
		// keeps both buttons.
		if ("1001".equals(code)) {
			cancel.setVisibility(View.GONE);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.dialog_ok();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.dialog_cancel();
				}
			}
		});
		dialog.show();
	}
}
