/*
 * Holds one order as shown in an order list: identity, shop, money, payment, delivery and review
 * state, plus its product lines in prodList. Each value sits in a public field with a plain getter
 * and setter that assign or return it without checks, so direct access and accessors reach the
 * same data. Amounts and times are strings, so callers parse them before doing arithmetic.
 * toString prints every instance field except isCancel and allowReturn.
 */
package com.raltebex.merchant.bean;

import com.raltebex.merchant.bean.orderlist.OrderListItem;

import java.util.ArrayList;

/**
 * 
 * 订单里的item
 * 
 */
public class OrderListMasterItem extends Base {

	public static final long serialVersionUID = 1L;

	// 自营 1 店铺 2
	public static final int ZIYING = 1;
	/**
	 * ZIYING and DIANPU are the values is_self is compared with; nothing in this class checks that
	 * is_self holds one of them, and the default 0 matches neither.
	 */
	public static final int DIANPU = 2;

	/**
	 * These three flags start false and are only stored; no method here derives them from Status,
	 * IsPayed or IsDelivery, so whoever fills the object sets them.
	 */
	public boolean isMaster;// 是否是主单
	public boolean isCancel;
	public boolean allowReturn;

	public String ID; // 订单id
	public String OrderSN; // 订单编号
	public int is_self; // 是否是自营，1:自营，2:店铺
	public int shop_id;
	public String shop_name;
	/**
	 * Kept as text such as "128.00"; a null or empty string reaches callers unchanged, so parse
	 * with a fallback.
	 */
	public String LgsPrice; // 订单总金额
	public String PayPrice; // 应付金额
	public int lgs_PayWayID; // 支付方式
	public String Status; // 订单状态
	public String CreateTime; // 下单时间
	/**
	 * Only 1 is given a meaning in this class; a fresh object holds 0 until the setter or a direct
	 * write changes it.
	 */
	public int IsPayed; // 是否付款 1:已付款
	public String IsDelivery; // 发货状态
	public boolean isComment; // 是否评价
	public String DiscountPrice;// 优惠金额
	public boolean is_xinjiang_member;

	/**
	 * 可返还积分数
	 */
	public int returnPoints;

	/**
	 * Starts null rather than empty, so check before iterating; setProdList stores the caller's
	 * list itself, so later changes to that list show through here.
	 */
	public ArrayList<OrderListItem> prodList;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getDiscountPrice() {
		return DiscountPrice;
	}

	public String getID() {
		return ID;
	}

	public String getIsDelivery() {
		return IsDelivery;
	}

	public int getIsPayed() {
		return IsPayed;
	}

	public int getIs_self() {
		return is_self;
	}

	public String getLgsPrice() {
		return LgsPrice;
	}

	public int getLgs_PayWayID() {
		return lgs_PayWayID;
	}

	public String getOrderSN() {
		return OrderSN;
	}

	public String getPayPrice() {
		return PayPrice;
	}

	public ArrayList<OrderListItem> getProdList() {
		return prodList;
	}

	public int getReturnPoints() {
		return returnPoints;
	}

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getStatus() {
		return Status;
	}

	public boolean isAllowReturn() {
		return allowReturn;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public boolean isComment() {
		return isComment;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public boolean is_xinjiang_member() {
		return is_xinjiang_member;
	}

	public void setAllowReturn(boolean allowReturn) {
		this.allowReturn = allowReturn;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setDiscountPrice(String discountPrice) {
		DiscountPrice = discountPrice;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setIsDelivery(String isDelivery) {
		IsDelivery = isDelivery;
	}

	public void setIsPayed(int isPayed) {
		IsPayed = isPayed;
	}

	public void setIs_self(int is_self) {
		this.is_self = is_self;
	}

	public void setIs_xinjiang_member(boolean isIs_xinjiang_member) {
		this.is_xinjiang_member = isIs_xinjiang_member;
	}

	public void setLgsPrice(String lgsPrice) {
		LgsPrice = lgsPrice;
	}

	public void setLgs_PayWayID(int lgs_PayWayID) {
		this.lgs_PayWayID = lgs_PayWayID;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public void setOrderSN(String orderSN) {
		OrderSN = orderSN;
	}

	public void setPayPrice(String payPrice) {
		PayPrice = payPrice;
	}

	public void setProdList(ArrayList<OrderListItem> prodList) {
		this.prodList = prodList;
	}

	public void setReturnPoints(int returnPoints) {
		this.returnPoints = returnPoints;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setStatus(String status) {
		Status = status;
	}

	@Override
	public String toString() {
		// Built by concatenation, so null fields print as "null" and prodList prints through each
		// OrderListItem's own toString.
		return "OrderListMasterItem{" +
				"isMaster=" + isMaster +
				", ID='" + ID + '\'' +
				", OrderSN='" + OrderSN + '\'' +
				", is_self=" + is_self +
				", shop_id=" + shop_id +
				", shop_name='" + shop_name + '\'' +
				", LgsPrice='" + LgsPrice + '\'' +
				", PayPrice='" + PayPrice + '\'' +
				", lgs_PayWayID=" + lgs_PayWayID +
				", Status='" + Status + '\'' +
				", CreateTime='" + CreateTime + '\'' +
				", IsPayed=" + IsPayed +
				", IsDelivery='" + IsDelivery + '\'' +
				", isComment=" + isComment +
				", DiscountPrice='" + DiscountPrice + '\'' +
				", is_xinjiang_member=" + is_xinjiang_member +
				", returnPoints=" + returnPoints +
				", prodList=" + prodList +
				'}';
	}
}
