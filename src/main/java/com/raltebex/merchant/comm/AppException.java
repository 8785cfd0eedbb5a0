/*
 * Wraps a failure from an older API call with one of three kinds so the caller can show a matching
 * message; the private constructor forces creation through the network, json and io factories.
 */
package com.raltebex.merchant.comm;

import android.content.Context;
import android.widget.Toast;

/**
 * 旧版接口调用的异常：网络、数据解析、读写
 */
public class AppException extends Exception {
	public static final int TYPE_NETWORK = 1;
	public static final int TYPE_JSON = 2;
	public static final int TYPE_IO = 3;

	private final int type;

	private AppException(int type, Exception e) {
		super(e);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, e);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, e);
	}

	/** 按类型提示用户 */
	public void makeToast(Context context) {
		String text;
		switch (type) {
		case TYPE_NETWORK:
			text = "网络连接失败，请检查网络后重试";
			break;
		case TYPE_JSON:
			text = "数据解析失败";
			break;
		// Any type other than network or JSON lands here, which with the private constructor can
		// only be TYPE_IO.
		default:
			text = "文件读写失败";
			break;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
