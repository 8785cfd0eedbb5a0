/*
 * A plain holder that pairs an activity name with its QR code string, through public fields and
 * matching accessors.
 */
package com.raltebex.merchant.bean;

/**
 * 新客二维码实体
 */
public class XinkeQRcodeBean {

	public String actName; // 活动名称
	public String qRCode; // 二维码

	public String getActName() {
		return actName;
	}

	public String getqRCode() {
		return qRCode;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public void setqRCode(String qRCode) {
		this.qRCode = qRCode;
	}

}
