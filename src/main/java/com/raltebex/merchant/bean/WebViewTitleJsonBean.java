package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * type:9<br>
 * info:{ is_show: 1 }
 */
public class WebViewTitleJsonBean implements Serializable {
	private static final long serialVersionUID = 1996380568292236244L;
	/**
	 * Defaults to 0, hidden, on a newly built object where it is never assigned.
	 */
	public int is_show;//1：显示   0：隐藏
}
