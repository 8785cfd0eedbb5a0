/*
 * Describes one product inside a promotion bundle: id, name, image path, quantity in the bundle
 * and unit price. Fields are public with plain accessors that assign or return them unchanged, and
 * toString prints all five.
 */
package com.raltebex.merchant.bean;

public class SuitProduct extends Base {

	/**
	 * 产品id
	 */
	public String product_id;

	/**
	 * 产品名称
	 */
	public String product_name;

	/**
	 * 产品图片地址
	 */
	public String img_path;

	/**
	 * 组合内产品数量
	 */
	public int suit_product_nums;

	/**
	 * 组合内产品单价
	 */
	public String suit_product_price;

	public String getImg_path() {
		return img_path;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getSuit_product_nums() {
		return suit_product_nums;
	}

	/**
	 * The price is text, so a line total needs parsing first, e.g. new
	 * BigDecimal("12.50").multiply(BigDecimal.valueOf(2)) gives 25.00 for a quantity of 2.
	 */
	public String getSuit_product_price() {
		return suit_product_price;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setSuit_product_nums(int suit_product_nums) {
		this.suit_product_nums = suit_product_nums;
	}

	public void setSuit_product_price(String suit_product_price) {
		this.suit_product_price = suit_product_price;
	}

	@Override
	public String toString() {
		return "SuitProduct{" +
				"product_id='" + product_id + '\'' +
				", product_name='" + product_name + '\'' +
				", img_path='" + img_path + '\'' +
				", suit_product_nums=" + suit_product_nums +
				", suit_product_price='" + suit_product_price + '\'' +
				'}';
	}
}
