/*
 * Holds the payment details of one order as public fields with matching getters and setters;
 * PayUtil.pay reads pay_mode from it to pick a channel and hands the whole object to that channel.
 * An order may be split into a buyer-collected part (the self fields) and a seller-delivered part
 * (the shop fields), each with its own id, number and price. All amounts are kept as strings and
 * nothing in this class parses or adds them.
 */
package com.raltebex.merchant.util;

import com.raltebex.merchant.bean.Base;

public class PayInfo extends Base {
    /**
     * Public constant, also returned by the static getSerialversionuid.
     */
    public static final long serialVersionUID = 1L;
    /**
     * orderId and orderSN are independent strings, both null until set.
     */
    public String orderId;//            string 订单ID
    public String orderSN;//订单号
    /**
     * Kept as an int rather than a boolean; an unset field defaults to 0, the no value.
     */
    public int is_self;// 是否是自己提货，1表示是，0表示否。
    public int shop_id;// 商户ID。
    public String shop_name;// 商户名称。
    public String pay_price;//        string 支付费用
    /**
     * Logistics fee, stored separately from pay_price; no method here combines them.
     */
    public String lgs_price;//        string 物流费用
    /**
     * Together with selfOrderSN and selfPayPrice this describes the buyer-collected part; the shop
     * fields mirror it for the seller-delivered part.
     */
    public String selfOrderId;//买家自提部分订单Id
    public String selfOrderSN;//买家自提部分订单号
    public String shopOrderId;//卖家配送部分订单id
    public String shopOrderSN;//卖家配送部分订单号
    public String selfPayPrice;//买家自提部分支付费用。
    public String firstOrderCouponTips;//首单优惠提示
    /**
     * Price of the seller-delivered part, paired with shopOrderId and shopOrderSN.
     */
    public String shopPayPrice;
    /**
     * money and pay_price are separate fields; setting one leaves the other unchanged.
     */
    public String money;//        string 支付费用
    /**
     * PayUtil.pay branches on this value: 101, 139 and 131 start Alipay, WeChat and the pay result
     * screen, the union one-key code opens DialogUnionPay, and 100, 178 and 150 start nothing
     * there.
     */
    public int pay_mode;//      int 支付方式 100：货到付款，101：支付宝，139：微信，131：现金，178：预存款，150：允许账期
    public String subject;
    public String decription;
    /**
     * Boolean whose getter is isShop and setter setShop, so JavaBean-style tools see it as a
     * property named shop.
     */
    public boolean isShop;

    public String getDecription() {
        return decription;
    }

    public String getFirstOrderCouponTips() {
        return firstOrderCouponTips;
    }

    public int getIs_self() {
        return is_self;
    }

    public String getLgs_price() {
        return lgs_price;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public int getPay_mode() {
        return pay_mode;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getSelfOrderId() {
        return selfOrderId;
    }

    public String getSelfOrderSN() {
        return selfOrderSN;
    }

    public String getSelfPayPrice() {
        return selfPayPrice;
    }

    public String getShopOrderId() {
        return shopOrderId;
    }

    public String getShopOrderSN() {
        return shopOrderSN;
    }

    public String getShopPayPrice() {
        return shopPayPrice;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isShop() {
        return isShop;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public void setFirstOrderCouponTips(String firstOrderCouponTips) {
        this.firstOrderCouponTips = firstOrderCouponTips;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public void setLgs_price(String lgs_price) {
        this.lgs_price = lgs_price;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public void setPay_mode(int pay_mode) {
        this.pay_mode = pay_mode;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setSelfOrderId(String selfOrderId) {
        this.selfOrderId = selfOrderId;
    }

    public void setSelfOrderSN(String selfOrderSN) {
        this.selfOrderSN = selfOrderSN;
    }

    public void setSelfPayPrice(String selfPayPrice) {
        this.selfPayPrice = selfPayPrice;
    }

    public void setShop(boolean shop) {
        isShop = shop;
    }

    public void setShopOrderId(String shopOrderId) {
        this.shopOrderId = shopOrderId;
    }

    public void setShopOrderSN(String shopOrderSN) {
        this.shopOrderSN = shopOrderSN;
    }

    public void setShopPayPrice(String shopPayPrice) {
        this.shopPayPrice = shopPayPrice;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Prints all 19 instance fields in declaration order; null strings appear as null.
     */
    @Override
    public String toString() {
        return "PayInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderSN='" + orderSN + '\'' +
                ", is_self=" + is_self +
                ", shop_id=" + shop_id +
                ", shop_name='" + shop_name + '\'' +
                ", pay_price='" + pay_price + '\'' +
                ", lgs_price='" + lgs_price + '\'' +
                ", selfOrderId='" + selfOrderId + '\'' +
                ", selfOrderSN='" + selfOrderSN + '\'' +
                ", shopOrderId='" + shopOrderId + '\'' +
                ", shopOrderSN='" + shopOrderSN + '\'' +
                ", selfPayPrice='" + selfPayPrice + '\'' +
                ", firstOrderCouponTips='" + firstOrderCouponTips + '\'' +
                ", shopPayPrice='" + shopPayPrice + '\'' +
                ", money='" + money + '\'' +
                ", pay_mode=" + pay_mode +
                ", subject='" + subject + '\'' +
                ", decription='" + decription + '\'' +
                ", isShop=" + isShop +
                '}';
    }

    /**
     * Static accessor that returns the constant 1 regardless of any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
