/*
 * Holds the price and count summary of an order confirmation; it has no logic beyond accessors, so
 * every figure comes from whoever fills it, and nothing here checks that prices, discount and
 * points agree with each other.
 */
package com.raltebex.merchant.bean;

public class ConfirmOrderAmount extends Base {

    /**
     * Counts are ints defaulting to 0, while the totals and prices below are text.
     */
    public int couponNum;
    public int shopCouponNum;
    /**
     * Quantities and amounts are Strings, so callers parse them before arithmetic, and an unset
     * one is null rather than zero.
     */
    public String total_number;
    public String total_price;
    public String payWayId;
    public String payPrice;
    public String discount;
    public String expensesPrice;
    public String stockoutGifts;
    public String selfTotalPrice;
    /**
     * Stays false when nothing sets it.
     */
    public boolean carriageFree;
    public int usablePoints;// 可用积分
    public int returnPoints;// 返还积分
    /**
     * The only fractional number held as a double, so it defaults to 0.0 rather than null like the
     * String amounts.
     */
    public double usableBalance;// 可用余额

    public int getCouponNum() {
        return couponNum;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExpensesPrice() {
        return expensesPrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getPayWayId() {
        return payWayId;
    }

    public int getReturnPoints() {
        return returnPoints;
    }

    public String getSelfTotalPrice() {
        return selfTotalPrice;
    }

    public int getShopCouponNum() {
        return shopCouponNum;
    }

    public String getStockoutGifts() {
        return stockoutGifts;
    }

    /**
     * Accessor names keep the field's underscore, e.g. getTotal_number and setTotal_number, which
     * JavaBeans introspection maps to the property total_number.
     */
    public String getTotal_number() {
        return total_number;
    }

    public String getTotal_price() {
        return total_price;
    }

    public double getUsableBalance() {
        return usableBalance;
    }

    public int getUsablePoints() {
        return usablePoints;
    }

    public boolean isCarriageFree() {
        return carriageFree;
    }

    public void setCarriageFree(boolean carriageFree) {
        this.carriageFree = carriageFree;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExpensesPrice(String expensesPrice) {
        this.expensesPrice = expensesPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayWayId(String payWayId) {
        this.payWayId = payWayId;
    }

    public void setReturnPoints(int returnPoints) {
        this.returnPoints = returnPoints;
    }

    public void setSelfTotalPrice(String selfTotalPrice) {
        this.selfTotalPrice = selfTotalPrice;
    }

    public void setShopCouponNum(int shopCouponNum) {
        this.shopCouponNum = shopCouponNum;
    }

    public void setStockoutGifts(String stockoutGifts) {
        this.stockoutGifts = stockoutGifts;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setUsableBalance(double usableBalance) {
        this.usableBalance = usableBalance;
    }

    public void setUsablePoints(int usablePoints) {
        this.usablePoints = usablePoints;
    }

    /**
     * Emits fields in a different order from their declarations and wraps String values in single
     * quotes, so an unset total_price prints as total_price='null'.
     */
    @Override
    public String toString() {
        return "ConfirmOrderAmount{" + "total_number='" + total_number + '\'' + ", total_price='"
                + total_price + '\'' + ", discount='" + discount + '\'' + ", stockoutGifts='"
                + stockoutGifts + '\'' + ", payWayId='" + payWayId + '\''
                + ", expensesPrice='" + expensesPrice + '\'' + ", payPrice='" + payPrice + '\''
                + ", selfTotalPrice='" + selfTotalPrice + '\'' + ", carriageFree=" + carriageFree
                + ", couponNum=" + couponNum + ", shopCouponNum=" + shopCouponNum
                + ", usablePoints=" + usablePoints + ", returnPoints=" + returnPoints
                + ", usableBalance=" + usableBalance + '}';
    }
}
