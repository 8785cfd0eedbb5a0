/*
 * Carries a status code, a message and a list of per-person records. Each record has an id, name,
 * department id, mobile number, a numeric status with its text form, and a type. Fields are public
 * and the accessors only read or assign them, so nothing is validated or copied.
 */
package com.module.nrmdelivery.center.bean;

import java.util.List;

/**
 * 配送员数据
 */
public class Deliverymanlist {

    public int code;
    public String msg;
    /**
     * Stays null until assigned; the getter returns the same list object, so changes made through
     * it show up here.
     */
    public List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        public int deliveryid;
        public String deliveryname;
        public int deptid;
        public String mobile;
        /**
         * status and statusdesc are set independently; nothing here keeps the text in step with
         * the number.
         */
        public int status;
        public String statusdesc;
        /**
         * Unset int fields read as 0, so a record whose id or type was never assigned looks the
         * same as one assigned 0.
         */
        public int type;

        public int getDeliveryid() {
            return deliveryid;
        }

        public void setDeliveryid(int deliveryid) {
            this.deliveryid = deliveryid;
        }

        public String getDeliveryname() {
            return deliveryname;
        }

        public void setDeliveryname(String deliveryname) {
            this.deliveryname = deliveryname;
        }

        public int getDeptid() {
            return deptid;
        }

        public void setDeptid(int deptid) {
            this.deptid = deptid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusdesc() {
            return statusdesc;
        }

        public void setStatusdesc(String statusdesc) {
            this.statusdesc = statusdesc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
