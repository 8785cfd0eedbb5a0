/*
 * Holds one order's full detail: invoice choices, delivery address and contact, payment way and
 * amounts, shop, points, status flags and timing, plus the order's trace entries and goods lines.
 * It is pure data, with a public field, a getter and a setter for nearly every value and no checks
 * or derived values. Money amounts are doubles, status and mode values are plain ints whose
 * meanings are not defined here, and the two lists start out empty, so a new instance never
 * returns null from their getters until a setter replaces them.
 */
package com.raltebex.merchant.bean;

import com.raltebex.merchant.bean.orderlist.OrderListItem;

import java.util.ArrayList;

public class OrderDetail extends Base {
    public static final long serialVersionUID = 1L;

    public boolean isInvoice;// 是否需要开具发票
    public String invoiceType;// 发票类型
    public String invoiceContext;// 发票内容
    public String invoiceTop;// 发票抬头
    /**
     * Money fields in this class are doubles, so values such as 0.1 are stored approximately;
     * round them before showing or comparing.
     */
    public double lgsPrice;// 物流费用
    public String lgsNo;// 物流单号
    public String addressMore;// 详细地址
    public String regionName;// 配送地址
    /**
     * This int and isDelivery, isPayed, status, forbidPayAndCancel, is_self and deliveryMode have
     * no constants in this class, so their meanings are not defined here.
     */
    public int channel;// 订单来源
    /**
     * No description is given; it is a plain boolean read through isSyn() and written through
     * setSyn.
     */
    public boolean isSyn;
    public double discountPrice;// 折扣金额
    public int lgs_payWayId;// 支付方式ID
    public String payWayName;// 支付方式
    public double totalPrice;// 总额
    /**
     * Kept apart from totalPrice, discountPrice, lgsPrice and couponTotalPrice; this class never
     * recomputes it from them, so it holds whatever was set.
     */
    public double payPrice;// 实付款 应付款
    public String consignee;// 收货人
    public String orderSN;// 订单号
    public String zipCode;// 地址邮编
    /**
     * Capitalised field; setOrigin assigns it directly, since its parameter is the lower-case
     * origin.
     */
    public String Origin;// 来源
    public int isDelivery;// 配送方式
    /**
     * An int rather than a boolean, unlike isInvoice and isComment, so checks must compare it
     * against the expected code.
     */
    public int isPayed;// 是否付款
    public int status;// 订单状态
    public boolean isComment;// 是否评论
    /**
     * A string, so sorting orders by time needs parsing unless the format happens to sort as text.
     */
    public String createTime;// 创建时间
    public String moblie;// 手机号码
    /**
     * Capitalised field; setID assigns it without this because its parameter is named iD, so no
     * shadowing occurs.
     */
    public String ID;// ID
    public String rgn_RegionID;// 地址ID
    public String usr_UserID;// 用户ID
    public int forbidPayAndCancel;// 禁止付款或取消
    public int is_self;// 是否自营
    public int shop_id;// 门店ID
    public String shop_name;// 门店名称
    /**
     * Stored separately from discountPrice and couponTotalPrice; no field here combines the three.
     */
    public double commission_deduction_price;// 佣金抵扣
    public double couponTotalPrice;// 优惠券总的折扣金额
    /**
     * A long with no unit stated here; it is only stored and returned.
     */
    public long payRemainTime;
    public int deliveryMode;// 送货方式
    /**
     * A double, while returnPoints is an int, so the two point figures use different types.
     */
    public double consumePoints;// 消费积分
    public int returnPoints;// 返还积分
    public boolean allowBuyAgain;// 是否可以再买一次
    /**
     * Starts as an empty list so getTrace_list is non-null on a new instance; setTrace_list can
     * still replace it with null.
     */
    public ArrayList<Trace> trace_list = new ArrayList<Trace>();

    /**
     * Goods lines use OrderListItem from the orderlist package; like trace_list it starts empty,
     * so callers can loop over it without a null check until setGoodList stores null.
     */
    public ArrayList<OrderListItem> goodList = new ArrayList<OrderListItem>();

    /**
     * Plain text carried with the order; no length or content checks are done here.
     */
    public String orderPS;

    /**
     * Stored as given next to the invoice fields; nothing here ties it to isInvoice.
     */
    public String taxNo;

    public String getAddressMore(){
        return addressMore;
    }

    public int getChannel(){
        return channel;
    }

    public double getCommission_deduction_price(){
        return commission_deduction_price;
    }

    public String getConsignee(){
        return consignee;
    }

    public double getConsumePoints(){
        return consumePoints;
    }

    public double getCouponTotalPrice(){
        return couponTotalPrice;
    }

    public String getCreateTime(){
        return createTime;
    }

    public int getDeliveryMode(){
        return deliveryMode;
    }

    public double getDiscountPrice(){
        return discountPrice;
    }

    public int getForbidPayAndCancel(){
        return forbidPayAndCancel;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * order's goods lines.
     */
    public ArrayList<OrderListItem> getGoodList(){
        return goodList;
    }

    public String getID(){
        return ID;
    }

    public String getInvoiceContext(){
        return invoiceContext;
    }

    public String getInvoiceTop(){
        return invoiceTop;
    }

    public String getInvoiceType(){
        return invoiceType;
    }

    public int getIsDelivery(){
        return isDelivery;
    }

    public int getIsPayed(){
        return isPayed;
    }

    public int getIs_self(){
        return is_self;
    }

    public String getLgsNo(){
        return lgsNo;
    }

    public double getLgsPrice(){
        return lgsPrice;
    }

    public int getLgs_payWayId(){
        return lgs_payWayId;
    }

    public String getMoblie(){
        return moblie;
    }

    public String getOrderPS(){
        return orderPS;
    }

    public String getOrderSN(){
        return orderSN;
    }

    public String getOrigin(){
        return Origin;
    }

    public double getPayPrice(){
        return payPrice;
    }

    public long getPayRemainTime(){
        return payRemainTime;
    }

    public String getPayWayName(){
        return payWayName;
    }

    public String getRegionName(){
        return regionName;
    }

    public int getReturnPoints(){
        return returnPoints;
    }

    public String getRgn_RegionID(){
        return rgn_RegionID;
    }

    public int getShop_id(){
        return shop_id;
    }

    public String getShop_name(){
        return shop_name;
    }

    public int getStatus(){
        return status;
    }

    public String getTaxNo(){
        return taxNo;
    }

    public double getTotalPrice(){
        return totalPrice;
    }

    /**
     * Like getGoodList, hands back the stored list itself rather than a copy.
     */
    public ArrayList<Trace> getTrace_list(){
        return trace_list;
    }

    public String getUsr_UserID(){
        return usr_UserID;
    }

    public String getZipCode(){
        return zipCode;
    }

    public boolean isAllowBuyAgain(){
        return allowBuyAgain;
    }

    /**
     * Boolean getters here keep the is prefix while their setters drop it, such as setComment for
     * isComment and setInvoice for isInvoice.
     */
    public boolean isComment(){
        return isComment;
    }

    public boolean isInvoice(){
        return isInvoice;
    }

    public boolean isSyn(){
        return isSyn;
    }

    public void setAddressMore(String addressMore){
        this.addressMore = addressMore;
    }

    public void setAllowBuyAgain(boolean allowBuyAgain){
        this.allowBuyAgain = allowBuyAgain;
    }

    public void setChannel(int channel){
        this.channel = channel;
    }

    public void setComment(boolean isComment){
        this.isComment = isComment;
    }

    public void setCommission_deduction_price(double commission_deduction_price){
        this.commission_deduction_price = commission_deduction_price;
    }

    public void setConsignee(String consignee){
        this.consignee = consignee;
    }

    public void setConsumePoints(double consumePoints){
        this.consumePoints = consumePoints;
    }

    public void setCouponTotalPrice(double couponTotalPrice){
        this.couponTotalPrice = couponTotalPrice;
    }

    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }

    public void setDeliveryMode(int deliveryMode){
        this.deliveryMode = deliveryMode;
    }

    public void setDiscountPrice(double discountPrice){
        this.discountPrice = discountPrice;
    }

    public void setForbidPayAndCancel(int forbidPayAndCancel){
        this.forbidPayAndCancel = forbidPayAndCancel;
    }

    /**
     * Keeps the given reference as is; passing null makes getGoodList return null.
     */
    public void setGoodList(ArrayList<OrderListItem> goodList){
        this.goodList = goodList;
    }

    public void setID(String iD){
        ID = iD;
    }

    public void setInvoice(boolean isInvoice){
        this.isInvoice = isInvoice;
    }

    public void setInvoiceContext(String invoiceContext){
        this.invoiceContext = invoiceContext;
    }

    public void setInvoiceTop(String invoiceTop){
        this.invoiceTop = invoiceTop;
    }

    public void setInvoiceType(String invoiceType){
        this.invoiceType = invoiceType;
    }

    public void setIsDelivery(int isDelivery){
        this.isDelivery = isDelivery;
    }

    public void setIsPayed(int isPayed){
        this.isPayed = isPayed;
    }

    public void setIs_self(int is_self){
        this.is_self = is_self;
    }

    public void setLgsNo(String lgsNo){
        this.lgsNo = lgsNo;
    }

    public void setLgsPrice(double lgsPrice){
        this.lgsPrice = lgsPrice;
    }

    public void setLgs_payWayId(int lgs_payWayId){
        this.lgs_payWayId = lgs_payWayId;
    }

    public void setMoblie(String moblie){
        this.moblie = moblie;
    }

    public void setOrderPS(String orderPS){
        this.orderPS = orderPS;
    }

    public void setOrderSN(String orderSN){
        this.orderSN = orderSN;
    }

    public void setOrigin(String origin){
        Origin = origin;
    }

    /**
     * Accepts any double, including a negative one; nothing checks it against totalPrice.
     */
    public void setPayPrice(double payPrice){
        this.payPrice = payPrice;
    }

    public void setPayRemainTime(long payRemainTime){
        this.payRemainTime = payRemainTime;
    }

    public void setPayWayName(String payWayName){
        this.payWayName = payWayName;
    }

    public void setRegionName(String regionName){
        this.regionName = regionName;
    }

    public void setReturnPoints(int returnPoints){
        this.returnPoints = returnPoints;
    }

    public void setRgn_RegionID(String rgn_RegionID){
        this.rgn_RegionID = rgn_RegionID;
    }

    public void setShop_id(int shop_id){
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name){
        this.shop_name = shop_name;
    }

    /**
     * No range check: any int is accepted as a status.
     */
    public void setStatus(int status){
        this.status = status;
    }

    public void setSyn(boolean isSyn){
        this.isSyn = isSyn;
    }

    public void setTaxNo(String taxNo){
        this.taxNo = taxNo;
    }

    public void setTotalPrice(double totalPrice){
        this.totalPrice = totalPrice;
    }

    public void setTrace_list(ArrayList<Trace> trace_list){
        this.trace_list = trace_list;
    }

    public void setUsr_UserID(String usr_UserID){
        this.usr_UserID = usr_UserID;
    }

    public void setZipCode(String zipCode){
        this.zipCode = zipCode;
    }

    @Override
    public String toString(){
        // Prints most fields, strings in single quotes, and expands trace_list and goodList
        // through their elements' toString, so an order with many lines gives long output.
        return "OrderDetail{" + "isInvoice=" + isInvoice + ", invoiceType='" + invoiceType + '\'' + ", invoiceContext='"
                + invoiceContext + '\'' + ", invoiceTop='" + invoiceTop + '\'' + ", lgsPrice=" + lgsPrice + ", lgsNo='"
                + lgsNo + '\'' + ", addressMore='" + addressMore + '\'' + ", regionName='" + regionName + '\''
                + ", channel=" + channel + ", isSyn=" + isSyn + ", discountPrice=" + discountPrice + ", lgs_payWayId="
                + lgs_payWayId + ", payWayName='" + payWayName + '\'' + ", totalPrice=" + totalPrice + ", payPrice="
                + payPrice + ", consignee='" + consignee + '\'' + ", orderSN='" + orderSN + '\'' + ", zipCode='"
                + zipCode + '\'' + ", Origin='" + Origin + '\'' + ", isDelivery=" + isDelivery + ", isPayed=" + isPayed
                + ", status=" + status + ", isComment=" + isComment + ", createTime='" + createTime + '\''
                + ", moblie='" + moblie + '\'' + ", ID='" + ID + '\'' + ", rgn_RegionID='" + rgn_RegionID + '\''
                + ", usr_UserID='" + usr_UserID + '\'' + ", forbidPayAndCancel=" + forbidPayAndCancel + ", is_self="
                + is_self + ", shop_id=" + shop_id + ", shop_name='" + shop_name + '\''
                + ", commission_deduction_price=" + commission_deduction_price + ", couponTotalPrice="
                + couponTotalPrice + ", payRemainTime=" + payRemainTime + ", deliveryMode=" + deliveryMode
                + ", consumePoints=" + consumePoints + ", returnPoints=" + returnPoints + ", trace_list=" + trace_list
                + ", goodList=" + goodList + ", orderPS='" + orderPS + '\'' + ", taxNo='" + taxNo + '\'' + '}';
    }

}
