/*
 * Holds a product list page. Every field is a String, including the total, prices, ids and flags.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class GoodsInfo {

	public String total;
	public List<Good> list;

	// [
	// {
	// "is_onsale": 1,
	// "state": 2,
	// "pro_name": "飞天茅台",
	// "sub_title": "水井坊非常好喝的酒，十杯相思小酌七十二杯",
	// "shop_price": 899,
	// "market_price": 618,
	// "pro_id": 157,
	// "is_main": 1
	// },
	public class Good {
		/**
		 * Numeric values such as shop_price and pro_id arrive as text, so any arithmetic or
		 * comparison needs parsing first.
		 */
		public String image;
		public String pro_name;
		public String shop_price;
		public String market_price;
		public String pro_id;
		public String is_main;
		public String sub_title;
		public String is_onsale;
		public String state;
	}

}
