package com.store.jkdmanager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Every field is a String except status and createtime, and that includes zoneid and autoid.
 */
public class TakestockBean extends Base {

    /**
     *
     * goodssn 商品ID(外键：Goods表)，不知道有什么用
     * goodsname 商品名，不知道有什么用
     * taketypeandtakeresult 盘点类型：重新摆放商品，不知道有什么用
     * zoneid 分区ID(外键：Zone表)，不知道有什么用
     * zonename 分区名称，不知道有什么用
     * superiorbatchsn 盘点单编号（上级批次号），不知道有什么用
     * takestocksn 盘点单,不知道有什么用
     * takestockid 盘点单子表ID，不知道有什么用
     * takestockname 盘点单Name，不知道有什么用
     * takeresultname 盘点结果Name，不知道有什么用
     *
     * barcode 商品条码(可以用作查询)
     * productname 商品名称
     * autoid 主键
     * status 盘点单状态 (0 待接收，1 已完成)（用来标志是否盘点完成）
     * createby 制单人(登录账号)  (盘点人)
     * createtime 制单时间(按"yyyy-MM-dd HH:mm:ss" 格式返回)
     * */
    @SerializedName("goodssn")
    public String goodssn;
    @SerializedName("goodsname")
    public String goodsname;
    @SerializedName("taketypeandtakeresult")
    public String taketypeandtakeresult;
    @SerializedName("zoneid")
    public String zoneid;
    @SerializedName("zonename")
    public String zonename;
    @SerializedName("superiorbatchsn")
    public String superiorbatchsn;
    @SerializedName("takestocksn")
    public String takestocksn;
    @SerializedName("takestockid")
    public String takestockid;
    @SerializedName("takestockname")
    public String takestockname;
    @SerializedName("takeresultname")
    public String takeresultname;
    @SerializedName("barcode")
    public String barcode;
    @SerializedName("productname")
    public String productname;
    @SerializedName("autoid")
    public String autoid;
    /**
     * This field is boxed, so a missing status reads as null, not 0 (待接收).
     */
    @SerializedName("status")
    public Integer status;
    @SerializedName("createby")
    public String createby;
    /**
     * This is a Date, so Gson needs a date format matching "yyyy-MM-dd HH:mm:ss" to read it.
     */
    @SerializedName("createtime")
    public Date createtime;

}
