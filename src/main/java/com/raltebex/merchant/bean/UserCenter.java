package com.raltebex.merchant.bean;

/**
 * 个人中心
 */
public class UserCenter {
	/** 邮箱 */
	public String email;
	/** 头像 */
	public String image;
	/** 是否绑定（0：否 1：是） */
	public int is_bind;
	/**
	 * Email binding is tracked as its own int, apart from is_bind.
	 */
	public int is_bind_email;
	/** 手机号码 */
	public String mobile;

	public String user_name;
}
