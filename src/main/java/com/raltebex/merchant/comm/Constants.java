package com.raltebex.merchant.comm;

import android.os.Environment;

/**
 * 旧版常量
 */
public class Constants {
	/** 图片缓存根目录 */
	public static final String BASE_PIC_URI = Environment.getExternalStorageDirectory().getPath() + "/jkdmerchant/";
}
