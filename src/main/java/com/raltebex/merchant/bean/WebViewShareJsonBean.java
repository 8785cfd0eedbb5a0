package com.raltebex.merchant.bean;

import java.io.Serializable;

/**
 * type:9<br>
 * info:{ content: "内容", title : "标题", url : "分享链接地址" pic : "图标地址"
 */
public class WebViewShareJsonBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7592587532244633607L;
	public String content;
	public String title;
	public String url;
	public String pic;
}
