/*
 * Bundles what an order confirmation needs: the delivery Address, the goods as a JSON text string,
 * and the price summary.
 */
package com.raltebex.merchant.bean;

public class ConfirmOrder extends Base {

    public Address address;// 地址
    public String jsonArray;// 订单商品

    /**
     * Starts non-null, so getConfirmOrderAmount returns null only after
     * setConfirmOrderAmount(null) is called.
     */
    public ConfirmOrderAmount confirmOrderAmount = new ConfirmOrderAmount();// 购买信息总价格、数量

    public Address getAddress() {
        return address;
    }

    public ConfirmOrderAmount getConfirmOrderAmount() {
        return confirmOrderAmount;
    }

    public String getJsonArray() {
        return jsonArray;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setConfirmOrderAmount(ConfirmOrderAmount confirmOrderAmount) {
        this.confirmOrderAmount = confirmOrderAmount;
    }

    public void setJsonArray(String jsonArray) {
        this.jsonArray = jsonArray;
    }

}
