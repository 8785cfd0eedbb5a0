/*
 * Carries one return request as Gson decodes it from the JSON keys in each @SerializedName:
 * totals, returned goods, type, text, image URLs and logs. Absent keys leave numbers at 0 and
 * references null.
 */
package com.raltebex.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * 申请退货详情
 * 
 */
public class OrderReturnDetail extends Base {

	@SerializedName("totalMoney")
	public double totalMoney;
	@SerializedName("freight")
	public double freight;// 运费
	@SerializedName("productMoney")
	public String productMoney;// 产品总金额
	@SerializedName("discountMoney")
	public double discountMoney;// 折扣金额
	/**
	 * The JSON key is "products" while the field is prodList; the annotation value, not the field
	 * name, must match the server.
	 */
	@SerializedName("products")
	public ArrayList<ReturnGoods> prodList;
	@SerializedName("orderSn")
	public String orderSn;
	@SerializedName("contentType")
	public String contentType;
	@SerializedName("urls")
	public ArrayList<String> urls;
	@SerializedName("createTime")
	public String createTime;
	@SerializedName("sn")
	public String sn;
	@SerializedName("returnType")
	public String returnType;// 退货类型
	@SerializedName("logs")
	public ArrayList<Logs> logs;
	@SerializedName("content")
	public String content;

}
