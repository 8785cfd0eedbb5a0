package com.store.jkdmanager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReceivingOrderDetail extends Base {
    /**
     * {
     * "autoid":11414 收货单详情主键 ID 任意
     * "receivingid"::11598,收货单ID 任意
     * "productvariantid":47364,SKU 编号 任意
     * "productcode": "556645646sds",商品编号 任意
     * "barcode": "trest154375",商品条形码 任意
     * "productname": "巴黎世家头巾 0",商品名称 任意
     * "purchaseqty": 1000,计划收货数量 任意
     * "receiptsqty": 200,实际收货数量 扫code后增加
     * "upshelfqty": 200,已上架数量 货架的上架数量+当前采购数量比较最小值sum(上架数据中的数量)
     * "zoneid":5555,分区 ID 扫描货架ID时
     * "createby": "sdfsdfsdfs完成1",创建人 任意
     * "zonename": "5",分区名称 扫描货架时
     * "updateby": "sdfsdf",更新人 任意
     * }
     */

    /**
     * 数据ID
     */
    @SerializedName("id")
    public Long id;

    /**
     * 收货单ID
     */
    @SerializedName("receivingid")
    public Long receivingid;

    /**
     * SKU 编号
     */
    @SerializedName("productvariantid")
    public Long productvariantid;

    /**
     * 商品编号
     */
    @SerializedName("productcode")
    public String productcode;

    /**
     * 商品条形码
     */
    @SerializedName("barcode")
    public String barcode;

    /**
     * 商品名称
     */
    @SerializedName("productname")
    public String productname;

    /**
     * 采购数量
     */
    @SerializedName("purchaseqty")
    public Integer purchaseqty;

    /**
     * 实际收货数量
     */
    @SerializedName("receiptsqty")
    public Integer receiptsqty;

    /**
     * 已上架数量
     */
    @SerializedName("upshelfqty")
    public Integer upshelfqty;

    /**
     * 修改人
     */
    @SerializedName("updateby")
    public String updateby;

    /**
     * 添加人
     */
    @SerializedName("createby")
    public String createby;

    /**
     * 是否可用
     */
    @SerializedName("isenable")
    public Integer isenable;

    @SerializedName("zoneid")
    public Long zoneid;
    @SerializedName("zonename")
    public String zonename;

    //下面是自定义的属性_________________________________________________
    public  Integer now; //实际上架数量
    /**
     * These fields are not transient, so Gson also reads and writes them under their own names.
     */
    public  boolean isfinish;//这条Item是否上架完成
    public  boolean isChecked;//这条Item是否被选中用来标志操作


    @SerializedName("status")
    public  int status;//收货单状态

    /**
     * When this is above 0, sortWlyData adds one empty logistics-code row for this item.
     */
    @SerializedName("needScanCode")
    public int needScanCode;//是否需要扫描物流码,大于0是需要,等于0是不需要

    @SerializedName("scanCodeHint")
    public String scanCodeHint;//扫码提示文字

    /**
     * Gson replaces this list whenever the key is present, even when the value is null;
     * sortWlyData puts back an empty list.
     */
    public List<WlyBean> logisticsCodeAOs = new ArrayList<>();//物流码


    /**
     * 将物流码属性增加一个物流码保证可加条码,这个逻辑将集中到这里来方便来管理,放到里面来可以减少null的判断
     */
    public static List<ReceivingOrderDetail> sortWlyData(List<ReceivingOrderDetail> sortList) {
        // The result holds the same objects in the same order; they are changed in place, so the
        // input list sees the changes too.
        List<ReceivingOrderDetail> result = new ArrayList<>();
        boolean focusSet = false;
        // A null list throws NullPointerException, and an empty list returns an empty list.
        for (int i = 0; i < sortList.size(); i++) {
            ReceivingOrderDetail receivingOrderDetail = sortList.get(i);
            if (receivingOrderDetail.logisticsCodeAOs == null) {
                receivingOrderDetail.logisticsCodeAOs = new ArrayList<>();
            }
            // Each call appends another row, so running this twice on the same items leaves two
            // empty rows.
            if (receivingOrderDetail.needScanCode > 0) {
                WlyBean wlyBean = new WlyBean();
                // Only the first item that needs a scan gets focus.
                if (!focusSet) {
                    wlyBean.isFoucs = true;
                    focusSet = true;
                }
                receivingOrderDetail.logisticsCodeAOs.add(wlyBean);
            }
            result.add(receivingOrderDetail);
        }

        return result;
    }
}
