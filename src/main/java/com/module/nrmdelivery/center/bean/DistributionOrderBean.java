/*
 * Wraps a status code, a message and one data block. The block holds a list of DeliverysBean
 * orders, a count, a date and two loosely typed values. The accessors only read and assign the
 * public fields.
 */
package com.module.nrmdelivery.center.bean;

import java.util.Date;
import java.util.List;

/**
 * @class 获取配送订单数据
 */
public class DistributionOrderBean {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * deliveriespickup and orderRejectedStatus are typed Object, so any stored value is kept
         * as is and callers check its type; ReasonBean gives orderRejectedStatus a typed list
         * instead.
         */
        public Object deliveriespickup;
        public Object orderRejectedStatus;
        public Date sysdate;
        /**
         * totlecount is set on its own and is not derived from deliverys, so it can differ from
         * deliverys.size(); it reads 0 when unset.
         */
        public int totlecount;
        public List<DeliverysBean> deliverys;

        public Object getDeliveriespickup() {
            return deliveriespickup;
        }

        public void setDeliveriespickup(Object deliveriespickup) {
            this.deliveriespickup = deliveriespickup;
        }

        public Object getOrderRejectedStatus() {
            return orderRejectedStatus;
        }

        public void setOrderRejectedStatus(Object orderRejectedStatus) {
            this.orderRejectedStatus = orderRejectedStatus;
        }

        public Date getSysdate() {
            return sysdate;
        }

        public void setSysdate(Date sysdate) {
            this.sysdate = sysdate;
        }

        public int getTotlecount() {
            return totlecount;
        }

        public void setTotlecount(int totlecount) {
            this.totlecount = totlecount;
        }

        public List<DeliverysBean> getDeliverys() {
            return deliverys;
        }

        public void setDeliverys(List<DeliverysBean> deliverys) {
            this.deliverys = deliverys;
        }

    }
}
