/*
 * Carries one verification code value as text.
 */
package com.raltebex.merchant.bean;

/**
 * info:{code:"1234"}
 */
public class PhoneCode {

	public String code;

}
