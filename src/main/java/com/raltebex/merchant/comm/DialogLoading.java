/*
 * Shows the older loading dialog in a custom style and forwards back-key presses to an optional
 * listener.
 */
package com.raltebex.merchant.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.raltebex.merchant.R;

/**
 * 旧版加载中对话框；按返回键时通知监听者（如中断下载线程）
 */
public class DialogLoading extends Dialog {

	public interface onDialogClickBackListener {
		void onDialogClickBack();
	}

	private onDialogClickBackListener listener;

	public DialogLoading(Context context) {
		super(context, R.style.customLoadingDialog);
		setContentView(R.layout.dialog_loading);
	}

	public void setOnDialogClickBackListener(onDialogClickBackListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.onDialogClickBack();
		}
		// Calling super afterwards keeps the default back handling, so a cancelable dialog still
		// closes after the listener has been told.
		return super.onKeyDown(keyCode, event);
	}
}
