/*
 * Describes one order for delivery: address and map position, receiver contact, order and paid
 * amounts, status values, the assigned employee, several timestamps and a list of payment entries.
 * All getters come first in name order, then all setters, and each one only reads or assigns a
 * single field. The nested payment type holds more per entry than DeliveryPaymentBean's entries,
 * adding order code, method name and a sync flag. DistributionOrderBean.DataBean holds a list of
 * these.
 */
package com.module.nrmdelivery.center.bean;

import java.util.Date;
import java.util.List;

public class DeliverysBean {

    public String addressdescription;
    /**
     * amountpaid and orderamount are separate doubles; nothing here derives either one from the
     * other or from the payment entries' amounts.
     */
    public double amountpaid;
    public String callinginphone;
    public String cancelledreason;
    /**
     * Declared as Date, but its getter returns Object.
     */
    public Date cancelledtime;
    public Date createddate;
    /**
     * A String kept apart from the Date field deliverydate; no conversion between the two happens
     * here.
     */
    public String deliverdateext;
    public String deliverycode;
    public Date deliverydate;
    public int departmentid;
    /**
     * An int rather than a boolean, so any int value is stored, not only 0 and 1.
     */
    public int isplanshipping;
    /**
     * latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
     * position at 0,0.
     */
    public double latitude;
    public double longitude;
    public double orderamount;
    public String ordercode;
    public int orderdelemployeeid;
    public String orderdelemployeename;
    public String orderdelstatuskey;
    public Date orderreceivedtime;
    public Date ordersubmittime;
    public String paystatusname;
    public int paystatustype;
    public String receivercustomername;
    public String receivercustomerphone;
    /**
     * Typed Object, unlike the int rejectedstatusid in ReasonBean's OrderRejectedStatusBean;
     * matching the two needs a cast or conversion first, and the value may be null.
     */
    public Object rejectedstatusid;
    public int rowid;
    /**
     * Null until set; the getter and setter hand over the list itself, so the caller and this bean
     * share one list.
     */
    public List<PaymentmethodinfosBean> paymentmethodinfos;

    public String getAddressdescription() {
        return addressdescription;
    }

    public double getAmountpaid() {
        return amountpaid;
    }

    public String getCallinginphone() {
        return callinginphone;
    }

    public String getCancelledreason() {
        return cancelledreason;
    }

    /**
     * The return type is Object even though the field is a Date, so callers cast to Date before
     * using date methods; a null field returns null, and casting null succeeds.
     */
    public Object getCancelledtime() {
        return cancelledtime;
    }

    public Date getCreateddate() {
        return createddate;
    }

    public String getDeliverdateext() {
        return deliverdateext;
    }

    public String getDeliverycode() {
        return deliverycode;
    }

    public Date getDeliverydate() {
        return deliverydate;
    }

    public int getDepartmentid() {
        return departmentid;
    }

    public int getIsplanshipping() {
        return isplanshipping;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getOrderamount() {
        return orderamount;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public int getOrderdelemployeeid() {
        return orderdelemployeeid;
    }

    public String getOrderdelemployeename() {
        return orderdelemployeename;
    }

    public String getOrderdelstatuskey() {
        return orderdelstatuskey;
    }

    public Date getOrderreceivedtime() {
        return orderreceivedtime;
    }

    public Date getOrdersubmittime() {
        return ordersubmittime;
    }

    public List<PaymentmethodinfosBean> getPaymentmethodinfos() {
        return paymentmethodinfos;
    }

    public String getPaystatusname() {
        return paystatusname;
    }

    public int getPaystatustype() {
        return paystatustype;
    }

    public String getReceivercustomername() {
        return receivercustomername;
    }

    public String getReceivercustomerphone() {
        return receivercustomerphone;
    }

    /**
     * Returns whatever object was stored, including null; callers check its runtime type before
     * use.
     */
    public Object getRejectedstatusid() {
        return rejectedstatusid;
    }

    public int getRowid() {
        return rowid;
    }

    /**
     * Setters follow in the same name order as the getters; none checks its argument, so null
     * strings and negative numbers are stored as given.
     */
    public void setAddressdescription(String addressdescription) {
        this.addressdescription = addressdescription;
    }

    public void setAmountpaid(double amountpaid) {
        this.amountpaid = amountpaid;
    }

    public void setCallinginphone(String callinginphone) {
        this.callinginphone = callinginphone;
    }

    public void setCancelledreason(String cancelledreason) {
        this.cancelledreason = cancelledreason;
    }

    /**
     * Takes a Date, so only a Date or null can reach the field, even though the getter hands it
     * back as Object.
     */
    public void setCancelledtime(Date cancelledtime) {
        this.cancelledtime = cancelledtime;
    }

    public void setCreateddate(Date createddate) {
        this.createddate = createddate;
    }

    public void setDeliverdateext(String deliverdateext) {
        this.deliverdateext = deliverdateext;
    }

    public void setDeliverycode(String deliverycode) {
        this.deliverycode = deliverycode;
    }

    public void setDeliverydate(Date deliverydate) {
        this.deliverydate = deliverydate;
    }

    public void setDepartmentid(int departmentid) {
        this.departmentid = departmentid;
    }

    public void setIsplanshipping(int isplanshipping) {
        this.isplanshipping = isplanshipping;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOrderamount(double orderamount) {
        this.orderamount = orderamount;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public void setOrderdelemployeeid(int orderdelemployeeid) {
        this.orderdelemployeeid = orderdelemployeeid;
    }

    public void setOrderdelemployeename(String orderdelemployeename) {
        this.orderdelemployeename = orderdelemployeename;
    }

    public void setOrderdelstatuskey(String orderdelstatuskey) {
        this.orderdelstatuskey = orderdelstatuskey;
    }

    public void setOrderreceivedtime(Date orderreceivedtime) {
        this.orderreceivedtime = orderreceivedtime;
    }

    public void setOrdersubmittime(Date ordersubmittime) {
        this.ordersubmittime = ordersubmittime;
    }

    public void setPaymentmethodinfos(List<PaymentmethodinfosBean> paymentmethodinfos) {
        this.paymentmethodinfos = paymentmethodinfos;
    }

    public void setPaystatusname(String paystatusname) {
        this.paystatusname = paystatusname;
    }

    public void setPaystatustype(int paystatustype) {
        this.paystatustype = paystatustype;
    }

    public void setReceivercustomername(String receivercustomername) {
        this.receivercustomername = receivercustomername;
    }

    public void setReceivercustomerphone(String receivercustomerphone) {
        this.receivercustomerphone = receivercustomerphone;
    }

    public void setRejectedstatusid(Object rejectedstatusid) {
        this.rejectedstatusid = rejectedstatusid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    /**
     * Static nested payment entry, a different class from
     * DeliveryPaymentBean.PaymentmethodinfosBean, so a list typed with one cannot be assigned to a
     * field typed with the other.
     */
    public static class PaymentmethodinfosBean {

        /**
         * A String here, whereas the outer bean's createddate is a Date; no parsing or formatting
         * between them happens in this class.
         */
        public String createddate;
        /**
         * description, paycode and posid are typed Object and accept any value, including null, so
         * readers check the runtime type before use.
         */
        public Object description;
        /**
         * An int flag, so any int is stored as given.
         */
        public int isSync;
        public String ordercode;
        public Object paycode;
        public double paymentamount;
        /**
         * The method text and paymentmethodid are stored independently; nothing keeps the name in
         * step with the id.
         */
        public String paymentmethod;
        public int paymentmethodid;
        public Object posid;

        public String getCreateddate() {
            return createddate;
        }

        public Object getDescription() {
            return description;
        }

        public int getIsSync() {
            return isSync;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public Object getPaycode() {
            return paycode;
        }

        public double getPaymentamount() {
            return paymentamount;
        }

        public String getPaymentmethod() {
            return paymentmethod;
        }

        public int getPaymentmethodid() {
            return paymentmethodid;
        }

        public Object getPosid() {
            return posid;
        }

        public void setCreateddate(String createddate) {
            this.createddate = createddate;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setIsSync(int isSync) {
            this.isSync = isSync;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public void setPaycode(Object paycode) {
            this.paycode = paycode;
        }

        public void setPaymentamount(double paymentamount) {
            this.paymentamount = paymentamount;
        }

        public void setPaymentmethod(String paymentmethod) {
            this.paymentmethod = paymentmethod;
        }

        public void setPaymentmethodid(int paymentmethodid) {
            this.paymentmethodid = paymentmethodid;
        }

        public void setPosid(Object posid) {
            this.posid = posid;
        }
    }
}
