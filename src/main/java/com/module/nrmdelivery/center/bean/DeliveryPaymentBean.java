/*
 * Holds a list of payment entries, each pairing an int method id with a double amount; the public
 * fields and plain accessors let values be read or written directly or through getters and
 * setters.
 */
package com.module.nrmdelivery.center.bean;

import java.util.List;

public class DeliveryPaymentBean {

    public List<PaymentmethodinfosBean> paymentmethodinfos;

    public List<PaymentmethodinfosBean> getPaymentmethodinfos() {
        return paymentmethodinfos;
    }

    public void setPaymentmethodinfos(List<PaymentmethodinfosBean> paymentmethodinfos) {
        this.paymentmethodinfos = paymentmethodinfos;
    }

    /**
     * Static nested entry type, created without an enclosing instance; it is a separate class from
     * DeliverysBean.PaymentmethodinfosBean despite sharing the simple name.
     */
    public static class PaymentmethodinfosBean {

        public double paymentamount;
        public int paymentmethodid;

        public double getPaymentamount() {
            return paymentamount;
        }

        public void setPaymentamount(double paymentamount) {
            this.paymentamount = paymentamount;
        }

        public int getPaymentmethodid() {
            return paymentmethodid;
        }

        public void setPaymentmethodid(int paymentmethodid) {
            this.paymentmethodid = paymentmethodid;
        }
    }
}
