/*
 * Carries a code, a message and a data block whose typed content is a list of entries, each with a
 * reason text, a numeric id, a sort key, a data state and a type. The data block uses the same
 * four names as DistributionOrderBean.DataBean. Here, though, deliverys and totlecount are untyped
 * and orderRejectedStatus is the typed list. The accessors only read and assign the public fields.
 */
package com.module.nrmdelivery.center.bean;

import java.util.List;

public class ReasonBean {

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

        public Object deliveriespickup;
        /**
         * Typed Object, so a value stored here is not known to be a List of DeliverysBean and must
         * be cast or converted before use as one.
         */
        public Object deliverys;
        public Object totlecount;
        public List<OrderRejectedStatusBean> orderRejectedStatus;

        public Object getDeliveriespickup() {
            return deliveriespickup;
        }

        public void setDeliveriespickup(Object deliveriespickup) {
            this.deliveriespickup = deliveriespickup;
        }

        public Object getDeliverys() {
            return deliverys;
        }

        public void setDeliverys(Object deliverys) {
            this.deliverys = deliverys;
        }

        public Object getTotlecount() {
            return totlecount;
        }

        public void setTotlecount(Object totlecount) {
            this.totlecount = totlecount;
        }

        public List<OrderRejectedStatusBean> getOrderRejectedStatus() {
            return orderRejectedStatus;
        }

        public void setOrderRejectedStatus(List<OrderRejectedStatusBean> orderRejectedStatus) {
            this.orderRejectedStatus = orderRejectedStatus;
        }

        /**
         * Static nested two levels deep: from outside it is named
         * ReasonBean.DataBean.OrderRejectedStatusBean and needs no enclosing instance.
         */
        public static class OrderRejectedStatusBean {

            public int datastate;
            public String reasonrejection;
            /**
             * An int here, while DeliverysBean stores rejectedstatusid as an Object, so comparing
             * them needs a conversion.
             */
            public int rejectedstatusid;
            /**
             * sortid is only stored; nothing here orders the list by it, so entries stay in the
             * order they were added.
             */
            public int sortid;
            public int type;

            public int getDatastate() {
                return datastate;
            }

            public void setDatastate(int datastate) {
                this.datastate = datastate;
            }

            public String getReasonrejection() {
                return reasonrejection;
            }

            public void setReasonrejection(String reasonrejection) {
                this.reasonrejection = reasonrejection;
            }

            public int getRejectedstatusid() {
                return rejectedstatusid;
            }

            public void setRejectedstatusid(int rejectedstatusid) {
                this.rejectedstatusid = rejectedstatusid;
            }

            public int getSortid() {
                return sortid;
            }

            public void setSortid(int sortid) {
                this.sortid = sortid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
