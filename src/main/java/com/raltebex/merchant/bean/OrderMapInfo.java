/*
 * Serializable pair of start and destination points, each with latitude, longitude and address.
 * The coordinates are kept as strings.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;

public class OrderMapInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// 起始纬度
	public String from_latitude;
	// 起始经度
	public String from_longitude;
	// 起始地址
	public String from_address;
	// 目的纬度
	public String to_latitude;
	// 目的经度
	public String to_longitude;
	// 目的地址
	public String to_address;

}
