/*
 * Holds a comment's username, a star rating as a double such as 4.5, and its message, each set
 * through a setter.
 */
package com.raltebex.merchant.bean;

/**
 * 店铺信息里的第一条评价：用户、星级、内容
 */
public class CommentUserInfo {
	private String username;
	private double star;
	private String message;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
