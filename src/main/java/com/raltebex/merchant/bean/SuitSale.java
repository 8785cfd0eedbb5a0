/*
 * Describes one promotion bundle: an activity id, key and value strings, total and discount prices
 * as text, and its SuitProduct entries. Accessors assign and return fields without checks or
 * copies, and toString prints all six fields.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class SuitSale extends Base {
	/**
	 * 促销组合id
	 */
	public String suit_act_id;

	/**
	 * 多个产品合作组合的总称
	 */
	public String key;

	/**
	 * 组合所包含的产品数量
	 */
	public String value;

	/**
	 * 促销组合的总价格
	 */
	public String suit_price;

	/**
	 * 组合中打折价格
	 */
	public String suit_discount_price;

	/**
	 * 组合内的产品
	 */
	public List<SuitProduct> suitProducts;

	public String getKey() {
		return key;
	}

	/**
	 * suitProducts starts null, and setSuitProducts keeps the caller's list, so changes to that
	 * list show through here.
	 */
	public List<SuitProduct> getSuitProducts() {
		return suitProducts;
	}

	public String getSuit_act_id() {
		return suit_act_id;
	}

	public String getSuit_discount_price() {
		return suit_discount_price;
	}

	public String getSuit_price() {
		return suit_price;
	}

	/**
	 * value is a String and nothing here ties it to suitProducts.size(), so parse it before
	 * comparing counts.
	 */
	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSuitProducts(List<SuitProduct> suitProducts) {
		this.suitProducts = suitProducts;
	}

	public void setSuit_act_id(String suit_act_id) {
		this.suit_act_id = suit_act_id;
	}

	public void setSuit_discount_price(String suit_discount_price) {
		this.suit_discount_price = suit_discount_price;
	}

	public void setSuit_price(String suit_price) {
		this.suit_price = suit_price;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "SuitSale{" +
				"suit_act_id=" + suit_act_id +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				", suit_price='" + suit_price + '\'' +
				", suit_discount_price='" + suit_discount_price + '\'' +
				", suitProducts=" + suitProducts +
				'}';
	}
}
