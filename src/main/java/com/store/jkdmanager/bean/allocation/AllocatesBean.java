/*
 * Holds one transfer order header and, when present, its detail lines as AllocatedetailBean
 * objects. Besides the order data it carries pageIndex, pageSize and several Object-typed fields
 * that the sample shows as null. Each field is public and also exposed through a getter and setter
 * that touch it directly, with no validation or copying. Fields typed Object take whatever JSON
 * value arrives, so callers must check and cast what they read.
 */
package com.store.jkdmanager.bean.allocation;

import com.store.jkdmanager.bean.Base;

import java.util.Date;
import java.util.List;

/**
 * description: 调拨单实体类
*/

public class AllocatesBean extends Base {


    /**
     * autoid : 10000
     * fromdepartment : 11525
     * fromdepartname : 一号仓分公司
     * isenable : 1
     * goodnum : 0
     * skunum : 0
     * todepartname : 二号仓分公司
     * receivedby : 李四
     * createby : 孙八
     * todepartment : 11312
     * status : 0
     * remark : （必填）
     * printtime : 2017-04-10 15:45:45
     * allocatesn : TB1234566
     * createtime : 2017-04-10 15:45:45
     * sendby : 张三
     * sendtime : 2017-04-10 15:45:45
     * departmentid : null
     * statusext : 待审核
     * printby : 张三
     * allocatedetailstr : null
     * allocatedetail : null
     * receivedtime : 2017-08-10 15:45:45
     * userid : null
     * pageIndex : 1
     * pageSize : 1
     * logintoken : null
     * employeeid : null
     * username : null
     * corporationId : null
     * corporationID : null
     * version : null
     * channelcode : null
     */

    public int autoid;
    /**
     * Ids and names for each side are stored separately; nothing keeps fromdepartment in step with
     * fromdepartname, or todepartment with todepartname.
     */
    public int fromdepartment;
    public String fromdepartname;
    /**
     * isenable is an int flag here, whereas ZoneAO keeps its isenable as a double.
     */
    public int isenable;
    /**
     * goodnum and skunum are primitives, so a missing key yields 0, the same as a real zero count.
     */
    public int goodnum;
    public int skunum;
    public String address;
    public String todepartname;
    public String receivedby;
    public String createby;
    public int todepartment;
    /**
     * status is the numeric code and statusext its text form; they are independent fields, so
     * setStatus does not update statusext.
     */
    public int status;
    public String remark;
    public String printtime;
    public String allocatesn;
    /**
     * createtime is a Date while printtime, sendtime and receivedtime stay as text, so only this
     * one needs date parsing when read from JSON.
     */
    public Date createtime;
    public String sendby;
    public String sendtime;
    /**
     * Declared Object because the sample only shows null; if Gson fills it from a JSON number it
     * becomes a Double, and from a JSON object it becomes a map.
     */
    public Object departmentid;
    public String statusext;
    public String printby;
    public Object allocatedetailstr;
    /**
     * May be null, as in the sample, so iterate only after a null check.
     */
    public List<AllocatedetailBean> allocatedetail;
    public String receivedtime;
    public Object userid;
    /**
     * pageIndex and pageSize read 0 when absent or unset, while the sample starts pageIndex at 1.
     */
    public int pageIndex;
    public int pageSize;
    public Object logintoken;
    public Object employeeid;
    public Object username;
    /**
     * corporationId and corporationID are two distinct fields because JSON keys and Java names are
     * case-sensitive; each binds only to the key with its exact casing.
     */
    public Object corporationId;
    public Object corporationID;
    public Object version;
    public String channelcode;

    public int getAutoid() {
        return autoid;
    }

    public void setAutoid(int autoid) {
        this.autoid = autoid;
    }

    public int getFromdepartment() {
        return fromdepartment;
    }

    public void setFromdepartment(int fromdepartment) {
        this.fromdepartment = fromdepartment;
    }

    public String getFromdepartname() {
        return fromdepartname;
    }

    public void setFromdepartname(String fromdepartname) {
        this.fromdepartname = fromdepartname;
    }

    public int getIsenable() {
        return isenable;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public int getGoodnum() {
        return goodnum;
    }

    public void setGoodnum(int goodnum) {
        this.goodnum = goodnum;
    }

    public int getSkunum() {
        return skunum;
    }

    public void setSkunum(int skunum) {
        this.skunum = skunum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTodepartname() {
        return todepartname;
    }

    public void setTodepartname(String todepartname) {
        this.todepartname = todepartname;
    }

    public String getReceivedby() {
        return receivedby;
    }

    public void setReceivedby(String receivedby) {
        this.receivedby = receivedby;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public int getTodepartment() {
        return todepartment;
    }

    public void setTodepartment(int todepartment) {
        this.todepartment = todepartment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrinttime() {
        return printtime;
    }

    public void setPrinttime(String printtime) {
        this.printtime = printtime;
    }

    public String getAllocatesn() {
        return allocatesn;
    }

    public void setAllocatesn(String allocatesn) {
        this.allocatesn = allocatesn;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public String getSendby() {
        return sendby;
    }

    public void setSendby(String sendby) {
        this.sendby = sendby;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * Returns the raw Object; cast it only after an instanceof check.
     */
    public Object getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(Object departmentid) {
        this.departmentid = departmentid;
    }

    public String getStatusext() {
        return statusext;
    }

    public void setStatusext(String statusext) {
        this.statusext = statusext;
    }

    public String getPrintby() {
        return printby;
    }

    public void setPrintby(String printby) {
        this.printby = printby;
    }

    public Object getAllocatedetailstr() {
        return allocatedetailstr;
    }

    public void setAllocatedetailstr(Object allocatedetailstr) {
        this.allocatedetailstr = allocatedetailstr;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<AllocatedetailBean> getAllocatedetail() {
        return allocatedetail;
    }

    /**
     * Keeps the given reference; later edits to the caller's list show up here.
     */
    public void setAllocatedetail(List<AllocatedetailBean> allocatedetail) {
        this.allocatedetail = allocatedetail;
    }

    public String getReceivedtime() {
        return receivedtime;
    }

    public void setReceivedtime(String receivedtime) {
        this.receivedtime = receivedtime;
    }

    public Object getUserid() {
        return userid;
    }

    public void setUserid(Object userid) {
        this.userid = userid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Object getLogintoken() {
        return logintoken;
    }

    public void setLogintoken(Object logintoken) {
        this.logintoken = logintoken;
    }

    public Object getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(Object employeeid) {
        this.employeeid = employeeid;
    }

    public Object getUsername() {
        return username;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    /**
     * Accessor pairs for the two case-variant corporation fields; use the pair that matches the
     * key the payload actually carries.
     */
    public Object getCorporationId() {
        return corporationId;
    }

    public void setCorporationId(Object corporationId) {
        this.corporationId = corporationId;
    }

    public Object getCorporationID() {
        return corporationID;
    }

    public void setCorporationID(Object corporationID) {
        this.corporationID = corporationID;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public String getChannelcode() {
        return channelcode;
    }

    public void setChannelcode(String channelcode) {
        this.channelcode = channelcode;
    }
}
