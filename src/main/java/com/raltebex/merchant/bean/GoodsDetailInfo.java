/*
 * Holds an older goods-detail reply as public fields with setters and no getters, so readers use
 * the fields directly.
 */
package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 旧版商品详情（merchants_goods/goods_info.htm）
 */
public class GoodsDetailInfo {
	/**
	 * success and err_code carry the reply status in the same object as the goods data;
	 * is_business and is_main are ints, not booleans.
	 */
	public int success, err_code, goods_id, is_business, is_main, shop_id;
	/**
	 * distance and minimum arrive as strings, so any number shown for them is taken as given
	 * rather than computed here.
	 */
	public String err_msg, goods_name, goods_thumb, goods_desc, brand_name, mobile, mobile1, shop_name, distance,
			minimum, sub_title;
	/**
	 * Prices and star rating are doubles, so money values can carry binary rounding and need
	 * formatting before display.
	 */
	public double market_price, shop_price, star;
	/**
	 * goods_thumbs holds several images while goods_thumb holds a single one; the list stays null
	 * until setGoods_thumbs is called.
	 */
	public List<String> goods_thumbs;

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setIs_business(int is_business) {
		this.is_business = is_business;
	}

	public void setIs_main(int is_main) {
		this.is_main = is_main;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setGoods_thumbs(List<String> goods_thumbs) {
		this.goods_thumbs = goods_thumbs;
	}
}
