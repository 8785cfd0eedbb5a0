/*
 * Holds one page of comments: a total count and the comment entries.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class CommentList {

	public int total;
	public List<Commnet> list;

	public static class Commnet {
		public String user_name;
		/**
		 * Rating kept as a float, so fractional stars are allowed.
		 */
		public float star;
		public String message;
		public String url;
		public String create_time;
	}

}
