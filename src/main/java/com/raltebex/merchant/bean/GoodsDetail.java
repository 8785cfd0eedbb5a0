/*
 * Carries the details of one product: image list, prices and units, stock and group-sale state,
 * sale-time values, shop and delivery fields, parameter and freight key-value lists, comments, and
 * optional bundle and tiered-price objects. Every field is public and also has a plain getter and
 * setter that read or replace it directly, with no checks or conversion. The four lists and the
 * pushSale and donate objects start as empty instances. The suitSale and gradientSale objects,
 * like every String field, start as null. toString prints every field except presellCountdown and
 * allowLoan.
 */
package com.raltebex.merchant.bean;

import java.util.ArrayList;

/**此类是查询出来的商品详情
 */
public class GoodsDetail extends Base {
    /**
     * Starts as an empty list, so callers can iterate or add without a null check. setImgs can
     * still replace it with null, or with a list that the caller keeps changing.
     */
    public ArrayList<String> imgs           = new ArrayList<String>();                  //轮播图集合
    public String            status;
    public String            extra;
    public String            current_time;
    /**
     * Prices such as this one are kept as Strings, and nothing in this class parses or validates
     * them. Any arithmetic needs the caller to parse the text and to handle null or non-numeric
     * values itself.
     */
    public String            bottle_price;
    public String            cart_count;
    public String            retail_price;                                        //售价
    public String            price_unit;
    public String            tgprice_unit;
    public String            member_price;
    /**
     * A primitive flag, so it reads false until set. Its getter follows the boolean is-prefix
     * naming (isShowAllStock), and allStockInfo is a separate value that stays null unless set on
     * its own.
     */
    public boolean           showAllStock;
    public String            allStockInfo;
    public String            goodsleft;
    /**
     * Created together with the object, so getPushSale returns a non-null PushSale even when no
     * push-sale data was ever set. A null check therefore cannot tell an empty push sale from a
     * missing one.
     */
    public PushSale          pushSale       = new PushSale();
    public String            size;
    public String            title;
    public String            group_state;
    public String            group_price;
    /**
     * Reads 0 when never set. It and allowLoan are the only fields that toString does not print.
     */
    public long              presellCountdown;                                              //距离预售状态转换的时间差值 单位：秒
    /**
     * Starts empty. Entries keep whatever order the stored list has, because nothing here sorts or
     * deduplicates them.
     */
    public ArrayList<JsonKeyValue> parameter_list = new ArrayList<JsonKeyValue>(); //规格与产地

    public String            productsintroduction;
    public String            end_time;
    public String            start_time;
    public String            profit_price;
    public String            tips;
    public String            shop_name;
    public String            market_price;
    public String            is_self;
    public String            stock_state;
    public String            goods_intro_html;
    public String            handbag;
    public String            initial_wholesale_quantity;
    /**
     * A primitive int, so an unset shop id reads as 0 rather than null, unlike the String fields
     * around it.
     */
    public int               shop_id;
    public String            is_xinjiang_member;
    public String            timeSpikeSlogan;
    /**
     * No unit is stated for this long, and it reads 0 when never set. Its getter and setter sit
     * further down the class, after toString.
     */
    public long              timeSpikeTime;
    public String originalPrice; // 原价
    /**
     * Because this is a String, the -1 flag noted here must be compared as text, for example
     * "-1".equals(address_id). Comparing it to the int -1 would not work.
     */
    public String 	address_id;  // 全国包邮 标示为-1
    public String address;
    public String freight;
    /**
     * An unset int reads as 0, the same as the first rule in the note. An unset mode and an
     * explicit 0 therefore cannot be told apart.
     */
    public int deliveryMode; //0:原规则 1：PID规则 2:仓库规则
    /**
     * Unlike pushSale and donate, this has no initial value. Any code reading it must check for
     * null before use.
     */
    public SuitSale suitSale;//有赠送才有该对象
    public GradientSale gradientSale;//梯度价格 有可能没有
    /**@return : the suitSale*/
    public SuitSale getSuitSale() {
    
        // Returns the stored reference as is, which is null whenever the data carried no suitSale.
        return suitSale;
    }
    
    /**@param suitSale : the suitSale to set*/
    public void setSuitSale(SuitSale suitSale) {
    
        this.suitSale = suitSale;
    }

    /**
     * Held as raw text, and this class never parses it. Its structure is decided by whichever code
     * writes and reads it, and it stays null until set.
     */
    public String jsonStringConpons;
    /**
     * Starts as an empty list of JsonKeyValue entries, so it is never null unless a setter stores
     * null.
     */
    public  ArrayList<JsonKeyValue> freight_tips_list = new ArrayList<JsonKeyValue>(); //邮费规则集合
    /**
     * Each element is a GoodsComment carrying its own score, user fields and image array. The list
     * starts empty.
     */
    public ArrayList<GoodsComment> goodsComments_list=new ArrayList<GoodsComment>();//评论
    /**
     * Created up front like pushSale, so getDonate never returns null unless setDonate was given
     * null.
     */
    public Donate donate=new Donate();


    /**
     * Can return null, because gradientSale is declared without an initial value.
     */
    public GradientSale getGradientSale() {
        return gradientSale;
    }

    public void setGradientSale(GradientSale gradientSale) {
        this.gradientSale = gradientSale;
    }

    /**@return : the comments_list*/
    public ArrayList<GoodsComment> getGoodsComments_list() {
    
        // Returns the live list rather than a copy, so elements added through the result change
        // this object directly.
        return goodsComments_list;
    }
    
    /**@param comments_list : the comments_list to set*/
    public void setGoodsComments_list(ArrayList<GoodsComment> comments_list) {
    
        // Stores the caller's list itself. Later changes the caller makes show up here, and
        // passing null replaces the empty default with null.
        this.goodsComments_list = comments_list;
    }
    
    /**@return : the freight_tips_list*/
    public ArrayList<JsonKeyValue> getFreight_tips_list() {
    
        // Also returns the live list, so changes made through the result affect this object.
        return freight_tips_list;
    }

    /**@param freight_tips_list : the freight_tips_list to set*/
    public void setFreight_tips_list(ArrayList<JsonKeyValue> freight_tips_list) {
    
        // Keeps the given reference, so the caller and this object share one list afterwards.
        this.freight_tips_list = freight_tips_list;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getBottle_price() {
        return bottle_price;
    }

    public void setBottle_price(String bottle_price) {
        this.bottle_price = bottle_price;
    }

    public String getCart_count() {
        return cart_count;
    }

    public void setCart_count(String cart_count) {
        this.cart_count = cart_count;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getTgprice_unit() {
        return tgprice_unit;
    }

    public void setTgprice_unit(String tgprice_unit) {
        this.tgprice_unit = tgprice_unit;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    /**
     * Returns the primitive flag, false unless set.
     */
    public boolean isShowAllStock() {
        return showAllStock;
    }

    public void setShowAllStock(boolean showAllStock) {
        this.showAllStock = showAllStock;
    }

    public String getAllStockInfo() {
        return allStockInfo;
    }

    public void setAllStockInfo(String allStockInfo) {
        this.allStockInfo = allStockInfo;
    }

    public String getGoodsleft() {
        return goodsleft;
    }

    public void setGoodsleft(String goodsleft) {
        this.goodsleft = goodsleft;
    }

    /**
     * Never null unless setPushSale stored null, because the field starts with a new PushSale.
     */
    public PushSale getPushSale() {
        return pushSale;
    }

    public void setPushSale(PushSale pushSale) {
        this.pushSale = pushSale;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup_state() {
        return group_state;
    }

    public void setGroup_state(String group_state) {
        this.group_state = group_state;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    /**@return : the presellCountdown*/
    public long getPresellCountdown() {
        
        // Returns the stored seconds value, which is 0 if it was never set.
        return presellCountdown;
    }

    /**@param presellCountdown : the presellCountdown to set*/
    public void setPresellCountdown(long presellCountdown) {
        
        this.presellCountdown = presellCountdown;
    }

    public ArrayList<JsonKeyValue> getParameter_list() {
        return parameter_list;
    }

    public void setParameter_list(ArrayList<JsonKeyValue> parameter_list) {
        this.parameter_list = parameter_list;
    }

    public String getProductsintroduction() {
        return productsintroduction;
    }

    public void setProductsintroduction(String productsintroduction) {
        this.productsintroduction = productsintroduction;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getProfit_price() {
        return profit_price;
    }

    public void setProfit_price(String profit_price) {
        this.profit_price = profit_price;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

    public String getStock_state() {
        return stock_state;
    }

    public void setStock_state(String stock_state) {
        this.stock_state = stock_state;
    }

    public String getGoods_intro_html() {
        return goods_intro_html;
    }

    public void setGoods_intro_html(String goods_intro_html) {
        this.goods_intro_html = goods_intro_html;
    }

    public String getHandbag() {
        return handbag;
    }

    public void setHandbag(String handbag) {
        this.handbag = handbag;
    }

    public String getInitial_wholesale_quantity() {
        return initial_wholesale_quantity;
    }

    public void setInitial_wholesale_quantity(String initial_wholesale_quantity) {
        this.initial_wholesale_quantity = initial_wholesale_quantity;
    }

    /**
     * Returns 0 when no shop id was set.
     */
    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getIs_xinjiang_member() {
        return is_xinjiang_member;
    }

    public void setIs_xinjiang_member(String is_xinjiang_member) {
        this.is_xinjiang_member = is_xinjiang_member;
    }

    /**
     * Builds one line starting with group_state, then mostly follows declaration order. String
     * fields are wrapped in single quotes, so a null String prints as 'null'. Numbers, booleans,
     * lists and nested objects are concatenated bare, so lists and objects print through their own
     * toString, and a null object prints as null.
     */
    @Override
    public String toString() {
        return "GoodsDetail{" +
                "group_state='" + group_state + '\'' +
                ", imgs=" + imgs +
                ", status='" + status + '\'' +
                ", extra='" + extra + '\'' +
                ", current_time='" + current_time + '\'' +
                ", bottle_price='" + bottle_price + '\'' +
                ", cart_count='" + cart_count + '\'' +
                ", retail_price='" + retail_price + '\'' +
                ", price_unit='" + price_unit + '\'' +
                ", tgprice_unit='" + tgprice_unit + '\'' +
                ", member_price='" + member_price + '\'' +
                ", showAllStock=" + showAllStock +
                ", allStockInfo='" + allStockInfo + '\'' +
                ", goodsleft='" + goodsleft + '\'' +
                ", pushSale=" + pushSale +
                ", size='" + size + '\'' +
                ", title='" + title + '\'' +
                ", group_price='" + group_price + '\'' +
                ", parameter_list=" + parameter_list +
                ", productsintroduction='" + productsintroduction + '\'' +
                ", end_time='" + end_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", profit_price='" + profit_price + '\'' +
                ", tips='" + tips + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", market_price='" + market_price + '\'' +
                ", is_self='" + is_self + '\'' +
                ", stock_state='" + stock_state + '\'' +
                ", goods_intro_html='" + goods_intro_html + '\'' +
                ", handbag='" + handbag + '\'' +
                ", initial_wholesale_quantity='" + initial_wholesale_quantity + '\'' +
                ", shop_id=" + shop_id +
                ", is_xinjiang_member='" + is_xinjiang_member + '\'' +
                ", timeSpikeSlogan='" + timeSpikeSlogan + '\'' +
                ", timeSpikeTime=" + timeSpikeTime +
                ", originalPrice='" + originalPrice + '\'' +
                ", address_id='" + address_id + '\'' +
                ", address='" + address + '\'' +
                ", freight='" + freight + '\'' +
                ", deliveryMode=" + deliveryMode +
                ", suitSale=" + suitSale +
                ", gradientSale=" + gradientSale +
                ", jsonStringConpons='" + jsonStringConpons + '\'' +
                ", freight_tips_list=" + freight_tips_list +
                ", goodsComments_list=" + goodsComments_list +
                ", donate=" + donate +
                '}';
    }

    /**@return : the timeSpikeSlogan*/
    public String getTimeSpikeSlogan() {
    
        return timeSpikeSlogan;
    }

    /**@param timeSpikeSlogan : the timeSpikeSlogan to set*/
    public void setTimeSpikeSlogan(String timeSpikeSlogan) {
    
        this.timeSpikeSlogan = timeSpikeSlogan;
    }

    /**@return : the timeSpikeTime*/
    public long getTimeSpikeTime() {
    
        // Returns 0 if the value was never set.
        return timeSpikeTime;
    }

    /**@param timeSpikeTime : the timeSpikeTime to set*/
    public void setTimeSpikeTime(long timeSpikeTime) {
    
        this.timeSpikeTime = timeSpikeTime;
    }

    /**@return : the deliveryMode*/
    public int getDeliveryMode() {

        // Returns the stored mode, 0 if never set.
        return deliveryMode;
    }

    /**@param deliveryMode : the deliveryMode to set*/
    public void setDeliveryMode(int deliveryMode) {

        this.deliveryMode = deliveryMode;
    }
    
       public String getJsonStringConpons() {
        // Returns the raw stored text unchanged, or null.
        return jsonStringConpons;
    }

    public void setJsonStringConpons(String jsonStringConpons) {
        this.jsonStringConpons = jsonStringConpons;
    }

    public Donate getDonate() {
        // Normally non-null, because donate starts as a new Donate.
        return donate;
    }

    public void setDonate(Donate donate) {
        this.donate = donate;
    }

    /**
     * An int that reads 0 when never set. It is declared after the other members and is not
     * included in toString.
     */
    public int allowLoan;

    public int getAllowLoan() {
        return allowLoan;
    }

    public void setAllowLoan(int allowLoan) {
        this.allowLoan = allowLoan;
    }
}
