package com.raltebex.merchant.bean;

import java.util.List;

public class PollOrder {

	/**
	 * 订单编号
	 */
	public String content;
	/**
	 * 订单金额
	 */
	public String ext;
	/**
	 * 通知类型 1代表新订单 2 代表抢单 5 是否有订单,10 用户取消订单
	 */
	public int type;
	/**
	 * 报名统计
	 */
	public int count;
	/**
	 * 报名列表
	 */
	public List<OrderPeople> list;

	/**
	 * Non-static inner class, so an instance needs an enclosing PollOrder; content here is free
	 * text.
	 */
	public class OrderPeople {
		// 姓名
		public String name;
		// 薪酬
		public String earning;
		// 备注(通知商家改成了备注,不再是类型)
		public String content;
	}

}
