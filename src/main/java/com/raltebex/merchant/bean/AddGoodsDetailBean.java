/*
 * Plain field holder for one product's editable details, its four image addresses and its category
 * list. It has no behaviour of its own.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class AddGoodsDetailBean {

	public int pro_id;
	public String pro_name;
	public String short_title;
	public String sub_title;
	public int source;
	/**
	 * Numeric state code; the meaning of each value comes from the server.
	 */
	public int state;// 为审核，2为锁定
	public int brand_id;
	public String brand_name;
	public String bar_code;
	public String shop_price;
	public String market_price;
	public int category_id;
	public String cate_name;
	public int shop_id;
	public String pro_desc;
	public int is_onsale;
	/**
	 * Integer flag; is_onsale above is likewise an integer flag.
	 */
	public int is_main;
	// 四张图片地址
	public String image1_url;
	public String image2_url;
	public String image3_url;
	public String image4_url;
	// 品类
	// json:{"cate_id":1,"is_wine":1,"name":"白酒"},
	public List<GoodsCategoryBean.GoodsCategoryItem> cate_list;
}
