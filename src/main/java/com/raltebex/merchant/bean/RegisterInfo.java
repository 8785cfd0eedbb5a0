/*
 * Holds the fields of an older merchant registration form as private strings with getters and
 * setters; nothing here validates them.
 */
package com.raltebex.merchant.bean;

/**
 * 旧版商户注册资料：公司、执照号、法人姓名、手机、身份证号
 */
public class RegisterInfo {
	private String userId;
	/**
	 * Every value is a string, license, mobile and ID numbers included, so leading zeros and
	 * formatting survive exactly as entered.
	 */
	private String company_name;
	private String license_no;
	private String legal_name;
	private String legal_mobile;
	private String legal_no;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getLicense_no() {
		return license_no;
	}

	public void setLicense_no(String license_no) {
		this.license_no = license_no;
	}

	public String getLegal_name() {
		return legal_name;
	}

	public void setLegal_name(String legal_name) {
		this.legal_name = legal_name;
	}

	public String getLegal_mobile() {
		return legal_mobile;
	}

	public void setLegal_mobile(String legal_mobile) {
		this.legal_mobile = legal_mobile;
	}

	public String getLegal_no() {
		return legal_no;
	}

	public void setLegal_no(String legal_no) {
		this.legal_no = legal_no;
	}
}
