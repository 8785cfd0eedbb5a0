/*
 * Gson-mapped record for one receiving order; each field binds to the JSON key named in its
 * @SerializedName.
 */
package com.store.jkdmanager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 这是收货单订单
 */

public class ReceivingOrder extends Base {

    @SerializedName("receivingcode")
   public String receivingcode;//收货单号
    @SerializedName("purchaseordercode")
    public String purchaseordercode;//采购单号
    /**
     * Every numeric field is a wrapper type, so a missing key leaves it null rather than 0, and
     * unboxing status, a count or an id without a null check throws NullPointerException.
     */
    @SerializedName("status")
    public Integer status;//状态
    @SerializedName("statusext")
    public String statusext;//状态描述
    @SerializedName("receivingcount")
    public Integer receivingcount;//收货计划数量
    @SerializedName("purchasecount")
    public Integer purchasecount;//采购订单数量
    /**
     * The three Date fields depend on the JSON mapper's date parsing, while statusext and
     * receivingtypeext arrive as ready-made text.
     */
    @SerializedName("purchasedate")
    public Date purchasedate;//采购订单下单时间
    @SerializedName("receivingtype")
    public Integer receivingtype;//收货类型
    @SerializedName("receivingtypeext")
    public String receivingtypeext;//收货类型描述
    @SerializedName("upshelfby")
    public String upshelfby;//上架人
    @SerializedName("upshelfcount")
    public Integer upshelfcount;//上架数量
    @SerializedName("id")
    public Long id;//数据ID
    @SerializedName("updateby")
    public String updateby;//修改人
    @SerializedName("createtime")
    public Date createtime;//添加时间
    @SerializedName("createby")
    public String createby;//添加人
    @SerializedName("updatetime")
    public Date updatetime;//修改时间
    @SerializedName("departmentid")
    public Long departmentid;//部门ID
    @SerializedName("isenable")
    public Integer isenable;//是否启用
}
