/*
 * Holds the result of placing an order: id and number, amounts to pay, payment mode, shop flags,
 * points, presale countdown and PayInfo entries. Accessors assign or return fields without checks.
 * toString prints every instance field except isPresellOrder and presellCountdown.
 */
package com.raltebex.merchant.bean;

import com.raltebex.merchant.util.PayInfo;

import java.util.List;

/**
 * 
 * 下单成功
 * 
 */
public class OrderSuccess extends Base {

	public String order_id;

	public String order_sn;

    public String firstOrderCouponTips; // 返还多少
	/**
	 * The two flags are independent; nothing here rejects isAllShop true with isHasShop false.
	 */
	public boolean isAllShop; // 订单里是否全是店铺订单
	public boolean isHasShop; // 订单里是否有店铺订单
	public int pay_mode; // 支付方式

	/**
	 * Both amounts are text, so compare or add them only after parsing.
	 */
	public String pay_price; // 应支付金额
	public String lgs_price; // 运费
	
	public int returnPoints;

	public boolean isPresellOrder; // 是否是定金预售订单
	/**
	 * Stays 0 unless set, so 0 alone does not mark a non-presale order; check isPresellOrder.
	 */
	public long presellCountdown; // 付尾款倒计时时间

    public String getFirstOrderCouponTips() {
        return firstOrderCouponTips;
    }

    public void setFirstOrderCouponTips(String firstOrderCouponTips) {
        this.firstOrderCouponTips = firstOrderCouponTips;
    }

    public String getLgs_price() {
		return lgs_price;
	}

	public void setLgs_price(String lgs_price) {
		this.lgs_price = lgs_price;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public int getPay_mode() {
		return pay_mode;
	}

	public String getPay_price() {
		return pay_price;
	}

	public boolean isAllShop() {
		return isAllShop;
	}

	public boolean isHasShop() {
		return isHasShop;
	}

	public boolean isPresellOrder() {
		return isPresellOrder;
	}

	public void setAllShop(boolean isAllShop) {
		this.isAllShop = isAllShop;
	}

	public void setHasShop(boolean isHasShop) {
		this.isHasShop = isHasShop;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setPay_mode(int pay_mode) {
		this.pay_mode = pay_mode;
	}

	public void setPay_price(String pay_price) {
		this.pay_price = pay_price;
	}

	public void setPresellOrder(boolean isPresellOrder) {
		this.isPresellOrder = isPresellOrder;
	}

	public long getPresellCountdown() {
		return presellCountdown;
	}

	public void setPresellCountdown(long presellCountdown) {
		this.presellCountdown = presellCountdown;
	}

	public int getReturnPoints() {
		return returnPoints;
	}

	public void setReturnPoints(int returnPoints) {
		this.returnPoints = returnPoints;
	}

	/**
	 * Declared after the accessors but an ordinary field; starts null, and setPayInfoList keeps
	 * the caller's list rather than a copy.
	 */
	public List<PayInfo> payInfoList;

	public List<PayInfo> getPayInfoList() {
		return payInfoList;
	}

	public void setPayInfoList(List<PayInfo> payInfoList) {
		this.payInfoList = payInfoList;
	}

	@Override
	public String toString() {
		return "OrderSuccess{" +
				"firstOrderCouponTips='" + firstOrderCouponTips + '\'' +
				", isAllShop=" + isAllShop +
				", isHasShop=" + isHasShop +
				", pay_mode=" + pay_mode +
				", order_id='" + order_id + '\'' +
				", order_sn='" + order_sn + '\'' +
				", pay_price='" + pay_price + '\'' +
				", lgs_price='" + lgs_price + '\'' +
				", returnPoints=" + returnPoints +
				", payInfoList=" + payInfoList +
				'}';
	}
}
