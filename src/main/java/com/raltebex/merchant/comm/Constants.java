package com.raltebex.merchant.comm;

import com.dordabex.libraryutil.app.BaseApplication;

/**
 * 旧版常量
 */
public class Constants {
	/** 图片缓存根目录：应用自己的外部存储目录（Application 创建后才可用） */
	public static final String BASE_PIC_URI = BaseApplication.getAppContext().getExternalFilesDir(null).getPath() + "/";
}
