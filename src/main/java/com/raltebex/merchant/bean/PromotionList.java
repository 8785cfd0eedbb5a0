package com.raltebex.merchant.bean;

import java.util.List;

/**
 * {"total":1,"shop_name":"测试商家001","list":[{"sub_id":1005,"sub_title":
 * "赶紧帮我租","end_time":"2015-01-12 14:15:20","start_time":
 * "2014-12-12 14:15:20","state":0}]}
 * 
 */
public class PromotionList {

	public int total;
	public String shop_name;
	public List<Promotion> list;

	public static class Promotion {
		public int sub_id;
		public String sub_title;
		public String end_time;
		/**
		 * The sample times use the form "2015-01-12 14:15:20"; ordering or comparing them needs
		 * parsing rather than number comparison.
		 */
		public String start_time;
		/**
		 * 状态 0 已过期 待审核 1已通过 已上线 2 审核失败 已下线
		 */
		public int state;
	}

}
