/*
 * Holds one page of messages with a total count. Each message has an id, text, time and address.
 */
package com.raltebex.merchant.bean;

import java.util.List;

public class MessageCenter {

	public int total;
	public List<Message> list;

	public static class Message {
		public String id;
		public String message;
		public String create_time;
		public String url;
	}

}
