/*
 * Wraps a reply made of a numeric code, a message and a data block. The data block, DataBean,
 * holds a list of order headers, a list of detail lines and a total count, plus three Object
 * fields that the sample leaves null. DataBean declares its own AllocatesBean, so the headers in
 * it are that nested type, not the top-level AllocatesBean of this package, while detail lines use
 * the top-level AllocatedetailBean. A reader goes from code and msg to data and then to its lists,
 * and each of these references may be null.
 */
package com.store.jkdmanager.bean.allocation;

import com.store.jkdmanager.bean.Base;

import java.util.Date;
import java.util.List;

public class AllocationBean extends Base {
    /**
     * code : 1
     * msg : 获取成功
     * data : {"allocates":[...],"productViews":null,"allocateDetails":[...],"productcount":null,"totlecount":48,"productnum":null}
     */


    public int code;
    public String msg;
    /**
     * Stays null when the reply has no data key, so check it before reaching the lists.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class, so code outside AllocationBean can only create one
     * through an existing instance, as outer.new DataBean().
     */
    public class DataBean {
        /**
         * allocates : 调拨单列表
         * productViews : null
         * allocateDetails : 调拨单明细列表
         * productcount : null
         * totlecount : 48
         * productnum : null
         */

        public Object productViews;
        public Object productcount;
        /**
         * totlecount is a separate value from the list sizes; nothing here ties it to
         * allocates.size() or allocateDetails.size().
         */
        public int totlecount;
        public Object productnum;
        /**
         * Inside DataBean the simple name AllocatesBean resolves to the nested class declared
         * below, which shadows the package-level one, so elements here lack goodnum, skunum,
         * address and the paging fields.
         */
        public List<AllocatesBean> allocates;
        /**
         * No nested AllocatedetailBean exists, so this list uses the top-level class from this
         * package.
         */
        public List<AllocatedetailBean> allocateDetails;

        public Object getProductViews() {
            return productViews;
        }

        public void setProductViews(Object productViews) {
            this.productViews = productViews;
        }

        public Object getProductcount() {
            return productcount;
        }

        public void setProductcount(Object productcount) {
            this.productcount = productcount;
        }

        public int getTotlecount() {
            return totlecount;
        }

        public void setTotlecount(int totlecount) {
            this.totlecount = totlecount;
        }

        public Object getProductnum() {
            return productnum;
        }

        public void setProductnum(Object productnum) {
            this.productnum = productnum;
        }

        /**
         * The returned elements are the nested AllocatesBean type; they cannot be assigned to the
         * top-level AllocatesBean and would need field-by-field copying.
         */
        public List<AllocatesBean> getAllocates() {
            return allocates;
        }

        public void setAllocates(List<AllocatesBean> allocates) {
            this.allocates = allocates;
        }

        public List<AllocatedetailBean> getAllocateDetails() {
            return allocateDetails;
        }

        public void setAllocateDetails(List<AllocatedetailBean> allocateDetails) {
            this.allocateDetails = allocateDetails;
        }

    /**
     * Inner class of DataBean, so each instance needs an enclosing DataBean; it mirrors the
     * top-level AllocatesBean with many fields dropped and allocatedetail typed Object instead of
     * a list.
     */
    public class AllocatesBean {
            /**
             * autoid : 10000
             * fromdepartment : 11525
             * fromdepartname : 一号仓分公司
             * isenable : 1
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
             * employeeid : null
             * statusext : 待审核
             * printby : 张三
             * allocatedetailstr : null
             * allocatedetail : null
             * receivedtime : 2017-08-10 15:45:45
             */

            public int autoid;
            public int fromdepartment;
            public String fromdepartname;
            /**
             * isenable is an int here, so an absent key reads as 0.
             */
            public int isenable;

            public String todepartname;
            public String receivedby;
            public String createby;
            public int todepartment;
            public int status;
            public String remark;
            public String printtime;
            public String allocatesn;
            /**
             * Only createtime is a Date in this class; the other times remain text.
             */
            public Date createtime;
            public String sendby;
            public String sendtime;
            public Object employeeid;
            public String statusext;
            public String printby;
            public Object allocatedetailstr;

            /**
             * Object rather than a list, so any detail lines delivered here arrive untyped (with
             * Gson, a list of maps) and need converting before use.
             */
            public Object allocatedetail;
            public String receivedtime;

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

            public Object getEmployeeid() {
                return employeeid;
            }

            public void setEmployeeid(Object employeeid) {
                this.employeeid = employeeid;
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
             * Returns the raw untyped value; cast only after checking what it holds.
             */
            public Object getAllocatedetail() {
                return allocatedetail;
            }

            public void setAllocatedetail(Object allocatedetail) {
                this.allocatedetail = allocatedetail;
            }

            public String getReceivedtime() {
                return receivedtime;
            }

            public void setReceivedtime(String receivedtime) {
                this.receivedtime = receivedtime;
            }
        }
    }

}
