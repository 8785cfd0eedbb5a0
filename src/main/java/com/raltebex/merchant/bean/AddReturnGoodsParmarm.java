/*
 * Gson-mapped return or exchange request; reason and return type travel as single int codes,
 * unlike the AfterSaleReason lists in AddOrderReturn, and any int left unset is sent as 0.
 */
package com.raltebex.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddReturnGoodsParmarm extends Base {

    @SerializedName("urls")
    public List<String> urls;// 退换货描述图集合
    @SerializedName("contentType")
    public int contentType;// 退换货原因
    @SerializedName("orderSn")
    public String orderSn;// 订单编号
    @SerializedName("returnType")
    public int returnType;// 退换货类型
    @SerializedName("origin")
    public int origin; // 退换货来源类型
    @SerializedName("prodList")
    public List<ReturnGoods> prodList; // 商品集合
    @SerializedName("content")
    public String content; // 退换货描述
}
