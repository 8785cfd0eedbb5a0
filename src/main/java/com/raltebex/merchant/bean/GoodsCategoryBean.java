/*
 * Wraps a list of product categories, each with an id, a liquor flag and a name.
 */
package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 
 * @type info {"cate_id":1,"is_wine":1,"name":"白酒"}
 */
public class GoodsCategoryBean {

	public List<GoodsCategoryItem> cate_list;

	public class GoodsCategoryItem {
		public int id;
		public int is_wine;// 是否为酒类 0：不是。1：是
		public String name;
	}

}
