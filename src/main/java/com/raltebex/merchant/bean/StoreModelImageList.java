/*
 * Holds a page of store template images, plus a count of successful signings. Each image carries
 * its id, address, name, state, selection and deletion flags, sort order and category id.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class StoreModelImageList {

	public int total;
	/**
	 * 成功签约数量。即使标记为已联系过的 也会统计在内
	 */
	public int shop_total;
	public List<ModelImage> list;

	public static class ModelImage {
		public int id;
		public String image_url;
		public String temp_name;

		/**
		 * 0：准备签约 1：已经联系但未签约 2 已签约成功
		 */
		public int state;
		/**
		 * Integer flags, with sort as the ordering value; their meanings come from the server.
		 */
		public int is_select;
		public int is_delete;
		public int sort;
		public String cate_id;
	}
}
