package com.raltebex.merchant.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 旧版通用对话框（样式由调用方给）
 */
public class JKDCommonDialog extends Dialog {
	public JKDCommonDialog(Context context, int theme) {
		super(context, theme);
	}
}
