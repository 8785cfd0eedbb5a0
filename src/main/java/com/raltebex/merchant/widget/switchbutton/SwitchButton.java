package com.raltebex.merchant.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮；setCanClick(false) 时不可拨动
 */
public class SwitchButton extends SwitchCompat {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanClick(boolean canClick) {
		setEnabled(canClick);
	}
}
