/*
 * Holds one page of feedback messages together with their total count.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class FeedBackList {

	public int total;
	public List<FeedBack> list;

	public static class FeedBack {

		public String message;
		public String create_time;
		public String url;
		/**
		 * 反馈来源 0:消费者 1:商家服务 2:骑士
		 */
		public int user_mark;

	}

}
