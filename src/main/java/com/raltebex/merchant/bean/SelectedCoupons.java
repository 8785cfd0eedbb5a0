/*
 * Maps a string key to the chosen CouponV2; the map starts null and setMap keeps the caller's
 * instance.
 */
package com.raltebex.merchant.bean;

import java.io.Serializable;
import java.util.Map;

public class SelectedCoupons implements Serializable {
	// 购物车商品id（包括组合商品） : 优惠券
	public Map<String, CouponV2> map;

	public Map<String, CouponV2> getMap() {
		return map;
	}

	public void setMap(Map<String, CouponV2> map) {
		this.map = map;
	}
}
