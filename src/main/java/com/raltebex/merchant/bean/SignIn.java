/*
 * Holds one calendar day for sign-in display: the date, whether it lies in the current month, and
 * whether it was signed. All three are strings, so compare with equals, e.g. "1".equals(isSignIn),
 * which is also false for null.
 */
package com.raltebex.merchant.bean;

/**
 * 
 * 签到bean
 * 
 */
public class SignIn extends Base {
	/**
	 * 日期
	 */
	public String date;
	
	public String isCurrentMonth;
	/**
	 * 0代表未签到 1代表已签到
	 */
	public String isSignIn;
	public String getDate() {
		return date;
	}
	public String getIsCurrentMonth() {
		return isCurrentMonth;
	}
	public String getIsSignIn() {
		return isSignIn;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setIsCurrentMonth(String isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
	}
	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}
	@Override
	public String toString() {
		return "SignIn [date=" + date + ", isCurrentMonth=" + isCurrentMonth
				+ ", isSignIn=" + isSignIn + "]";
	}
	
	
}
