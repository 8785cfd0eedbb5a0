/*
 * Gson-mapped reply holding a total, a list, a second detail list and a count.
 */
package com.store.jkdmanager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 接口返回值
 */

public class ReceivingOrderBean extends Base {

    @SerializedName("total")
    public Integer total;
    @SerializedName("list")
    public List<ReceivingOrderDetail> list;

    /**
     * The Java name differs from the JSON key; the annotation keeps the mapping even if the field
     * is renamed.
     */
    @SerializedName("receivingOrderDetails")
    public List<ReceivingOrderDetail> receivirderDetails;//list 暂时无法知道什么的list，

    @SerializedName("totlecount")
    public Integer totlecount;//所有的SKU商品数量
}
