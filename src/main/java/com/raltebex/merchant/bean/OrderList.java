/*
 * Holds an order count and a list of orders, each with its id, serial number, status codes and
 * time strings.
 */
package com.raltebex.merchant.bean;

import java.util.List;

/**
 * 3.2.4 是否商家轮询接单 {"count":10,"list":[{"order_id":
 * 96,"order_sn":"2015022393128","order_status":1,"order_owner_status":
 * 0,"create_time":"2015-02-23 17:49","service_time":""},{"order_id":
 * 83,"order_sn":"2015022129563","order_status":1,"order_owner_status":
 * 0,"create_time":"2015-02-21 20:36","service_time":""}]}
 * 
 */
public class OrderList {

	public int count;
	public List<Order> list;

	public static class Order {
		public int order_id;
		public String order_sn;
		public int order_status;
		public int order_owner_status;
		public String create_time;
		public String service_time;
		/**
		 * Not present in the sample above; if the response omits it, the field stays null.
		 */
		public String delivery_time;
	}

}
