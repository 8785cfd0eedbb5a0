/*
 * Gson-mapped zone record bound to the keys named in @SerializedName; autoid and zoneid are
 * separate keys and both are kept.
 */
package com.store.jkdmanager.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * zone的分区实体类
 */

public class ZoneAO extends Base {


    /**
     * autoid : 10000
     * zonecode : d1530d77b18b4154ae45c9349142a909
     * zonename : 分区01
     * description : 描述01
     * createtime : on May 6, 2017 5:08:30 PM
     * createby : 123
     * updatetime : 2017-05-03 13:17:48
     * isenable : 1
     * departmentid : 123
     * zoneid : 10000
     * isrestock : 0
     */

    @SerializedName("autoid")
    public Long autoid;
    @SerializedName("zonecode")
    public String zonecode;
    @SerializedName("zonename")
    public String zonename;
    @SerializedName("description")
    public String description;
    @SerializedName("createtime")
    public Date createtime;
    @SerializedName("createby")
    public String createby;
    /**
     * Unlike createtime, which is parsed into a Date, updatetime stays as the server's raw text.
     */
    @SerializedName("updatetime")
    public String updatetime;
    @SerializedName("updateby")
    public String updateby;
    /**
     * isenable and isrestock are doubles, so a JSON 1 reads as 1.0 and a missing key gives 0.0;
     * compare them numerically, not as strings.
     */
    @SerializedName("isenable")
    public double isenable;
    @SerializedName("departmentid")
    public Long departmentid;
    @SerializedName("departmentname")
    public String departmentname;
    @SerializedName("zoneid")
    public Long zoneid;
    @SerializedName("isrestock")
    public double isrestock;


}
