/*
 * Holds one reason as an id and a description, with plain accessors and a toString printing both,
 * nulls as "null".
 */
package com.raltebex.merchant.bean;

/**
 * 
 * 理由
 * 
 */
public class Reason extends Base {

	public String id;

	public String des;

	public String getDes() {
		return des;
	}

	public String getId() {
		return id;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Reason{" +
				"id='" + id + '\'' +
				", des='" + des + '\'' +
				'}';
	}
}
