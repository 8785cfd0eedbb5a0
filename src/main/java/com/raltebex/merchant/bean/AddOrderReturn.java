/*
 * Gson-mapped holder for an order's return form: the order number, its goods as ReturnGoods, and
 * AfterSaleReason option lists for reason type and return type.
 */
package com.raltebex.merchant.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddOrderReturn extends Base {

    @SerializedName("products")
    public ArrayList<ReturnGoods> products;// 订单商品列表

    @SerializedName("orderSn")
    public String orderSn;// 订单编号

    @SerializedName("contentType")
    public List<AfterSaleReason> contentType;// 退换货原因类型
    @SerializedName("returnType")
    public ArrayList<AfterSaleReason> returnType;// 退换货类型
}
