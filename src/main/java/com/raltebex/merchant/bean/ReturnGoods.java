/*
 * Describes one product line in a return request, decoded by Gson from the JSON key in each
 * @SerializedName, plus an isChecked flag for selection.
 */
package com.raltebex.merchant.bean;

import com.google.gson.annotations.SerializedName;

public class ReturnGoods extends Base {

	@SerializedName("productId")
	public String productId;
	@SerializedName("productName")
	public String productName;
	@SerializedName("listImagePath")
	public String listImagePath;
	@SerializedName("productNo")
	public int productNo;
	@SerializedName("unitsPerBox")
	public String unitsPerBox;
	@SerializedName("purchaseNo")
	public int purchaseNo;
	@SerializedName("brokenNo")
	public int brokenNo;
	@SerializedName("productSn")
	public String productSn;
	@SerializedName("totalPrice")
	public String totalPrice;
	@SerializedName("isGived")
	public boolean isGived;
	@SerializedName("allowReturnNo")
	public String allowReturnNo;
	/**
	 * An int cannot hold null, so when the key is absent this reads 0; bottleBuyPrice likewise
	 * reads 0.0.
	 */
	@SerializedName("worthlessNo")
	public int worthlessNo;// 作废个数 可空
	@SerializedName("bottleBuyPrice")
	public double bottleBuyPrice;// 单瓶购买价格 可空

	/**
	 * 是否被选中
	 */
	public boolean isChecked;

}
