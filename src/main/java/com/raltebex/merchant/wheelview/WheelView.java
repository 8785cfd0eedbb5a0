package com.raltebex.merchant.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期时间选择里的滚轮（与地区滚轮相同）
 */
public class WheelView extends com.raltebex.merchant.placewheel.WheelView {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
